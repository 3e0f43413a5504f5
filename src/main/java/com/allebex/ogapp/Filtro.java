/*
 * Lets the user pick a property type, transaction type, city, currency and price range, then
 * returns these choices to the calling activity as a filter list. Each spinner is filled from the
 * local database and set to the id saved in the private "oga" preferences; each later selection is
 * written straight back there. The price boxes are restored from the same preferences, and two
 * seek bars also store prices there and show them in labels. The apply button turns the current
 * choices into FiltroInmueble key/value pairs, returns them with RESULT_OK and closes the screen.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import clases.FiltroInmueble;
import clases.ObjetoSpinner;

import java.util.ArrayList;
import java.util.List;

import library.DatabaseHandler;

/**
 * The activity is the listener for both price seek bars, and onProgressChanged tells them apart by
 * their tag.
 */
public class Filtro extends Activity implements SeekBar.OnSeekBarChangeListener{
		
	TextView txtSBPrecioDesde,txtSBPrecioHasta;
	Spinner spinTipoInmuebles,spinTipoTransaccion,spinCiudades,spinTiposMoneda;
	EditText txtPrecioDesde,txtPrecioHasta;
	ImageButton btnAplicarFiltro,btnCancelar;
	ImageButton btnVolver;
	/**
	 * The four lists hold the spinner entries from DatabaseHandler; every selection handler and
	 * the apply button read getId() from the selected entry.
	 */
	List<ObjetoSpinner> tiposInmuebles;
	List<ObjetoSpinner> ciudades;
	List<ObjetoSpinner> tiposTransaccion;
	List<ObjetoSpinner> tiposMoneda;
	
	SharedPreferences pref;
	
	/**
	 * Rebuilt on each apply click and passed to the caller as a Serializable extra under
	 * "filtros".
	 */
	ArrayList<FiltroInmueble> filtros;	
	
	/**
	 * tipoMonedaSelect is the currency id last reported by the currency spinner and is 0 until
	 * that first report; tipoMonedaInt is the currency whose default prices were last applied,
	 * used to spot a real change.
	 */
	int tipoMonedaSelect,tipoMonedaInt;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtrar);

        // Locks the screen to portrait, so a rotation does not rebuild the activity and replay the
        // restore steps.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
  	        
        try{
        	
        	// All keys read and written in this activity live in this one private preferences
        	// file.
        	pref = this.getSharedPreferences("oga", MODE_PRIVATE); 
        			
			txtPrecioDesde=(EditText) findViewById(R.id.txtPrecioDesde);
			txtSBPrecioDesde=(TextView) findViewById(R.id.txtSBPrecioDesde);
			txtPrecioHasta=(EditText) findViewById(R.id.txtPrecioHasta);
	        txtSBPrecioHasta=(TextView) findViewById(R.id.txtSBPrecioHasta);
	        ((SeekBar) findViewById(R.id.sbPrecioDesde)).setOnSeekBarChangeListener(this);
	        ((SeekBar) findViewById(R.id.sbPrecioHasta)).setOnSeekBarChangeListener(this);
	        
	        spinTipoInmuebles=(Spinner) findViewById(R.id.spinTipoInmuebless);
	        
	        // The adapter has to be set before setSelection below; otherwise there would be no
	        // entries to select.
	        CargarTiposInmueble();
	    		 
			String tipInm=pref.getString("id_tipo_inmueble", "");
			// init the beginning set to what's in the prefs...
			if (!tipInm.equals(""))
			{
				int tipoInmuebleInt=0;
				
				try{
					tipoInmuebleInt = Integer.parseInt(tipInm);
				}catch(NumberFormatException nfe) {
					Log.e("Filtro", "Tipo inmueble Error al convertir string a int "+nfe.toString());
				}
				
				// The saved id minus one is used as the list position, so a saved "3" selects the
				// third entry; this holds only while ids match positions starting at 1. If parsing
				// fails, the id stays 0.
				spinTipoInmuebles.setSelection(tipoInmuebleInt-1);
			}
			
			// Attached after the restoring setSelection, but the spinner reports its first
			// selection only once it is laid out, so that first report writes the restored id back
			// unchanged.
			spinTipoInmuebles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent,
		                View view, int position, long id) {
		            SharedPreferences.Editor editor = pref.edit();
		            
		            int TipoInmueble = ((ObjetoSpinner) spinTipoInmuebles.getSelectedItem()).getId();
		            editor.putString("id_tipo_inmueble", TipoInmueble+"");
		            editor.commit();
		        }

		        public void onNothingSelected(AdapterView<?> parent) {
		        	SharedPreferences.Editor editor = pref.edit();
		            // Stores the key's own name as the value; on the next start Integer.parseInt
		            // rejects it, the error is logged and the position is computed from 0.
		            editor.putString("id_tipo_inmueble", "id_tipo_inmueble");
		            editor.commit();
		        }
		    });
			
			spinTipoTransaccion=(Spinner) findViewById(R.id.spinTipoTransaccion);
			
			// Same restore-and-save pattern as the property-type spinner, under the key
			// "id_tipo_transaccion".
			CargarTiposTransaccion();
			
			
			String tipoTransac=pref.getString("id_tipo_transaccion", "");
			if (!tipoTransac.equals(""))
			{
				int tipoTransacInt=0;
				try{
					tipoTransacInt = Integer.parseInt(tipoTransac);
				}catch(NumberFormatException nfe) {
					Log.e("Filtro", "Tipo trans Error al convertir string a int "+nfe.toString());
				}				
				spinTipoTransaccion.setSelection(tipoTransacInt-1);
			}

			spinTipoTransaccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent,
		                View view, int position, long id) {
		            SharedPreferences.Editor editor = pref.edit();
		            
		            int TipoTransac = ((ObjetoSpinner) spinTipoTransaccion.getSelectedItem()).getId();
		            editor.putString("id_tipo_transaccion", TipoTransac+"");
		            editor.commit();
		        }

		        public void onNothingSelected(AdapterView<?> parent) {
		        	SharedPreferences.Editor editor = pref.edit();
		            editor.putString("id_tipo_transaccion", "id_tipo_transaccion");
		            editor.commit();
		        }
		    });
                        
			spinCiudades=(Spinner) findViewById(R.id.spinCiudades);
			
			// Same pattern again for cities, under "id_ciudad".
			CargarCiudades();
			
			String ciudad=pref.getString("id_ciudad", "");
			if (!ciudad.equals(""))
			{
				int ciudadInt=0;
				try{
					ciudadInt = Integer.parseInt(ciudad);
				}catch(NumberFormatException nfe) {
					Log.e("Filtro", "Ciudad Error al convertir string a int "+nfe.toString());
				}
				spinCiudades.setSelection(ciudadInt-1);
			}
			
			spinCiudades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent,
		                View view, int position, long id) {
		            SharedPreferences.Editor editor = pref.edit();
		            
		            int CiudadId = ((ObjetoSpinner) spinCiudades.getSelectedItem()).getId();
		            editor.putString("id_ciudad", CiudadId+"");
		            editor.commit();
		        }
		        
		        public void onNothingSelected(AdapterView<?> parent) {
		        	SharedPreferences.Editor editor = pref.edit();
		            editor.putString("id_ciudad", "id_ciudad");
		            editor.commit();
		        }
		    });
			
			spinTiposMoneda=(Spinner) findViewById(R.id.spinTiposMoneda);
			
			CargarTiposMoneda();
			String tipMoney=pref.getString("id_moneda", "");
			if (!tipMoney.equals(""))
			{		
				// Unlike the locals above, this writes the field, so the currency listener can
				// compare later reports against the restored id.
				tipoMonedaInt=0;
				try{
					tipoMonedaInt = Integer.parseInt(tipMoney);
				}catch(NumberFormatException nfe) {
					Log.e("Filtro", "Tipo moneda Error al convertir string a int "+nfe.toString());
				}
				//se resta 1 al numero de ID por la posicion
				spinTiposMoneda.setSelection(tipoMonedaInt-1);
			}
									
			// A change of currency overwrites both price fields with default bounds. The spinner
			// also reports the saved currency when it is first shown; that report leaves the saved
			// prices, filled further down, in place.
			spinTiposMoneda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent,
		                View view, int position, long id) {
		        	
		            SharedPreferences.Editor editor = pref.edit();
		            tipoMonedaSelect = ((ObjetoSpinner) spinTiposMoneda.getSelectedItem()).getId();
		            editor.putString("id_moneda", tipoMonedaSelect+"");
		            editor.commit();
		            // When no currency was saved, tipoMonedaInt is still 0, so the spinner's first
		            // report counts as a change and fills in the default prices over any restored
		            // ones.
		            if (tipoMonedaSelect==tipoMonedaInt) return;
		            tipoMonedaInt = tipoMonedaSelect;
		            // Currency id 3 gets an upper bound of 10000000; every other id gets
		            // 100000000000. The lower bound is 0 in both cases.
		            if (tipoMonedaSelect==3){
		            	txtPrecioDesde.setText("0");
		            	txtPrecioHasta.setText("10000000");
		            }
		            else{
		            	txtPrecioDesde.setText("0");
		            	txtPrecioHasta.setText("100000000000");
		            }
		            
		        }

		        public void onNothingSelected(AdapterView<?> parent) {	
		        	SharedPreferences.Editor editor = pref.edit();
		            editor.putString("id_moneda", "id_moneda");
		            editor.commit();
		        }
		    });
			
			// Prices are restored synchronously here, before the currency spinner's first report,
			// which runs later and may replace them as described above.
			String precioDesde=pref.getString("precioDesde", "");
			if (!precioDesde.equals(""))
			{
				long PrecioInt = 0;
				try{
					PrecioInt = Long.parseLong(precioDesde);
				}catch(NumberFormatException nfe) {
					Log.e("Filtro", "Precio desde Error al convertir string a int "+nfe.toString());
				}
				// Round-tripping through Long shows "0" when the saved text is not a number,
				// rather than the raw string.
				txtPrecioDesde.setText(Long.toString(PrecioInt));
			}
			
			String precioHasta=pref.getString("precioHasta", "");
			if (!precioHasta.equals(""))
			{
				long PrecioHastaInt=0;
				try{
					PrecioHastaInt = Long.parseLong(precioHasta);
				}catch(NumberFormatException nfe) {
					Log.e("Filtro", "Precio Hasta Error al convertir string a int "+nfe.toString());
				}
				txtPrecioHasta.setText(Long.toString(PrecioHastaInt));
			}
	    	
		} catch (Exception e1) {
			// Any exception here skips the rest of the spinner and price setup, but the buttons
			// below are still wired because they sit outside this try.
			e1.printStackTrace();
    		if (MiApp.MostrarErrorDebug){
    			// The raw exception text is shown only when MiApp.MostrarErrorDebug is set;
    			// otherwise a generic message appears.
    			Toast.makeText(getApplicationContext(),e1.toString(), Toast.LENGTH_LONG).show();
    		}
    		else{
    			Toast.makeText(getApplicationContext(),
        				"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG)
        				.show();	
    		}
		}
        
		btnAplicarFiltro = (ImageButton) findViewById(R.id.btnAplicarFiltro);

		btnAplicarFiltro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				try{
					// A fresh list per click, so a failed earlier attempt leaves no partial
					// entries behind.
					filtros = new ArrayList<FiltroInmueble>();
					//Se fija el tipo categoria a 1.
					filtros.add(new FiltroInmueble("id_categoria", "1"));
	   	    		// The filter sent to the caller carries category "1", while the preference is
	   	    		// set to "0"; the two values differ on purpose in the shown code, so keep them
	   	    		// separate.
	   	    		SharedPreferences.Editor editor = pref.edit();
		            editor.putString("id_categoria", "0");
		            editor.commit();
	                                
					int TipoTransaccionId = ((ObjetoSpinner) spinTipoTransaccion.getSelectedItem()).getId();
					// An id of 1 is sent as "0"; any other id is sent as is, e.g. id 4 becomes
					// "4". City and property type below follow the same rule.
					if (TipoTransaccionId==1){
						filtros.add(new FiltroInmueble("id_tipo_transaccion", "0"));
					}
					else{
						filtros.add(new FiltroInmueble("id_tipo_transaccion", ""+TipoTransaccionId));						
					}

					int CiudadId = ((ObjetoSpinner) spinCiudades.getSelectedItem()).getId();
					
					if (CiudadId==1){						
						filtros.add(new FiltroInmueble("id_ciudad", "0"));
					}
					else{
						filtros.add(new FiltroInmueble("id_ciudad", ""+CiudadId));						
					}
					
					int TipoInmueble = ((ObjetoSpinner) spinTipoInmuebles.getSelectedItem()).getId();
					if (TipoInmueble==1){						
						filtros.add(new FiltroInmueble("id_tipo_inmueble", "0"));
					}
					else{
						filtros.add(new FiltroInmueble("id_tipo_inmueble", ""+TipoInmueble));
					}
					
					int TipoMoneda = ((ObjetoSpinner) spinTiposMoneda.getSelectedItem()).getId();
					// For currency, id 1 sends the literal text "id_moneda" instead of a number;
					// other ids are sent as their number.
					if (TipoMoneda==1){						
						filtros.add(new FiltroInmueble("id_moneda", "id_moneda"));	
					}
					else{
						filtros.add(new FiltroInmueble("id_moneda", TipoMoneda+""));
					}
					// Long.parseLong throws on empty or non-numeric text; the catch below then
					// shows a toast and the screen stays open without a result.
					long PrecioDesde = Long.parseLong(txtPrecioDesde.getText().toString());
					filtros.add(new FiltroInmueble("precioDesde", ""+PrecioDesde));
		            // The price preference is overwritten only after parsing succeeds, so a bad
		            // upper price still leaves the new lower price saved.
		            editor.putString("precioDesde", PrecioDesde+"");
		            editor.commit();
					
					long PrecioHasta = Long.parseLong(txtPrecioHasta.getText().toString());
					filtros.add(new FiltroInmueble("precioHasta", ""+PrecioHasta));
		            editor.putString("precioHasta", PrecioHasta+"");
		            editor.commit();
					
					Bundle bundleObject = new Bundle();
					bundleObject.putSerializable("filtros", filtros);
					
					// The caller reads the list from this Intent's extras under "filtros" when it
					// receives RESULT_OK.
					Intent VolverAlPrincipalConFiltro = new Intent();
					VolverAlPrincipalConFiltro.putExtras(bundleObject);
					
					setResult(RESULT_OK,VolverAlPrincipalConFiltro);
					
					finish();
					
				} catch (Exception e) {
					e.printStackTrace();
		    		if (MiApp.MostrarErrorDebug){
		    			Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
		    		}
		    		else{
		    			Toast.makeText(getApplicationContext(),
		        				"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG)
		        				.show();	
		    		}
				}							
				
			}
		});
		btnCancelar = (ImageButton) findViewById(R.id.btnCancelar);

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing without setResult leaves the default RESULT_CANCELED, so the caller gets
				// no filter list. Any selections already saved to preferences stay saved.
				finish();
			}
		});		
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still lets the options menu be shown, though empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// No item id is handled here, so every item, including the up button enabled in onCreate,
    	// goes to the base class.
    	switch (item.getItemId()) {
    	}
    	    	        	    	
    	return super.onOptionsItemSelected(item);
    }
    
    private void CargarTiposInmueble(){
    	try{
    		// A new DatabaseHandler is created for each load. The adapter labels each entry with
    		// its toString(), and a failure leaves the spinner without entries.
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            tiposInmuebles =  db.ObtenerTiposInmueble(true);
    		ArrayAdapter<ObjetoSpinner> adaptadorTipoInmuebleSpinner = new ArrayAdapter<ObjetoSpinner>(this,
                    android.R.layout.simple_spinner_item, tiposInmuebles);

            // Especifica el layout a utilizar cuando la lista aparece
            adaptadorTipoInmuebleSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            // Aplica el adaptador al spinner
            spinTipoInmuebles.setAdapter(adaptadorTipoInmuebleSpinner);
    	} catch (Exception e) {
			e.printStackTrace();
    		if (MiApp.MostrarErrorDebug){
    			Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    		}
    		else{
    			Toast.makeText(getApplicationContext(),
        				"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG)
        				.show();	
    		}
		}
    }
    
    private void CargarCiudades(){
    	try{
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		// Same loading pattern as for property types, filling the city spinner.
    		ciudades= db.ObtenerCiudades(true);
    		  ArrayAdapter<ObjetoSpinner> adaptadorCiudadSpinner = new ArrayAdapter<ObjetoSpinner>(this,
                      android.R.layout.simple_spinner_item, ciudades);

              // Especifica el layout a utilizar cuando la lista aparece
              adaptadorCiudadSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              
              // Aplica el adaptador al spinner
              spinCiudades.setAdapter(adaptadorCiudadSpinner);
    	} catch (Exception e) {
			e.printStackTrace();
    		if (MiApp.MostrarErrorDebug){
    			Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    		}
    		else{
    			Toast.makeText(getApplicationContext(),
        				"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG)
        				.show();	
    		}
		}
    }
    
    private void CargarTiposTransaccion(){
    	try{
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		// Same loading pattern, filling the transaction-type spinner.
    		tiposTransaccion = db.ObtenerTiposTransaccion(true);
    		  ArrayAdapter<ObjetoSpinner> adaptadortipoTransacSpinner = new ArrayAdapter<ObjetoSpinner>(this,
                      android.R.layout.simple_spinner_item, tiposTransaccion);

              // Especifica el layout a utilizar cuando la lista aparece
              adaptadortipoTransacSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              
              // Aplica el adaptador al spinner
              spinTipoTransaccion.setAdapter(adaptadortipoTransacSpinner);
    	} catch (Exception e) {
			e.printStackTrace();
    		if (MiApp.MostrarErrorDebug){
    			Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    		}
    		else{
    			Toast.makeText(getApplicationContext(),
        				"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG)
        				.show();	
    		}
		}
    }
    
    private void CargarTiposMoneda(){
    	try{
    		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
    		// Same loading pattern, filling the currency spinner; it runs before the saved
    		// currency is restored.
    		tiposMoneda = db.ObtenerTiposMoneda(true);
    		
    		ArrayAdapter<ObjetoSpinner> adaptadorTipoMonedaSpinner = new ArrayAdapter<ObjetoSpinner>(this,
                    android.R.layout.simple_spinner_item, tiposMoneda);

            // Especifica el layout a utilizar cuando la lista aparece
            adaptadorTipoMonedaSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            // Aplica el adaptador al spinner
            spinTiposMoneda.setAdapter(adaptadorTipoMonedaSpinner);
            
    	} catch (Exception e) {
			e.printStackTrace();
    		if (MiApp.MostrarErrorDebug){
    			Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
    		}
    		else{
    			Toast.makeText(getApplicationContext(),
        				"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG)
        				.show();	
    		}
		}
    }
    
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Progress is saved to the price preferences on every change, including changes made in
		// code. The price text boxes are not updated, so apply still sends whatever the boxes
		// contain and overwrites these values.
		SharedPreferences.Editor editor = pref.edit();
		
		String Monedatxt="";
		
		// Currency id 2 gets the "Gs. " prefix; every other id, including 0 before the currency
		// spinner has reported, gets "USD. ".
		if (tipoMonedaSelect==2)
			Monedatxt="Gs. ";
		else
			Monedatxt="USD. ";
				
		// The bar whose tag equals "desde" sets the lower price; any other bar is treated as the
		// upper one.
		if (seekBar.getTag().equals("desde")){
			editor.putString("precioDesde", "" + progress);
			editor.commit();

			// For example, progress 500 with currency id 2 shows "Desde Gs. 500".
			txtSBPrecioDesde.setText("Desde "+ Monedatxt+progress);
		}
		else{
			editor.putString("precioHasta", "" + progress);
			editor.commit();

			txtSBPrecioHasta.setText("Hasta "+ Monedatxt+progress);	
		}
		
	}

	/**
	 * Only progress changes matter, so the touch start and stop callbacks are left empty.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
    
}
