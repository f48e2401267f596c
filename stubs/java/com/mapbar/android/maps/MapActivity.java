/*
 * Stand-in for the Mapbar map SDK (com.mapbar.android.maps, named as the app calls it, obfuscated), whose
 * engine and map tiles cannot be had here: the activity a map page runs in.
 */
package com.mapbar.android.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
