/*
 * Lets the user pick a property type, a transaction type, a city, a currency and a price range,
 * and keeps each choice in the "oga" shared preferences so the screen reopens with it. onCreate
 * fills every spinner from the local DatabaseHandler, restores the saved id of each as a position,
 * and then installs listeners that write each new selection back. The apply button turns the
 * current choices into FiltroInmueble pairs and hands them to
 * TareaAsincronaCargarInmueblesListadoFiltro, which needs its context and filters set before
 * execute. That task POSTs the pairs, parses the JSON array reply into Inmueble objects and
 * gathers them in the static inmueblesFiltroList on the UI thread. It then either starts
 * ListadoInmueble with them and finishes this screen, or shows a toast.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import clases.FiltroInmueble;
import clases.Inmueble;
import clases.NumberTextWatcher;
import clases.ObjetoSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import library.DatabaseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the spinners, the price fields and the preferences handle; all setup happens in onCreate,
 * and later work runs from listeners and the background task.
 */
public class FiltroListado extends Activity {

    // Controles
	ImageButton btnAplicarFiltro;
    ImageButton btnVolver;
    ImageButton btnCancelar;

    Spinner spinTipoInmuebles;
    Spinner spinCiudades;
    Spinner spinTipoTransaccion;
    Spinner SpinTiposMoneda;
    /**
     * Id of the item the currency spinner reported most recently.
     */
    int tipoMonedaSelect;
    /**
     * Currency id the price fields currently belong to: set from the saved "id_moneda" in onCreate
     * (0, the field default, when nothing is saved) and moved forward by the currency listener,
     * which resets the prices only when a report differs from it.
     */
    int tipoMonedaInt;

    TextView txtSBPrecioDesde;
    TextView txtSBPrecioHasta;
    EditText txtPrecioDesde;
    EditText txtPrecioHasta;

    /**
     * Lists read from the local database that back the four spinner adapters; each item's getId is
     * what gets saved and sent, not its position.
     */
    List<ObjetoSpinner> tiposMoneda;
    List<ObjetoSpinner> tiposInmuebles;
    List<ObjetoSpinner> ciudades;
    List<ObjetoSpinner> tiposTransaccion;

    /**
     * Private "oga" preferences, holding the last chosen ids and prices between visits to this
     * screen.
     */
    SharedPreferences pref;

    /**
     * Filled by the nested task from onProgressUpdate and passed on to ListadoInmueble; in this
     * file it is created only in onCreate, so a second apply on the same screen adds to whatever
     * the first one left.
     */
    public static ArrayList<Inmueble> inmueblesFiltroList; // ARRAY DE INMUEBLES
    /**
     * Rebuilt on each apply click as column/value pairs, in the order the server form receives
     * them.
     */
    ArrayList<FiltroInmueble> filtros;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtro_listado);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
        try {
		
		pref = getSharedPreferences("oga", MODE_PRIVATE);
        // A new list for this visit, since the static field would otherwise still hold items from
        // an earlier one.
        inmueblesFiltroList = new ArrayList<Inmueble>();

         txtPrecioDesde = (EditText) findViewById(R.id.txtPrecioDesde);
         txtSBPrecioDesde = (TextView) findViewById(R.id.txtSBPrecioDesde);

         txtPrecioHasta = (EditText) findViewById(R.id.txtPrecioHasta);
         txtSBPrecioHasta = (TextView) findViewById(R.id.txtSBPrecioHasta);

        // Each price field gets its own NumberTextWatcher bound to that field.
        txtPrecioDesde.addTextChangedListener(new NumberTextWatcher(txtPrecioDesde));
        txtPrecioHasta.addTextChangedListener(new NumberTextWatcher(txtPrecioHasta));

            // Spinner TIPOINMUEBLE
        spinTipoInmuebles = (Spinner) findViewById(R.id.spinTipoInmuebleList);

        // The adapter has to be set before the saved position is restored below, or setSelection
        // would have no items to pick from.
        CargarTiposInmueble();

        String tipInm = pref.getString("id_tipo_inmueble","");
        if (!tipInm.equals("")) {
            int tipoInmuebleInt = 0;
            try {
                tipoInmuebleInt = Integer.parseInt(tipInm);
            } catch (NumberFormatException nfe) {
                Log.e("Filtro", "Error al convertir string a int" + nfe.toString());
            }
            // The saved value is an item id and becomes a position by subtracting 1, which assumes
            // the ids run 1, 2, 3 in list order; e.g. a saved "4" selects the fourth entry. A
            // value that fails to parse is logged and leaves 0.
            spinTipoInmuebles.setSelection(tipoInmuebleInt-1);
        }

        // Every selection is committed to preferences at once, so it survives even when the user
        // leaves without applying.
        spinTipoInmuebles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = pref.edit();
                int TipoInmueble = ((ObjetoSpinner) spinTipoInmuebles.getSelectedItem()).getId();
                editor.putString("id_tipo_inmueble", TipoInmueble + "");
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SharedPreferences.Editor editor = pref.edit();
                // With nothing selected, the key's own name is stored as its value; the restore
                // code above then fails to parse it and falls back to 0.
                editor.putString("id_tipo_inmueble", "id_tipo_inmueble");
                editor.commit();
            }
        });

            // Spinner TIPOTRANSACCION
        spinTipoTransaccion = (Spinner) findViewById(R.id.spinTipoTransaccionList);

        CargarTiposTransaccion();

        // Same id-to-position restore as for the property type.
        String tipoTransac = pref.getString("id_tipo_transaccion","");
        if (!tipoTransac.equals("")) {
            int tipoTransacInt = 0;
            try {
                tipoTransacInt = Integer.parseInt(tipoTransac);
            } catch (NumberFormatException nfe) {
                Log.e("Filtro", "Error al convertir string a int" + nfe.toString());
            }
            spinTipoTransaccion.setSelection(tipoTransacInt-1);
        }

        // Same write-on-select pattern as the property type spinner.
        spinTipoTransaccion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = pref.edit();
                int TipoTransac = ((ObjetoSpinner) spinTipoTransaccion.getSelectedItem()).getId();
                editor.putString("id_tipo_transaccion", TipoTransac + "");
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("id_tipo_transaccion", "id_tipo_transaccion");
                editor.commit();
            }
        });

            // Spinner CIUDAD
        spinCiudades = (Spinner) findViewById(R.id.spinCiudadesList);

        CargarCiudades();

        // Same id-to-position restore for the city.
        String ciudad = pref.getString("id_ciudad","");
        if (!ciudad.equals("")) {
            int ciudadInt = 0;
            try {
                ciudadInt = Integer.parseInt(ciudad);
            } catch (NumberFormatException nfe) {
                Log.e("Filtro", "Error al convertir string a int" + nfe.toString());
            }
            spinCiudades.setSelection(ciudadInt-1);
        }

        spinCiudades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = pref.edit();
                int CiudadId = ((ObjetoSpinner) spinCiudades.getSelectedItem()).getId();
                editor.putString("id_ciudad", CiudadId + "");
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("id_ciudad", "id_ciudad");
                editor.commit();
            }
        });

            // Spinner TIPO MONEDA
        SpinTiposMoneda = (Spinner) findViewById(R.id.spinTiposMonedaList);

        CargarTiposMoneda();

        String tipMoney = pref.getString("id_moneda","");
        if (!tipMoney.equals("")) {
            // Kept in the field rather than a local so the currency listener can tell the restored
            // currency apart from a new choice.
            tipoMonedaInt = 0;
            try {
                tipoMonedaInt = Integer.parseInt(tipMoney);
            } catch (NumberFormatException nfe) {
                Log.e("Filtro", "Error al convertir string a int" + nfe.toString());
            }
            SpinTiposMoneda.setSelection(tipoMonedaInt-1);
        }

        // Android reports the spinner's initial selection to this listener once it is laid out,
        // after onCreate has already restored the saved prices below.
        SpinTiposMoneda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = pref.edit();
                // Worked example: with "2" saved, tipoMonedaInt is 2, so the first report of id 2
                // returns early and keeps the saved prices; picking id 3 afterwards sets 0 to
                // 10000000 and moves tipoMonedaInt to 3. With nothing saved, tipoMonedaInt is 0,
                // so the first report resets the prices unless that item's id is 0.
                tipoMonedaSelect = ((ObjetoSpinner) SpinTiposMoneda.getSelectedItem()).getId();
                editor.putString("id_moneda", tipoMonedaSelect + "");
                editor.commit();

                // Choosing another currency overwrites both price fields with a default range: id 3
                // gets 0 to 10000000 and every other id gets 0 to 100000000000. The report of the
                // saved currency, when the spinner is first shown, leaves the saved prices.
                if (tipoMonedaSelect == tipoMonedaInt) return;
                tipoMonedaInt = tipoMonedaSelect;
                if (tipoMonedaSelect==3)
                {
                    txtPrecioDesde.setText("0");
                    txtPrecioHasta.setText("10000000");
                }
                else
                {
                    txtPrecioDesde.setText("0");
                    txtPrecioHasta.setText("100000000000");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("id_moneda", "id_moneda");
                editor.commit();
            }
        });

        // Prices are saved as plain digit strings at apply time; a saved value that fails to parse
        // is shown as "0". Text set here passes through NumberTextWatcher just like typed input.
        String precioDesde = pref.getString("precioDesde","");
        if (!precioDesde.equals("")) {
            long PrecioInt = 0;
            try {
                PrecioInt = Long.parseLong(precioDesde);
            } catch (NumberFormatException nfe) {
                Log.e("Filtro", "Error al convertir string a int" + nfe.toString());
            }
            txtPrecioDesde.setText(Long.toString(PrecioInt));
        }

        String precioHasta = pref.getString("precioHasta","");
        if (!precioHasta.equals("")) {
            long PrecioHastaInt = 0;
            try {
                PrecioHastaInt = Long.parseLong(precioHasta);
            } catch (NumberFormatException nfe) {
                Log.e("Filtro", "Error al convertir string a int" + nfe.toString());
            }
            txtPrecioHasta.setText(Long.toString(PrecioHastaInt));
        }

        } catch (Exception e1) {
            // A failure anywhere in setup lands here and skips every step after it, while the
            // buttons below are still wired. The raw exception text is shown only when
            // MiApp.MostrarErrorDebug is set.
            e1.printStackTrace();
            if (MiApp.MostrarErrorDebug)
            {
                Toast.makeText(getApplicationContext(), e1.toString(), Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
        }
		
		// Buttons are wired outside the try, so apply and cancel still respond when setup failed
		// part way.
		btnAplicarFiltro = (ImageButton) this.findViewById(R.id.btnAplicarFiltroList);
		// Aplicar Filtros
		btnAplicarFiltro.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

                try {

                    // A new list on every click, so filters from an earlier click are never
                    // resent.
                    filtros = new ArrayList<FiltroInmueble>();

                // Category is always sent and saved as "0", whatever was stored before.
                filtros.add(new FiltroInmueble("id_categoria", "0"));
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("id_categoria","0");
                editor.commit();

                //TIPO TRANSACCION
                int TipoTransaccionId = ((ObjetoSpinner)spinTipoTransaccion.getSelectedItem()).getId();
                // For transaction type, city and property type, id 1 is sent as "0" and any other
                // id as itself; e.g. city id 5 sends id_ciudad=5, while city id 1 sends
                // id_ciudad=0.
                if (TipoTransaccionId==1)
                    filtros.add(new FiltroInmueble("id_tipo_transaccion", "0"));
                else
                    filtros.add(new FiltroInmueble("id_tipo_transaccion", ""+TipoTransaccionId));

                //CIUDAD
                int CiudadId = ((ObjetoSpinner) spinCiudades.getSelectedItem()).getId();
                if (CiudadId==1)
                    filtros.add(new FiltroInmueble("id_ciudad","0"));
                else
                    filtros.add(new FiltroInmueble("id_ciudad",""+CiudadId));

                //FILTRO TIPO INMUEBLE
                int TipoInmueble = ((ObjetoSpinner) spinTipoInmuebles.getSelectedItem()).getId();
                if (TipoInmueble==1)
                    filtros.add(new FiltroInmueble("id_tipo_inmueble","0"));
                else
                    filtros.add(new FiltroInmueble("id_tipo_inmueble",""+TipoInmueble));

                //TIPO MONEDA
                int TipoMoneda = ((ObjetoSpinner) SpinTiposMoneda.getSelectedItem()).getId();
                // Currency is handled differently: id 1 sends the literal text "id_moneda" as its
                // value rather than "0".
                if (TipoMoneda==1)
                    filtros.add(new FiltroInmueble("id_moneda","id_moneda"));
                else
                    filtros.add(new FiltroInmueble("id_moneda",""+TipoMoneda));

                //FILTRO DE PRECIO
                long PrecioDesde = Long.parseLong(txtPrecioDesde.getText().toString());

                filtros.add(new FiltroInmueble("precioDesde",""+ PrecioDesde));
                // The lower price is committed before the upper one is parsed, so a bad upper
                // value still leaves the new lower one saved.
                editor.putString("precioDesde",PrecioDesde+"");
                editor.commit();

                long PrecioHasta = Long.parseLong(txtPrecioHasta.getText().toString());
                filtros.add(new FiltroInmueble("precioHasta",""+ PrecioHasta));
                editor.putString("precioHasta",PrecioHasta+"");
                editor.commit();

                // Obtenemos los inmuebles del servidor con los filtros aplicados
                TareaAsincronaCargarInmueblesListadoFiltro inmueblesParaListado = new TareaAsincronaCargarInmueblesListadoFiltro();
                // Context and filters must both be set before execute, because doInBackground and
                // onPostExecute read these fields.
                inmueblesParaListado.CargarContenido(FiltroListado.this);
                inmueblesParaListado.SetearFiltrosAplicar(filtros);
                // Returns at once; results arrive through onProgressUpdate and onPostExecute, and
                // the latter may finish this activity.
                inmueblesParaListado.execute();

            } catch (Exception e) {
                e.printStackTrace();
                // Same reporting as the setup catch: raw exception text in debug mode, a generic
                // apology otherwise.
                if (MiApp.MostrarErrorDebug)
                {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
            }

			}
		});		
		
		btnCancelar = (ImageButton) this.findViewById(R.id.btnCancelarList);
		// Cancelar
		btnCancelar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {

				// Closes without sending anything; choices already committed by the spinner
				// listeners stay saved.
				finish();	

			}
		});
		
	}	

	 /**
	  * Returns true without inflating a menu, so the action bar shows only the up arrow enabled in
	  * onCreate.
	  */
	 @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	 
	 /**
	  * The up arrow and any other item are left to Activity's default handling.
	  */
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        return super.onOptionsItemSelected(item);
	    }
	 
	 /**
	  * Loads property types from the local database and binds them to their spinner. On failure a
	  * toast is shown and the spinner keeps no adapter, so its getSelectedItem returns null and
	  * the getId call that follows throws into the surrounding catch.
	  */
	 private void CargarTiposInmueble() {
         try {

             // FILTRO TIPO INMUEBLE
             tiposInmuebles = new DatabaseHandler(getApplicationContext()).ObtenerTiposInmueble(true);

             //TRAEMOS TODOS LOS DATOS A MEMORIA
             ArrayAdapter<ObjetoSpinner> adaptadorTipoInmuebleSpinner = new ArrayAdapter<ObjetoSpinner>(this,
                android.R.layout.simple_spinner_item, tiposInmuebles);

             //SELECCIONAMOS EL LAYOUT PARA MOSTRAR LOS DATOS DENTRO DEL ITEM Y ASIGNAMOS COMO ADAPTADOR AL SPINNER
             adaptadorTipoInmuebleSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
             // ArrayAdapter labels each row with ObjetoSpinner.toString.
             spinTipoInmuebles.setAdapter(adaptadorTipoInmuebleSpinner);
         } catch (Exception e) {
             e.printStackTrace();
             if (MiApp.MostrarErrorDebug)
             {
                 Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
             }
             else
                 Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
         }
	 }

    /**
     * Same steps as CargarTiposInmueble, for cities.
     */
    private void CargarCiudades() {
        try {

            //FILTRO CIUDAD
            ciudades = new DatabaseHandler(getApplicationContext()).ObtenerCiudades(true);

            ArrayAdapter<ObjetoSpinner> adaptadorCiudadSpinner = new ArrayAdapter<ObjetoSpinner>(this,android.R.layout.simple_spinner_item, ciudades);
            adaptadorCiudadSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinCiudades.setAdapter(adaptadorCiudadSpinner);
        } catch (Exception e) {
            e.printStackTrace();
            if (MiApp.MostrarErrorDebug)
            {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as CargarTiposInmueble, for transaction types.
     */
    private void CargarTiposTransaccion() {
        try {

            //FILTRO TIPO TRANSACCION
            tiposTransaccion = new DatabaseHandler(getApplicationContext()).ObtenerTiposTransaccion(true);

            ArrayAdapter<ObjetoSpinner> adaptadortipoTransacSpinner = new ArrayAdapter<ObjetoSpinner>(this,android.R.layout.simple_spinner_item, tiposTransaccion);
            adaptadortipoTransacSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinTipoTransaccion.setAdapter(adaptadortipoTransacSpinner);
        } catch (Exception e) {
            e.printStackTrace();
            if (MiApp.MostrarErrorDebug)
            {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as CargarTiposInmueble, for currencies; its adapter has to be set before the
     * currency listener is attached in onCreate.
     */
    private void CargarTiposMoneda() {
        try {

            //FILTRO TIPO Monedas
            tiposMoneda = new DatabaseHandler(getApplicationContext()).ObtenerTiposMoneda(true);

            ArrayAdapter<ObjetoSpinner> adaptadorTipoMonedaSpinner = new ArrayAdapter<ObjetoSpinner>(this,android.R.layout.simple_spinner_item, tiposMoneda);
            adaptadorTipoMonedaSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpinTiposMoneda.setAdapter(adaptadorTipoMonedaSpinner);
        } catch (Exception e) {
            e.printStackTrace();
            if (MiApp.MostrarErrorDebug)
            {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; the only link is the context passed
     * in through CargarContenido, which onPostExecute casts to Activity in order to finish it.
     */
    static class TareaAsincronaCargarInmueblesListadoFiltro extends AsyncTask<Void, Inmueble, Void> {

        Context contexto;
        /**
         * Kept as a field so onPostExecute can tell a failed connection (still null) apart from a
         * reply that held no properties.
         */
        InputStream is;
        /**
         * Starts empty, so without SetearFiltrosAplicar only the tag is posted.
         */
        ArrayList<FiltroInmueble> filtrosBD = new ArrayList<FiltroInmueble>();

        public void CargarContenido(Context contexto) {
            this.contexto = contexto;
        }

        /**
         * Keeps the caller's list itself, not a copy.
         */
        public void SetearFiltrosAplicar(ArrayList<FiltroInmueble> filtrosX) {

                filtrosBD = filtrosX;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The tag pair goes first, then one pair per filter in list order; from the apply
            // button that is tag, id_categoria, id_tipo_transaccion, id_ciudad, id_tipo_inmueble,
            // id_moneda, precioDesde, precioHasta.
            nameValuePairs.add(new BasicNameValuePair("tag", "get_inmuebles_filtros_listado"));    // TAG AL SERVIDOR

            for (int i = 0; i < filtrosBD.size(); i++) {
                nameValuePairs.add(new BasicNameValuePair(filtrosBD.get(i).getColumnaFiltro(),(String) filtrosBD.get(i).getValorFiltro()));
                Log.e("Filtro",filtrosBD.get(i).getColumnaFiltro()+" - "+filtrosBD.get(i).getValorFiltro());
            }

            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Server address comes from the url_server string resource; the pairs travel as a
                // form-encoded body.
                HttpPost httppost = new HttpPost(contexto.getString(R.string.url_server));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                is = entity.getContent();
            } catch (Exception e) {
                Log.e("Principal", "Error al conectar con el listado de inmuebles " + e.toString());
            }

            // SIN CONEXION NO HAY RESPUESTA QUE LEER
            if (is == null) {
                // Returning here leaves the list as it was, and onPostExecute then shows the
                // connection message unless the list still holds items from before.
                return null;
            }

            // CONVERTIMOS LA RESPUESTA QUE LLEGO EN JSON A STRING
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // Lines are joined without separators, which the JSON parsing below tolerates.
            StringBuilder sb = new StringBuilder();
            try {
                String linea;
                while ((linea = br.readLine()) != null) {
                    sb.append(linea);
                }
            } catch (Exception e) {
                Log.e("Principal", "Error al realizar el while" + e.toString());
            }

            try {
                is.close();
            } catch (Exception e) {
                Log.e("Principal", "error al cerrar el input stream" + e.toString());
            }

            String resultado = sb.toString();

            // INICIO TRY DESERIALIZAR
            try {
                // An empty body publishes nothing and leads to the no-results toast.
                if (!resultado.equals("")) {

                    // The reply must be a top-level array; anything else throws into the catch
                    // below, and objects published before the failure stay in the list.
                    JSONArray arrJson = new JSONArray(resultado);
                    for (int j = 0; j < arrJson.length(); j++) {
                        JSONObject json = arrJson.getJSONObject(j);

                        // id_inmueble must read as an integer and every other key must be present,
                        // or getInt/getString throws and the loop stops at that object.
                        Inmueble inm = new Inmueble(
                        json.getInt("id_inmueble"),
                        json.getString("titulo"),
                        json.getString("descripcion"),
                        json.getString("latitud"),
                        json.getString("longitud"),
                        json.getString("contacto_telefono"),
                        json.getString("contacto_email"),
                        json.getString("fecha_registro"),
                        json.getString("fecha_ultima_actualizacion"),
                        json.getString("estado"),
                        json.getString("direccion"),
                        json.getString("id_usuario"),
                        json.getString("id_categoria"),
                        json.getString("precio"),
                        json.getString("cantidad_vistas"),
                        json.getString("id_ciudad"),
                        json.getString("Ciudad"),
                        json.getString("id_tipo_inmueble"),
                        json.getString("DescTipoInmueble"),
                        json.getString("id_tipo_transaccion"),
                        json.getString("DescTipoTransac"),
                        json.getString("id_moneda"),
                        json.getString("DescMoneda"),
                        json.getString("url_img_principal"));

                        // Each parsed property is handed to the UI thread one at a time, so the
                        // static list is only changed there and never from this background thread.
                        publishProgress(inm);

                    }
                }
            } catch (Exception e) {
                Log.e("ListadoInmuebles", "error al cerrar el input stream" + e.toString());
            }
            // FIN TRY DESERIALIZAR

            return null;
        }

        @Override
        protected void onProgressUpdate(Inmueble... values) {
            super.onProgressUpdate(values);

            Inmueble m = values[0];

            // contains relies on Inmueble.equals to skip an item already in the list.
            if (!inmueblesFiltroList.contains(m)) {
                inmueblesFiltroList.add(m);
            }
        }

        /**
         * Progress updates are delivered before this runs, so the list is complete here. A
         * non-empty list opens the listing. An empty one with no stream means the server was never
         * reached; an empty one with a stream means no property matched.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // SI INMUEBLES NO ESTA VACIO IR AL LISTADO
            if (!inmueblesFiltroList.isEmpty())
            {
                Intent ListInmuebles = new Intent(contexto,
                        ListadoInmueble.class);

                Bundle bundleObject = new Bundle();
                // The whole list travels as a Serializable extra under the "inmuebles" key.
                bundleObject.putSerializable("inmuebles", inmueblesFiltroList);
                ListInmuebles.putExtras(bundleObject);

                // Starting the listing and then finishing this screen means back from the listing
                // skips the filter screen.
                contexto.startActivity(ListInmuebles);
                ((Activity) contexto).finish();
            }
            // sin respuesta del servidor no se sabe si hay inmuebles
            else if (is == null)
                Toast.makeText(contexto, MiApp.MensajeErrorChulinaUsuario, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(contexto, "Uff, no encotramos inmuebles con los filtros seleccionados! Intente cambiando los filtros", Toast.LENGTH_LONG).show();

        }
    }

}
