/*
 * Tests publishing and managing a signed-in user's listings. Setup stores a user with id 1 in the
 * local SQLite user table before Principal is built. Agregar goes through LoginApp, which is
 * expected to finish at once and pass straight to AgregarInmueble. Publishing is checked through
 * its toast and the row written to the inmuebles table, and a listing without a title is rejected.
 * The drawer entry at position 2 opens MisInmuebles, where confirming the dialog expires listing 1
 * on the server. A finally block then sets it back to "Nueva!" so other tests still see it as new.
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import library.DatabaseHandler;
import library.UserFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicarTest {

	/**
	 * The map screen, built after the user row exists.
	 */
	Principal principal;

	/** Ana, signed in with e-mail, on the map. */
	@Before
	public void preparar() {
		Pruebas.preparar();
		// Added before Principal is built. The tests below expect the app to treat this user id 1
		// as signed in.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(1, "Ana", "c2VjcmV0YQ==", "ana@oga.com.py", "1");
		principal = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
	}

	/** Agregar: LoginApp sends the signed-in user on to AgregarInmueble. */
	private AgregarInmueble agregar() {
		principal.findViewById(R.id.btnAgregarInmueble).performClick();
		// LoginApp is built from the intent the Agregar button started.
		LoginApp l = Robolectric.buildActivity(LoginApp.class, shadowOf(principal).getNextStartedActivity()).setup().get();
		// LoginApp finishes at once, with no login form, because a user is already stored.
		assertTrue(l.isFinishing());
		Intent intent = shadowOf(l).getNextStartedActivity();
		assertEquals(AgregarInmueble.class.getName(), intent.getComponent().getClassName());
		AgregarInmueble a = Robolectric.buildActivity(AgregarInmueble.class, intent).setup().get();
		Pruebas.esperar();
		return a;
	}

	private static void escribir(AgregarInmueble a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	@Test
	public void publicarUnInmuebleLoRegistraYLoGuarda() {
		AgregarInmueble a = agregar();
		// GPS off: the user is asked to turn it on, and the listing stands at the default position
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Four cities here: unlike the filters, there is no "Todas" entry.
		assertEquals(4, ((Spinner) a.findViewById(R.id.spinCiudad)).getCount());
		((Spinner) a.findViewById(R.id.spinCiudad)).setSelection(2); // Luque
		escribir(a, R.id.txtTitulo, "Quinta en Luque");
		escribir(a, R.id.txtDescripcion, "Con piscina");
		escribir(a, R.id.txtPrecio, "5000000");
		escribir(a, R.id.txtTelefono, "0985000000");
		escribir(a, R.id.txtEmail, "ana@oga.com.py");
		escribir(a, R.id.txtDireccion, "Calle 5");
		// Publishing posts to the server, so the looper is drained before the result is checked.
		a.findViewById(R.id.btnPublicar).performClick();
		Pruebas.esperar();
		assertTrue(a.isFinishing());
		assertEquals("Su inmueble fue publicado!", ShadowToast.getTextOfLatestToast());

		DatabaseHandler db = new DatabaseHandler(a);
		// Reads back the saved row with a raw query to check its stored columns.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT titulo, estado, id_usuario, desc_ciudad, latitud FROM inmuebles", null);
		assertTrue(c.moveToFirst());
		assertEquals("Quinta en Luque", c.getString(0));
		// A new listing is stored with the "Nueva!" status.
		assertEquals("Nueva!", c.getString(1));
		// The listing belongs to the signed-in user, id 1.
		assertEquals(1, c.getInt(2));
		assertEquals("Luque", c.getString(3));
		// The latitude is stored as text. It is the default position's latitude because GPS is
		// off.
		assertEquals("-25.29", c.getString(4));
		c.close();
		db.close();
	}

	@Test
	public void unInmuebleSinTituloSeRechaza() {
		AgregarInmueble a = agregar();
		// Only a price is filled in, so the title is empty.
		escribir(a, R.id.txtPrecio, "100");
		a.findViewById(R.id.btnPublicar).performClick();
		Pruebas.esperar();
		assertFalse(a.isFinishing());
		// The rejection shows MiApp's user error message, and the screen stays open.
		assertEquals(MiApp.MensajeErrorChulinaUsuario, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void misOfertasMuestraLasDelUsuarioYCambiaSuEstado() {
		((ListView) principal.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		// Drawer position 2 is the user's own listings, an entry present only when signed in.
		MisInmuebles m = Robolectric.buildActivity(MisInmuebles.class, shadowOf(principal).getNextStartedActivity()).setup().get();
		ListView lista = (ListView) m.findViewById(R.id.list);
		assertEquals(1, lista.getAdapter().getCount());
		View fila = lista.getAdapter().getView(0, null, lista);
		// The row's tag holds the listing id, 1.
		assertEquals(1, fila.getTag());
		assertEquals("Nueva!", ((TextView) fila.findViewById(R.id.estadoPublicacion)).getText().toString());
		try {
			// Clicking the row opens a confirmation dialog, and its positive button expires the
			// listing.
			lista.performItemClick(fila, 0, 0);
			AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
			pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Pruebas.esperar();
			fila = lista.getAdapter().getView(0, null, lista);
			assertEquals("Expirada", ((TextView) fila.findViewById(R.id.estadoPublicacion)).getText().toString());
			// The server also reports the new status, so the change is not only in the list.
			assertEquals("Expirada", new UserFunctions().getInmuebleCompletoxId(1).getEstado());
		} finally {
			// Restores the server's state, shared with other tests that expect listing 1 to be
			// "Nueva!". It runs even if an assertion fails.
			new UserFunctions().ModifEstadoInmuebleDelUsuario("1", "Nueva!");
		}
	}
}
