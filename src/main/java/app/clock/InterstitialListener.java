package app.clock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;

import app.clock.ads.AdManager;

// Loads the next full-screen ad when the shown one is closed
public class InterstitialListener extends AdListener {

  @Override
  public void onAdClosed() {
    AdManager.interstitialAd.loadAd(new AdRequest.Builder().build());
  }
}
