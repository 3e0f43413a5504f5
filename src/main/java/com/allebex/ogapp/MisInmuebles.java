package com.allebex.ogapp;

import android.app.Activity;

public class MisInmuebles extends Activity {
}
