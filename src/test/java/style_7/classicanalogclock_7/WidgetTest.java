/*
 * Robolectric checks for the ticking clock widget, which WidgetUpdater keeps up to date. Its
 * static widgetStates map and Widget.handler with its tick are shared between runs, so @Before
 * clears the states and forces a refresh. shown copies the displayed dial bitmap, so that frames
 * from two moments can be compared. nextSecond sleeps for a real second and then advances the main
 * looper by one second, letting the tick redraw with a new time.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import app.clock.ClockSettings;
import app.clock.WidgetUpdater;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

  Application app = RuntimeEnvironment.getApplication();
  ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

  @Before
  public void newProcess() {
    // The states are cleared and forceRefresh is called, so that a run does not inherit widgets or
    // update state from an earlier run.
    WidgetUpdater.widgetStates.clear();
    WidgetUpdater.forceRefresh();
  }

  Bitmap shown(int id) {
    View view = widgets.getViewFor(id);
    // The immutable copy is a snapshot, so a later redraw into the same bitmap cannot change it.
    return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.dial)).getDrawable()).getBitmap()
      .copy(Bitmap.Config.ARGB_8888, false);
  }

  static void nextSecond() throws InterruptedException {
    Thread.sleep(1000);
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
  }

  @Test
  public void showsTheDialWithTheSecondHandThatSetWidgetTurnsOff() throws Exception {
    SettingsTest.prefs().edit().putBoolean("show_second_hand_widget", true).apply();
    int id = widgets.createWidget(Widget.class, R.layout.widget);
    Bitmap first = shown(id);
    // An anonymous subclass loads the saved preferences in its initializer to get the current dial
    // colour, which must cover more than 1000 pixels.
    assertTrue(MainTest.count(first, new ClockSettings() {{ loadPreferences(SettingsTest.prefs()); }}.colorDial) > 1000);
    nextSecond();
    assertFalse("the second hand moves", first.sameAs(shown(id)));

    SetWidget screen = SettingsTest.open(SetWidget.class);
    // The first control on SetWidget turns the widget's second hand off.
    SettingsTest.click(screen, 0, 0);
    screen.findViewById(R.id.ok).performClick();
    assertFalse(SettingsTest.prefs().getBoolean("show_second_hand_widget", true));
    // One second passes after saving, so the next frame already lacks the second hand, and the two
    // later frames must then be identical.
    nextSecond();
    Bitmap last = shown(id);
    nextSecond();
    assertTrue("the second hand is no longer drawn", last.sameAs(shown(id)));
  }

  @Test
  public void tapDoesTheChosenAction() {
    int id = widgets.createWidget(Widget.class, R.layout.widget);
    View view = widgets.getViewFor(id);
    // Under the default action, a tap must start Main.
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    // Action 2 must speak the time without starting any activity.
    SettingsTest.prefs().edit().putInt("widget_action", 2).apply();
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(shadowOf(ClockSettings.tts).getLastSpokenText());
    assertNull(shadowOf(app).getNextStartedActivity());

    // The spoken text is cleared, so the check for action 0 sees only speech caused by the next
    // tap.
    shadowOf(ClockSettings.tts).clearLastSpokenText();
    SettingsTest.prefs().edit().putInt("widget_action", 0).apply();
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(ClockSettings.tts).getLastSpokenText());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void removedWidgetIsDroppedAndTheTickingStops() throws Exception {
    int id = widgets.createWidget(Widget.class, R.layout.widget);
    assertEquals(1, WidgetUpdater.widgetStates.size());
    // The widget is removed from the shadow's private widgetInfos map by reflection, so the
    // manager no longer reports it when the deletion broadcast arrives.
    java.lang.reflect.Field infos = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
    infos.setAccessible(true);
    ((Map<Integer, ?>) infos.get(widgets)).remove(id);
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
      .setClass(app, Widget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, WidgetUpdater.widgetStates.size());
    // Once the last widget is gone, no tick may remain queued on the shared handler.
    assertFalse(Widget.handler.hasCallbacks(Widget.tick));
  }
}
