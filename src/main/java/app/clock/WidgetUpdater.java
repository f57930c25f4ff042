package app.clock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import style_7.classicanalogclock_7.R;
import style_7.classicanalogclock_7.Widget;

// Updates all Widgets
public class WidgetUpdater {

  // all settings for all Widgets
  public static ClockSettings settings = new ClockSettings();
  
  // This component will be searched for widget
  public static ComponentName widgetComponent = new ComponentName("style_7.classicanalogclock_7",
      Widget.class.getName());
  
  // we keep information about each individual Widget
  public static class WidgetState {
    /**
     * One record per widget id. "seen" is the mark for the sweep at the end of updateWidgets.
     */
    public boolean seen; // set before update, check after
    public int appWidgetId;
    public int size; // for widget resizing detection
    public Bitmap dialBitmap; // dial
    public Bitmap handsBitmap; // with seconds hand
    public Canvas canvas; // to draw seconds hand on
    public boolean clickBound; // have we set up a click handler yet?
  }
  
  // we save each individual Widget settings
  public static ArrayList<WidgetState> widgetStates = new ArrayList<WidgetState>();
  
  // update all Widgets
  public static void updateWidgets(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean changed = false;
    Calendar cal = Calendar.getInstance();
    int minute = cal.get(Calendar.MINUTE);
    // Preferences are reloaded and the dial redrawn at most once per minute, unless forceRefresh
    // resets lastMinute.
    if(minute != settings.lastMinute) changed = true;
    if(changed) {
      settings.loadPreferences(prefs);
      // Overrides the saved size so the dial fills each widget bitmap.
      settings.size = 100;
      settings.lastMinute = minute;
    }
    
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    int[] ids = manager.getAppWidgetIds(widgetComponent);
    int i;

    // Blank the "seen" flag for each WidgetState record
    for(i=0; i < widgetStates.size(); i++) {
      widgetStates.get(i).seen = false;
    }

    for(int widgetId : ids) {
      WidgetState state = null;
      for(i=0; i < widgetStates.size(); i++) {
        if(widgetStates.get(i).appWidgetId == widgetId) {
          state = widgetStates.get(i);
          break;
        }
      }
      
      if(state == null) {
        state = new WidgetState();
        state.appWidgetId = widgetId;
        widgetStates.add(state);
      }

      state.seen = true;
      
      // find the smallest dimension of the widget
      int newSize = 256;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        Bundle options = manager.getAppWidgetOptions(widgetId);
        if (options != null) {
          newSize = Math.min(
              options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH),
              options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
          if (newSize <= 0) {
            newSize = 256;
          }
        }
      }

      // if the size has changed, we need to recreate the bitmaps
      if (state.dialBitmap == null || state.size != newSize) {
        // "changed" is never reset inside the loop. Once one widget is resized, every later widget
        // in this pass is also redrawn and pushed.
        changed = true;
        state.size = newSize;
        // release the previous version of bitmaps
        if (state.dialBitmap != null) {
          state.dialBitmap.recycle();
          state.dialBitmap = null;
        }

        // convert dp to px and make the size odd
        int maxSize = (int) (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            newSize, 
            context.getResources().getDisplayMetrics()
            ) + 0.5f);
        if ((maxSize & 1) == 0) maxSize -= 1;
        state.dialBitmap = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888);
      }
      
      // second hands
      if(settings.showSecondHandWidget) {
        // The hands bitmap must match the dial, because the dial is copied onto it at 0,0.
        if (state.handsBitmap == null || 
            state.handsBitmap.getWidth() != state.dialBitmap.getWidth()) {
          // release the previous version of bitmaps
          if (state.handsBitmap != null) {
            state.handsBitmap.recycle();
            state.handsBitmap = null;
          }
          state.handsBitmap = Bitmap.createBitmap(
              state.dialBitmap.getWidth(), 
              state.dialBitmap.getHeight(), 
              Bitmap.Config.ARGB_8888
              );
          state.canvas = new Canvas(state.handsBitmap);
        }
      }
      
      // redraw the dial if needed
      if(changed)
        WatchFaceRenderer.drawDial(context.getApplicationContext(), state.dialBitmap, settings);
      
      if(settings.showSecondHandWidget) {
        // every second
        state.handsBitmap.eraseColor(Color.TRANSPARENT); // full-transparent background
        state.canvas.drawBitmap(state.dialBitmap, 0f, 0f, null);
        WatchFaceRenderer.drawSecondHand(state.canvas, state.dialBitmap, settings);
        RemoteViews views = new RemoteViews("style_7.classicanalogclock_7", 
            R.layout.widget);
        views.setImageViewBitmap(R.id.dial, state.handsBitmap);
        // The first push is a full update that binds the tap intent. Later partial updates merge
        // into it and keep the handler.
        if (!state.clickBound) {
          views.setOnClickPendingIntent(R.id.dial, PendingIntent.getBroadcast(
            context, 0, new Intent(context, Widget.class)
            .setAction("tap_on_widget"), 0));
          manager.updateAppWidget(widgetId, views);
          state.clickBound = true;
        } else {
          manager.partiallyUpdateAppWidget(widgetId, views);
        }
      } else { // without second hand
        // we need update
        if(changed) {
          RemoteViews views = new RemoteViews("style_7.classicanalogclock_7", 
              R.layout.widget);
          views.setImageViewBitmap(R.id.dial, state.dialBitmap);
          if (!state.clickBound) {
            views.setOnClickPendingIntent(R.id.dial, PendingIntent.getBroadcast(
              context, 0, new Intent(context, Widget.class)
              .setAction("tap_on_widget"), 0));
            manager.updateAppWidget(widgetId, views);
            state.clickBound = true;
          } else {
            manager.partiallyUpdateAppWidget(widgetId, views);
          }
        }
      }

    }

    // Look for any WidgetState records not marked as "seen" for removal
    for(i = widgetStates.size() - 1; i >= 0; i--) {
      if(!widgetStates.get(i).seen) {
        WidgetState state = widgetStates.get(i);
        
        // release memory
        if(state.handsBitmap != null) {
          state.handsBitmap.recycle();
          state.handsBitmap = null;
        }
        if(state.dialBitmap != null) {
          state.dialBitmap.recycle();
          state.dialBitmap = null;
        }
        
        // delete record
        widgetStates.remove(i);
      }
    }
    
    // speak the time if the interval is due
    settings.speakIfIntervalDue(context, cal);
  } // updateWidgets

  // Force Widget to refresh even if the minute value hasn't changed
  public static void forceRefresh() {
    // The next updateWidgets will reload preferences, redraw and push every widget.
    settings.lastMinute = -1;
  }

} // WidgetUpdater
