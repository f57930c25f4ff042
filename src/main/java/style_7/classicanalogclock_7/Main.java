/*
 * Main screen that shows the clock preview, a Settings button and an options menu. onResume
 * reloads the saved settings but then forces a centred clock at size 95, so the stored offset and
 * size are not applied here. The menu pins a widget or opens help, starts the live wallpaper
 * preview with a chooser as fallback, opens full screen, shares a store link or opens the store
 * page.
 */
package style_7.classicanalogclock_7;

import android.app.ActionBar;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.clock.ClockActivity;
import app.clock.ads.AdManager;

public class Main extends ClockActivity {

  // reload the settings and show the whole clock
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(getApplicationContext());
		// loadPreferences also resets lastMinute to -1; the saved dx, dy and size it reads are
		// overwritten on the next lines.
		clockView.settings.loadPreferences(prefs);
	  // we should see the whole clock
	  clockView.settings.dy = 0;
	  clockView.settings.dx = 0;
	  // 95 matches the default that loadPreferences uses for "size".
	  clockView.settings.size = 95;
		redraw();
	}

  // click to button "Settings"
	public void onClick(View view) {
		if(view.getId() == R.id.ok)
			startActivity(new Intent(this, PreferenceActivityMy.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		
		// The layout is set before the ClockActivity setup runs, the same order SetAlignSize uses.
		super.onCreate(savedInstanceState);
		
		// [ActionBar]
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.set_widget:
				// canPinWidget is only true on API 26 or higher, so the inner version check never
				// rejects a call that would otherwise run.
				if (ApplicationMy.canPinWidget) { // API 26 and higher
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		        AppWidgetManager manager = AppWidgetManager.getInstance(this);
		        ComponentName myProvider = new ComponentName(
		          "style_7.classicanalogclock_7",
		          Widget.class.getName());
		        // With null extras and a null callback the launcher shows its own pin prompt and
		        // no result comes back.
		        manager.requestPinAppWidget(myProvider, 
		          null, null);
		      }
				} else {
					// Without pinning support the user gets the WidgetHelp screen instead.
					intent = new Intent(this, WidgetHelp.class);
					startActivity(intent);
				}
				break;
			case R.id.set_as_wallpaper:
				if(ApplicationMy.hasLiveWallpaper) {
				  Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				  // A null result means no activity can preview this wallpaper service directly.
				  if (i.resolveActivity(getPackageManager()) != null) {
				    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, 
				      new ComponentName(this, WallpaperServiceMy.class));
				    startActivity(i);
				  } else { // fall back to the live wallpaper chooser
				    i = new Intent();
				    i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				    // If neither intent resolves, only a toast is shown.
				    if (i.resolveActivity(getPackageManager()) == null) {
				      Toast.makeText(this, "Upps! Set as live wallpaper manually.", 
				        Toast.LENGTH_SHORT).show();
				    } else startActivity(i);
				  }
				  // The interstitial is requested after any of the three wallpaper outcomes,
				  // including the toast case.
				  AdManager.showInterstitial();
				} else {
          Toast.makeText(this, R.string.not_supported, 
            Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.full_screen:
				intent = new Intent(this, AppFullScreen.class);
				startActivity(intent);
				break;
			case R.id.share:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.app_name) + ", https://play.google.com/store/apps/details?id=" + getPackageName());
				// The share is started only when some activity handles plain text, so a device
				// without one does nothing.
				if (intent.resolveActivity(getPackageManager()) != null)
					startActivity(intent);
				break;
			case R.id.rate_us:
				// Opens the store app by its market scheme; skipped silently if nothing resolves
				// it.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				if (intent.resolveActivity(getPackageManager()) != null)
					startActivity(intent);
				break;
		}
		// Returns true for every id, including unmatched ones, so super is never called.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The widget item is hidden only when widgets are unsupported; pinning support is decided
		// later, on tap.
		menu.findItem(R.id.set_widget).setVisible(ApplicationMy.hasAppWidgets);
		return super.onPrepareOptionsMenu(menu);
	}

}
