// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members this app
// calls. No ad is ever served, so neither callback is fired by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
