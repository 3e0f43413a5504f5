/*
 * Drives the listing detail screen under Robolectric. Setup opens the main map, taps the first
 * marker's info window and replays the intent this starts into DetalleInmueble, so every test
 * begins from the same listing. The tests then check the texts, the map marker and the photos.
 * They also check that the photo grid fills when a delayed server response arrives and stays the
 * same after recreation, that the call and e-mail buttons build the right intents, and that a
 * photo opens the swipe gallery at its position. Pruebas.esperar drains the main looper after each
 * step that posts work.
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import clases.Inmueble;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import library.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DetalleTest {

	/**
	 * Kept from setup so the recreation test can build a second detail screen from the same
	 * intent.
	 */
	Intent intent;
	DetalleInmueble detalle;

	/** The detail of listing 1, as the map's info window opens it (from the SQLite cache). */
	@Before
	public void abrirElDetalle() {
		// Runs before Principal is built, so background tasks run inline and no location provider
		// is on during startup.
		Pruebas.preparar();
		Principal p = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
		// The first marker is listing id 1 (PrincipalTest checks this). Tapping its info window
		// starts the detail activity.
		Pruebas.mapa(p, R.id.map).tapInfoWindow(Pruebas.mapa(p, R.id.map).getMarkers().get(0));
		intent = shadowOf(p).getNextStartedActivity();
		// Builds the detail from the captured intent, then drains the looper so posted loads
		// finish before any assertion.
		detalle = Robolectric.buildActivity(DetalleInmueble.class, intent).setup().get();
		Pruebas.esperar();
	}

	/**
	 * Reads the current text of a TextView in the detail screen by id.
	 */
	private String texto(int id) {
		return ((TextView) detalle.findViewById(id)).getText().toString();
	}

	@Test
	public void muestraLosDatosSuMapaYSusFotos() throws Exception {
		TabHost pestanas = (TabHost) detalle.findViewById(android.R.id.tabhost);
		assertEquals("detalles", pestanas.getCurrentTabTag());
		assertEquals(3, pestanas.getTabContentView().getChildCount());
		assertEquals("Casa en Villa Morra", texto(R.id.tvTituloInmueble));
		assertEquals("Nueva!", texto(R.id.tvEstadoPublicacion));
		// The "Nueva!" status is expected in yellow.
		assertEquals(Color.parseColor("#FFF700"), ((TextView) detalle.findViewById(R.id.tvEstadoPublicacion)).getCurrentTextColor());
		assertEquals("Mcal. López 1234", texto(R.id.txtDirecc));
		assertEquals("Casa", texto(R.id.txtTipoInm));
		assertEquals("Venta", texto(R.id.txtTipoTransacc));
		assertEquals("Asunción", texto(R.id.txtCiudad));
		assertEquals("250000", texto(R.id.txtPrecio));
		assertEquals("USD", texto(R.id.txtMoneda));
		assertEquals("Casa de 3 dormitorios con patio", texto(R.id.txtDetalles));

		// The detail has its own map fragment, which is expected to hold a single marker at the
		// listing's coordinates.
		GoogleMap mapa = Pruebas.mapa(detalle, R.id.mapDetalleInmueble);
		assertEquals(new LatLng(-25.294, -57.579), mapa.getMarkers().get(0).getPosition());

		// the main photo, and the grid: the server's photos and the main one
		assertEquals(160, Pruebas.anchoDeLaFoto((ImageView) detalle.findViewById(R.id.imagen_fondo), 160));
		// The grid and the listing's image list are both expected to hold three photos, with the
		// main photo first.
		GridView galeria = (GridView) detalle.findViewById(R.id.galeria);
		assertEquals(3, galeria.getAdapter().getCount());
		assertEquals("[http://localhost:8089/fotos/casa1.png, http://localhost:8089/fotos/casa1b.png, http://localhost:8089/fotos/casa1c.png]",
				DetalleInmueble.elInmueble.getImagenes().toString());
	}

	@Test
	public void lasFotosQueLleganDespuesSeVenUnaVezAunqueSeRecree() {
		// the server's photos arrive after the grid is shown, as on a device
		List<Runnable> pendientes = new ArrayList<Runnable>();
		// Replaces the inline executor set by Pruebas.preparar with a queue, so the test decides
		// when the photo fetch finishes.
		ShadowPausedAsyncTask.overrideExecutor(pendientes::add);
		ActivityController<DetalleInmueble> pantalla = Robolectric.buildActivity(DetalleInmueble.class, intent).setup();
		GridView galeria = (GridView) pantalla.get().findViewById(R.id.galeria);
		// Until the queued task runs, the grid shows only one photo.
		assertEquals(1, galeria.getCount());
		// Runs the oldest queued task, the photo fetch. esperar then delivers the result it posted
		// to the main looper.
		pendientes.remove(0).run();
		Pruebas.esperar();
		assertEquals(3, galeria.getCount());

		// Recreation queues a fresh fetch. After it runs, the grid still holds three photos rather
		// than six, so the photos are shown once.
		pantalla.recreate();
		pendientes.remove(0).run();
		Pruebas.esperar();
		// The grid is looked up again because the recreated activity has new views.
		galeria = (GridView) pantalla.get().findViewById(R.id.galeria);
		assertEquals(3, galeria.getCount());
		assertEquals("[http://localhost:8089/fotos/casa1.png, http://localhost:8089/fotos/casa1b.png, http://localhost:8089/fotos/casa1c.png]",
				DetalleInmueble.elInmueble.getImagenes().toString());
	}

	@Test
	public void llamarYEnviarEmailAlContacto() {
		// The call button is expected to start ACTION_CALL with a tel: URI built from the
		// contact's phone.
		detalle.findViewById(R.id.btnllamar).performClick();
		Intent llamada = shadowOf(detalle).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:0981111111", llamada.getDataString());

		detalle.findViewById(R.id.btnenviar_email).performClick();
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
		// e-mail fields are read from that inner intent.
		Intent email = shadowOf(detalle).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("ana@oga.com.py", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Casa en Villa Morra", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void unaFotoAbreLaGaleriaEnEsaFoto() throws Exception {
		GridView galeria = (GridView) detalle.findViewById(R.id.galeria);
		// Builds the cell at position 1 (the second photo) through the adapter and clicks it.
		galeria.getAdapter().getView(1, null, galeria).performClick();
		Intent intent = shadowOf(detalle).getNextStartedActivity();
		assertEquals(SwipeImageActivity.class.getName(), intent.getComponent().getClassName());

		// The gallery is built from the intent the click started, so the tapped position travels
		// in that intent.
		SwipeImageActivity swipe = Robolectric.buildActivity(SwipeImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) swipe.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager opens on the tapped photo, position 1 of 3.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}
}
