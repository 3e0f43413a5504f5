/*
 * Tests the list of listings and the list's own filter. listarElMapa builds Principal, clicks
 * btnListarInmuebles and starts ListadoInmueble from the intent this starts, so the list holds the
 * map's two listings. Rows are built through the adapter to check their texts and the price colour
 * of each listing. Clicking a row starts the detail with the Inmueble as a serializable extra.
 * Opening the filter finishes the list. Applying the filter queries the server and opens a new
 * list with the results, or leaves the filter open with a toast when nothing matches.
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import clases.Inmueble;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListadoTest {

	@Before
	public void preparar() {
		// Resets the shared state before each test builds its own activities.
		Pruebas.preparar();
	}

	/** The list of the map's listings, as btnListarInmuebles opens it. */
	private ListadoInmueble listarElMapa() {
		// Drains the looper after startup so the map's listings are loaded before the list is
		// opened from them.
		Principal p = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
		p.findViewById(R.id.btnListarInmuebles).performClick();
		Intent listar = shadowOf(p).getNextStartedActivity();
		return Robolectric.buildActivity(ListadoInmueble.class, listar).setup().get();
	}

	/**
	 * Reads the current text of a TextView inside a row view.
	 */
	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	@Test
	public void laListaMuestraCadaInmuebleEnSuFila() {
		ListView lista = (ListView) listarElMapa().findViewById(R.id.list);
		// The two listings from the map's default load.
		assertEquals(2, lista.getAdapter().getCount());
		View casa = lista.getAdapter().getView(0, null, lista);
		assertEquals("Nueva!", texto(casa, R.id.estadoPublicacion));
		assertEquals("Casa en Villa Morra", texto(casa, R.id.titulo));
		// Price and currency are joined with no space between them.
		assertEquals("Precio: 250000USD", texto(casa, R.id.precio));
		// The price colour differs by listing: yellow for this house, and red for the land at row
		// 1.
		assertEquals(Color.parseColor("#FFF700"), ((TextView) casa.findViewById(R.id.precio)).getCurrentTextColor());
		assertEquals("Venta", texto(casa, R.id.tipotransaccion));
		assertEquals("2026-11-20", texto(casa, R.id.fechapublicacion));
		View terreno = lista.getAdapter().getView(1, null, lista);
		assertEquals(Color.parseColor("#FD0F0F"), ((TextView) terreno.findViewById(R.id.precio)).getCurrentTextColor());
	}

	@Test
	public void unaFilaAbreElDetalleDeEseInmueble() {
		ListadoInmueble l = listarElMapa();
		ListView lista = (ListView) l.findViewById(R.id.list);
		// Clicking position 1 opens the second listing, the land.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
		Intent detalle = shadowOf(l).getNextStartedActivity();
		assertEquals(DetalleInmueble.class.getName(), detalle.getComponent().getClassName());
		assertEquals("Terreno en Luque", ((Inmueble) detalle.getSerializableExtra("inmueble")).getTitulo());
	}

	/**
	 * Opens the list's filter, then picks Gs. and waits for the selection to post.
	 */
	private FiltroListado filtrarLaLista(ListadoInmueble l) {
		l.onOptionsItemSelected(new RoboMenuItem(R.id.action_filtro));
		// The list closes when its filter opens, so results come back in a new list rather than
		// this one.
		assertTrue(l.isFinishing());
		FiltroListado f = Robolectric.buildActivity(FiltroListado.class, shadowOf(l).getNextStartedActivity()).setup().get();
		Pruebas.esperar();
		((Spinner) f.findViewById(R.id.spinTiposMonedaList)).setSelection(1); // Gs.
		// Drains the looper because the spinner selection posts its callback.
		Pruebas.esperar();
		return f;
	}

	@Test
	public void elFiltroDeLaListaMuestraLosPreciosGuardados() {
		// Currency id 2 and both prices are stored first. The list's filter is expected to load
		// the prices into its edit fields.
		RuntimeEnvironment.getApplication().getSharedPreferences("oga", Context.MODE_PRIVATE).edit()
				.putString("id_moneda", "2").putString("precioDesde", "1000000").putString("precioHasta", "3000000").commit();
		ListadoInmueble l = listarElMapa();
		l.onOptionsItemSelected(new RoboMenuItem(R.id.action_filtro));
		FiltroListado f = Robolectric.buildActivity(FiltroListado.class, shadowOf(l).getNextStartedActivity()).setup().get();
		Pruebas.esperar();
		assertEquals("1000000", ((EditText) f.findViewById(R.id.txtPrecioDesde)).getText().toString());
		assertEquals("3000000", ((EditText) f.findViewById(R.id.txtPrecioHasta)).getText().toString());
	}

	@Test
	public void elFiltroDelServidorAbreUnaListaNuevaConLosResultados() {
		FiltroListado f = filtrarLaLista(listarElMapa());
		EditText hasta = (EditText) f.findViewById(R.id.txtPrecioHasta);
		// The field drops thousand separators as the user types: "3.000.000" reads back as
		// "3000000".
		hasta.setText("3.000.000");
		assertEquals("3000000", hasta.getText().toString());
		f.findViewById(R.id.btnAplicarFiltroList).performClick();
		Pruebas.esperar();
		assertTrue(f.isFinishing());
		// The results list is built from the intent the filter started after the server answered.
		ListadoInmueble resultados = Robolectric.buildActivity(ListadoInmueble.class, shadowOf(f).getNextStartedActivity()).setup().get();
		ListView lista = (ListView) resultados.findViewById(R.id.list);
		assertEquals(1, lista.getAdapter().getCount());
		View casa = lista.getAdapter().getView(0, null, lista);
		assertEquals("Casa en San Lorenzo", texto(casa, R.id.titulo));
		assertEquals("Alquiler", texto(casa, R.id.tipotransaccion));
		// The rental listing's price is expected in a third colour.
		assertEquals(Color.parseColor("#e5ce1a"), ((TextView) casa.findViewById(R.id.precio)).getCurrentTextColor());
	}

	@Test
	public void sinResultadosDaSuMensajeYSigueAbierto() {
		FiltroListado f = filtrarLaLista(listarElMapa());
		((EditText) f.findViewById(R.id.txtPrecioHasta)).setText("1000");
		// An upper price of 1000 leaves no listing in range.
		f.findViewById(R.id.btnAplicarFiltroList).performClick();
		Pruebas.esperar();
		assertFalse(f.isFinishing());
		// Only the start of the message is compared.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Uff, no encotramos inmuebles"));
	}
}
