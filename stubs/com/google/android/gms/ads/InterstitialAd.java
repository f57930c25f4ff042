// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a full-screen ad
// that is loaded as soon as it is requested and closed as soon as it is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

  private boolean loaded;
  private AdListener listener;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    if (listener != null) listener.onAdClosed();
  }
}
