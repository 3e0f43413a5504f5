/*
 * Creates an account through TareaAsincronaRegistrar, sending the name, email and encrypted
 * password with user category "1". On success, GuardarUsuario stores the returned user,
 * EstaAutenticado is set, and Principal is brought back. GuardarUsuario is static and
 * package-visible; OpcionesUsuario also calls it after a profile change. It reads the reply's
 * top-level "id_usuario" together with the nested "usuario" object.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import library.DatabaseHandler;
import library.EncriptDecript;
import library.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registro de una cuenta nueva: nombre, email y password. Si el servidor la acepta, el usuario
 * queda logueado como en LoginApp y vuelve al mapa.
 */
public class Registro extends Activity {

	EditText inputNombre;
	EditText inputEmail;
	EditText inputPassword;
	Button btnRegistrar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registro);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		inputNombre = (EditText) findViewById(R.id.txtNombre);
		inputEmail = (EditText) findViewById(R.id.txtEmail);
		inputPassword = (EditText) findViewById(R.id.txtPassword);
		btnRegistrar = (Button) findViewById(R.id.btnRegistrar);

		btnRegistrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					new TareaAsincronaRegistrar().execute(inputNombre.getText().toString(),
							inputEmail.getText().toString(),
							EncriptDecript.Encriptar(inputPassword.getText().toString()));
				} catch (Exception e) {
					e.printStackTrace();
					if (MiApp.MostrarErrorDebug)
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Guarda el usuario de la respuesta del servidor en SQLite y en MiApp, en lugar del anterior,
	 * como en el login.
	 */
	static void GuardarUsuario(Context contexto, JSONObject json) throws JSONException {
		// The id comes from the top level of the reply, while name, password, email and category
		// come from the nested "usuario" object. A reply missing any of these throws JSONException
		// to the caller.
		JSONObject json_user = json.getJSONObject("usuario");
		int idUsuario = json.getInt("id_usuario");
		// logoutUser runs before addUser, so whatever it clears cannot remove the user being
		// added.
		new UserFunctions().logoutUser(contexto);
		new DatabaseHandler(contexto).addUser(idUsuario, json_user.getString("nombre"),
				json_user.getString("password"), json_user.getString("email"), json_user.getString("categoria"));
		// The same id, name, email and password go to setDatosUsuario. The category stored in
		// SQLite is not passed here.
		new MiApp().setDatosUsuario(idUsuario, json_user.getString("nombre"),
				json_user.getString("email"), json_user.getString("password"));
	}

	//TAREA ASINCRONA: registra al usuario en el servidor (nombre, email, password)
	class TareaAsincronaRegistrar extends AsyncTask<String, Void, JSONObject> {

		protected JSONObject doInBackground(String... params) {
			// Categoria de usuario 1, la que usa la app en todos lados
			return new UserFunctions().registerUser(params[0], params[1], params[2], "1");
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// Checked in order: success first, then error code 2, which shows
				// MiApp.MensajeUsuarioExiste; any other reply gets the generic user error. A
				// failed reply with no "error" key makes getInt throw into the catch.
				if (json.getInt("success") == 1) {
					GuardarUsuario(getApplicationContext(), json);
					// Set only after GuardarUsuario returns, so a JSONException there leaves the
					// flag unchanged.
					MiApp.EstaAutenticado = true;

					Intent PantallaPrincipal = new Intent(getApplicationContext(), Principal.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses a Principal already in the task and finishes
					// the screens above it, instead of stacking a new copy.
					PantallaPrincipal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(PantallaPrincipal);
					finish();
				} else if (json.getInt("error") == 2) {
					Toast.makeText(getApplicationContext(), MiApp.MensajeUsuarioExiste, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), MiApp.MensajeErrorChulinaUsuario, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (MiApp.MostrarErrorDebug)
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
			}
		}
	}
}
