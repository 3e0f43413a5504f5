/*
 * Tests the main map screen. A Robolectric shadow of Geocoder, installed through @Config, answers
 * address searches from a fixed table, so only "Encarnacion" resolves. Each test starts signed out
 * with every location provider off, then builds Principal and drains the main looper.
 * Pruebas.ubicacion turns GPS on at a position, either before startup or before the return from
 * the settings screen. The tests cover the drawer options, the default camera target and markers,
 * the SQLite cache of listings and lookup tables, info windows, address search, pause and resume,
 * an offline start, refresh and the GPS settings round trip.
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import clases.Inmueble;
import clases.ItemDrawer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import library.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrincipalTest.GeocoderDePrueba.class)
public class PrincipalTest {

	/** The host's geocoding service, answering from this test's own table. */
	@Implements(Geocoder.class)
	public static class GeocoderDePrueba {
		/**
		 * Reports the geocoder as present, so code that checks isPresent goes on to query it.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitud, double longitud, int max) {
			return new ArrayList<Address>();
		}

		@Implementation
		protected List<Address> getFromLocationName(String nombre, int max) {
			List<Address> encontradas = new ArrayList<Address>();
			// The match is exact and case-sensitive. Any other name, such as "Ningun lugar", gets
			// an empty list. The coordinates match the GPS position the other tests use.
			if (nombre.equals("Encarnacion")) {
				Address a = new Address(Locale.getDefault());
				a.setLatitude(-27.33);
				a.setLongitude(-55.87);
				encontradas.add(a);
			}
			return encontradas;
		}
	}

	@Before
	public void preparar() {
		Pruebas.preparar();
	}

	/**
	 * Builds Principal and drains the looper so the first load of listings has reached the map.
	 */
	private Principal iniciar() {
		Principal p = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
		return p;
	}

	/**
	 * Marker titles in marker order.
	 */
	private static List<String> titulos(GoogleMap mapa) {
		List<String> titulos = new ArrayList<String>();
		for (Marker m : mapa.getMarkers()) titulos.add(m.getTitle());
		return titulos;
	}

	@Test
	public void arrancaSinSesionConElMapaYDosOpciones() {
		Principal p = iniciar();

		ListAdapter opciones = ((ListView) p.findViewById(R.id.left_drawer)).getAdapter();
		// When signed out, the drawer has two entries. PublicarTest, with a user signed in, opens
		// position 2.
		assertEquals(2, opciones.getCount());
		assertEquals("Login", ((ItemDrawer) opciones.getItem(0)).getTexto());
		assertEquals("Activar GPS", ((ItemDrawer) opciones.getItem(1)).getTexto());

		// GPS off: the code's default position, and the listings near it in the default filters
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);
		// With every provider off, the camera is expected at these default coordinates.
		assertEquals(new LatLng(-25.29, -57.6297), mapa.getCameraPosition().target);
		List<Marker> marcadores = mapa.getMarkers();
		assertEquals(2, marcadores.size());
		assertEquals("Casa en Villa Morra", marcadores.get(0).getTitle());
		assertEquals("Terreno en Luque", marcadores.get(1).getTitle());
		// The loaded listings are also cached in SQLite; id 3 is the land in Luque.
		DatabaseHandler db = new DatabaseHandler(p);
		assertEquals("Terreno en Luque", db.ObtenerInmueblePorId(3).getTitulo());
		// the lookup tables reached SQLite
		assertEquals("[Todas, Asunción, San Lorenzo, Luque, Encarnación]", db.ObtenerCiudades(true).toString());
		assertEquals("[Gs., USD]", db.ObtenerTiposMoneda(false).toString());
		db.close();
	}

	@Test
	public void conGpsElMapaSeCentraEnElUsuario() {
		// GPS is turned on before Principal is built, so startup finds a last known location.
		Pruebas.ubicacion("gps", -27.33, -55.87);
		GoogleMap mapa = Pruebas.mapa(iniciar(), R.id.map);
		assertEquals(new LatLng(-27.33, -55.87), mapa.getCameraPosition().target);
		// Only the listing near that position is expected.
		assertEquals("[Casa en Encarnación]", titulos(mapa).toString());
	}

	@Test
	public void laVentanaDelMarcadorMuestraElInmuebleYAbreSuDetalle() throws Exception {
		Principal p = iniciar();
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);
		Marker casa = mapa.getMarkers().get(0);
		casa.showInfoWindow();
		assertEquals("Casa en Villa Morra", ((TextView) casa.getInfoWindow().findViewById(R.id.title)).getText().toString());
		// The snippet joins the type, the transaction, a newline, then the price and currency.
		assertEquals("Casa en Venta \nPrecio: 250000USD", ((TextView) casa.getInfoWindow().findViewById(R.id.snippet)).getText().toString());
		// its photo (160 px wide, loaded at half size) arrives from the server
		assertEquals(80, Pruebas.anchoDeLaFoto((ImageView) casa.getInfoWindow().findViewById(R.id.badge), 80));

		// Tapping the window starts the detail, carrying listing id 1 as a serializable extra.
		mapa.tapInfoWindow(casa);
		Intent detalle = shadowOf(p).getNextStartedActivity();
		assertEquals(DetalleInmueble.class.getName(), detalle.getComponent().getClassName());
		assertEquals(1, ((Inmueble) detalle.getSerializableExtra("inmueble")).getIdInmueble());
	}

	@Test
	public void buscarUnaDireccionLlevaElMapaAllaYCargaSusInmuebles() {
		// GPS off: a search needs none
		Principal p = iniciar();
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);

		p.findViewById(R.id.btnBuscar).performClick();
		// A search with an empty text leaves the camera at the default position.
		assertEquals(new LatLng(-25.29, -57.6297), mapa.getCameraPosition().target);

		// an address the geocoder can't find leaves the map where it was
		((EditText) p.findViewById(R.id.txtTextoBusqueda)).setText("Ningun lugar");
		p.findViewById(R.id.btnBuscar).performClick();
		assertEquals(new LatLng(-25.29, -57.6297), mapa.getCameraPosition().target);
		// An unresolved address shows the generic error toast and keeps the camera where it was.
		assertEquals("Ups! Lo sentimos, Vuelva a intentarlo", ShadowToast.getTextOfLatestToast());

		((EditText) p.findViewById(R.id.txtTextoBusqueda)).setText("Encarnacion");
		p.findViewById(R.id.btnBuscar).performClick();
		// Drains the looper because the listings for the new area load through posted work.
		Pruebas.esperar();
		assertEquals(new LatLng(-27.33, -55.87), mapa.getCameraPosition().target);
		// The test only checks that the Encarnación listing is among the markers.
		assertTrue(titulos(mapa).contains("Casa en Encarnación"));
	}

	@Test
	public void alVolverALaPantallaVuelveLaCapaDeMiUbicacion() {
		// The screen is built without draining the looper. A pause and resume must still re-enable
		// the my-location layer.
		ActivityController<Principal> pantalla = Robolectric.buildActivity(Principal.class).setup();
		pantalla.pause().resume();
		assertTrue(Pruebas.mapa(pantalla.get(), R.id.map).isMyLocationEnabled());
	}

	@Test
	public void arrancadoSinConexionActualizarYVolverDelGpsCarganLosInmuebles() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored later in the test.
		NetworkInfo red = cm.getActiveNetworkInfo();
		// No active network while the activity starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Principal p = iniciar();
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);
		// Starting offline leaves the map with no markers.
		assertEquals("[]", titulos(mapa).toString());

		// The network is restored, and a refresh then loads the default two listings.
		shadowOf(cm).setActiveNetworkInfo(red);
		p.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		Pruebas.esperar();
		assertEquals("[Casa en Villa Morra, Terreno en Luque]", titulos(mapa).toString());

		// The map is cleared, so only the reload after the GPS settings round trip can add
		// markers.
		mapa.clear();
		p.onOptionsItemSelected(new RoboMenuItem(R.id.action_gps));
		// Coming back from settings with RESULT_CANCELED still triggers a reload.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Pruebas.esperar();
		assertTrue(titulos(mapa).contains("Terreno en Luque"));
	}

	@Test
	public void actualizarVuelveACargarLosInmuebles() {
		Principal p = iniciar();
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);
		mapa.clear();
		p.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		Pruebas.esperar();
		assertEquals("[Casa en Villa Morra, Terreno en Luque]", titulos(mapa).toString());
	}

	@Test
	public void activarGpsDesdeElMenuYElCajonRecargaElMapaAlVolver() {
		Principal p = iniciar();
		ShadowActivity sombra = shadowOf(p);
		((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		// Drawer position 1, "Activar GPS", opens the location settings with request code 99.
		ShadowActivity.IntentForResult delCajon = sombra.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, delCajon.intent.getAction());
		assertEquals(99, delCajon.requestCode);

		// The menu item opens the same settings screen.
		p.onOptionsItemSelected(new RoboMenuItem(R.id.action_gps));
		ShadowActivity.IntentForResult delMenu = sombra.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, delMenu.intent.getAction());

		// the user turns the GPS on in the settings and comes back
		Pruebas.ubicacion("gps", -27.33, -55.87);
		// The return is delivered through the menu's request, after GPS was turned on.
		sombra.receiveResult(delMenu.intent, Activity.RESULT_CANCELED, null);
		Pruebas.esperar();
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);
		// The reload after the return centres the camera on the new GPS position.
		assertEquals(new LatLng(-27.33, -55.87), mapa.getCameraPosition().target);
		assertTrue(titulos(mapa).contains("Casa en Encarnación"));
	}
}
