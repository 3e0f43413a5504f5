package com.allebex.ogapp;

import android.app.Activity;

public class AgregarInmueble extends Activity {
}
