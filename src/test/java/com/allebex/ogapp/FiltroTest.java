/*
 * Tests the map's filter screen. Setup opens Principal, picks the filter menu item and keeps the
 * for-result request (code 69); each test replays that request into a fresh Filtro. Choices and
 * prices persist in the "oga" shared preferences from one opening to the next. An applied filter
 * comes back as a serializable "filtros" list, which Principal applies to its next load, including
 * after a later cancel and refresh. Cancel returns no result, and an empty price keeps the screen
 * open with an error toast.
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import clases.FiltroInmueble;
import clases.ObjetoSpinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FiltroTest {

	Principal principal;
	/**
	 * The request Principal started. Its intent builds each Filtro, and receiveResult uses it to
	 * route a result back to Principal.
	 */
	ShadowActivity.IntentForResult pedido;

	@Before
	public void abrirElFiltroDesdeElMapa() {
		Pruebas.preparar();
		principal = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
		principal.onOptionsItemSelected(new RoboMenuItem(R.id.action_filtro));
		pedido = shadowOf(principal).getNextStartedActivityForResult();
		// 69 is the request code Principal uses for the filter screen.
		assertEquals(69, pedido.requestCode);
	}

	private Filtro abrirFiltro() {
		Filtro f = Robolectric.buildActivity(Filtro.class, pedido.intent).setup().get();
		Pruebas.esperar();
		return f;
	}

	/**
	 * Returns the id of the chosen ObjetoSpinner, not its position. For example, city id 4 is
	 * chosen whatever its place in the list.
	 */
	private static int idElegido(Activity a, int spinner) {
		return ((ObjetoSpinner) ((Spinner) a.findViewById(spinner)).getSelectedItem()).getId();
	}

	/**
	 * Collects the map's marker titles in marker order and returns them as a list string, such as
	 * "[Casa en San Lorenzo]".
	 */
	private String titulosDelMapa() {
		ArrayList<String> titulos = new ArrayList<String>();
		for (Marker m : Pruebas.mapa(principal, R.id.map).getMarkers()) titulos.add(m.getTitle());
		return titulos.toString();
	}

	@Test
	public void losSpinnersMuestranLasTablasYRestauranLoElegido() {
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("oga", Context.MODE_PRIVATE);
		// Ids are stored as strings under these keys. The filter is expected to preselect the
		// matching spinner items.
		pref.edit().putString("id_ciudad", "4").putString("id_tipo_inmueble", "3").commit();
		Filtro f = abrirFiltro();
		// Five entries: "Todas" followed by the four cities of the lookup table.
		assertEquals(5, ((Spinner) f.findViewById(R.id.spinCiudades)).getCount());
		assertEquals(4, idElegido(f, R.id.spinCiudades));
		assertEquals(3, idElegido(f, R.id.spinTipoInmuebless));
		// With no transaction type stored, the spinner is expected to fall back to id 1.
		assertEquals(1, idElegido(f, R.id.spinTipoTransaccion));
	}

	@Test
	public void laBarraDePrecioMuestraElPrecioYLoGuarda() {
		Filtro f = abrirFiltro();
		((SeekBar) f.findViewById(R.id.sbPrecioDesde)).setProgress(150000);
		((SeekBar) f.findViewById(R.id.sbPrecioHasta)).setProgress(900000);
		// Moving the seekbars is expected to write the prefixed price labels.
		assertEquals("Desde USD. 150000", ((TextView) f.findViewById(R.id.txtSBPrecioDesde)).getText().toString());
		assertEquals("Hasta USD. 900000", ((TextView) f.findViewById(R.id.txtSBPrecioHasta)).getText().toString());
		// Cancelar still stores the prices: a second opening shows 150000 and 900000 in the edit
		// fields.
		f.findViewById(R.id.btnCancelar).performClick();

		Filtro otra = abrirFiltro();
		assertEquals("150000", ((EditText) otra.findViewById(R.id.txtPrecioDesde)).getText().toString());
		assertEquals("900000", ((EditText) otra.findViewById(R.id.txtPrecioHasta)).getText().toString());
	}

	@Test
	public void aplicarDevuelveLosFiltrosYElMapaCargaSoloLosQueCumplen() {
		Filtro f = abrirFiltro();
		((Spinner) f.findViewById(R.id.spinTiposMoneda)).setSelection(1); // Gs.
		// Drains the looper because the spinner selection posts its callback.
		Pruebas.esperar();
		((EditText) f.findViewById(R.id.txtPrecioDesde)).setText("1000000");
		((EditText) f.findViewById(R.id.txtPrecioHasta)).setText("3000000");
		// Applying is expected to finish the screen with RESULT_OK and the filter list.
		f.findViewById(R.id.btnAplicarFiltro).performClick();
		assertTrue(f.isFinishing());
		ShadowActivity sombra = shadowOf(f);
		assertEquals(Activity.RESULT_OK, sombra.getResultCode());
		ArrayList<FiltroInmueble> filtros = (ArrayList<FiltroInmueble>) sombra.getResultIntent().getSerializableExtra("filtros");
		// Seven values, in the order FiltroInmueble's toString prints them. The last two are the
		// prices typed above.
		assertEquals("[1, 0, 0, 0, 2, 1000000, 3000000]", filtros.toString());

		// Delivers the filter's result to Principal through the original request, as the system
		// would.
		shadowOf(principal).receiveResult(pedido.intent, Activity.RESULT_OK, sombra.getResultIntent());
		Pruebas.esperar();
		// Only one listing falls in the Gs. 1,000,000–3,000,000 range. The same list is kept in
		// the static Principal.inmueblesDelMapa.
		assertEquals("[Casa en San Lorenzo]", titulosDelMapa());
		assertEquals("[Casa en San Lorenzo]", Principal.inmueblesDelMapa.toString());

		// a later Cancelar keeps these filters for the next load
		principal.onOptionsItemSelected(new RoboMenuItem(R.id.action_filtro));
		// A second opening is canceled with no data.
		shadowOf(principal).receiveResult(shadowOf(principal).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Markers are cleared so that the assertion sees only what the refresh loads.
		Pruebas.mapa(principal, R.id.map).clear();
		principal.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		Pruebas.esperar();
		// The refresh still applies the filter from the earlier apply.
		assertEquals("[Casa en San Lorenzo]", titulosDelMapa());
	}

	@Test
	public void cancelarNoDevuelveNadaYElMapaQuedaIgual() {
		Filtro f = abrirFiltro();
		f.findViewById(R.id.btnCancelar).performClick();
		assertTrue(f.isFinishing());
		// A canceled filter sets no result intent.
		assertNull(shadowOf(f).getResultIntent());
		shadowOf(principal).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);
		Pruebas.esperar();
		// With no filter applied, the map keeps its default two listings.
		assertEquals("[Casa en Villa Morra, Terreno en Luque]", titulosDelMapa());
	}

	@Test
	public void unPrecioVacioMuestraElErrorYSigueAbierto() {
		Filtro f = abrirFiltro();
		((EditText) f.findViewById(R.id.txtPrecioHasta)).setText("");
		// An empty upper price fails validation: the screen stays open and shows the generic error
		// toast.
		f.findViewById(R.id.btnAplicarFiltro).performClick();
		assertFalse(f.isFinishing());
		assertEquals("Ups! Lo sentimos, Vuelva a intentarlo", ShadowToast.getTextOfLatestToast());
	}
}
