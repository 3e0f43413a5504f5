/*
 * Checks UserFunctions calls against the test server: reading one listing by id, registering a
 * listing's photo and then saving it in the local SQLite database, and what these calls and the
 * login screen do when the server address points at a port with nothing answering. Every test runs
 * Pruebas.preparar() first. The last test reassigns the static UserFunctions.UrlServer, which
 * every UserFunctions instance reads.
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import clases.Inmueble;

import library.DatabaseHandler;
import library.UserFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server calls that no screen makes, and a server that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

	@Before
	public void preparar() {
		Pruebas.preparar();
	}

	@Test
	public void unInmueblePorSuId() {
		Inmueble m = new UserFunctions().getInmuebleCompletoxId(3);
		assertEquals(3, m.getIdInmueble());
		assertEquals("Terreno en Luque", m.getTitulo());
		assertEquals("4", m.getTipoInmueble());
		assertEquals("-57.4870", m.getLongitud());
		assertEquals("45000", m.getPrecio());
		// An id the server doesn't know still gives a listing object, with id 0, rather than null.
		assertEquals(0, new UserFunctions().getInmuebleCompletoxId(999).getIdInmueble());
	}

	@Test
	public void laFotoDeUnInmuebleSeRegistraYSeGuarda() throws Exception {
		String url = "http://localhost:8089/fotos/casa2.png";
		assertEquals(1, new UserFunctions().registrarInmuebleImagen("4", url).getInt("success"));
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The test stores the row itself and reads it back with raw SQL, so it depends on the
		// inmueble_fotos table and its column names.
		db.addFotoInmueble(4, url);
		Cursor c = db.getReadableDatabase().rawQuery("SELECT id_inmueble, url_foto FROM inmueble_fotos", null);
		assertTrue(c.moveToFirst());
		assertEquals(4, c.getInt(0));
		assertEquals(url, c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void sinServidorLasLlamadasNoSeCaenYElIngresoDaSuMensaje() {
		UserFunctions.UrlServer = "http://localhost:9/oga/index.php";
		assertEquals(0, new UserFunctions().getInmuebleCompletoxId(3).getIdInmueble());
		// Without a server, registering a listing comes back as null rather than throwing.
		assertNull(new UserFunctions().registrarInmueble("1", "Casa", "", "0", "1", "2", "2", "100", "", "", "", "-25.29", "-57.62", "1"));

		LoginApp l = Robolectric.buildActivity(LoginApp.class).setup().get();
		((EditText) l.findViewById(R.id.txtEmail)).setText("ana@oga.com.py");
		((EditText) l.findViewById(R.id.txtPassword)).setText("secreta");
		l.findViewById(R.id.btnLogin).performClick();
		// The login click has to leave the screen open and show the retry toast.
		assertFalse(l.isFinishing());
		assertEquals("Ups! Lo sentimos, Vuelva a intentarlo", ShadowToast.getTextOfLatestToast());
	}
}
