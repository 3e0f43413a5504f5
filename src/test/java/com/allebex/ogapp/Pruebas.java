package com.allebex.ogapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import clases.Usuario;

import com.facebook.Session;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: a clean start, and the device's location as a user's would be. */
class Pruebas {

	/** Signed out, no Facebook session, background tasks run inline (the main looper still posts). */
	static void preparar() {
		// AsyncTask work runs on the calling thread, so loads finish inside setup. What they post
		// to the main looper still needs esperar.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Session.setActiveSession(null);
		// These app-wide statics are reset for each test so that no signed-in state carries over.
		MiApp.EstaAutenticado = false;
		MiApp.RedireccionSiLogIn = false;
		MiApp.usuarioApp = new Usuario();
		ubicacion(null, 0, 0);
	}

	/** The GPS on at the given position (null: every location provider off). */
	static void ubicacion(String proveedor, double latitud, double longitud) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, proveedor != null);
		// The network provider stays off, so the GPS fix is the only position the app can get.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		if (proveedor != null) {
			Location l = new Location(proveedor);
			l.setLatitude(latitud);
			l.setLongitude(longitud);
			shadowOf(lm).setLastKnownLocation(proveedor, l);
		}
	}

	static void esperar() {
		// Runs what is due on the main looper now. Delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (5 s at most) for the image loader to show a picture of the given width; its width. */
	static int anchoDeLaFoto(ImageView vista, int ancho) throws InterruptedException {
		// 100 rounds of 50 ms, 5 s at most. Returns whatever width was reached, so the caller's
		// assertion shows the actual value.
		for (int i = 0; i < 100 && ancho(vista) != ancho; i++) {
			Thread.sleep(50);
			esperar();
		}
		return ancho(vista);
	}

	private static int ancho(ImageView vista) {
		// 0 until a bitmap is shown.
		return vista.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) vista.getDrawable()).getBitmap().getWidth() : 0;
	}

	static GoogleMap mapa(Activity a, int id) {
		return ((MapFragment) a.getFragmentManager().findFragmentById(id)).getMap();
	}
}
