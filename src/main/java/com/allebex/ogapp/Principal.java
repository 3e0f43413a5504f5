/*
 * Main map screen of a property-listing app. It builds a navigation drawer that depends on the
 * login state, shows a Google map, and loads properties near a position from a server in a
 * background task. For each property the task adds a marker and caches the property in SQLite.
 * Marker images, property ids and the loaded list are kept in static tables: the load task fills
 * them on the UI thread, and the info window adapter, the pin click handler and the list screens
 * read them. The current filters live in `filtros`; they change when the filter screen returns
 * (request 69), and returning from location settings (request 99) reloads around the new location.
 * onCreate must create the static tables and the GPS tracker before initilizeMap starts the first
 * load.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import clases.FilaTablaMenor;
import clases.FiltroInmueble;
import clases.Inmueble;
import clases.ItemDrawer;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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
import java.util.Hashtable;
import java.util.Map;

import library.DatabaseHandler;
import library.GPSTracker;
import library.UserFunctions;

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

public class Principal extends FragmentActivity {
	
	 ImageButton btnAgregarInmueble;
	 ImageButton btnListarInmuebles;
	 ImageButton btnFiltro;
	 ImageButton btnOpciones;
	 ImageButton btnBuscar;
	 ImageButton btnGPS;	
	 EditText txtBusquedaGoogleMaps;
	 
	 private GoogleMap googleMap;
	 private Marker marker;
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options;
	 /**
	  * Maps each marker's exact LatLng to the main image URL of its property. Only the first URL
	  * stored for a position is kept, so two properties at identical coordinates share one entry.
	  */
	 public static Hashtable<LatLng,String> markers;
	 /**
	  * Maps a property id to the position of its marker. AlClickearEnElPin walks this table in
	  * reverse to find the id behind a clicked marker.
	  */
	 public static Hashtable<Integer,LatLng> IdsinmueblesMarcadores;
	 //Trackea la ubicacion
	 GPSTracker gps;
	 /**
	  * latitud and longitud hold the last known centre, updated by location lookups and by every
	  * camera change.
	  */
	 double latitud;
	 double longitud;
	 /**
	  * Result of app.ObtenerUbicacionONotificar, holding Double values under "latitud" and
	  * "longitud". Refresh and filter reloads read it with toString, so it must have been set by
	  * an earlier lookup; otherwise the exception is caught and no reload happens.
	  */
	 HashMap<String, Object> LatitudYLongitud;
	 //Esta clase nos permite obtener datos sobre gps
	 MiApp app;
	 /**
	  * Properties already placed on the map. It is filled in onProgressUpdate and passed as a
	  * Serializable extra to the list screens.
	  */
	 public static ArrayList<Inmueble> inmueblesDelMapa;
	 /**
	  * Column and value pairs that are sent as POST parameters with each load. The list is null
	  * until SetearFiltrosPorDefecto runs or the filter screen returns a non-empty list.
	  */
	 ArrayList<FiltroInmueble> filtros;
	 
	 //Menu
	 private DrawerLayout drawerLayout;
	 ActionBarDrawerToggle mDrawerToggle;
	 private ListView drawerList;
	 /**
	  * Backs the drawer adapter. The click handler switches on positions in this array's order, so
	  * items must keep that order when the array is rebuilt.
	  */
	 private ItemDrawer[] opciones;
	 /**
	  * Kept so the drawer click listener can build a new adapter for this activity after logout.
	  */
	 public Activity activity; 
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);
		//Forzar portrait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//Tablas menores (ciudades, tipos, monedas..) del servidor a SQLite
		new TareaAsincronaCargarTablasMenores().execute(getApplicationContext());
		//Analytics
		Tracker t = ((MiApp) getApplication()).getTracker(MiApp.TrackerName.APP_TRACKER);
		t.setScreenName("Principal");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// The static tables are recreated on each onCreate. They must exist before initilizeMap
		// starts a load, because onProgressUpdate writes into them.
		try {
			// Instance through which the location lookups and the logged-in user's data go for the
			// rest of this screen.
			app = new MiApp();
			inmueblesDelMapa = new ArrayList<Inmueble>();
			markers=new Hashtable<LatLng, String>();
			IdsinmueblesMarcadores= new Hashtable<Integer, LatLng>();
			gps = new GPSTracker(this);
		}catch(Exception ex){
			ex.printStackTrace();
			// With MostrarErrorDebug the raw exception text is shown; otherwise a generic message
			// is shown. Every catch block in this screen follows the same pattern.
			if (MiApp.MostrarErrorDebug==true){
				Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
			}
		}
		 try {
		        //controlar si ya se encuentra logeado para direccinarlo sin pedir login y registro
		        UserFunctions func = new UserFunctions();
		        if (func.isUserLoggedIn(getApplicationContext())){	        	
		        	//los datos basicos del usuario se almacenan en memoria para evitar consultas
		        	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					HashMap<String, String> DatosUsuario = db.getUserDetails();
					// An empty details map means no stored user row, and EstaAutenticado is then
					// left as it was.
					if (DatosUsuario.size() > 0){
						// A user with a Facebook id but no email is treated as a Facebook login.
						// parseInt throws on a non-numeric id, and the catch below handles it.
						if((DatosUsuario.get("id_user_facebook")!=null)&&(DatosUsuario.get("email")==null)){
							//verificamos si existe usuario tipo facebook
							app.setDatosUsuarioFB(Integer.parseInt(DatosUsuario.get("id_usuario")),
												DatosUsuario.get("id_user_facebook"),DatosUsuario.get("nombre"));
						}else{
							//usuario tipo logueo de la app
							app.setDatosUsuario(Integer.parseInt(DatosUsuario.get("id_usuario")),
												DatosUsuario.get("nombre"),DatosUsuario.get("email"),
												DatosUsuario.get("password"));
						}					
						MiApp.EstaAutenticado = true;
					}
		        }		        		        
		        
		 }catch(Exception ex){
			 ex.printStackTrace();
			 if (MiApp.MostrarErrorDebug==true){
				 Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
			 }else{
				 Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
			 }
		 }
		//Recuperar las opcion del menu
		//'1) Verificar si la misma es para logeados o no		 
		UserFunctions func = new UserFunctions();
		// An app-login user gets four drawer items; anyone else gets two. Positions 2 and 3 in
		// DrawerItemClickListener can only be reached in the four-item case.
		if (func.esUsuarioDelaAppYEstaLogueado(getApplicationContext())){
			  opciones = new ItemDrawer[4];
			  opciones[0] = new ItemDrawer(R.drawable.ic_action_edit, "Perfil");
			  opciones[1] = new ItemDrawer(R.drawable.ic_action_settings, "Activar GPS");
			  opciones[2] = new ItemDrawer(R.drawable.ic_action_important, "Mis Ofertas");
			  opciones[3] = new ItemDrawer(R.drawable.ic_action_person, "Cerrar Sesion");			  
		}else{
			  opciones = new ItemDrawer[2];
			  opciones[0] = new ItemDrawer(R.drawable.ic_action_edit, "Login");
			  opciones[1] = new ItemDrawer(R.drawable.ic_action_settings, "Activar GPS");			  
		}
		
		
		activity = this;
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
     	 drawerList = (ListView)findViewById(R.id.left_drawer);
		// The adapter receives opciones in its constructor, so the array must be built before this
		// line.
		AdaptadorOpciones drawerAdapter = new AdaptadorOpciones(this);
		drawerList.setAdapter(drawerAdapter);
				
     	 // The two zeros stand in for the open and close description string resources.
     	 mDrawerToggle = new ActionBarDrawerToggle(this, //Content < Activity
     	                drawerLayout, //DrawerLayout
     	                R.drawable.ic_drawer, //Image to show on the Drawer
     	                0,
     	                0);
		// The toggle listens to drawer open and close events so the action bar icon follows the
		// drawer state.
		drawerLayout.setDrawerListener(mDrawerToggle);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
     	 
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		
		txtBusquedaGoogleMaps = (EditText)findViewById(R.id.txtTextoBusqueda);
		btnBuscar  = (ImageButton)findViewById(R.id.btnBuscar);
		btnBuscar.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				try{
					String txtBusqueda = txtBusquedaGoogleMaps.getText().toString();					
					// Empty search text is ignored. Otherwise the lookup gets true and the typed
					// text, and the Double unboxing below throws on a missing key, which the catch
					// reports.
					if (txtBusqueda.compareTo("")!=0){
						LatitudYLongitud = app.ObtenerUbicacionONotificar(getApplicationContext(),
								false,gps,googleMap,true,txtBusqueda);
						latitud = (Double)LatitudYLongitud.get("latitud");
					 	longitud = (Double)LatitudYLongitud.get("longitud");
					}
				}catch(Exception ex){
					ex.printStackTrace();
					if (MiApp.MostrarErrorDebug==true){
						Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		 
		 btnListarInmuebles  = (ImageButton)findViewById(R.id.btnListarInmuebles);
		 btnListarInmuebles.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				try{
					Intent ListInmuebles= new Intent(getApplicationContext(), ListadoInmueble.class);			    	
			    	Bundle bundleObject = new Bundle();	    		
			    	// The extra carries the properties loaded so far. If no load has finished yet,
			    	// the list screen receives an empty list.
			    	bundleObject.putSerializable("inmuebles", inmueblesDelMapa);
			    	ListInmuebles.putExtras(bundleObject);
					startActivity(ListInmuebles);
				}catch(Exception ex){
					ex.printStackTrace();
					if (MiApp.MostrarErrorDebug==true){
						Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
					}
				}

			}
		 });
		 
		 btnAgregarInmueble  = (ImageButton)findViewById(R.id.btnAgregarInmueble);
		 btnAgregarInmueble.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The static flag is raised before the login screen opens. Adding a property
				// always goes through LoginApp first.
				MiApp.RedireccionSiLogIn = true;
				Intent LoginRegistro= new Intent(getApplicationContext(),LoginApp.class);				
			    startActivity(LoginRegistro);

			}
		 });
		 
		 try {
			 //MAPA
			 initilizeMap();
			 googleMap.setOnInfoWindowClickListener(new AlClickearEnElPin());
			 googleMap.setOnCameraChangeListener(new AlActualizarCamara());
			 // The image loader must be configured before getInstance is used. The options show
			 // the launcher icon while an image loads or when the URI is empty, cache images in
			 // memory and on disk, and decode with RGB_565, which uses two bytes per pixel.
			 initImageLoader();
			 imageLoader = ImageLoader.getInstance();
			 options = new DisplayImageOptions.Builder()
			 .showImageOnLoading(R.drawable.ic_launcher)
			 .showImageForEmptyUri(R.drawable.ic_launcher)
			 .cacheInMemory(true)
			 .cacheOnDisk(true)
			 .bitmapConfig(Bitmap.Config.RGB_565).build();
			 // The adapter is set last, so imageLoader and options already exist the first time an
			 // info window is drawn.
			 googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		 }catch(Exception ex){
			 if (MiApp.MostrarErrorDebug==true){
				 Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
			 }else{
				 Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
			 }
		 }
	}
	
	//El mapa es un fragment del framework: que lo infle el activity y no el FragmentActivity
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Returning null for the "fragment" tag makes FragmentActivity's factory decline. The
		// platform then inflates the MapFragment, which is later found through getFragmentManager
		// rather than the support manager.
		return "fragment".equals(name) ? null : super.onCreateView(name, context, attrs);
	}
	
	//Verifica conexion a la red
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo gives null when no network is active, and that counts as offline.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After the state is restored, syncState makes the drawer indicator match whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}
	
	private void initImageLoader() {
	    try {
	        int memoryCacheSize;	      
	        // Below ECLAIR a fixed 2 MiB cache is used. Otherwise the cache is sized from the
	        // per-app memory class.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
	            ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
	            int memoryClass = am.getMemoryClass();	           	        
	            // Integer division is applied first. For example, a memory class of 64 gives 64/8
	            // = 8, then 8*1024*1024 = 8388608 bytes; a class of 20 gives 2, so 2 MiB.
	            memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
	        } else {
	            memoryCacheSize = 2 * 1024 * 1024;
	        }
	        // Five loader threads run at priority NORM_PRIORITY-2, which is 3, and tasks are taken
	        // in FIFO order. Disk file names are MD5 hashes of the URIs, and only one decoded size
	        // per image is kept in memory.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	            .threadPoolSize(5)
	            .threadPriority(Thread.NORM_PRIORITY-2)	            
	            .memoryCacheSize(memoryCacheSize)
	            .memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
	            .denyCacheImageMultipleSizesInMemory()	           
	            .diskCacheFileNameGenerator(new Md5FileNameGenerator())	           
	            .tasksProcessingOrder(QueueProcessingType.FIFO)	          
	            .build();
	        ImageLoader.getInstance().init(config);
	
	    }catch(Exception ex){
	    	if (MiApp.MostrarErrorDebug==true){
	    		Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
	    	}else{
	    		Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
	    	}
	    }
	}
	
	public class AlActualizarCamara implements GoogleMap.OnCameraChangeListener{

		/**
		 * Every camera change starts a new load task with its own progress dialog, centred on the
		 * new camera target. This includes moves made by the location lookup.
		 */
		public void onCameraChange(CameraPosition position) {
			try{
				latitud = position.target.latitude;
		        longitud = position.target.longitude;
		        
		        TareaAsincronaCargarListaInmuebles CargarListaInmueblesEnMapa=new TareaAsincronaCargarListaInmuebles();
				CargarListaInmueblesEnMapa.CargarContenido(Principal.this);
				// Longitude is passed before latitude, matching the parameter order of
				// SetearPosicionActual.
				CargarListaInmueblesEnMapa.SetearPosicionActual(""+longitud, ""+latitud);
				// size() needs filtros to be non-null. initilizeMap sets the defaults once the map
				// is obtained. An empty list is also replaced by the defaults.
				if (filtros.size()<=0){
					//por defecto asignamos todos (0) y temporal 
					SetearFiltrosPorDefecto();
				}
				CargarListaInmueblesEnMapa.SetearFiltrosAplicar(filtros);
				CargarListaInmueblesEnMapa.execute(googleMap);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}			

	}
	
	public class AlActualizarMapa implements GoogleMap.OnMyLocationChangeListener{

		public void onMyLocationChange(Location location) {

		}		
	}
	
	//Seteamos los filtros por defectos
	private void SetearFiltrosPorDefecto()
	{
		// A fresh list replaces whatever was there. Seven pairs are added, each "0" id meaning all
		// per the comment above, with a price range from 0 to 10000000 and currency id 3.
		filtros = new ArrayList<FiltroInmueble>();
		filtros.add(new FiltroInmueble("id_categoria", "0"));
		filtros.add(new FiltroInmueble("id_tipo_transaccion", "0"));
		filtros.add(new FiltroInmueble("id_ciudad", "0"));
		filtros.add(new FiltroInmueble("id_tipo_inmueble", "0"));
		filtros.add(new FiltroInmueble("precioDesde", "0"));
		filtros.add(new FiltroInmueble("precioHasta", "10000000"));
		filtros.add(new FiltroInmueble("id_moneda", "3"));
	}
	
	//Al cargar el mapa
	private void initilizeMap(){		
		// The map is fetched only once. Later calls from onResume do nothing while googleMap is
		// held.
		if(googleMap == null){			
			// If getMap gives null, only a toast is shown, and the next onResume tries again
			// through this method and setUpMapIfNeeded.
			googleMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();			
			if(googleMap == null){
				Toast.makeText(getApplicationContext(), "Uff.. Hay problemas con los mapas!", Toast.LENGTH_SHORT).show();
			}else{				
				 // This turns on the my-location layer. onPause turns it off and onResume turns it
				 // back on.
				 googleMap.setMyLocationEnabled(true);				
				 //por defecto asignamos todos (0) y temporal; tambien sin conexion, para las
				 //cargas que vengan despues
				 if (filtros==null){
					 SetearFiltrosPorDefecto();
				 }
				 //Obtenemos la ubicacion actual				
				 try{
					 LatitudYLongitud= app.ObtenerUbicacionONotificar(getApplicationContext(), 
							 false, gps, googleMap, false,"");
					 latitud = (Double)LatitudYLongitud.get("latitud");
				     longitud = (Double)LatitudYLongitud.get("longitud");
				     
					// When offline, the initial load is skipped with a toast. Camera changes still
					// start loads later.
					if (isOnline()==true){				     
					    TareaAsincronaCargarListaInmuebles CargarListaInmueblesEnMapa=new TareaAsincronaCargarListaInmuebles();
						CargarListaInmueblesEnMapa.CargarContenido(Principal.this);
						CargarListaInmueblesEnMapa.SetearPosicionActual(LatitudYLongitud.get("longitud").toString(), 
																LatitudYLongitud.get("latitud").toString());
						CargarListaInmueblesEnMapa.SetearFiltrosAplicar(filtros);
						CargarListaInmueblesEnMapa.execute(googleMap);
				 	 }else{
				 		 Toast.makeText(getApplicationContext(), "Favor, checkea tu conexion.. los inmuebles te esperan, necesitas activar tu acceso a internet!", Toast.LENGTH_LONG).show();
				 	}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}			
		}
	}
	
	@Override
		public void onBackPressed() {
			// Back first closes an open drawer, and leaves the activity only when the drawer is
			// closed.
			if (drawerLayout.isDrawerOpen(drawerList)){
				drawerLayout.closeDrawer(drawerList);
			}else{
				super.onBackPressed();
			}
		}
	
	//Cuando se reanuda la ventana
	@Override
	protected void onResume(){
		super.onResume();
		// If initilizeMap already obtained the map, setUpMapIfNeeded does nothing. It only runs
		// its own location lookup when the map was still null.
		initilizeMap();
		setUpMapIfNeeded();
		//la capa de mi ubicacion, apagada en onPause, vuelve a encenderse
		if (googleMap != null) googleMap.setMyLocationEnabled(true);
	}
	
	public void onPause(){		
		// Turning the my-location layer off while paused stops location updates; onResume turns it
		// on again.
		if (googleMap != null) googleMap.setMyLocationEnabled(false);
		super.onPause();
	}
	
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated
		// the map.
		if (googleMap == null) {
			// Try to obtain the map from the MapFragment.
			googleMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (googleMap != null) {			
				 // This only refreshes the stored location. Unlike initilizeMap, it starts no
				 // load.
				 try{
					LatitudYLongitud= app.ObtenerUbicacionONotificar(getApplicationContext(), 
							false, gps, googleMap, false,"");
					latitud = (Double)LatitudYLongitud.get("latitud");
					longitud = (Double)LatitudYLongitud.get("longitud");					
				 }catch(Exception ex){
					ex.printStackTrace();
				 }
			}
		}
	}	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.principal, menu);		
		return true;		
	}	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultado = true;
		
		// The toggle consumes the home button press. Any other item is dispatched by its menu id.
		if(!mDrawerToggle.onOptionsItemSelected(item)) {
		switch(item.getItemId()) {
				case R.id.action_gps:
				{
					Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					// Request code 99 is matched in onActivityResult, which rebuilds the GPS
					// tracker and reloads.
					startActivityForResult(intent, 99);
				}
				break;
		       case R.id.action_perfil: 
		       {
		    	   try {
				        //controlar si ya se encuentra logeado para direccinarlo sin pedir login y registro
				        UserFunctions func = new UserFunctions();
				        if (func.esUsuarioDelaAppYEstaLogueado(getApplicationContext())){
				        	Intent OpcionesUsuario= new Intent(getApplicationContext(),OpcionesUsuario.class);
			        		startActivity(OpcionesUsuario);
				        }else{
			        		if (func.esUsuarioFBYEstaLogueado(getApplicationContext())){
			        			Toast.makeText(getApplicationContext(), "Te autenticaste con el Facebook! No precisas de esta opcion!", Toast.LENGTH_LONG).show();
			        		}else{
			        			 Intent LoginUsuario= new Intent(getApplicationContext(),LoginApp.class);    
					             startActivity(LoginUsuario);
		        			}
				        }				        		        
				        
				   }catch(Exception ex){
					 ex.printStackTrace();
					 if (MiApp.MostrarErrorDebug==true){
					   	Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
					 }else{
					    Toast.makeText(getApplicationContext(), "Ups! Tenemos problemas.. Favor vuelva a intentarlo", Toast.LENGTH_LONG).show();
					 }
				   }
		    	   // After the profile handling, the result comes from the superclass.
		    	   resultado = super.onOptionsItemSelected(item);
		    	}
	    	   break;
		    case R.id.action_refresh:
		    {	    	
				try{
				    // A refresh reloads around the last location lookup result, not around the
				    // current camera centre.
				    TareaAsincronaCargarListaInmuebles CargarListaInmueblesEnMapa=new TareaAsincronaCargarListaInmuebles();
					CargarListaInmueblesEnMapa.CargarContenido(Principal.this);
					CargarListaInmueblesEnMapa.SetearPosicionActual(LatitudYLongitud.get("longitud").toString(),
												LatitudYLongitud.get("latitud").toString());
					if (filtros.size()<=0){
						SetearFiltrosPorDefecto();
					}
					CargarListaInmueblesEnMapa.SetearFiltrosAplicar(filtros);
					CargarListaInmueblesEnMapa.execute(googleMap);			
				}catch(Exception ex){
				    ex.printStackTrace();
			    }
		    }break;
		    case R.id.action_filtro:
		    {		
		    	Intent FiltrarDatos = new Intent(getApplicationContext(), Filtro.class);
	    		// Request code 69 is matched in onActivityResult, which expects an ArrayList under
	    		// the "filtros" extra.
	    		startActivityForResult(FiltrarDatos, 69);
		    }
		    break;
		    default:
		    {
		    	resultado = super.onOptionsItemSelected(item);
		    }
		    
		}
		}
	
		return resultado;
	}
	//al retornar de la ventana, debemos volver a cargar el mapa
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==99){
			//volvio de pedir GPS
			gps = new GPSTracker(this);
		    //Obtenemos la ubicacion actual				
			try{
				LatitudYLongitud= app.ObtenerUbicacionONotificar(getApplicationContext(), 
						false, gps, googleMap, false,"");
				latitud = (Double)LatitudYLongitud.get("latitud");
		        longitud = (Double)LatitudYLongitud.get("longitud");	
		        TareaAsincronaCargarListaInmuebles CargarListaInmueblesEnMapa=new TareaAsincronaCargarListaInmuebles();
				CargarListaInmueblesEnMapa.CargarContenido(Principal.this);
				CargarListaInmueblesEnMapa.SetearPosicionActual(LatitudYLongitud.get("longitud").toString(), 
														LatitudYLongitud.get("latitud").toString());
				// An empty filter list is replaced by the defaults before being handed to the
				// task.
				if (filtros.size()<=0){
					//por defecto asignamos todos (0) y temporal 
					SetearFiltrosPorDefecto();
				}
				CargarListaInmueblesEnMapa.SetearFiltrosAplicar(filtros);
				CargarListaInmueblesEnMapa.execute(googleMap);				 		
			}catch(Exception ex){
			  ex.printStackTrace();			    
			}
		}else if(requestCode==69){
			//el retorna de FILTER
			try{
				//mandar la info de los filtros para recargar el mapa; sin resultado (Cancelar) o
				//sin filtros quedan los que habia
				ArrayList<FiltroInmueble> filtrosNuevos = (data == null) ? null
						: (ArrayList<FiltroInmueble>)data.getSerializableExtra("filtros");
				// Only a non-empty list replaces filtros and triggers a clean reload. Otherwise
				// the map and tables are left untouched.
				if((filtrosNuevos != null)&&(filtrosNuevos.size()>0))
         		{										
					filtros = filtrosNuevos;
					TareaAsincronaCargarListaInmuebles CargarListaInmueblesEnMapa=new TareaAsincronaCargarListaInmuebles();
					CargarListaInmueblesEnMapa.CargarContenido(Principal.this);
					CargarListaInmueblesEnMapa.SetearPosicionActual(LatitudYLongitud.get("longitud").toString(), 
															LatitudYLongitud.get("latitud").toString());
					if (filtros.size()<=0){
						//por defecto asignamos todos (0) y temporal 
						SetearFiltrosPorDefecto();
					}
					CargarListaInmueblesEnMapa.SetearFiltrosAplicar(filtros);
					// Old markers, listings and url and id tables are removed before reloading so
					// that the results of the new filters are not mixed with earlier ones.
					googleMap.clear();					
					inmueblesDelMapa.clear();
					markers.clear();
					IdsinmueblesMarcadores.clear();
					CargarListaInmueblesEnMapa.execute(googleMap);				 
         		}
			}catch(Exception ex){
			  ex.printStackTrace();			    
			}
		}
	}	
	
	//adapter
	class AdaptadorOpciones extends ArrayAdapter
	{
		 Activity context;
		 
		 AdaptadorOpciones(Activity context)
		 {
			 // The action bar's themed context styles the rows. Passing opciones makes the
			 // adapter's count follow that array's length.
			 super(getActionBar().getThemedContext(), R.layout.item_drawer, opciones);
			 this.context = context;
		 }
		
		 public View getView(int position, View convertView, ViewGroup parent)
		 {
			 // Each row is inflated fresh and filled from opciones at the same position.
			 View item = context.getLayoutInflater().inflate(R.layout.item_drawer, null);
		     ImageView imagen = (ImageView)item.findViewById(R.id.icono_opcion);
		     imagen.setImageResource(opciones[position].getImgId());
		
		     TextView texto = (TextView)item.findViewById(R.id.texto_opcion);
		     texto.setText(opciones[position].getTexto());
		
		     return(item);
		 }
	}
	
	//Se ejecuta al seleccionar una opcion
	 //del drawer
	 private class DrawerItemClickListener implements AdapterView.OnItemClickListener
	 {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    {
	    	
	        // Positions follow the order of opciones as built in onCreate or rebuilt on logout.
	        switch(position)
	        {
	             // Position 0 opens OpcionesUsuario for both app and Facebook sessions. It falls
	             // back to LoginApp when neither session is active.
	             case 0:
	            	 //Perfil
	            	//verificar si es usuario normal o facebook
				    try {
						UserFunctions func = new UserFunctions();
				        if (func.esUsuarioDelaAppYEstaLogueado(getApplicationContext())){	  
				        	Intent OpcionesUsuario= new Intent(getApplicationContext(),OpcionesUsuario.class);
				        	startActivity(OpcionesUsuario);
				        }else{
				        	if (func.esUsuarioFBYEstaLogueado(getApplicationContext())){
				        		Intent OpcionesUsuario= new Intent(getApplicationContext(),OpcionesUsuario.class);
					        	startActivity(OpcionesUsuario);
				        	}else{
				        		Intent LoginUsuario= new Intent(getApplicationContext(),LoginApp.class);
				        		startActivity(LoginUsuario);
				        	}
				                
				        }				        		        
				        
				   }catch(Exception ex){
					ex.printStackTrace();
					if (MiApp.MostrarErrorDebug==true){
					   	Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
					}else{
					    Toast.makeText(getApplicationContext(), "Ups! Tenemos problemas.. Favor vuelva a intentarlo", Toast.LENGTH_LONG).show();
					}
				  }
	            	 break;
	            case 1:
	            	{
	            	//Activar gps
	    			Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
					startActivityForResult(intent, 99);
					}
	                break;	             
	            // The screen receives the properties currently loaded on the map.
	            case 2:
	            	{
	            	Intent MisInmuebles= new Intent(getApplicationContext(),MisInmuebles.class);
	            	//cargamos el listado para el mapa
			    	Bundle bundleObject = new Bundle();	    			    		
			    	bundleObject.putSerializable("inmuebles", inmueblesDelMapa);	    	
			    	MisInmuebles.putExtras(bundleObject);	            	
		            startActivity(MisInmuebles);
	            	}
	                break;	             
	            // Logout clears the local SQLite session and the Facebook session and nulls
	            // usuarioApp. It then rebuilds a two-item menu, so positions 2 and 3 can no longer
	            // be clicked.
	            case 3: 
	            	//Cerrar sesion
				       try{
				           //eliminando datos session sqlite local
				    	   UserFunctions funcUserSqlite = new UserFunctions();
						   funcUserSqlite.logoutUser(getApplicationContext());
						   //session facebook
						   LoginApp.callFacebookLogout(getApplicationContext()); 
				    	   MiApp.usuarioApp = null;						   
				    	   drawerLayout.closeDrawer(drawerList);						   
				    	   //volveremos a array el menu actualizado
				    	   opciones = new ItemDrawer[2];
				    	   opciones[0] = new ItemDrawer(R.drawable.ic_action_edit, "Preferencias");			  
				    	   opciones[1] = new ItemDrawer(R.drawable.ic_action_settings, "Activar GPS");				    	   
				    	   // A new adapter is bound because the old one still holds the four-item
				    	   // array passed to its constructor.
				    	   AdaptadorOpciones drawerAdapter = new AdaptadorOpciones(activity);				    	   
				    	   drawerList.setAdapter(drawerAdapter);				    	   
				       }catch(Exception ex){
				    	   ex.printStackTrace();
				    	   if (MiApp.MostrarErrorDebug==true){
				    		   Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
				    	   }else{
				    		   Toast.makeText(getApplicationContext(), "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
				    	   }
				       }
	                break;
	                
	            default:
	                break;
	        }
	    	
	    }
	 }
	 
	 //Custom Information Window
	 private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
			 /**
			  * A single inflated view is reused for every marker's info window and refilled on
			  * each call.
			  */
			 private View view;
			 public CustomInfoWindowAdapter() {
			 	view = getLayoutInflater().inflate(R.layout.custom_info_marker, null);
			 }
				 @Override
			 public View getInfoContents(Marker marker) {
					 // Refresca la ventana del marcador que se esta mostrando
					 if (Principal.this.marker != null
					&& Principal.this.marker.isInfoWindowShown()) {
					// Hiding and showing the window again makes the map draw it anew, so an image
					// that arrived after the first draw appears.
					Principal.this.marker.hideInfoWindow();
					Principal.this.marker.showInfoWindow();
				}
				 // Returning null leaves the frame and contents to getInfoWindow.
				 return null;
			 }
				 @Override
			 public View getInfoWindow(final Marker marker) {
				// The current marker is remembered so that getInfoContents refreshes the right
				// window.
				Principal.this.marker = marker;
				Log.e("markerId", "" + marker.getPosition());
				 String url = null;
				// The URL is looked up by exact LatLng equality with the position recorded when
				// the marker was added.
				if (marker.getPosition()!= null
						&& markers != null
						&& markers.size() > 0
						&& markers.get(marker.getPosition()) != null) {
					 url = markers.get(marker.getPosition());
				 }
				final ImageView image = (ImageView) view.findViewById(R.id.badge);
				 // A null URL, the text "null" in any case, or an empty string shows the launcher
				 // icon instead of loading an image.
				 if (url != null && !url.equalsIgnoreCase("null")
				&& !url.equalsIgnoreCase("")) {
					imageLoader.displayImage(url, image, options,
							new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Once the bitmap has loaded, the open window is redrawn so the image
						// shows.
						getInfoContents(marker);
					}});
				} else {
					image.setImageResource(R.drawable.ic_launcher);
				}
				 // A missing title or snippet is shown as empty text rather than keeping the
				 // previous marker's text.
				 String title = marker.getTitle();							
				final TextView titleUi = ((TextView)view.findViewById(R.id.title));
				if (title != null) {
					titleUi.setText(title);
				} else {
					titleUi.setText("");
				}
				String snippet = marker.getSnippet();
				final TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
				if (snippet != null) {
					snippetUi.setText(snippet);
				} else {
					snippetUi.setText("");
				}
		 		return view;
		 	}
	 }
	 
	 //TAREA ASINCRONA (no se puede hacer en el UI thread, normalamente para hacer consultas http y otros)
	 static class TareaAsincronaCargarListaInmuebles extends AsyncTask<GoogleMap, Inmueble, Void> {
			private ProgressDialog dialogProgreso;			    
		    Context contexto;
		    GoogleMap map;
		    InputStream is;
		    /**
		     * These default coordinate strings are sent only when SetearPosicionActual is not
		     * called; every caller shown sets them.
		     */
		    String LongitudActual = "-57.6297";
		    String LatitudActual = "-25.2900";
		    /**
		     * SetearFiltrosAplicar stores the caller's list object itself, so the task sends
		     * whatever that list holds when doInBackground runs.
		     */
		    ArrayList<FiltroInmueble> filtrosBD = new ArrayList<FiltroInmueble>();
		    
		    /**
		     * The context must be set before execute. onPreExecute builds the dialog from it, and
		     * doInBackground reads the server URL resource from it.
		     */
		    public void CargarContenido(Context contexto){		    		
		    	this.contexto=contexto;		    
		    }
		    
		    public void AsignarActivity(Activity a){
		    }
		    
		    public void SetearPosicionActual(String Long,String Lat)
		    {
		    	LongitudActual = Long;
		    	LatitudActual = Lat;
		    	
		    }
		    
		    public void SetearFiltrosAplicar(ArrayList<FiltroInmueble> filtrosX)
		    { 	
		    	filtrosBD = filtrosX;
		    }
		    
			protected Void doInBackground(GoogleMap... params) {
				//Mapa 
				map=params[0];
				//Obtener conexion con los datos
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The request sends tag, longitud and latitud, then one pair per filter. With the
				// seven default filters, that makes ten form fields.
				nameValuePairs.add(new BasicNameValuePair("tag", "get_inmuebles_x_zona"));
				nameValuePairs.add(new BasicNameValuePair("longitud", LongitudActual));
				nameValuePairs.add(new BasicNameValuePair("latitud", LatitudActual));
				
				//si existen filtros se agregan al request
				for(int i=0;i<filtrosBD.size();i++)
				{
					// Each filter value is cast to String before being added as a form value.
					nameValuePairs.add(new BasicNameValuePair(filtrosBD.get(i).getColumnaFiltro(),
															(String)filtrosBD.get(i).getValorFiltro()));
				}
				
				try {
					//http
					HttpClient httpclient = new DefaultHttpClient();				
					// The endpoint comes from the url_server string resource.
					HttpPost httppost = new HttpPost(contexto.getString(R.string.url_server));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();				
					is = entity.getContent();
					
				} catch (Exception e) {
					Log.e("Principal", "Error al conectar con el listado de inmuebles "+e.toString());
				}
				//sin conexion no hay nada que leer
				if (is == null) {
					return null;
				}
				//Leer los resultados y decodificarlos a JSON
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				try {
					String linea = null;
					// Lines are concatenated without separators, which is enough for a JSON body.
					while ((linea = br.readLine()) != null) {
						sb.append(linea);
					}
				} catch (Exception e) {
					Log.e("Principal", "Error al realizar el while " + e.toString());
				}
				//cerrar streem
				try {
					is.close();					
				} catch (Exception e) {
					Log.e("Principal", "error al cerrar el input stream "+e.toString());
				}				
				//decodificar a json
				String resultado = sb.toString();
				try{
					// An empty body leaves the local cache as it was; so does a malformed reply,
					// since it is parsed before the cache is wiped.
					if(!resultado.equals("")){
						DatabaseHandler db = new DatabaseHandler(contexto);	
						// The body is parsed before the cache is reset, so a malformed reply
						// throws here and the old cache survives.
						JSONArray arrJson = new JSONArray(resultado);
						//Reseteamos la cache para volver a cargar los datos del servidor
						db.resetCacheInmuebles();
						
						// A missing key in any object throws and ends the loop. Objects before it
						// are already on the map and in the cache.
						for (int i=0; i<arrJson.length(); i++) {		               
							JSONObject json = arrJson.getJSONObject(i);		               							
							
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
										json.getString("url_img_principal")												
										);
							//creamos el inmueble en el mapa
							publishProgress(inm);
							
							//agregar a la cache
							db.addInmuebleCache(inm.getIdInmueble(),
									inm.getTitulo(),
									inm.getDescripcion(),
									inm.getLatitud(),
									inm.getLongitud(),
									inm.getContactoTelef(),
									inm.getContactoEmail(),
									inm.getFechaRegistro(),
									inm.getFechaUltimoRegistro(),
									inm.getEstado(),
									inm.getDireccion(),
									inm.getIdUsuario(),
									inm.getIdCategoria(),
									inm.getPrecio(),
									inm.getCantidadVisitas(),
									inm.getIdCiudad(),
									inm.getCiudad(),
									inm.getTipoInmueble(),
									inm.getDescripcionTipoInmueble(),
									inm.getIdTipoTransaccion(),
									inm.getTipoTransac(),
									inm.getIdTipoMoneda(),
									inm.getDescripcionMoneda(),
									inm.getUrlImagenPrincipal()
									);
														   
				          }//fin for
					}
				}catch (Exception e) {
					Log.e("ListadoInmuebles", "error al cerrar el input stream"+e.toString());
				}				
				// The result is always null; onPostExecute only needs to know that the task has
				// ended.
				return null;
			}			
			
			@Override
			protected void onProgressUpdate(Inmueble... values) {
				super.onProgressUpdate(values);
				// Each progress call carries one property.
				Inmueble m = values[0];							
				//crear el marcador
				Marker markerUbicacion = map.addMarker(
		         		 new MarkerOptions()
		         		 	.position(new LatLng(Double.parseDouble(m.getLatitud()),Double.parseDouble(m.getLongitud())))
		         		 	.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher))
		         		 	.title(m.getTitulo())
		         		 	.snippet(m.getDescripcionTipoInmueble() 
		         		 			 +" en "+m.getTipoTransac()+" "
		         		 			 +"\nPrecio: "
		         		 			+m.getPrecio()+m.getDescripcionMoneda())
		         		 	.visible(true)         		 
		                 );
				//Obtenemos la url de la imagen principal del inmueble
				String urlImagen = m.getUrlImagenPrincipal();
				 
				 // Only the first position seen for an id is recorded. Later loads of the same
				 // property leave that entry unchanged.
				 if (!IdsinmueblesMarcadores.containsKey(m.getIdInmueble())){
					 IdsinmueblesMarcadores.put(m.getIdInmueble(), markerUbicacion.getPosition());
				 }
				 
				 if (!markers.containsKey(markerUbicacion.getPosition())){
					markers.put(markerUbicacion.getPosition(),urlImagen);
				 }				 
				 
				 // Duplicates are skipped as far as Inmueble's equals decides.
				 if(!inmueblesDelMapa.contains(m)){					
					inmueblesDelMapa.add(m);				 	
				 }												
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				 
				// This dismisses the dialog opened in onPreExecute, also when doInBackground
				// returned early with no connection.
				dialogProgreso.dismiss();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();	
				//Mostrar el poner de proceso
				dialogProgreso = new ProgressDialog(contexto);
				dialogProgreso.setTitle("OGAPP");
				dialogProgreso.setMessage("Cargando inmuebles de la zona..");	
				dialogProgreso.show();				
			}		
		}
	 
	 //TAREA ASINCRONA: trae las tablas menores del servidor y las guarda en SQLite
	 static class TareaAsincronaCargarTablasMenores extends AsyncTask<Context, Void, Void> {
			protected Void doInBackground(Context... params) {
				try{
					// The reply holds a "tablas" array. Each entry names its table, id column and
					// description column, and lists rows of "id" and "descripcion".
					JSONArray tablas = new UserFunctions().getTablasMenores().getJSONArray("tablas");
					DatabaseHandler db = new DatabaseHandler(params[0]);
					for (int i=0; i<tablas.length(); i++) {
						JSONObject tabla = tablas.getJSONObject(i);
						JSONArray filas = tabla.getJSONArray("filas");
						ArrayList<FilaTablaMenor> valores = new ArrayList<FilaTablaMenor>();
						for (int j=0; j<filas.length(); j++) {
							valores.add(new FilaTablaMenor(filas.getJSONObject(j).getInt("id"),
									filas.getJSONObject(j).getString("descripcion"), tabla.getString("tabla"),
									tabla.getString("col_id"), tabla.getString("col_descripcion")));
						}
						// A table is emptied only after all its rows have parsed. A failure
						// partway leaves that table as it was, while earlier tables are already
						// replaced.
						db.vaciarTablaMenor(tabla.getString("tabla"));
						db.llenarTablaMenores(valores);
					}
				}catch (Exception e) {
					Log.e("Principal", "Error al cargar las tablas menores "+e.toString());
				}
				return null;
			}
	 }
	 
	 //Al clickear en la ventanita
	 private class AlClickearEnElPin implements GoogleMap.OnInfoWindowClickListener {
		 public void onInfoWindowClick(Marker marker) {
		  // containsValue guards the reverse scan, so the key found below is always one that maps
		  // to this exact position.
		  if(IdsinmueblesMarcadores.containsValue(marker.getPosition())){
			  //Obtenemos la clave
			  int key = 0;
			  for(Map.Entry<Integer, LatLng> entry : IdsinmueblesMarcadores.entrySet()) {
				    if(marker.getPosition().equals(entry.getValue())) {
				        key = entry.getKey();
				        break;
				    }
				}
			  //Consultar el inmueble id
			  DatabaseHandler db = new DatabaseHandler(Principal.this);
			  //traer el inmueble bd local
			  Inmueble m = db.ObtenerInmueblePorId(key);
		      Intent intent = new Intent(getApplicationContext(), DetalleInmueble.class);
		      //enviamos el inmueble al detalle
		      intent.putExtra("inmueble", m);
		      startActivity(intent); 			  			 
		  }
		 }
		}
	 
	 
}
