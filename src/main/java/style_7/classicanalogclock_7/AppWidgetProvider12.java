/*
 * From Android S on, renders each widget as four separate images: the dial, the hour hand, the
 * minute hand and an optional second hand. These are passed as Icons to R.id.clock through the
 * setDial, setHourHand, setMinuteHand and setSecondHand methods. Both onUpdate and options changes
 * go through updateWidget, once per widget id. Below S, updateWidget returns without touching the
 * widget.
 */
package style_7.classicanalogclock_7;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;

import app.clock.ClockSettings;
import app.clock.WatchFaceRenderer;

public class AppWidgetProvider12 extends AppWidgetProvider {

	public ClockSettings clockSettings = new ClockSettings();

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			return;
		}


		PendingIntent pending;
		Bitmap b;

		// The side is the smaller of the maximum width and height in dp; 127 dp is used when
		// options are missing or zero. For example, 127 dp at density 3.0 gives a 381 px bitmap.
		int max = 0;
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		if (options != null) {
			max = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			max = Math.min(max, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
		}
		if (max <= 0) {
			max = 127;
		}
		int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, max, context.getResources().getDisplayMetrics()));


		clockSettings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(context));
		clockSettings.size = 100;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to showing the second hand when the configuration screen never stored a value
		// for this id.
		boolean showSecondHand = sp.getBoolean("second_hand" + appWidgetId, true);

		try {
			b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			WatchFaceRenderer.drawDial(b, clockSettings, true);
			final Icon bDial = Icon.createWithBitmap(b);
			b = null;
			Icon bSH = null;
			if (showSecondHand) {
				b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				// Hand index 2 is drawn for setSecondHand, 0 for setHourHand and 1 for
				// setMinuteHand.
				WatchFaceRenderer.drawHand(2, b, clockSettings);
				bSH = Icon.createWithBitmap(b);
				b = null;
			}
			b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			WatchFaceRenderer.drawHand(0, b, clockSettings);
			final Icon bHH = Icon.createWithBitmap(b);
			b = null;
			b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			WatchFaceRenderer.drawHand(1, b, clockSettings);
			final Icon bMH = Icon.createWithBitmap(b);
			b = null;

			RemoteViews views = new RemoteViews("style_7.classicanalogclock_7", R.layout.widget12);
			views.setIcon(R.id.clock, "setDial", bDial);
			views.setIcon(R.id.clock, "setHourHand", bHH);
			views.setIcon(R.id.clock, "setMinuteHand", bMH);
			// bSH is null when the second hand is off, so no second-hand image is passed.
			views.setIcon(R.id.clock, "setSecondHand", bSH);
			pending = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
				PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.clock, pending);

			// If any bitmap allocation fails, nothing is pushed and the widget keeps what it
			// showed before.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
										  int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		updateWidget(context, appWidgetManager, appWidgetId);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

}
