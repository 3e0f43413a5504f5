package com.allebex.ogapp;

import android.app.Activity;

public class OpcionesUsuario extends Activity {
}
