/*
 * Robolectric tests of the account flows, driven through the real screens: sign-in and a wrong
 * password, registration and a duplicate email, Facebook sign-in, profile edits and sign-out. Each
 * test starts from Pruebas.preparar and navigates by clicking Principal's drawer, then feeds each
 * started Intent to Robolectric.buildActivity. Checks cover whether a screen is finishing, the
 * next started activity, the latest toast, the SQLite user row and MiApp.usuarioApp. Tests that
 * change the server confirm the result by calling UserFunctions directly, and new accounts get a
 * unique email built from System.nanoTime().
 */
package com.allebex.ogapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import clases.ItemDrawer;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.HashMap;

import library.DatabaseHandler;
import library.EncriptDecript;
import library.UserFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CuentasTest {

	@Before
	public void preparar() {
		Pruebas.preparar();
	}

	/**
	 * Builds Principal through setup() and then waits, so its drawer reflects whichever user is
	 * stored at that moment.
	 */
	private static Principal principal() {
		Principal p = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
		return p;
	}

	/**
	 * Joins the drawer labels with ", " so a whole menu can be compared in one assertion.
	 */
	private static String opciones(Principal p) {
		ListAdapter opciones = ((ListView) p.findViewById(R.id.left_drawer)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < opciones.getCount(); i++) sb.append(i > 0 ? ", " : "").append(((ItemDrawer) opciones.getItem(i)).getTexto());
		return sb.toString();
	}

	/**
	 * Opens a fresh DatabaseHandler on the application context and closes it after reading. An
	 * empty map means no user is stored, which the sign-out and wrong-password tests assert.
	 */
	private static HashMap<String, String> usuarioLocal() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		HashMap<String, String> usuario = db.getUserDetails();
		db.close();
		return usuario;
	}

	/** LoginApp as Principal's drawer opens it for a signed-out user. */
	private static LoginApp login() {
		// Drawer item 0 opens LoginApp for a signed-out user. Once signed in, the same position
		// opens OpcionesUsuario, which elPerfilCambiaNombreEmailYPassword relies on.
		Principal p = principal();
		((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(p).getNextStartedActivity();
		assertEquals(LoginApp.class.getName(), intent.getComponent().getClassName());
		// The started Intent is replayed into a real LoginApp, so the screen receives exactly what
		// Principal sent.
		return Robolectric.buildActivity(LoginApp.class, intent).setup().get();
	}

	private static void ingresar(LoginApp l, String email, String password) {
		((EditText) l.findViewById(R.id.txtEmail)).setText(email);
		((EditText) l.findViewById(R.id.txtPassword)).setText(password);
		l.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void ingresarConEmailYPasswordDejaAlUsuarioLogueado() {
		LoginApp l = login();
		ingresar(l, "ana@oga.com.py", "secreta");
		// isFinishing together with the next started activity shows that LoginApp handed control
		// back to Principal.
		assertTrue(l.isFinishing());
		assertEquals(Principal.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Ana", usuarioLocal().get("nombre"));
		assertEquals("Ana", MiApp.usuarioApp.getNombre());

		// Clearing usuarioApp and rebuilding Principal checks that the user is restored from the
		// SQLite row rather than from memory. Both the signed-in drawer and id 1 must come back.
		MiApp.usuarioApp = null;
		assertEquals("Perfil, Activar GPS, Mis Ofertas, Cerrar Sesion", opciones(principal()));
		assertEquals(1, MiApp.usuarioApp.getIdUsuario());
		// the e-mail is kept for next time
		LoginApp otra = Robolectric.buildActivity(LoginApp.class).setup().get();
		assertEquals("ana@oga.com.py", ((EditText) otra.findViewById(R.id.txtEmail)).getText().toString());
	}

	@Test
	public void unPasswordEquivocadoDaSuMensaje() {
		LoginApp l = login();
		ingresar(l, "ana@oga.com.py", "otra");
		assertFalse(l.isFinishing());
		assertEquals("Su mail o Contraseña no corresponde! Favor, verifique e intentenlo de nuevo!", ShadowToast.getTextOfLatestToast());
		assertTrue(usuarioLocal().isEmpty());
	}

	/**
	 * Goes from LoginApp to Registro through the register button, which finishes LoginApp. It then
	 * fills and submits the form.
	 */
	private static Registro registro(String nombre, String email, String password) {
		LoginApp l = login();
		l.findViewById(R.id.btnRegistro).performClick();
		assertTrue(l.isFinishing());
		Registro r = Robolectric.buildActivity(Registro.class, shadowOf(l).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.txtNombre)).setText(nombre);
		((EditText) r.findViewById(R.id.txtEmail)).setText(email);
		((EditText) r.findViewById(R.id.txtPassword)).setText(password);
		r.findViewById(R.id.btnRegistrar).performClick();
		// The wait is needed because the registration reply is handled in an AsyncTask's
		// onPostExecute.
		Pruebas.esperar();
		return r;
	}

	@Test
	public void registrarUnaCuentaNuevaLaDejaLogueada() throws Exception {
		// The unique address keeps repeated runs from hitting the already-registered case on the
		// server.
		String email = "nuevo" + System.nanoTime() + "@oga.com.py";
		Registro r = registro("Nora", email, "clave");
		assertTrue(r.isFinishing());
		assertEquals(Principal.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertEquals(email, usuarioLocal().get("email"));
		assertEquals("Nora", MiApp.usuarioApp.getNombre());
		// the server holds the password as the sign-in sends it
		assertEquals(1, new UserFunctions().loginUser(email, EncriptDecript.Encriptar("clave")).getInt("success"));
	}

	@Test
	public void unEmailYaRegistradoDaSuMensaje() {
		Registro r = registro("Otra Ana", "ana@oga.com.py", "x");
		// A known email must leave Registro open and show the message Registro uses for error code
		// 2.
		assertFalse(r.isFinishing());
		assertEquals(MiApp.MensajeUsuarioExiste, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ingresarConFacebookRegistraAlUsuario() {
		// LoginApp is built directly, without going through Principal. Session.signInForTest then
		// signs it in with the given GraphUser's id, name and email.
		ActivityController<LoginApp> l = Robolectric.buildActivity(LoginApp.class).setup();
		Session.signInForTest(l.get(), new GraphUser("fb-77", "Lucia", "lucia@correo.com"));
		Pruebas.esperar();
		assertTrue(MiApp.EstaAutenticado);
		assertEquals("fb-77", usuarioLocal().get("id_user_facebook"));
		assertEquals("Lucia", usuarioLocal().get("nombre"));

		// Principal is rebuilt so that MiApp.usuarioApp is reloaded, and the Facebook id must
		// survive that reload.
		principal();
		assertEquals("fb-77", MiApp.usuarioApp.getIdUserFacebook());
		assertEquals("Lucia", MiApp.usuarioApp.getNombre());
	}

	@Test
	public void elPerfilCambiaNombreEmailYPassword() throws Exception {
		String email = "perfil" + System.nanoTime() + "@oga.com.py";
		// Creates the account on the server and the matching local row by hand, so the profile
		// screen opens for a signed-in user without going through LoginApp.
		int id = new UserFunctions().registerUser("Pedro", email, EncriptDecript.Encriptar("vieja"), "1").getInt("id_usuario");
		// The local copy of the encrypted password is trimmed. OpcionesUsuario must still show the
		// original text, as the txtPassword assertion below checks.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(id, "Pedro", EncriptDecript.Encriptar("vieja").trim(), email, "1");
		Principal p = principal();
		((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		// Item 0 of the signed-in drawer starts OpcionesUsuario, which is built here from that
		// Intent.
		OpcionesUsuario o = Robolectric.buildActivity(OpcionesUsuario.class, shadowOf(p).getNextStartedActivity()).setup().get();
		assertEquals("Pedro", ((EditText) o.findViewById(R.id.txtNombre)).getText().toString());
		assertEquals(email, ((EditText) o.findViewById(R.id.txtEmail)).getText().toString());
		assertEquals("vieja", ((EditText) o.findViewById(R.id.txtPassword)).getText().toString());

		((EditText) o.findViewById(R.id.txtNombre)).setText("Pedro Pablo");
		((EditText) o.findViewById(R.id.txtEmail)).setText("pp" + email);
		((EditText) o.findViewById(R.id.txtPassword)).setText("nueva");
		o.findViewById(R.id.btnGuardar).performClick();
		// Waits for TareaAsincronaModificarUsuario before checking the finished state and the
		// replaced local user.
		Pruebas.esperar();
		assertTrue(o.isFinishing());
		assertEquals("Pedro Pablo", usuarioLocal().get("nombre"));
		assertEquals("pp" + email, MiApp.usuarioApp.getEmail());
		// Signing in with the new email and the encrypted new password proves the server took the
		// changes, not just the local copy.
		assertEquals(1, new UserFunctions().loginUser("pp" + email, EncriptDecript.Encriptar("nueva")).getInt("success"));
	}

	@Test
	public void cerrarSesionBorraAlUsuarioYLaSesionDeFacebook() {
		// Seeds a user straight into SQLite, so Principal opens with the signed-in drawer checked
		// just below.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(1, "Ana", "c2VjcmV0YQ==", "ana@oga.com.py", "1");
		Principal p = principal();
		assertEquals("Perfil, Activar GPS, Mis Ofertas, Cerrar Sesion", opciones(p));
		((ListView) p.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		// Item 3 must clear all three together: the SQLite row, MiApp.usuarioApp and the Facebook
		// session.
		assertTrue(usuarioLocal().isEmpty());
		assertNull(MiApp.usuarioApp);
		assertTrue(Session.getActiveSession().isClosed());
		// The drawer shrinks to two items in place, without rebuilding Principal.
		assertEquals(2, ((ListView) p.findViewById(R.id.left_drawer)).getAdapter().getCount());
	}
}
