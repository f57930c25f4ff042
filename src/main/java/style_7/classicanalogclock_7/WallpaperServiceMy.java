/*
 * Runs the clock as a live wallpaper. Each engine keeps its own ClockSettings, loaded when the
 * engine is created, when it becomes visible and on any preference change. While visible, a
 * one-second tick draws the clock onto the surface and checks whether interval speech is due. The
 * surface holder arrives in onSurfaceChanged and is dropped in onSurfaceDestroyed, and draw does
 * nothing without it.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

import app.clock.ClockSettings;
import app.clock.WatchFaceRenderer;

// The live wallpaper: the clock at the saved size and position, drawn once a second while visible
public class WallpaperServiceMy extends WallpaperService {

  @Override
  public Engine onCreateEngine() {
    return new ClockEngine();
  }

  public class ClockEngine extends Engine
      implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final ClockSettings settings = new ClockSettings();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SurfaceHolder holder;
    public boolean visible;
    public final Runnable tick = new Runnable() {
      @Override
      public void run() {
        draw();
        settings.speakIfIntervalDue(WallpaperServiceMy.this, Calendar.getInstance());
        handler.postDelayed(this, 1000);
      }
    };

    public SharedPreferences preferences() {
      return PreferenceManager.getDefaultSharedPreferences(WallpaperServiceMy.this);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      setTouchEventsEnabled(true);
      settings.loadPreferences(preferences());
      preferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      // Stops the tick and the preference listener, so a destroyed engine leaves no work on the
      // main looper.
      handler.removeCallbacks(tick);
      preferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences p, String key) {
      settings.loadPreferences(p);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
      super.onSurfaceChanged(surfaceHolder, format, width, height);
      holder = surfaceHolder;
      draw();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
      super.onSurfaceDestroyed(surfaceHolder);
      holder = null;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
      visible = isVisible;
      // Removing the pending tick first keeps a single chain of ticks when visibility is reported
      // twice in a row; when the wallpaper is hidden, the chain just stops.
      handler.removeCallbacks(tick);
      if (visible) {
        // Preferences are read again on showing, so the first frame uses the current settings.
        settings.loadPreferences(preferences());
        tick.run();
      }
    }

    // a double tap speaks the time
    @Override
    public void onTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) settings.onTap(WallpaperServiceMy.this);
    }

    public void draw() {
      if (holder == null || !visible) return;
      Canvas canvas = holder.lockCanvas();
      // lockCanvas can return null, and then nothing is drawn or posted.
      if (canvas == null) return;
      // The finally block posts the canvas even if drawing throws, so the surface is never left
      // locked.
      try {
        settings.ensureBitmap(canvas.getWidth(), canvas.getHeight());
        WatchFaceRenderer.drawWatch(canvas, settings, WallpaperServiceMy.this);
      } finally {
        holder.unlockCanvasAndPost(canvas);
      }
    }
  }
}
