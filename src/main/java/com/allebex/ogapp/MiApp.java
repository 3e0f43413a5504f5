/*
 * Application object holding process-wide state and shared helpers. Static fields carry the
 * authentication flag, the one-shot login redirect, the debug-message switch and the current user,
 * so screens read and write them without an instance. At startup it sets the server URL used by
 * UserFunctions. The instance also caches analytics trackers, builds text-only map markers, checks
 * connectivity and geocodes places. geocodeLocation stores its first match in latUpd and lonUpd,
 * and ObtenerUbicacionONotificar reads those fields only after that call returns true.
 */
package com.allebex.ogapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import clases.Usuario;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import library.GPSTracker;
import library.UserFunctions;

public class MiApp extends Application 
{	
	public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	/**
	 * Caps the number of geocoder results and sizes optionArray, so a result index can never pass
	 * the end of the array.
	 */
	final  static int numberOptions = 10;
	public static boolean EstaAutenticado = false;
 	public static boolean RedireccionSiLogIn = false;
 	/**
 	 * When true, error handlers show the exception text instead of the generic message.
 	 */
 	public static  boolean MostrarErrorDebug = false;//Cambiar a true para EXPERTOS
 	public final static String MensajeErrorChulinaUsuario = "Ups! Lo sentimos, Vuelva a intentarlo";
 	public final static String MensajeUsuarioExiste = "El usuario ya se encuentra registrado";
 	/**
 	 * Replaced by a new Usuario on each login through setDatosUsuario or setDatosUsuarioFB.
 	 */
 	public static Usuario usuarioApp = new Usuario();
 	
 	String[] optionArray = new String[numberOptions];
 	private double lonUpd;
    private double latUpd;
    
    // Almaceno los 3 diferentes trackers
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    
	/**************************************************************************/
	/************************ M E T H O D S ***********************************/
	/**************************************************************************/
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Application.onCreate runs before any activity is created, so the URL is set before the
		// first server call.
		UserFunctions.UrlServer = getString(R.string.url_server);
	}

	/**
	 * Draws the text into a bitmap sized to fit it and returns it as a marker icon, or null if
	 * drawing fails.
	 */
	static public BitmapDescriptor getTextMarker(String text)
	{
		BitmapDescriptor descriptor = null;
		try
		{
		      Paint p = new Paint();
		      // Width comes from the measured text and height from the default text size; empty
		      // text gives width 0, createBitmap then throws, and the method returns null.
		      int w = (int)p.measureText(text);
		      int h = (int)p.getTextSize();
		      p.setTextAlign(Paint.Align.CENTER);
		      Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		      Canvas canvas = new Canvas(image);
		      // With center alignment the origin moves to mid-width at the bottom edge; drawing at
		      // minus descent raises the baseline so the descenders stay inside the bitmap.
		      canvas.translate(((float)w)/2, h);
		      canvas.drawText(text, 0, -p.descent(), p);
		      descriptor = BitmapDescriptorFactory.fromBitmap(image);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return  descriptor;
	}
	
	
	/**
	 * Builds each tracker on first request and reuses it after that; synchronized keeps two
	 * threads from making two trackers for the same name.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) 
	{
		if (!mTrackers.containsKey(trackerId)) 
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker =null;
			if (trackerId == TrackerName.APP_TRACKER)
			{
				tracker = analytics.newTracker(PROPERTY_ID);
			} 
			else if (trackerId == TrackerName.GLOBAL_TRACKER)
			{
				 // The global name and every other name are both built from the global_tracker XML
				 // configuration.
				 tracker = analytics.newTracker(R.xml.global_tracker);
			} 
			else 
			{
				 tracker = analytics.newTracker(R.xml.global_tracker);
			}
			 
			mTrackers.put(trackerId, tracker);
		}
		return mTrackers.get(trackerId);
	}
	
	 /**
	  * Makes a new Usuario rather than changing the old one, so a reference held elsewhere keeps
	  * the previous user.
	  */
	 public void setDatosUsuario(int idUsuario, String nombre,String email,String Password)
	 {
		 usuarioApp = new Usuario();
		 usuarioApp.setIdUsuario(idUsuario);
		 usuarioApp.setNombre(nombre);
		 usuarioApp.setEmail(email);
		 usuarioApp.setPassword(Password);
	 }
	 
	 /**
	  * Sets only the id, Facebook id and name; the email and password stay at whatever a new
	  * Usuario holds by default.
	  */
	 public void setDatosUsuarioFB(int idUsuario, String IdFacebook,String nombre)
	 {
		 usuarioApp = new Usuario();
		 usuarioApp.setIdUsuario(idUsuario);
		 usuarioApp.setIdUserFacebook(IdFacebook);
		 usuarioApp.setNombre(nombre);
	 }
	 
	 public void LogIn()
	 {
		EstaAutenticado = true;
	 }
	 
	 public void LogOut()
	 {
		EstaAutenticado = false;
	 }
	 	
	 /**
	  * Returns true at the first network whose state is CONNECTED and false when none is, when the
	  * manager or its list is missing, or after an exception.
	  */
	 public boolean isNetworkAvailable()
	 {	
		boolean estado = false;
		try
		{   
		     //obtener el servicio de conectividad de la app
		     ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		     if(cm!=null)
		     {
			    //obtener lista de todas las conexiones
			    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			    if(netInfo!=null)
			    {
				     //iterar con todos las conexiones
				     for (int i = 0; i<netInfo.length; i++)
				     {
					    //Devuelve true al encontrar una conexion activa en el lsitado
					    if (netInfo[i].getState()==NetworkInfo.State.CONNECTED)
					    {
					    	return true;
					    }
				     }
			    }
		     }
		}
		catch (Exception e) 
	    {		
			e.printStackTrace();
			if(MiApp.MostrarErrorDebug)
			{
				Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();		
			}
	    }
		
		return estado;
	 }
	
	// true si el geocoder encontro la direccion; latUpd y lonUpd son entonces su primera ubicacion
	public boolean geocodeLocation(String placeName,Context contexto)
    {
		boolean encontrada = false;
    	try 
    	{
    	    Geocoder gcoder = new Geocoder(contexto);
    		
    	    if (Geocoder.isPresent())
    	    {
    		    // Asks for at most numberOptions matches, the size of optionArray.
    		    List<Address> locations = gcoder.getFromLocationName(placeName, numberOptions);
    		    
    		    // //multiples direcciones
    		    StringBuilder resultString  = new StringBuilder();
    		    resultString.append("\nRaw String:\n");
    		    
    		    int opCount = 0;
		        for (Address el : locations) 
    		    {
		        	 // Saco solamente la primer locacion
		        	 if(opCount == 0)
		        	 {
		                if(el != null)
		                {  
	    		        	latUpd = el.getLatitude();
							lonUpd = el.getLongitude();
							encontrada = true;
		                }
		        	 }
		    		      		
		        	 String country = el.getCountryName();

		      		if (country==null) {
		      			country = "";
		      		} 
		      		else {
		      			// A known country becomes a ", country" suffix, and a missing one adds
		      			// nothing.
		      			country = ", " + country;
		      		}
		      		
		      		resultString.append(el + "\n");

		      		// With three matches, entries 0 to 2 are filled and logged as (1) to (3); the
		      		// first match alone sets the coordinates.
		      		optionArray[opCount] = el.getAddressLine(0) + ", " 
		      				+ el.getAddressLine(1) + country + "\n";
				    opCount ++;		      		
    		    }
    		    Log.i("Mapa",resultString.toString());

    		    Log.i("Mapa","\nOptions:\n");
   		    	for(int k=0;k<opCount;k++){
  		    		Log.i("Mapa","(" + (k+1) + ") " + optionArray[k]);
  		    	}
    		    
    		    Log.i("Mapa","lat=" + latUpd + " lon=" + lonUpd);
    	    }
    	    else
    	    {
    	    	Log.i("Mapa","No es posible acceder a la ubicacion");
    	    }
    	}
    	catch (IOException iox)
    	{
    		// A geocoder I/O failure is only logged, and the method returns false.
    		Log.e("Mapa", "I/O Failure; is network available?", iox);
    	}
		return encontrada;
    }
    
	/**
	 * Returns a map with latitud, longitud, ciudad and pais, and moves the map camera to zoom 12
	 * on the chosen point. The point is the geocoded search text when FlagTextoBusqueda is set,
	 * the GPS fix when one is available, and otherwise fixed coordinates. A search with no match
	 * returns an empty map and leaves the camera where it was; any exception shows a toast and
	 * returns null.
	 */
	public HashMap<String,Object> ObtenerUbicacionONotificar(Context contexto,boolean Notificar, GPSTracker gps,GoogleMap googleMap,boolean FlagTextoBusqueda,String TextoBusqueda) 
    {
		HashMap<String,Object> DatosPosicion;
		
		try 
		{
			DatosPosicion = new HashMap<String,Object>();
			
			double latitud = 0;
			double longitud = 0;
	        String ciudad = "";
	        String pais = "";
	        
			if(FlagTextoBusqueda)
			{
				//La busqueda no precisa GPS; una direccion no encontrada deja el mapa donde esta
				if(geocodeLocation(TextoBusqueda,contexto))
				{
					// latUpd and lonUpd are valid here because geocodeLocation just returned true.
					LatLng MiUbicacionActual = new LatLng(latUpd, lonUpd);
				    googleMap.setMyLocationEnabled(true);
				    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MiUbicacionActual,12));		
					
					Geocoder geocoder = new Geocoder(contexto);
					// A reverse lookup of a single address supplies the city and country names for
					// the point.
					List<Address> Direcciones = geocoder.getFromLocation(latUpd, lonUpd, 1);
				
					if (Direcciones != null && !Direcciones.isEmpty()) 
					{
						Address locacion = Direcciones.get(0);
						ciudad = locacion.getLocality();
						pais = locacion.getCountryName();
					}
					
					DatosPosicion.put("latitud", latUpd);
					DatosPosicion.put("longitud", lonUpd);
				
					// The literal words "ciudad" and "pais" stand in when the geocoder gives no
					// name.
					DatosPosicion.put("ciudad", (ciudad == null || ciudad.isEmpty()) ? "ciudad" : ciudad);
					DatosPosicion.put("pais",   (pais == null || pais.isEmpty())     ? "pais"   : pais);
				}
			}
			//Si no estan buscando dentro, me situo en mi ubicacion 
			else
			{
				if(gps.canGetLocation())
				{           
				   latitud = gps.getLatitude();
				   longitud = gps.getLongitude();
				
				   //Ubicacion por defecto si el GPS devuelve 0,0
				   if((latitud == 0) && (longitud == 0))
				   {
				       // A 0,0 fix is treated as no reading and replaced with these fixed
				       // coordinates.
				       latitud = -25.286434;
					   longitud = -57.588615; 
				   }
				   
				   Geocoder geocoder = new Geocoder(contexto);
				   List<Address> Direcciones = geocoder.getFromLocation(latitud, longitud, 1);
				   
				   if (Direcciones != null && !Direcciones.isEmpty()) 
				   {
					   Address locacion = Direcciones.get(0);
					   ciudad = locacion.getLocality();
					   pais = locacion.getCountryName();
				   }
				   
				   DatosPosicion.put("latitud", latitud);
				   DatosPosicion.put("longitud", longitud);
					
				   DatosPosicion.put("ciudad", (ciudad == null || ciudad.isEmpty()) ? "ciudad" : ciudad);
				   DatosPosicion.put("pais",   (pais == null || pais.isEmpty())     ? "pais"   : pais);
				   
				   // Creating a LatLng object for the current location
					LatLng MiUbicacionActual = new LatLng(latitud, longitud);
					
				   googleMap.setMyLocationEnabled(true);
				   googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MiUbicacionActual,12));
				}
				else
				{
					double latitudAsuncion = -25.290000;
					double longitudAsuncion = -57.629700;
					LatLng asuncion = new LatLng(latitudAsuncion, longitudAsuncion);
					
					Geocoder geocoder = new Geocoder(contexto);
					List<Address> Direcciones = geocoder.getFromLocation(latitudAsuncion, longitudAsuncion, 1);
					
					if (Direcciones != null && !Direcciones.isEmpty()) 
					{
						Address locacion = Direcciones.get(0);
						ciudad = locacion.getLocality();
						pais = locacion.getCountryName();
					}
					
					DatosPosicion.put("latitud", latitudAsuncion);
					DatosPosicion.put("longitud", longitudAsuncion);
					
					DatosPosicion.put("ciudad", (ciudad == null || ciudad.isEmpty()) ? "ciudad" : ciudad);
					DatosPosicion.put("pais",   (pais == null || pais.isEmpty())     ? "pais"   : pais);
					
					googleMap.setMyLocationEnabled(true);
				    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(asuncion,12));
				    
				    // With GPS unavailable the map still shows the fixed point; Notificar only
				    // decides whether the settings prompt appears as well.
				    if(Notificar)
				    {
				    	// Si el Switch de GPS esta Inactivo el usuario, por defecto me ubico en Asuncion.
				    	// Va a necesitar buscar una direccion emnualmente, o encender el GPS para obtener 
				    	//su posicion actual.
				    	gps.showSettingsAlert();
				    }
				    
				}
			}
		} 
		catch (Exception e) 
		{	
			Toast.makeText(getApplicationContext(), MiApp.MensajeErrorChulinaUsuario, Toast.LENGTH_LONG).show();
			// Null tells the caller the lookup failed, unlike the empty map of a search with no
			// match.
			DatosPosicion = null;
		}	    
		
		return DatosPosicion;
    }
}
