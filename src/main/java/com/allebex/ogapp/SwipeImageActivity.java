/*
 * Full-screen photo gallery. A ViewPager's adapter creates one ImageView per url in the "imagenes"
 * extra and loads each through the ImageLoader singleton. The pager opens on the page named by the
 * "position" extra. Pages are added to the container when the pager asks for them and removed when
 * it drops them.
 */
package com.allebex.ogapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Galeria: las fotos del inmueble a pantalla completa, pasando de una a otra, empezando en la
 * tocada ("position", como texto; "imagenes", las urls).
 */
public class SwipeImageActivity extends Activity {

	ViewPager pager;
	String[] imagenes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_image);

		Bundle extras = getIntent().getExtras();
		imagenes = extras.getStringArray("imagenes");

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagenesAdapter());
		// "position" arrives as a String. parseInt throws NumberFormatException if it is not a
		// number, so callers must send the index as text, such as "0".
		pager.setCurrentItem(Integer.parseInt(extras.getString("position")));
	}

	class ImagenesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagenes.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough to match a view to its page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imagen = new ImageView(SwipeImageActivity.this);
			imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Loading is handed to ImageLoader, so instantiateItem returns before the picture
			// arrives.
			ImageLoader.getInstance().displayImage(imagenes[position], imagen);
			container.addView(imagen);
			return imagen;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so the container only holds the
			// pages the pager keeps alive.
			container.removeView((View) object);
		}
	}
}
