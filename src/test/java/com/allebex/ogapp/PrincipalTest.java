package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import clases.ItemDrawer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import library.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@Before
	public void preparar() {
		Pruebas.preparar();
	}

	@Test
	public void arrancaSinSesionConElMapaYDosOpciones() {
		Principal p = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();

		ListAdapter opciones = ((ListView) p.findViewById(R.id.left_drawer)).getAdapter();
		assertEquals(2, opciones.getCount());
		assertEquals("Login", ((ItemDrawer) opciones.getItem(0)).getTexto());
		assertEquals("Activar GPS", ((ItemDrawer) opciones.getItem(1)).getTexto());

		// GPS off: the code's default position, and the listings near it in the default filters
		GoogleMap mapa = Pruebas.mapa(p, R.id.map);
		assertEquals(new LatLng(-25.29, -57.6297), mapa.getCameraPosition().target);
		List<Marker> marcadores = mapa.getMarkers();
		assertEquals(2, marcadores.size());
		assertEquals("Casa en Villa Morra", marcadores.get(0).getTitle());
		assertEquals("Terreno en Luque", marcadores.get(1).getTitle());
		DatabaseHandler db = new DatabaseHandler(p);
		assertEquals("Terreno en Luque", db.ObtenerInmueblePorId(3).getTitulo());
		db.close();
	}
}
