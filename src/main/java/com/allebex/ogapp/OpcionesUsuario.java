/*
 * Edits the signed-in user's profile. onCreate reads the user row from SQLite into DatosUsuario
 * and shows the decrypted password. Save sends the stored id with the edited name, email and
 * re-encrypted password to TareaAsincronaModificarUsuario. On a success reply,
 * Registro.GuardarUsuario replaces the local user with the server's copy and the screen closes.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import library.DatabaseHandler;
import library.EncriptDecript;
import library.UserFunctions;

import org.json.JSONObject;

/**
 * Perfil del usuario logueado: muestra su nombre, email y password, y Guardar los cambia en el
 * servidor y en SQLite.
 */
public class OpcionesUsuario extends Activity {

	EditText inputNombre;
	EditText inputEmail;
	EditText inputPassword;
	Button btnGuardar;
	/**
	 * Read once in onCreate. Its "id_usuario" entry is the key sent on save, so editing the fields
	 * never changes which user gets updated.
	 */
	HashMap<String, String> DatosUsuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opciones_usuario);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		inputNombre = (EditText) findViewById(R.id.txtNombre);
		inputEmail = (EditText) findViewById(R.id.txtEmail);
		inputPassword = (EditText) findViewById(R.id.txtPassword);
		btnGuardar = (Button) findViewById(R.id.btnGuardar);

		try {
			DatosUsuario = new DatabaseHandler(getApplicationContext()).getUserDetails();
			inputNombre.setText(DatosUsuario.get("nombre"));
			inputEmail.setText(DatosUsuario.get("email"));
			// The stored value passes through Desencriptar before display, and Save passes the
			// field through Encriptar. The field therefore holds plain text while the server call
			// gets the encrypted form.
			inputPassword.setText(EncriptDecript.Desencriptar(DatosUsuario.get("password")));
		} catch (Exception e) {
			e.printStackTrace();
			if (MiApp.MostrarErrorDebug)
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		}

		btnGuardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The four strings reach doInBackground as params[0] to params[3], in this
					// order: id, name, email, encrypted password.
					new TareaAsincronaModificarUsuario().execute(DatosUsuario.get("id_usuario"),
							inputNombre.getText().toString(), inputEmail.getText().toString(),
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

	//TAREA ASINCRONA: modifica el usuario en el servidor (id, nombre, email, password)
	class TareaAsincronaModificarUsuario extends AsyncTask<String, Void, JSONObject> {

		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread. The reply is handled in onPostExecute, back on the UI
			// thread.
			return new UserFunctions().ModifUser(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// getInt throws when "success" is missing, which sends the flow to the catch below
				// and its generic message.
				if (json.getInt("success") == 1) {
					//Se reemplaza el usuario local
					Registro.GuardarUsuario(getApplicationContext(), json);
					Toast.makeText(getApplicationContext(), "Sus datos fueron guardados!", Toast.LENGTH_LONG).show();
					// The screen closes only on success. On failure the edited values stay in the
					// fields.
					finish();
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
