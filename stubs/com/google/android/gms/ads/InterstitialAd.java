/*
 * Stand-in for the ads SDK's InterstitialAd, which the registries here do not serve and which is
 * not rebuilt: the editor only declares a field of this type, and no ad is loaded or shown.
 */
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK class, which loads and shows ads.
 */
public class InterstitialAd {
}
