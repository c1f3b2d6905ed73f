package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener; the stand-in InterstitialAd never calls it.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
