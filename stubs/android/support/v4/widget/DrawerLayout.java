// Small working replacement for the support library's DrawerLayout, which support-v4 r7 lacks.
// The first child is the content; the child with a layout_gravity (start) is the drawer, hidden
// until opened. Opening and closing tell the drawer listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);
		void onDrawerOpened(View drawerView);
		void onDrawerClosed(View drawerView);
		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View drawer = getDrawer();
		if (drawer != null) {
			drawer.setVisibility(GONE);
		}
	}

	/** The start-gravity child. */
	public View getDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
				return child;
			}
		}
		return null;
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}

	/**
	 * Opens at once and checks nothing; the support class animates and throws for a view that is
	 * not a drawer.
	 */
	public void openDrawer(View drawer) {
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		if (listener != null) {
			listener.onDrawerOpened(drawer);
		}
	}

	public void closeDrawer(View drawer) {
		drawer.setVisibility(GONE);
		if (listener != null) {
			listener.onDrawerClosed(drawer);
		}
	}
}
