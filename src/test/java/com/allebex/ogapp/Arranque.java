/*
 * Builds Principal through its full lifecycle and waits through Pruebas.esperar. It then prints
 * the visible view tree, the drawer items and the map markers to stdout, and renders the decor
 * view into a PNG. textos walks the tree depth-first, printing text views with their hints and
 * other views by their content description.
 */
package com.allebex.ogapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import clases.ItemDrawer;

import com.google.android.gms.maps.model.Marker;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would, from its launcher activity (Principal), under Robolectric, and
 * prints what the screen shows; a picture of it goes to target/principal.png. Not one of the
 * tests: the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		// setup() runs create, start, resume and visible, so the decor view has been measured by
		// the time the bitmap is created below.
		Principal p = Robolectric.buildActivity(Principal.class).setup().get();
		Pruebas.esperar();
		System.out.println("== " + p.getTitle());
		textos(p.getWindow().getDecorView());
		ListAdapter opciones = ((ListView) p.findViewById(R.id.left_drawer)).getAdapter();
		for (int i = 0; i < opciones.getCount(); i++) {
			System.out.println("Menu: " + ((ItemDrawer) opciones.getItem(i)).getTexto());
		}
		for (Marker m : Pruebas.mapa(p, R.id.map).getMarkers()) {
			// Snippets can span several lines; newlines become spaces so each marker prints on a
			// single line.
			System.out.println("Marcador: " + m.getTitle() + " " + m.getPosition() + " | " + m.getSnippet().replace('\n', ' '));
		}
		View raiz = p.getWindow().getDecorView();
		// The bitmap is sized from the decor view's measured width and height. NATIVE graphics
		// mode makes draw() paint real pixels into it.
		Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		// The path is relative, so a target directory must exist under the working directory, or
		// FileOutputStream throws FileNotFoundException.
		FileOutputStream png = new FileOutputStream("target/principal.png");
		imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Imagen: target/principal.png");
	}

	private static void textos(View v) {
		// An invisible or gone view is skipped together with all its children, so hidden screens
		// are not printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println("Texto: " + t.getText() + (t.getHint() != null ? " [" + t.getHint() + "]" : ""));
		} else if (v.getContentDescription() != null) {
			System.out.println("Boton: " + v.getContentDescription());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
		}
	}
}
