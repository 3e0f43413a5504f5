/*
 * Builds a new property listing and publishes it. The listing combines the form fields, four
 * spinners filled from the local database, and a position map obtained once in onCreate. The
 * Publish click reads every view plus LatitudYLongitud into an Inmueble and hands it to
 * TareaAsincronaPublicar. That task calls UserFunctions.registrarInmueble off the UI thread. When
 * the call returns an Inmueble, the task copies it into SQLite and closes the screen; otherwise
 * the form stays as it was.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import clases.Inmueble;
import clases.ObjetoSpinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.util.HashMap;
import java.util.List;

import library.DatabaseHandler;
import library.GPSTracker;
import library.UserFunctions;

/**
 * Publicar un inmueble: los datos del formulario, los spinners de las tablas menores (sin el
 * primer elemento, "Todos") y la posicion del usuario en el mapa.
 */
public class AgregarInmueble extends Activity {

	EditText txtTitulo, txtDescripcion, txtPrecio, txtTelefono, txtEmail, txtDireccion;
	Spinner spinCiudad, spinTipoInmueble, spinTipoTransaccion, spinMoneda;
	Button btnPublicar;
	GoogleMap googleMap;
	GPSTracker gps;
	/**
	 * Filled once by MiApp.ObtenerUbicacionONotificar in onCreate. The click reads its "latitud"
	 * and "longitud" entries, so the listing carries the position taken when the screen opened,
	 * not at the moment of publishing.
	 */
	HashMap<String, Object> LatitudYLongitud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agregar_inmueble);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		txtTitulo = (EditText) findViewById(R.id.txtTitulo);
		txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);
		txtPrecio = (EditText) findViewById(R.id.txtPrecio);
		txtTelefono = (EditText) findViewById(R.id.txtTelefono);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtDireccion = (EditText) findViewById(R.id.txtDireccion);
		spinCiudad = (Spinner) findViewById(R.id.spinCiudad);
		spinTipoInmueble = (Spinner) findViewById(R.id.spinTipoInmueble);
		spinTipoTransaccion = (Spinner) findViewById(R.id.spinTipoTransaccion);
		spinMoneda = (Spinner) findViewById(R.id.spinMoneda);
		btnPublicar = (Button) findViewById(R.id.btnPublicar);

		// One try covers the spinners, the tracker and the map. If any step throws, the later
		// steps in the block are not run. For example, when the city lookup fails, googleMap and
		// LatitudYLongitud are never assigned.
		try {
			DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			CargarSpinner(spinCiudad, db.ObtenerCiudades(false));
			CargarSpinner(spinTipoInmueble, db.ObtenerTiposInmueble(false));
			CargarSpinner(spinTipoTransaccion, db.ObtenerTiposTransaccion(false));
			CargarSpinner(spinMoneda, db.ObtenerTiposMoneda(false));

			//La posicion del inmueble es la del usuario; si el GPS esta apagado se le avisa
			gps = new GPSTracker(this);
			// Obtained before the next call because ObtenerUbicacionONotificar takes it as an
			// argument.
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapAgregarInmueble)).getMap();
			LatitudYLongitud = ((MiApp) getApplication()).ObtenerUbicacionONotificar(this, true, gps, googleMap, false, "");
		} catch (Exception e) {
			e.printStackTrace();
			// MiApp.MostrarErrorDebug chooses between showing the raw exception text and a generic
			// apology. The catch blocks of these activities all follow the same pattern.
			if (MiApp.MostrarErrorDebug)
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		}

		btnPublicar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The numeric ids from the spinners and the user id become strings by
					// appending "". The literal "1" goes in as a fixed value between the city id
					// and the price.
					Inmueble nuevo = new Inmueble(txtTitulo.getText().toString(),
							txtDescripcion.getText().toString(),
							((ObjetoSpinner) spinTipoInmueble.getSelectedItem()).getId() + "",
							LatitudYLongitud.get("latitud").toString(),
							LatitudYLongitud.get("longitud").toString(),
							txtTelefono.getText().toString(),
							txtEmail.getText().toString(),
							txtDireccion.getText().toString(),
							MiApp.usuarioApp.getIdUsuario() + "",
							((ObjetoSpinner) spinCiudad.getSelectedItem()).getId() + "",
							"1",
							txtPrecio.getText().toString(),
							((ObjetoSpinner) spinTipoTransaccion.getSelectedItem()).getId() + "",
							((ObjetoSpinner) spinMoneda.getSelectedItem()).getId() + "");
					// The click returns at once. The server reply comes back later on the UI
					// thread in onPostExecute.
					new TareaAsincronaPublicar().execute(nuevo);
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
	 * ArrayAdapter shows each ObjetoSpinner through its toString(): in simple_spinner_item while
	 * closed and in the dropdown layout when opened.
	 */
	private void CargarSpinner(Spinner spinner, List<ObjetoSpinner> valores) {
		ArrayAdapter<ObjetoSpinner> adaptador = new ArrayAdapter<ObjetoSpinner>(this,
				android.R.layout.simple_spinner_item, valores);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adaptador);
	}

	//TAREA ASINCRONA: registra el inmueble en el servidor y lo guarda en SQLite
	class TareaAsincronaPublicar extends AsyncTask<Inmueble, Void, Inmueble> {

		/**
		 * Runs on a background thread. It passes the Inmueble's fields one by one to
		 * registrarInmueble and returns that result unchanged; onPostExecute treats null as
		 * failure.
		 */
		protected Inmueble doInBackground(Inmueble... params) {
			Inmueble i = params[0];
			return new UserFunctions().registrarInmueble(i.getIdUsuario(), i.getTitulo(), i.getDescripcion(),
					i.getIdCategoria(), i.getIdTipoTransaccion(), i.getIdCiudad(), i.getTipoInmueble(), i.getPrecio(),
					i.getContactoTelef(), i.getContactoEmail(), i.getDireccion(), i.getLatitud(), i.getLongitud(),
					i.getIdTipoMoneda());
		}

		@Override
		protected void onPostExecute(Inmueble m) {
			// The Inmueble saved to SQLite is the one returned by registrarInmueble, not the one
			// built from the form. So fields the form never sets, such as the id, dates, state and
			// visit count, come from that result.
			if (m != null) {
				new DatabaseHandler(getApplicationContext()).addInmueble(m.getIdInmueble(), m.getTitulo(),
						m.getDescripcion(), m.getLatitud(), m.getLongitud(), m.getContactoTelef(), m.getContactoEmail(),
						m.getFechaRegistro(), m.getFechaUltimoRegistro(), m.getEstado(), m.getDireccion(),
						m.getIdUsuario(), m.getIdCategoria(), m.getPrecio(), m.getCantidadVisitas(), m.getIdCiudad(),
						m.getCiudad(), m.getTipoInmueble(), m.getDescripcionTipoInmueble(), m.getIdTipoTransaccion(),
						m.getTipoTransac(), m.getIdTipoMoneda(), m.getDescripcionMoneda(), m.getUrlImagenPrincipal());
				Toast.makeText(getApplicationContext(), "Su inmueble fue publicado!", Toast.LENGTH_LONG).show();
				// The screen closes only after the local copy is written. On failure the form
				// keeps its values so the user can try again.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), MiApp.MensajeErrorChulinaUsuario, Toast.LENGTH_LONG).show();
			}
		}
	}
}
