package style_7.classicanalogclock_7;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.clock.ClockSettings;
import app.clock.WidgetUpdater;

// The widget with the second hand: WidgetUpdater draws it once a second while it has widgets
public class Widget extends AppWidgetProvider {

  public static final Handler handler = new Handler(Looper.getMainLooper());
  public static Context appContext;

  public static final Runnable tick = new Runnable() {
    @Override
    public void run() {
      // with no widget left, this drops the last states and the ticking stops
      WidgetUpdater.updateWidgets(appContext);
      if (AppWidgetManager.getInstance(appContext)
          .getAppWidgetIds(WidgetUpdater.widgetComponent).length > 0)
        handler.postDelayed(this, 1000);
    }
  };

  // draw now and go on every second
  public static void restart(Context context) {
    appContext = context.getApplicationContext();
    handler.removeCallbacks(tick);
    tick.run();
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    restart(context);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    restart(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!"tap_on_widget".equals(intent.getAction())) {
      super.onReceive(context, intent);
      return;
    }
    ClockSettings settings = new ClockSettings();
    settings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    switch (settings.widgetAction) {
    case 1: // open the clock
      context.startActivity(new Intent(context, Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      break;
    case 2:
      settings.speakTime(context);
      break;
    }
  }
}
