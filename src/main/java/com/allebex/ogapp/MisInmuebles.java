/*
 * Shows only the current user's listings, taken from the "inmuebles" list passed in the Intent,
 * and lets each one be marked "Expirada". onCreate filters by owner into misInmuebles, which backs
 * the adapter. A tap asks for confirmation in a dialog; on "Si", TareaAsincronaCambiarEstado sends
 * the change to the server, then updates that same Inmueble object and redraws the list.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import clases.Inmueble;

import java.util.ArrayList;

import library.LazyAdapterMisInmuebles;
import library.UserFunctions;

import org.json.JSONObject;

/**
 * Mis Ofertas: los inmuebles del mapa que son del usuario logueado. Tocar uno ofrece marcarlo como
 * "Expirada" en el servidor.
 */
public class MisInmuebles extends Activity {

	ListView list;
	/**
	 * Backs both the adapter and the click handler, so a row's position indexes straight into this
	 * list.
	 */
	ArrayList<Inmueble> misInmuebles = new ArrayList<Inmueble>();
	LazyAdapterMisInmuebles adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_inmuebles);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		list = (ListView) findViewById(R.id.list);

		try {
			ArrayList<Inmueble> inmuebles = (ArrayList<Inmueble>) getIntent().getExtras().getSerializable("inmuebles");
			for (Inmueble m : inmuebles) {
				// Ids are compared as strings: the listing's owner id is text and the user's
				// numeric id gets "" appended, so 7 becomes "7".
				if (m.getIdUsuario().equals(MiApp.usuarioApp.getIdUsuario() + "")) {
					misInmuebles.add(m);
				}
			}
			adapter = new LazyAdapterMisInmuebles(misInmuebles);
			adapter.CargarContenido(this);
			adapter.SetActivity(this);
			list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			if (MiApp.MostrarErrorDebug)
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Inmueble m = misInmuebles.get(position);
				new AlertDialog.Builder(MisInmuebles.this)
					.setTitle(m.getTitulo())
					.setMessage("Desea marcar esta oferta como Expirada?")
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new TareaAsincronaCambiarEstado().execute(m);
						}
					})
					.setNegativeButton("No", null)
					.show();
			}
		});
	}

	//TAREA ASINCRONA: cambia el estado del inmueble en el servidor
	class TareaAsincronaCambiarEstado extends AsyncTask<Inmueble, Void, JSONObject> {
		/**
		 * Kept by doInBackground so that onPostExecute can change the very object the list
		 * displays.
		 */
		Inmueble inmueble;

		protected JSONObject doInBackground(Inmueble... params) {
			inmueble = params[0];
			return new UserFunctions().ModifEstadoInmuebleDelUsuario(inmueble.getIdInmueble() + "", "Expirada");
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// optInt gives 0 when "success" is missing, so a reply without it goes to the error
			// toast instead of throwing.
			if (json.optInt("success") == 1) {
				// The state changes on the object held in misInmuebles. notifyDataSetChanged then
				// redraws the rows from it without rebuilding the list.
				inmueble.setEstado("Expirada");
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), MiApp.MensajeErrorChulinaUsuario, Toast.LENGTH_LONG).show();
			}
		}
	}
}
