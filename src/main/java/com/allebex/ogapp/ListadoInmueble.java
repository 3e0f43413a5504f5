/*
 * Shows a list of properties handed over by the previous screen, lets the user open the detail of
 * one and offers a filter action in the action bar. The list arrives as a serialized extra named
 * "inmuebles" and goes to a LazyAdapter for display. The same list also backs the item-click
 * handler, which maps a tapped row position back to its Inmueble. Choosing the filter action opens
 * FiltroListado and closes this screen.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import clases.FiltroInmueble;
import clases.Inmueble;

import java.util.ArrayList;

import library.LazyAdapter;

public class ListadoInmueble extends Activity {

	ImageButton btnFiltrar;
	ImageButton btnOpciones;
	ImageButton btnGPS;
	ArrayList<FiltroInmueble> filtros;
	ArrayList<Inmueble> inmuebles;
	LazyAdapter adapter;
	ListView list;
	boolean ParametrosPorDefecto = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listado_inmuebles);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		try 
		{
			list = (ListView) findViewById(R.id.list);
			
			Bundle extras = getIntent().getExtras();
			if(extras != null)
			{
				// Unchecked cast: the caller must put a serializable ArrayList of Inmueble under
				// this key, or a ClassCastException lands in the catch below.
				inmuebles = (ArrayList<Inmueble>) extras.getSerializable("inmuebles");
				LazyAdapter lazAd = new LazyAdapter(inmuebles);
				// The adapter receives this activity as its content context and as its owning
				// activity before it is attached, so it is fully set up before the list first asks
				// it for rows.
				lazAd.CargarContenido(this);
				lazAd.SetActivity(this);
			    list.setAdapter(lazAd);
			}
			else
			{
				Toast.makeText(ListadoInmueble.this, "Los inmuebles aún no se cargaron o bien, no hay inmuebles con los filtros aplicados. " +
						"Intentelo de nuevo!", Toast.LENGTH_LONG).show();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// The debug flag chooses between showing the raw exception text and the generic user
			// message.
			if(MiApp.MostrarErrorDebug)
			{
				Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();		
			}	
		}
		
		/**************** Detalle de Inmueble********************/
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent VerDetallesInmueble = new Intent(getApplicationContext(),DetalleInmueble.class);
				// Position indexes the same list the adapter was built from, so row 3 opens
				// inmuebles.get(3).
				VerDetallesInmueble.putExtra("inmueble", inmuebles.get(position));
				startActivity(VerDetallesInmueble);
			}
		});
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        // Handle item selection
        switch (item.getItemId()) 
        {
	        case R.id.action_filtro:
	    		Intent FiltrarDatos = new Intent(this,FiltroListado.class);
				startActivity(FiltrarDatos);	
				// Finishing here makes the filter screen replace this list rather than stack on
				// top of it; returning true marks the menu event as handled.
				finish();
			    return true;	
			default:
				return super.onOptionsItemSelected(item);
        }
    }
}
