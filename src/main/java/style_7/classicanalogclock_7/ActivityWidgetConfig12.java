/*
 * Configuration screen for one home-screen widget instance. The widget id comes from the launching
 * intent's extras, and the screen finishes at once if the id is missing. It loads that widget's
 * second-hand flag and theme, falling back to the values last confirmed for any widget, and shows
 * them in a live preview. On OK it stores the choices under keys suffixed with the widget id and
 * as new defaults, returns RESULT_OK with the id, and redraws the widget.
 */
package style_7.classicanalogclock_7;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.clock.ClockActivity;
import app.clock.ClockSettings;
import app.clock.ads.AdManager;

public class ActivityWidgetConfig12 extends ClockActivity {

	public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.widget_config12);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// With no valid id there is nothing to configure, so the screen finishes without calling
		// setResult.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			AdManager.showInterstitial();
			finish();
			return;
		}
		AdView adView = findViewById(R.id.admob_view);
		if (!ClockSettings.proUnlocked) adView.loadAd(new AdRequest.Builder().build());

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// "second_hand_def" holds the last value confirmed on OK, so a new widget id starts from
		// the previous choice.
		boolean second_hand = sp.getBoolean("second_hand_def", true);
		clockView.settings.showSecondHand = sp.getBoolean("second_hand" + widgetId, second_hand);

		final CheckBox cbHandShow = findViewById(R.id.show_second_hand);
		cbHandShow.setChecked(clockView.settings.showSecondHand);
		cbHandShow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				beginChange();
				clockView.settings.showSecondHand = isChecked;
				refreshPreview();
			}
		});

		RadioGroup rg = findViewById(R.id.rg);
		// Seven radio buttons labelled 1 to 7; child index i stands for theme i, which the
		// listener reads back through indexOfChild.
		for (int i = 0; i < 7; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setText("" + (i + 1));
			rg.addView(rb);

		}
		int def_theme = sp.getInt("widget_theme_def", 0);
		clockView.settings.theme = sp.getInt("widget_theme" + widgetId, def_theme);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				beginChange();
				// checkedId is a generated view id, so the button's position in the group gives
				// the theme number, e.g. the third button gives theme 2.
				clockView.settings.theme = rg.indexOfChild(findViewById(checkedId));
				SetTheme.applyTheme(clockView.settings, clockView.settings.theme);
				refreshPreview();
			}
		});


		// From S on, the preview strip is hidden and the checkbox stays. Below S, checking the
		// stored theme's button fires the listener above, which applies that theme; the checkbox
		// is hidden and the second hand forced off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			findViewById(R.id.hs_preview).setVisibility(View.GONE);
		} else {
			((RadioButton) rg.getChildAt(clockView.settings.theme)).setChecked(true);
			cbHandShow.setVisibility(View.GONE);
			clockView.settings.showSecondHand = false;
			Utils.showHintOnce(this, "hint_widget_restrictions");
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			findViewById(R.id.hs_preview).setVisibility(View.GONE);
		}
	}


	public void onClick(View v) {
		int id = v.getId();
		// Values are saved both per widget and as defaults for the next widget configured.
		if (id == R.id.ok) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			sp.edit().putBoolean("second_hand_def", clockView.settings.showSecondHand)
					.putBoolean("second_hand" + widgetId, clockView.settings.showSecondHand)
					.putInt("widget_theme" + widgetId, clockView.settings.theme)
					.putInt("widget_theme_def", clockView.settings.theme).apply();
			// The result intent carries the same widget id back to the widget host.
			Intent intent = new Intent();
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, intent);
			Utils.redrawWidget(this, widgetId);
			AdManager.showInterstitial();
			finish();
		}
	}

}
