package com.allebex.ogapp;

import android.app.Activity;

public class Registro extends Activity {
}
