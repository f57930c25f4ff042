package style_7.classicanalogclock_7;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.InputStream;

// Helpers of the widget configuration and the background image
public class Utils {

  // the image that the URI string names, or null when there is none or it can't be read
  public static Bitmap loadImage(Context context, String uri) {
    if (uri == null || uri.isEmpty()) return null;
    try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
      return BitmapFactory.decodeStream(in);
    } catch (Exception e) {
      return null;
    }
  }

  // Shows once the hint whose string resource has this name.
  public static void showHintOnce(Activity activity, String name) {
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
    if (p.getBoolean("shown_" + name, false)) return;
    p.edit().putBoolean("shown_" + name, true).apply();
    new AlertDialog.Builder(activity)
      .setMessage(activity.getResources().getIdentifier(name, "string", activity.getPackageName()))
      .setPositiveButton(android.R.string.ok, null)
      .show();
  }

  // the file in the app's own storage that holds the background PNG
  public static File backgroundFile(Context context) {
    return new File(context.getFilesDir(), "background.png");
  }

  // Has the provider of this widget draw it anew, as its onUpdate does.
  public static void redrawWidget(Context context, int widgetId) {
    AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
    if (info == null) return;
    context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
      .setComponent(info.provider)
      .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
  }
}
