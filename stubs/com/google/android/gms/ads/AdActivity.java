package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in for Google Mobile Ads' full-screen ad activity; no ad is ever shown in it. */
public class AdActivity extends Activity {
}
