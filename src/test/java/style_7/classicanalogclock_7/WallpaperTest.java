/*
 * Robolectric checks for the live wallpaper engine and the full-screen activity, both using saved
 * settings of size 60 and dx 50. holder is a SurfaceHolder written here whose lockCanvas draws
 * into the 400x600 surface bitmap and counts frames. The checks can therefore read what the engine
 * drew and how often it drew. assertDial finds the dial as the box around all colorDial pixels and
 * compares it with the position and width the settings give.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.clock.ClockSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

  Bitmap surface = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
  int frames;
  SurfaceHolder holder = new SurfaceHolder() {
    public void addCallback(Callback c) { }
    public void removeCallback(Callback c) { }
    public boolean isCreating() { return false; }
    public void setType(int t) { }
    public void setFixedSize(int w, int h) { }
    public void setSizeFromLayout() { }
    public void setFormat(int f) { }
    public void setKeepScreenOn(boolean on) { }
    // Each lockCanvas counts one frame. Drawing goes straight into surface, so unlockCanvasAndPost
    // has nothing to do.
    public Canvas lockCanvas() { frames++; return new Canvas(surface); }
    public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    public void unlockCanvasAndPost(Canvas c) { }
    public Rect getSurfaceFrame() { return new Rect(0, 0, 400, 600); }
    public Surface getSurface() { return null; }
  };

  @Before
  public void smallerAndMovedRight() {
    SettingsTest.prefs().edit().putInt("size", 60).putInt("dx", 50).putBoolean("keep_screen_on", true).apply();
  }

  // The dial's disc is centred where the saved position puts it, as wide as the saved size makes it.
  static void assertDial(Bitmap frame, ClockSettings s) {
    // side is the shorter edge. For 400x600 with r = 200, the expected centre x is 0 + (400 - 200)
    // * 50 / 200 + 200 = 250.
    int w = frame.getWidth(), h = frame.getHeight(), side = Math.min(w, h), r = s.computeRadius(s.dialBitmap);
    // The bounds start inverted, so a frame without any colorDial pixel gives a wrong centre and
    // width and the check fails.
    int left = w, right = 0, top = h, bottom = 0;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        if (frame.getPixel(x, y) == s.colorDial) {
          left = Math.min(left, x); right = Math.max(right, x);
          top = Math.min(top, y); bottom = Math.max(bottom, y);
        }
    assertEquals((w - side) / 2 + (w - r) * s.dx / 200 + side / 2, (left + right) / 2f, 2);
    assertEquals((h - side) / 2 + (h - r) * s.dy / 200 + side / 2, (top + bottom) / 2f, 2);
    // The width of the dial disc must be 0.91 times r, give or take 4 pixels.
    assertEquals(r * 0.91f, right - left, 4);
  }

  static void tap(WallpaperServiceMy.ClockEngine engine) {
    // Only ACTION_DOWN is sent, with down and event time 0, and two calls make a double tap.
    engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
  }

  @Test
  public void drawsEachSecondWhileVisibleAndSpeaksOnDoubleTap() throws Exception {
    WallpaperServiceMy service = Robolectric.setupService(WallpaperServiceMy.class);
    WallpaperServiceMy.ClockEngine engine = (WallpaperServiceMy.ClockEngine) service.onCreateEngine();
    // The calls come in the order a host would use: create, surface change to 400x600, then
    // visible, which starts drawing.
    engine.onCreate(holder);
    engine.onSurfaceChanged(holder, 0, 400, 600);
    engine.onVisibilityChanged(true);
    assertEquals(60, engine.settings.size);
    assertDial(surface, engine.settings);
    Bitmap first = surface.copy(Bitmap.Config.ARGB_8888, false);
    // The real sleep moves the wall clock on by a second, and idleFor then runs the scheduled
    // redraw, so the second hand is in a new place.
    Thread.sleep(1000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse("the second hand moves", first.sameAs(surface));

    tap(engine);
    // One tap alone must not speak; the second tap completes the double tap.
    assertNull(shadowOf(ClockSettings.tts).getLastSpokenText());
    tap(engine);
    assertNotNull(shadowOf(ClockSettings.tts).getLastSpokenText());

    engine.onVisibilityChanged(false);
    // The frame count is taken right after hiding, so any lockCanvas during the next three seconds
    // would show up as a difference.
    int drawn = frames;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals("hidden, nothing is drawn", drawn, frames);
  }

  @Test
  public void fullScreenShowsTheSavedClockAndKeepsTheScreenOn() throws Exception {
    AppFullScreen full = Robolectric.buildActivity(AppFullScreen.class).setup().visible().get();
    assertNull(full.getActionBar());
    // FLAG_KEEP_SCREEN_ON is a single bit in the window flags, tested with a mask.
    assertTrue((full.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertDial(MainTest.render(full.clockView), full.clockView.settings);
    SettingsTest.tap(full.clockView);
    SettingsTest.tap(full.clockView);
    assertNotNull(shadowOf(ClockSettings.tts).getLastSpokenText());
  }
}
