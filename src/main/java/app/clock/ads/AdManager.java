package app.clock.ads;

import com.google.android.gms.ads.InterstitialAd;

import app.clock.ClockSettings;

// Holds the full-screen ad that ApplicationMy loads
public class AdManager {

  public static InterstitialAd interstitialAd;

  // shows the full-screen ad if it has loaded and PRO is not unlocked
  public static void showInterstitial() {
    if (!ClockSettings.proUnlocked && interstitialAd != null && interstitialAd.isLoaded())
      interstitialAd.show();
  }
}
