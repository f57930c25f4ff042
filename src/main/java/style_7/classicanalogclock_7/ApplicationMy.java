/*
 * Runs once when the process starts and fills static state that the other screens read. It loads
 * the stored PRO flag, and only when that flag is false does it initialise the ad SDK and start
 * loading an interstitial into AdManager. It records whether the device supports live wallpaper,
 * app widgets and widget pinning. It creates the shared text-to-speech engine used by
 * ClockSettings.speakTime and loads the dial's number font.
 */
package style_7.classicanalogclock_7;

import app.clock.ads.AdManager;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.clock.InterstitialListener;
import app.clock.WatchFaceRenderer;
import app.clock.ClockSettings;

public class ApplicationMy extends Application {

  // device supports App Widgets
  public static boolean hasAppWidgets = true;
  
  // Android >= 8 -> allows to pin a widget
  public static boolean canPinWidget;
  
  // device has live wallpaper support
  public static boolean hasLiveWallpaper;

  @Override
  public void onCreate() {
    super.onCreate();
    
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    // The preference is read only here; later checks read ClockSettings.proUnlocked, and when it
    // is true AdManager.interstitialAd is not assigned in this method.
    ClockSettings.proUnlocked = p.getBoolean(UpgradeToPRO.PRO_KEY, false);
    if(!ClockSettings.proUnlocked) {
      // PRO mode not found
      String appId = getString(R.string.app_id);
      MobileAds.initialize(this, appId);
      AdManager.interstitialAd = new InterstitialAd(this);
      AdManager.interstitialAd.setAdUnitId(getString(R.string.adUnitId_interstitial));
      AdManager.interstitialAd.loadAd(new AdRequest.Builder().build());
      AdManager.interstitialAd.setAdListener(new InterstitialListener());
    }
    
    hasLiveWallpaper = getPackageManager()
      .hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    // Below API 18 the feature check is skipped and hasAppWidgets keeps its default of true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
      hasAppWidgets = getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
    // canPinWidget stays false unless widgets are supported and the API level is 26 or higher.
    if(hasAppWidgets && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      canPinWidget = AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported();
    
    // text to speech
    ClockSettings.tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
      // The init status is not examined; ClockSettings.speakTime only checks that tts is non-null.
      @Override
      public void onInit(int status) {
      }
    });

    // font for numbers on the dial
    WatchFaceRenderer.numberTypeface = Typeface.createFromAsset(getAssets(), 
        "fonts/rome_font_7.ttf");
  }

  
}
