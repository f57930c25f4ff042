/*
 * Renders each widget as a single static dial bitmap. For every id it turns the widget's reported
 * bounds into a square pixel size, rounded to a step of 10 and clamped to 100–1000. It shows only
 * the matching slot among the pre-declared "s_100" to "s_1000" views, fills that slot with a body
 * whose inner layout is chosen by theme and hands type, and draws the dial into R.id.dial. The
 * shared clockSettings field is reloaded and re-themed on every pass, so each widget id gets its
 * own theme. A change to a widget's options re-runs the update for that widget alone.
 */
package style_7.classicanalogclock_7;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.clock.ClockSettings;
import app.clock.WatchFaceRenderer;

public class AppWidgetProvider11 extends AppWidgetProvider {

	public ClockSettings clockSettings = new ClockSettings();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		PendingIntent pending;
		clockSettings.loadPreferences(PreferenceManager.getDefaultSharedPreferences(context));
		clockSettings.size = 100;
		SetTheme.applyTheme(clockSettings, 2);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		for (int appWidgetId : appWidgetIds) {

			int min = 0, max = 0, size, px;

			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
			if (options != null) {
				// The smaller of the two dp values is used as the side; the dimensions read depend
				// on the is_port resource.
				if (context.getResources().getBoolean(R.bool.is_port)) {
					min = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
					max = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
				} else {
					min = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
					max = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
				}
			}

			// Example: min 180 dp and max 250 dp at density 2.625 give 472.5, which rounds to 473,
			// then drops to 470 after the step of 10. Missing options give 0, which is clamped to
			// 100.
			px = Math.min(min, max);
			px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics()));
			px = (px / 10) * 10;
			size = Math.min(1000, Math.max(100, px));

			int def_theme = 0;
			int theme = sp.getInt("widget_theme" + appWidgetId, def_theme);
			SetTheme.applyTheme(clockSettings, theme);

			RemoteViews views = new RemoteViews("style_7.classicanalogclock_7", R.layout.widget11);

			int SIZE = 100; //base size
			// This visits 91 slots. Each is emptied so repeated updates don't stack bodies, and
			// the step of 10 matches the rounding above, so exactly one slot becomes visible.
			for (int i = SIZE; i <= 10 * SIZE; i = i + 10) { //100px-1000px, step 10
				int area_id = context.getResources().getIdentifier("s_" + i, "id", context.getPackageName()); //size id
				views.removeAllViews(area_id);
				views.setViewVisibility(area_id, i == size ? View.VISIBLE : View.GONE);
			}

			//Add body
			RemoteViews body = new RemoteViews("style_7.classicanalogclock_7", R.layout.widget11_body);
			// A layout named ac_<theme>_<handsType> must exist for every theme and hands type
			// combination.
			String layout_name = "ac_" + theme + "_" + clockSettings.handsType; //child layout name
			int layout_id = context.getResources().getIdentifier(layout_name, "layout", context.getPackageName()); //layout id
			body.addView(R.id.container, new RemoteViews("style_7.classicanalogclock_7", layout_id));
			int area_id = context.getResources().getIdentifier("s_" + size, "id", context.getPackageName()); //size id
			views.addView(area_id, body);

			// Tapping the dial opens the app's launcher activity.
			pending = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 
				PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.dial, pending);
			//RENDER
			try {
				// If the bitmap can't be allocated, this widget is skipped and keeps its previous
				// views.
				Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				WatchFaceRenderer.drawDial(b, clockSettings, true);
				views.setImageViewBitmap(R.id.dial, b);
			} catch (OutOfMemoryError e) {
				continue;
			}

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		onUpdate(context, appWidgetManager, new int[]{appWidgetId});
	}

}
