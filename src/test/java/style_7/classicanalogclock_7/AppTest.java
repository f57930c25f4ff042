/*
 * Checks the application start and the speech and sizing rules of ClockSettings under Robolectric.
 * It covers the ads, typeface and speech engine set up at start, the PRO flag suppressing ads,
 * double-tap and interval speech, and how the radius and the dial bitmap follow the sizes given.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.clock.ClockSettings;
import app.clock.WatchFaceRenderer;
import app.clock.ads.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  @Test
  public void startSetsUpAdsFontAndSpeech() {
    assertTrue(AdManager.interstitialAd.isLoaded());
    assertNotNull(WatchFaceRenderer.numberTypeface);
    assertNotNull(ClockSettings.tts);

    // shown once, then the next one is loaded
    AdManager.showInterstitial();
    assertTrue(AdManager.interstitialAd.isLoaded());
  }

  @Test
  public void proStartsWithoutAds() {
    ApplicationMy app = (ApplicationMy) RuntimeEnvironment.getApplication();
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(UpgradeToPRO.PRO_KEY, true).apply();
    // The ad is cleared before onCreate runs again, so a null afterwards shows that the PRO start
    // loaded none.
    AdManager.interstitialAd = null;
    app.onCreate();
    assertTrue(ClockSettings.proUnlocked);
    assertNull(AdManager.interstitialAd);
  }

  @Test
  public void doubleTapWithin300msSpeaksOnlyWhenSet() {
    ClockSettings s = new ClockSettings();
    s.speakOnDoubleTap = true;
    s.onTap(RuntimeEnvironment.getApplication());
    assertNull(shadowOf(ClockSettings.tts).getLastSpokenText());
    s.onTap(RuntimeEnvironment.getApplication());
    assertNotNull(shadowOf(ClockSettings.tts).getLastSpokenText());

    shadowOf(ClockSettings.tts).clearLastSpokenText();
    // Moving the last tap 400 ms back makes the next tap a first tap, outside the 300 ms window;
    // the tap after it falls inside the window, but speaking is off, so nothing is spoken.
    s.lastTapTime -= 400;
    s.onTap(RuntimeEnvironment.getApplication());
    s.speakOnDoubleTap = false;
    s.onTap(RuntimeEnvironment.getApplication());
    assertNull(shadowOf(ClockSettings.tts).getLastSpokenText());
  }

  @Test
  public void intervalSpeaksAtSecondZeroOfADueMinute() {
    ClockSettings s = new ClockSettings();
    s.speakInterval = 15;
    Calendar c = Calendar.getInstance();
    // Minute 30 at second 1 and minute 31 at second 0 must both stay silent, one being off second
    // zero and the other not due for an interval of 15; minute 45 at second 0 speaks.
    c.set(Calendar.MINUTE, 30);
    c.set(Calendar.SECOND, 1);
    s.speakIfIntervalDue(RuntimeEnvironment.getApplication(), c);
    c.set(Calendar.MINUTE, 31);
    c.set(Calendar.SECOND, 0);
    s.speakIfIntervalDue(RuntimeEnvironment.getApplication(), c);
    assertNull(shadowOf(ClockSettings.tts).getLastSpokenText());
    c.set(Calendar.MINUTE, 45);
    s.speakIfIntervalDue(RuntimeEnvironment.getApplication(), c);
    assertNotNull(shadowOf(ClockSettings.tts).getLastSpokenText());
  }

  @Test
  public void radiusIsOddAndBitmapFollowsTheSmallerSide() {
    ClockSettings s = new ClockSettings();
    s.size = 95;
    assertEquals(455, s.computeRadius(Bitmap.createBitmap(482, 482, Bitmap.Config.ARGB_8888)));
    s.ensureBitmap(300, 200);
    assertEquals(200, s.dialBitmap.getWidth());
    // With a zero side, the test expects a bitmap 480 wide rather than one sized by the smaller
    // side.
    s.ensureBitmap(0, 200);
    assertEquals(480, s.dialBitmap.getWidth());
  }
}
