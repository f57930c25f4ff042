/*
 * Robolectric checks for the settings screens, run against the app's default shared preferences.
 * Each screen is opened as a live, visible activity, and a choice is made through the indexed
 * controls of its options() container. The checks then expect the preview to change, OK to save
 * the value and close the screen, and a newly started Main clock to look different. The helpers
 * prefs, open, click, type and tap are also called from the widget and wallpaper test classes in
 * this package. The PRO check depends on the static answer that BillingClient.setBoughtForTest
 * sets.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static style_7.classicanalogclock_7.MainTest.render;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.clock.ClockActivity;
import app.clock.ClockSettings;
import app.clock.WatchFaceRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

  static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  /**
   * setup() takes the activity through create, start and resume, and visible() attaches its window
   * so its views get a size and can be rendered.
   */
  static <T extends ClockActivity> T open(Class<T> screen) {
    return Robolectric.buildActivity(screen).setup().visible().get();
  }

  // clicks child of the option-th control (a radio group or a check box)
  static void click(ClockActivity a, int option, int child) {
    View v = a.options().getChildAt(option);
    // For anything other than a RadioGroup, child is ignored and the control itself is clicked, so
    // click(a, 1, 0) toggles a check box at index 1.
    if (v instanceof RadioGroup) v = ((RadioGroup) v).getChildAt(child);
    v.performClick();
  }

  /**
   * The cast is unchecked, so field must index an EditText among the options' children, or a
   * ClassCastException is thrown.
   */
  static void type(ClockActivity a, int field, String text) {
    ((EditText) a.options().getChildAt(field)).setText(text);
  }

  // the choice shows in the preview, OK saves it and closes, and Main's clock shows it
  static void check(Class<? extends ClockActivity> screen, Consumer<ClockActivity> choose, String key, Object saved) throws Exception {
    // Main is rendered before the screen opens, so the last assertion compares Main before and
    // after the save.
    Bitmap main = render(MainTest.start().clockView);
    ClockActivity a = open(screen);
    Bitmap before = render(a.clockView);
    choose.accept(a);
    // The screen's simple name labels the failure, because check runs for several screens.
    assertFalse(screen.getSimpleName(), before.sameAs(render(a.clockView)));
    a.findViewById(R.id.ok).performClick();
    assertTrue(a.isFinishing());
    // getAll() returns boxed values, so saved must have the stored type: Integer 2 for dial_type,
    // Boolean false for roman.
    assertEquals(saved, prefs().getAll().get(key));
    // A newly started Main must read the saved value and draw a different clock than the one
    // rendered at the start.
    assertFalse(main.sameAs(render(MainTest.start().clockView)));
  }

  @Test
  public void eachEntryOpensItsScreen() {
    // Both flags are static and are read when the list is built, so they are set before each
    // build; with both false, the align/size and widget entries are missing.
    ApplicationMy.hasLiveWallpaper = ApplicationMy.hasAppWidgets = false;
    PreferenceActivityMy plain = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
    assertNull(plain.findPreference("align_size"));
    assertNull(plain.findPreference("settings_for_widgets"));
    ApplicationMy.hasLiveWallpaper = ApplicationMy.hasAppWidgets = true;
    PreferenceActivityMy settings = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
    // keys and screens are parallel arrays: the preference at keys[i] must start screens[i].
    String[] keys = {"dial", "hands", "colors", "theme", "align_size", "time_to_speech", "upgrade_to_pro", "settings_for_widgets"};
    Class<?>[] screens = {SetDial.class, SetHands.class, SetColor.class, SetTheme.class, SetAlignSize.class,
      SetTimeToSpeech.class, UpgradeToPRO.class, SetWidget.class};
    for (int i = 0; i < keys.length; i++) {
      Preference p = settings.findPreference(keys[i]);
      // The click listener is called directly instead of clicking a row in the list.
      p.getOnPreferenceClickListener().onPreferenceClick(p);
      // getNextStartedActivity removes the intent it returns, so each pass sees only the activity
      // started by its own preference.
      assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
    // the banner is requested while PRO is locked
    Preference ad = ((PreferenceCategory) settings.findPreference("ads")).getPreference(0);
    // getView(null, ...) inflates the ad row. The AdView shows "Ad" only after loadAd, so this
    // text proves that a banner was requested.
    assertEquals("Ad", ((TextView) ad.getView(null, settings.getListView()).findViewById(R.id.adView)).getText().toString());
  }

  @Test
  public void dialHandsThemeAndColourScreens() throws Exception {
    // The second hand is turned off first, because check compares renders taken at different
    // moments and a moving hand would change them too.
    prefs().edit().putBoolean("show_second_hand", false).apply();
    // The third button of the first radio group must save dial_type as 2.
    check(SetDial.class, a -> click(a, 0, 2), "dial_type", 2);
    // The second control is a check box, and one click must store roman as false.
    check(SetDial.class, a -> click(a, 1, 0), "roman", false);
    // the digits of 12 sit apart, each on its side of the dial's middle
    ClockSettings s = new ClockSettings();
    s.loadPreferences(prefs());
    // With size 100 on a 402-pixel bitmap, x = 200 is the middle column, and rows 50 to 89 must
    // all be the plain dial colour.
    s.size = 100;
    Bitmap dial = Bitmap.createBitmap(402, 402, Bitmap.Config.ARGB_8888);
    WatchFaceRenderer.drawDial(dial, s, true);
    for (int y = 50; y < 90; y++) assertEquals(s.colorDial, dial.getPixel(200, y));
    check(SetHands.class, a -> click(a, 0, 1), "hands_type", 1);
    // 0xFF000000 is ORed into the theme's first entry to make it opaque, because the saved int
    // keeps the alpha byte.
    check(SetTheme.class, a -> click(a, 0, 4), "color_dial", 0xFF000000 | SetTheme.THEMES[4][0]);
    // Typing "#123456" into field 1 must save the opaque int 0xFF123456.
    check(SetColor.class, a -> type(a, 1, "#123456"), "color_dial", 0xFF123456);
  }

  @Test
  public void badColourIsRefusedAndBackSavesNothing() {
    SetColor color = open(SetColor.class);
    // Empty text in field 2 is not a valid colour, so OK must show the bad_color toast, keep the
    // screen open and save nothing under color1.
    type(color, 2, "");
    color.findViewById(R.id.ok).performClick();
    assertEquals(color.getString(R.string.bad_color), ShadowToast.getTextOfLatestToast());
    assertFalse(color.isFinishing());
    assertFalse(prefs().contains("color1"));

    SetHands hands = open(SetHands.class);
    click(hands, 0, 2);
    // Back after a choice closes the screen without writing hands_type.
    hands.onBackPressed();
    assertTrue(hands.isFinishing());
    assertFalse(prefs().contains("hands_type"));
  }

  @Test
  public void alignSizeResizesAndCentres() throws Exception {
    // dx and dy are preset, so centring one axis can be told apart from resetting both.
    prefs().edit().putInt("dx", 40).putInt("dy", -30).apply();
    SetAlignSize a = open(SetAlignSize.class);
    Bitmap before = render(a.clockView);
    ((SeekBar) a.findViewById(R.id.seekBarSize)).setProgress(10);
    // Horizontal centring must set dx from 40 to 0 and leave dy at -30.
    a.findViewById(R.id.center_horizontal).performClick();
    assertFalse(before.sameAs(render(a.clockView)));
    a.findViewById(R.id.ok).performClick();
    // Progress 10 on the size bar is expected to save size 60.
    assertEquals(60, prefs().getInt("size", 0));
    assertEquals(0, prefs().getInt("dx", 1));
    assertEquals(-30, prefs().getInt("dy", 0));
  }

  @Test
  public void timeToSpeechSavesDoubleTapAndInterval() {
    SetTimeToSpeech a = open(SetTimeToSpeech.class);
    // The first control turns tts_double_tap off, and the third choice of the second control must
    // save an interval of 30.
    click(a, 0, 0);
    click(a, 1, 2);
    a.findViewById(R.id.ok).performClick();
    assertFalse(prefs().getBoolean("tts_double_tap", true));
    assertEquals(30, prefs().getInt("tts_by_interval", 0));
    // Main's clock no longer speaks on a double tap
    View clock = MainTest.start().clockView;
    // Two taps in quick succession form a double tap, and with the option off nothing may be
    // spoken.
    tap(clock);
    tap(clock);
    assertNull(shadowOf(ClockSettings.tts).getLastSpokenText());
  }

  static void tap(View v) {
    // Only ACTION_DOWN is sent, with its down time and event time both set to now, so two quick
    // calls count as a double tap.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
  }

  @Test
  public void upgradeIsNotBoughtUnlessTheStoreSaysSo() {
    UpgradeToPRO pro = Robolectric.buildActivity(UpgradeToPRO.class).setup().get();
    // BillingClient reports not bought unless setBoughtForTest(true) was called, so the purchase
    // must show not_bought and leave PRO locked and unsaved.
    pro.findViewById(R.id.buy).performClick();
    assertEquals(pro.getString(R.string.not_bought), ShadowToast.getTextOfLatestToast());
    assertFalse(ClockSettings.proUnlocked);
    assertFalse(prefs().contains(UpgradeToPRO.PRO_KEY));

    // The flag is static, and finally resets it so that later checks see not bought even if the
    // click throws.
    BillingClient.setBoughtForTest(true);
    try {
      pro.findViewById(R.id.buy).performClick();
    } finally {
      BillingClient.setBoughtForTest(false);
    }
    assertTrue(prefs().getBoolean(UpgradeToPRO.PRO_KEY, false));
    assertTrue(ClockSettings.proUnlocked);
    PreferenceActivityMy settings = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
    // Once PRO is unlocked, a newly built settings list has no ads category.
    assertNull(settings.findPreference("ads"));
  }
}
