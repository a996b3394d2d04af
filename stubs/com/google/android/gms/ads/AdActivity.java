// Stand-in for AdMob's AdActivity (AdMob is not served here): the activity full-screen ads show in.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Empty here; the SDK's AdActivity is where its full-screen ads display.
 */
public class AdActivity extends Activity {
}
