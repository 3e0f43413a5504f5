package com.allebex.ogapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import clases.Inmueble;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.GPSTracker;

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
 * Shows one property in three tabs (details, image grid, map). The property is held in a static
 * field, so the adapter and the async task read the same object the activity loaded.
 */
public class DetalleInmueble extends Activity {
	// ----- Global Variables -----
	TextView tvEstadoPublicacion, tvTituloInmueble, txtDirecc, txtTipoInm,
			txtTipoTransacc, txtCiudad, txtMoneda, txtPrecio, txtDetalles, 
			txtContactoTel, txtContactoMail;
	ImageButton btnOpciones, btnllamar, btnenviar_email, btnVolver, btnGPS;
	ImageView imgFotoPrincipal;

	HashMap<Integer, Integer> ImgsPosiciones = new HashMap<Integer, Integer>();

	public ImageLoader imageLoader;
	public DisplayImageOptions options;//usado para tener control del manejo de la cache e imagenes

	private GoogleMap googleMap;
	double latitud, longitud;

	MiApp app;
	public static Inmueble elInmueble;
	
	// ---- objetos galeria
	GridView galeria;
	/**
	 * Static, so the value outlives this instance. onCreate passes it to galeria.setSelection but
	 * never assigns it.
	 */
	public static int mSelected = 0;
	
	// ----- Tabs -----
	TabHost tabs;
	
	// ------ Geo Localizacion -----
	GPSTracker gps; //nuestro manejador de peticiones de posicionamiento

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_detalles_inmueble);

		// Fixed to portrait. The state saving below still covers other recreations of the
		// activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Inicializamos la configuracion del imageloader
		initImageLoader();
		
		imageLoader = ImageLoader.getInstance(); //instancia del imageLoader

		//para ahorrar memoria, especificar las opciones de la instancia singleton
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		
		//---- Inicializamos los Tabs---
        tabs = (TabHost) findViewById(android.R.id.tabhost);
        tabs.setup();
        
        TabHost.TabSpec spec = tabs.newTabSpec("detalles");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Detalles", null);
        tabs.addTab(spec);
        
        spec = tabs.newTabSpec("imagenes");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Imagenes", null);
        tabs.addTab(spec);
        
        spec = tabs.newTabSpec("mapa");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Mapa",null);
        tabs.addTab(spec);
        
        // Index 0 is "detalles", the first tab added above.
        tabs.setCurrentTab(0);// empezar con  el 1 tab activo
          
		// Obtenemos los datos del inmueble seleccionado
		if (savedInstanceState != null) {
			// On recreation the property comes from the bundle written in onSaveInstanceState
			// under the same "inmueble" key.
			elInmueble = (Inmueble) savedInstanceState
					.getSerializable("inmueble");
		} else {
			// On first launch the starting Intent must carry a Serializable Inmueble under
			// "inmueble". The extras and the value are used without a null check.
			elInmueble = (Inmueble) getIntent().getExtras().getSerializable(
					"inmueble");
		}

		//Agregar la imagen principal a la galeria de imagenes, antes de que el task agregue las del
		//servidor; un inmueble restaurado trae las de antes, que el task vuelve a traer
		elInmueble.imagenes.clear();
		String urlPrincipal = elInmueble.getUrlImagenPrincipal();
		if (urlPrincipal != null && !urlPrincipal.equalsIgnoreCase("null") && !urlPrincipal.equals(""))
			elInmueble.imagenes.add(urlPrincipal);
              
		// Any exception in this block shows a toast and skips the rest of the block. For example,
		// if the coordinates fail to parse, the call and email listeners are never attached and
		// the image task never starts.
		try {

			// This must run before CargarInterfazConDatos, which calls methods on googleMap.
			initilizeMap(); // para manejar nuestro mapa

			// Cargamos los datos en la interfaz
			CargarInterfazConDatos();
			
			//BOTON llamar al celular o telefono de la empresa:
			btnllamar = (ImageButton) findViewById(R.id.btnllamar);
			btnllamar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					String telefono = elInmueble.getContactoTelef();
				    Intent callIntent = new Intent(Intent.ACTION_CALL);
				    // The "tel:" scheme makes the dialer treat the contact text as a number.
				    // ACTION_CALL places the call directly instead of only opening the dialer.
				    callIntent.setData(Uri.parse("tel:"+ telefono));
				    
				    startActivity(callIntent);  
				    				
				}
			});
			
			//BOTON enviar mail:
			btnenviar_email = (ImageButton) findViewById(R.id.btnenviar_email);
			btnenviar_email.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					String suemail = elInmueble.getContactoEmail();
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					// The MIME type limits the chooser to apps that handle "text/html" sends.
					intent.setType("text/html");
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { suemail });
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, elInmueble.getTitulo());
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "Estoy interesado en el inmueble que publico! Enviado desde OgaApp");
					startActivity(Intent.createChooser(intent, "Enviar Email con:"));
					
				
				}			
			});
					
			// preparar el asyntask para obtener las imagenes del inmueble
			ObtenerImagenesInmuebleAsync imgsAsync = new ObtenerImagenesInmuebleAsync();
			// The task adds server image URLs to elInmueble.imagenes in the background.
			// onPostExecute then replaces elInmueble with the returned object.
			imgsAsync.execute(elInmueble);
			
			

		} catch (Exception e) {
			e.printStackTrace();
			if (MiApp.MostrarErrorDebug)
				Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
			else
                Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		}
		
		// The grid size comes from elInmueble.imagenes at the moment the adapter is asked; the
		// image task notifies it when the server's images arrive.
		galeria = (GridView) findViewById(R.id.galeria);	
	    ImageGridAdapter imageAdapter = new ImageGridAdapter(this);
	    galeria.setAdapter(imageAdapter);
	    
		//Se selecciona la posicion de la imagen seleccionada
	    galeria.setSelection(mSelected);
		
	}// end onCreate

	/**
	 * Inicializar la configuracion por defecto del image loader
	 */
	private void initImageLoader(){	
		// The shared ImageLoader singleton is destroyed and re-initialised on every onCreate, so
		// this configuration replaces any earlier one.
		try {
			//1. calcular el tamano de la cache en memoria
			int memoryCacheSize;
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		        int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		        // Worked example: memClass 64 gives 64/8 = 8, so 8 * 1024 * 1024 = 8388608 bytes.
		        // The FIFO cache below then gets 8388608 - 1000000 = 7388608 bytes. Integer
		        // division drops the remainder, so 20 MB gives 2 MB.
		        memoryCacheSize = (memClass / 8) * 1024 * 1024; // 1/8 of app memory limit
		    } else {
		        // Fixed 2 MB (2097152 bytes) when the memory class is not queried. The FIFO cache
		        // then gets 1097152 bytes.
		        memoryCacheSize = 2 * 1024 * 1024;
		    }
			
		    //2. This configuration tuning is custom.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
					.threadPoolSize(5)
					.threadPriority(Thread.MIN_PRIORITY + 2) // limite de 1 a 10
					.memoryCacheSize(memoryCacheSize)
					.memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
					.denyCacheImageMultipleSizesInMemory()// si una imagen fue cacheada, solo se guarda un tamano en memoria
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // md5 convierte la url en el nombre del archivo
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.build();	
			
		    // reiniciar el image loader antes de configurarlo
		    ImageLoader.getInstance().destroy();
		    
			//3. Initialize with configuration
			ImageLoader.getInstance().init(config);
			
		} catch (Exception e) {
			if (MiApp.MostrarErrorDebug)
				Toast.makeText(this, e.toString(),Toast.LENGTH_LONG).show();
			else
                Toast.makeText(this,"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		}
		
			
	}//end initImageLoader

	
	private void initilizeMap() {
		try {
			// The map is looked up only once per instance. If getMap returns null, the field stays
			// null and a toast is shown.
			if (googleMap == null) {
				googleMap = ((MapFragment) getFragmentManager()
						.findFragmentById(R.id.mapDetalleInmueble)).getMap();

				// revisar si se pudo cargar el mapa
				if (googleMap == null) {
					Toast.makeText(getApplicationContext(),
							"Uff.. Hay problemas con los mapas!",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (MiApp.MostrarErrorDebug)
				Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
			else
                Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Carga los datos en los controles de la interfaz.
	 */
	public void CargarInterfazConDatos() {
		// Each view is looked up and filled from the current elInmueble. This must run after
		// elInmueble is set in onCreate.
		tvEstadoPublicacion = (TextView) findViewById(R.id.tvEstadoPublicacion);
		tvEstadoPublicacion.setText(elInmueble.getEstado());

		txtDirecc = (TextView) findViewById(R.id.txtDirecc);
		txtDirecc.setText(elInmueble.getDireccion());

		txtTipoInm = (TextView) findViewById(R.id.txtTipoInm);
		txtTipoInm.setText(elInmueble.getDescripcionTipoInmueble());

		txtTipoTransacc = (TextView) findViewById(R.id.txtTipoTransacc);
		txtTipoTransacc.setText(elInmueble.getTipoTransac());

		txtCiudad = (TextView) findViewById(R.id.txtCiudad);
		txtCiudad.setText(elInmueble.getCiudad());

		txtMoneda = (TextView) findViewById(R.id.txtMoneda);
		txtMoneda.setText(elInmueble.getDescripcionMoneda());

		// colores a mostrar segun el estado del inmueble
		if (elInmueble.getEstado() != null) {
			// Status colours match exact strings: "Nueva!" and "Expirada" get their own colours,
			// and any other non-null status gets the default. A null status keeps the layout's
			// colour.
			if (elInmueble.getEstado().equals("Nueva!")) {
				tvEstadoPublicacion.setTextColor(Color.parseColor("#FFF700")); 
				
			} else if (elInmueble.getEstado().equals("Expirada")) {
				tvEstadoPublicacion.setTextColor(Color.parseColor("#FD0F0F")); 
				
			} else
				tvEstadoPublicacion.setTextColor(Color.parseColor("#e5ce1a"));
		}

		tvTituloInmueble = (TextView) findViewById(R.id.tvTituloInmueble);
		tvTituloInmueble.setText(elInmueble.getTitulo());

		txtPrecio = (TextView) findViewById(R.id.txtPrecio);
		txtPrecio.setText(elInmueble.getPrecio());

		txtDetalles = (TextView) findViewById(R.id.txtDetalles);
		txtDetalles.setText(elInmueble.getDescripcion());

		// ----- cargar las coordenadas en el mapa ----

		latitud = Double.parseDouble(elInmueble.getLatitud());
		longitud = Double.parseDouble(elInmueble.getLongitud());
		// Double.parseDouble throws on null or non-numeric text. The exception propagates to the
		// try block in onCreate.
		LatLng MiUbicacionActual = new LatLng(latitud, longitud);
		if (googleMap == null) return; // sin mapa no hay nada que ubicar
		googleMap.setMyLocationEnabled(true); // mostrar el punto azul donde se
												// esta
		// mover la camara al ppunto de la ubicacion de la propiedad en el mapa
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MiUbicacionActual,15));// zoom

		// agregar el marker de nuestra propiedad
		googleMap.addMarker(new MarkerOptions()
				.position(new LatLng(latitud, longitud))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_launcher))
				.title(elInmueble.getTitulo())
				.snippet(elInmueble.getDescripcion()).visible(true));

	}//end CargarInterfazConDatos
	
	/**
	 * Called from onPostExecute on the UI thread, after the background fetch finishes.
	 */
	public void CargarImagenes(){
		// la foto principal del inmueble seleccionado con imageloader
		if(elInmueble.getUrlImagenPrincipal()!=null) {
			
		final ImageView imagen = (ImageView) findViewById(R.id.imagen_fondo);
						
			String url = elInmueble.getUrlImagenPrincipal();
			
			// Besides a real null, the literal text "null" (any case) and the empty string also
			// count as no image. Those cases show ic_launcher instead.
			if(url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")) {
								
				imageLoader.displayImage(url, imagen, options, new SimpleImageLoadingListener() {
				            @Override
				            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				            	super.onLoadingComplete(imageUri, view, loadedImage);
				            }
				        });	
					
			
			}else { //si no hay imagenes mostrar la imagen por defecto
					imagen.setImageResource(R.drawable.ic_launcher);					
					
			}	
		}
		
		
	}//end CargarImagenes

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu exists but has no items.
		return true;
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);	
		// Stores the same object under the key onCreate reads back, including image URLs already
		// appended.
		savedInstanceState.putSerializable("inmueble", elInmueble);
    }
	
	/* ********************************* METODOS Y CLASES INTERNAS ******************************* */
	
	/**
	 * Obtiene las imagenes de un inmueble.
	 *
	 */
	private class ObtenerImagenesInmuebleAsync extends AsyncTask<Inmueble, Void, Inmueble> {

		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();

	    }

		@Override
		protected Inmueble doInBackground(Inmueble... params) {
			
			// Only the first parameter is used. execute is called with exactly one Inmueble.
			Inmueble inmueble = params[0];
			InputStream inputStream = null;
			List<NameValuePair> parametros = new ArrayList<NameValuePair>();
			parametros.add(new BasicNameValuePair("tag", "getImagenesxInmueble_tag"));
			// The id is converted to text by concatenating it with an empty string.
			parametros.add(new BasicNameValuePair("IdInmueble", inmueble.getIdInmueble()+""));

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(DetalleInmueble.this.getString(R.string.url_server));
				httppost.setEntity(new UrlEncodedFormEntity(parametros));

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();

			} catch (Exception e) {
				// Any failure in the request leaves inputStream null, which the check below turns
				// into an early return.
				Log.e("UserFunctions", "Error al obtener el inmueble por id"+ e.toString());
			}

			// sin respuesta del servidor no hay imagenes que agregar
			if (inputStream == null) {
				// Returns the property unchanged, so the grid keeps only the URLs it already had.
				return inmueble;
			}

			// Convertimos la respuesta a string JSON.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();

			String linea = null;
			try {
				while ((linea = br.readLine()) != null) {
					sb.append(linea);// append la respuesta
				}
			} catch (Exception e) {
				Log.e("DetalleInmueble", "Error al obtener el inmueble por id"+ e.toString());
			}

			// cerrar el InputStream
			try {
				// Closed here whether or not reading succeeded. A read error keeps the partial
				// text collected so far.
				inputStream.close();
			} catch (Exception e) {
				Log.e("DetalleInmueble", "error al cerrar el input stream"+ e.toString());
			}

			String resultado = sb.toString(); //la respuesta en string
			
			try {
				// Analizamos el resultado que tiene estructura JSON

				if (!resultado.equals("")) {

					// llevar el json string a un arreglo JSON
					JSONArray arrJson = new JSONArray(resultado);

					// Agregar la url de cada imagen al inmueble
					for (int i = 0; i < arrJson.length(); i++) {
						
						JSONObject json = arrJson.getJSONObject(i);
						// getString throws if "url_completa" is missing. The catch below stops the
						// loop, but URLs added before that point stay in the list.
						String img = json.getString("url_completa");
						inmueble.imagenes.add(img);	
						
					}//for				

				} // if resultado.equals

			} catch (Exception e) {
				Log.e("DetalleInmueble", "error al cerrar el input stream"+ e.toString());
			}
			
			return inmueble;
		}// doInBackground

		@Override
		protected void onPostExecute(Inmueble result) {
			super.onPostExecute(result);
			// Replaces the static property with the task's result. That result is the same object
			// that was passed to execute.
			elInmueble = result;
			 CargarImagenes();
			 ((BaseAdapter) galeria.getAdapter()).notifyDataSetChanged();
		}
		
	}// end ObtenerImagenesInmuebleAsync
	
	public class ImageGridAdapter extends BaseAdapter {
	    private Context mContext;

	    public ImageGridAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        // Reads the list live, so the count reflects every URL added up to the moment the grid
	        // asks.
	        return elInmueble.imagenes.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

		public View getView(final int position, View convertView, ViewGroup parent) {
		    ImageView imageView;
		    // Recycled views keep their size, scale and padding; only the image and click listener
		    // are reset below.
		    if (convertView == null) {  // if it's not recycled, initialize some attributes
		        imageView = new ImageView(mContext);
		        imageView.setMinimumHeight(250);
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		        	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        	} else {
		        	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		        }
		        imageView.setPadding(2, 2, 2, 2);
		    } else {
		        imageView = (ImageView) convertView;
		    }
		    
		    // Ion loads the URL at this position into the view, replacing whatever a recycled view
		    // showed.
		    Ion.with(imageView).load(elInmueble.imagenes.get(position));
		    
		    imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position is sent as a String under "position", so SwipeImageActivity
					// must read it as a string.
					String index = String.valueOf(position);
					
					Bundle extras = new Bundle();	
					
					// The list is copied into an array because Bundle.putStringArray takes
					// String[], not a List.
					String[] imagenes = new String[elInmueble.imagenes.size()];
					
					for(int i = 0; i  < elInmueble.imagenes.size(); i++){
						imagenes[i] = elInmueble.imagenes.get(i);
					}					
					
					extras.putString("position", index);
					extras.putStringArray("imagenes", imagenes);
					
					startActivity(new Intent(DetalleInmueble.this,
							SwipeImageActivity.class)
							.putExtras(extras)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					
								
				}
			});
		    
		    return imageView;
		}

	   
	}

	
	
}
