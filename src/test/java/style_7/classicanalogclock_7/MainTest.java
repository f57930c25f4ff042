/*
 * Drives Main under Robolectric on a fixed 360x640 dp screen with native graphics. It renders the
 * clock and checks the dial, the colours and a moving second hand, then follows each menu item to
 * the activity or toast it leads to. The resolve helper registers a fake handler for an intent, so
 * a test can switch an intent from unresolvable to resolvable between two menu selections.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.clock.ClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTest {

  /**
   * Draws the view into a bitmap of its current size, so the view must already be laid out.
   */
  public static Bitmap render(View view) throws Exception {
    Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(b));
    return b;
  }

  /**
   * Writes the bitmap as a PNG under target, creating the directory when it is missing.
   */
  public static void save(Bitmap b, String name) throws Exception {
    new File("target").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/" + name)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * Counts the pixels exactly equal to the colour, alpha included.
   */
  public static int count(Bitmap b, int color) {
    int n = 0;
    for (int y = 0; y < b.getHeight(); y++)
      for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == color) n++;
    return n;
  }

  static Main start() {
    return Robolectric.buildActivity(Main.class).setup().visible().get();
  }

  /**
   * Returns the activity the menu item started, or null when it started none.
   */
  static Intent menu(Main main, int id) {
    main.onOptionsItemSelected(new RoboMenuItem(id));
    return shadowOf(main).getNextStartedActivity();
  }

  // The start command of README: Main under Robolectric, its screen saved as target/main.png.
  @Test
  public void startsAndDrawsTheClock() throws Exception {
    // Size 50 and dx 100 are saved before the start, yet the test expects size 95 and a centred
    // dial.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
      .putInt("size", 50).putInt("dx", 100).apply();
    Main main = start();
    Bitmap screen = render(main.getWindow().getDecorView());
    save(screen, "main.png");
    ClockView clock = main.findViewById(R.id.clock);
    Bitmap first = render(clock);
    // the whole dial at size 95, centred whatever was saved
    assertEquals(95, clock.settings.size);
    WallpaperTest.assertDial(first, clock.settings);
    assertEquals(clock.settings.colorBack, first.getPixel(2, 2));
    // the numerals and hands are drawn in color1
    assertTrue(count(first, clock.settings.color1) > 500);
    // Sleeping 1.1 s lets the wall clock pass a second, and idling the main looper for a second
    // runs the posted tick that redraws the view.
    Thread.sleep(1100);
    shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertFalse("the second hand moves", first.sameAs(render(clock)));

    main.findViewById(R.id.ok).performClick();
    assertEquals(PreferenceActivityMy.class.getName(),
      shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void addWidgetPinsWhereSupportedElseShowsHelp() {
    Main main = start();
    ApplicationMy.canPinWidget = false;
    assertEquals(WidgetHelp.class.getName(), menu(main, R.id.set_widget).getComponent().getClassName());

    // With pinning supported, the menu starts no activity, and one widget of this provider exists
    // afterwards.
    ApplicationMy.canPinWidget = true;
    shadowOf(AppWidgetManager.getInstance(main)).setRequestPinAppWidgetSupported(true);
    assertNull(menu(main, R.id.set_widget));
    assertEquals(1, AppWidgetManager.getInstance(main)
      .getAppWidgetIds(new ComponentName(main, Widget.class)).length);
  }

  @Test
  public void setAsWallpaperTriesPickerThenChooserThenToast() {
    Main main = start();
    // Four stages run in order. Without live wallpaper, the not-supported toast shows. With live
    // wallpaper but no resolvable intent, a toast asks to set it by hand. Next the chooser is
    // used, and once the picker resolves too it wins, carrying this wallpaper service as its
    // component.
    ApplicationMy.hasLiveWallpaper = false;
    assertNull(menu(main, R.id.set_as_wallpaper));
    assertEquals(main.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());

    ApplicationMy.hasLiveWallpaper = true;
    assertNull(menu(main, R.id.set_as_wallpaper));
    assertEquals("Upps! Set as live wallpaper manually.", ShadowToast.getTextOfLatestToast());

    resolve(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, menu(main, R.id.set_as_wallpaper).getAction());

    resolve(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
    Intent picker = menu(main, R.id.set_as_wallpaper);
    assertEquals(new ComponentName(main, WallpaperServiceMy.class),
      picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
  }

  @Test
  public void fullScreenShareAndRate() {
    Main main = start();
    assertEquals(AppFullScreen.class.getName(), menu(main, R.id.full_screen).getComponent().getClassName());
    // Share gives null until some activity resolves a plain-text send; its text then ends with the
    // package id.
    assertNull("nothing to share with", menu(main, R.id.share));
    resolve(new Intent(Intent.ACTION_SEND).setType("text/plain"));
    Intent share = menu(main, R.id.share);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=style_7.classicanalogclock_7"));
    resolve(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + main.getPackageName())));
    assertEquals("market://details?id=style_7.classicanalogclock_7", menu(main, R.id.rate_us).getDataString());
  }

  /**
   * Adds a fake activity that resolves the intent, so the package manager reports a handler for
   * it.
   */
  static void resolve(Intent intent) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "other";
    info.activityInfo.name = "other.Handler";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
  }
}
