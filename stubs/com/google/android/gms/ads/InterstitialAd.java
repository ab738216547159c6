// Stand-in for the ad SDK's full-screen ad: never loads, so it is never shown.
package com.google.android.gms.ads;

public class InterstitialAd {
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * This stub always returns false, whereas in the SDK it turns true once a requested ad has
	 * loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
