/*
 * Robolectric checks for the home-screen widgets and their settings, driven through
 * ShadowAppWidgetManager, which keeps each widget's inflated view. resize stores square size
 * options and broadcasts the options change to the provider. It then drains the main looper so the
 * provider's update is in the shadow's view before anything is read. The checks cover the size
 * slots of AppWidgetProvider11 and the per-widget config screen of AppWidgetProvider12, whose keys
 * end in the widget id. They also cover the pin receiver, the one-time hint and
 * WatchFaceRenderer's dial and hand drawing. Hand drawables are read from the clock view's private
 * fields by reflection.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import app.clock.ClockSettings;
import app.clock.WatchFaceRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemedWidgetTest {

  Application app = RuntimeEnvironment.getApplication();
  AppWidgetManager manager = AppWidgetManager.getInstance(app);
  ShadowAppWidgetManager widgets = shadowOf(manager);

  void resize(Class<?> provider, int id, int dp) {
    Bundle options = new Bundle();
    // All four min and max keys get the same dp, so the widget is reported as a dp-by-dp square.
    for (String k : new String[] {AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
        AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT})
      options.putInt(k, dp);
    // The options are stored in the manager so that a provider reading them back gets the new
    // size, and the broadcast below carries the same Bundle.
    manager.updateAppWidgetOptions(id, options);
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, provider)
      .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    // Broadcasts are delivered on the main looper, so without idle() the view would still show the
    // size before the change.
    shadowOf(Looper.getMainLooper()).idle();
  }

  // the slot of this size shows the dial bitmap and the AnalogClock; the others are hidden
  void assertSlot(int id, int size, int dialColor) {
    View view = widgets.getViewFor(id);
    // The slot ids s_100 to s_1000 are looked up by name in steps of 10, which gives 91 slots. A
    // missing name gives id 0, then a null view and a NullPointerException.
    for (int i = 100; i <= 1000; i += 10) {
      ViewGroup slot = view.findViewById(app.getResources().getIdentifier("s_" + i, "id", app.getPackageName()));
      assertEquals(i == size ? View.VISIBLE : View.GONE, slot.getVisibility());
      assertEquals(i == size ? 1 : 0, slot.getChildCount());
    }
    Bitmap dial = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.dial)).getDrawable()).getBitmap();
    // The dial bitmap is as wide in pixels as the number of the chosen slot.
    assertEquals(size, dial.getWidth());
    // At size 100 the count for the dial colour must exceed 100 * 100 / 4 = 2500.
    assertTrue(MainTest.count(dial, dialColor) > size * size / 4);
    // the AnalogClock of layout ac_3_2 turns the hands of hands type 2
    View clock = ((ViewGroup) view.findViewById(R.id.container)).getChildAt(0);
    Bitmap hour = ((BitmapDrawable) hand(clock, "mHourHand")).getBitmap();
    // The hour hand must match the hour_2 drawable pixel for pixel, since hands_type is 2.
    assertTrue(hour.sameAs(((BitmapDrawable) app.getDrawable(R.drawable.hour_2)).getBitmap()));
  }

  @Test
  public void widget11ShowsTheThemedDialInTheSlotOfItsSize() {
    int id = widgets.createWidget(AppWidgetProvider11.class, R.layout.widget11);
    // The theme key carries the widget id, while hands_type is a single key without an id.
    SettingsTest.prefs().edit().putInt("widget_theme" + id, 3).putInt("hands_type", 2).apply();
    int theme3 = 0xFF000000 | SetTheme.THEMES[3][0];
    // 50 dp is expected to use the smallest slot, 100, and 234 dp the slot 230, the nearest step
    // of 10 below it.
    resize(AppWidgetProvider11.class, id, 50);
    assertSlot(id, 100, theme3);
    resize(AppWidgetProvider11.class, id, 234);
    assertSlot(id, 230, theme3);
  }

  static <T> T hand(View clock, String field) {
    // The generic return is an unchecked cast, so a wrong type only fails where the caller uses
    // the value.
    return ReflectionHelpers.getField(clock, field);
  }

  @Test
  public void widget12ConfiguredByTheHostDropsItsSecondHand() {
    // the host binds the widget and asks its provider for an update
    int id = 5;
    android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
    info.provider = new android.content.ComponentName(app, AppWidgetProvider12.class);
    widgets.putWidgetInfo(id, info);
    Utils.redrawWidget(app, id);
    shadowOf(Looper.getMainLooper()).idle();
    View clock = widgets.getViewFor(id).findViewById(R.id.clock);
    // Before any configuration, all four clock drawables, including the second hand, must be set.
    for (String f : new String[] {"mDial", "mHourHand", "mMinuteHand", "mSecondHand"}) assertNotNull(f, hand(clock, f));
    resize(AppWidgetProvider12.class, id, 150);
    clock = widgets.getViewFor(id).findViewById(R.id.clock);
    // After a resize to 150 dp, the dial bitmap must be 150 pixels wide.
    assertEquals(150, ((BitmapDrawable) hand(clock, "mDial")).getBitmap().getWidth());

    Activity config = config(id);
    ((CheckBox) config.findViewById(R.id.show_second_hand)).setChecked(false);
    config.findViewById(R.id.ok).performClick();
    // The config screen must end with RESULT_OK and return the same widget id in its result
    // intent.
    assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
    assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    // The choice is stored under second_hand plus the id, and widget_theme plus the id is written
    // as well.
    assertFalse(SettingsTest.prefs().getBoolean("second_hand" + id, true));
    assertTrue(SettingsTest.prefs().contains("widget_theme" + id));
    // The redraw after OK runs on the main looper, so it is drained before the clock is read
    // again.
    shadowOf(Looper.getMainLooper()).idle();
    clock = widgets.getViewFor(id).findViewById(R.id.clock);
    assertNull(hand(clock, "mSecondHand"));
    assertNotNull(hand(clock, "mHourHand"));
    // another widget keeps its second hand; reopened, the first shows its own choice
    Activity other = config(6);
    ((CheckBox) other.findViewById(R.id.show_second_hand)).setChecked(true);
    other.findViewById(R.id.ok).performClick();
    // A new config screen for id 5 must read its own key and show the box unchecked, even after
    // widget 6 saved a checked box.
    assertFalse(((CheckBox) config(id).findViewById(R.id.show_second_hand)).isChecked());
  }

  static Activity config(int id) {
    return Robolectric.buildActivity(ActivityWidgetConfig12.class,
      new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
  }

  @Test
  public void configWithoutIdClosesAndPinOpensIt() {
    // Without EXTRA_APPWIDGET_ID the config screen must finish at once and write no preferences.
    Activity config = Robolectric.buildActivity(ActivityWidgetConfig12.class).setup().get();
    assertTrue(config.isFinishing());
    assertTrue(SettingsTest.prefs().getAll().isEmpty());

    app.sendBroadcast(new Intent().setClass(app, BroadcastReceiverPin.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
    shadowOf(Looper.getMainLooper()).idle();
    // The receiver's start is recorded on the application's shadow, and it must open the config
    // screen for the same id, 7.
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(ActivityWidgetConfig12.class.getName(), opened.getComponent().getClassName());
    assertEquals(7, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
  }

  @Test
  public void hintShowsOnce() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    Utils.showHintOnce(a, "hint_widget_restrictions");
    assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    // reset() clears the recorded dialog, so a null on the second call means no dialog was shown
    // again for that key.
    ShadowAlertDialog.reset();
    Utils.showHintOnce(a, "hint_widget_restrictions");
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void dialWithoutHandsAndSingleHandsDifferFromTheWholeDial() {
    ClockSettings s = new ClockSettings();
    s.loadPreferences(SettingsTest.prefs());
    // Size 100 on a 201-pixel bitmap puts the centre at (100, 100).
    s.size = 100;
    Bitmap whole = Bitmap.createBitmap(201, 201, Bitmap.Config.ARGB_8888);
    Bitmap bare = whole.copy(Bitmap.Config.ARGB_8888, true);
    WatchFaceRenderer.drawDial(app, whole, s);
    WatchFaceRenderer.drawDial(bare, s, true);
    assertFalse(whole.sameAs(bare));
    // The pixel at (5, 100), near the left edge, must be the same with or without the hands.
    assertEquals(whole.getPixel(5, 100), bare.getPixel(5, 100));
    for (int hand = 0; hand < 3; hand++) {
      // The hands are drawn one after another onto the same bitmap, so each pass checks the hand
      // just drawn together with the earlier ones.
      WatchFaceRenderer.drawHand(hand, bare, s);
      // pointing at 12: drawn above the centre, nothing at its sides
      assertEquals(255, android.graphics.Color.alpha(bare.getPixel(100, 70)));
      // Points 30 pixels left and right of the centre must stay fully transparent, with value 0.
      assertEquals(0, bare.getPixel(70, 100));
      assertEquals(0, bare.getPixel(130, 100));
    }
  }
}
