// Stand-in for Google Analytics' Tracker: what it is sent goes nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
