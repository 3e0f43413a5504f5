// Small working replacement for the support library's ActionBarDrawerToggle, which support-v4 r7
// lacks: the action bar's home item opens or closes the drawer.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageRes;

	/**
	 * Both description ids go unused here; the support toggle applies them to the home button.
	 */
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImageRes = drawerImageRes;
	}

	/** Shows the drawer image as the action bar's home indicator. */
	public void syncState() {
		if (activity.getActionBar() != null) {
			activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home) {
			return false;
		}
		View drawer = drawerLayout.getDrawer();
		if (drawerLayout.isDrawerOpen(drawer)) {
			drawerLayout.closeDrawer(drawer);
		} else {
			drawerLayout.openDrawer(drawer);
		}
		return true;
	}

	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	public void onDrawerOpened(View drawerView) {
	}

	public void onDrawerClosed(View drawerView) {
	}

	public void onDrawerStateChanged(int newState) {
	}
}
