package com.allebex.ogapp;

import android.app.Activity;

public class SwipeImageActivity extends Activity {
}
