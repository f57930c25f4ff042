/*
 * Settings screen built from the preferences XML, where each named entry opens its own
 * configuration activity when clicked. Categories for live wallpaper and widgets are removed in
 * onCreate when the device lacks those features. The ads category is removed in onResume whenever
 * PRO is unlocked, so it also disappears when this screen is resumed after the flag has become
 * true.
 */
package style_7.classicanalogclock_7;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import app.clock.ClockSettings;

@SuppressWarnings("deprecation")
public class PreferenceActivityMy extends PreferenceActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The XML must be loaded before any findPreference call below, or they all return null.
    addPreferencesFromResource(R.xml.preferences);

    // In-code click handler on the preference with key "dial"
    Preference preference = findPreference("dial");
    // findPreference returns null for a key absent from the XML, so every key used here must exist
    // there or this call throws a NullPointerException.
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            startActivity(new Intent(
                getApplicationContext(), SetDial.class));
            // Returning false leaves the preference's default click handling in place after the
            // activity starts; every handler below does the same.
            return false;
          }
        });

    // In-code click handler on the preference with key "hands"
    preference = findPreference("hands");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            // The application context is used for each Intent; only the target class changes
            // between handlers.
            startActivity(new Intent(
                getApplicationContext(), SetHands.class));
            return false;
          }
        });

    // In-code click handler on the preference with key "colors"
    preference = findPreference("colors");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            startActivity(new Intent(
                getApplicationContext(), SetColor.class));
            return false;
          }
        });

    // In-code click handler on the preference with key "theme"
    preference = findPreference("theme");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            // The theme screen is the SetTheme class, whose applyTheme also sets default dial
            // colours inside ClockSettings.loadPreferences.
            startActivity(new Intent(
                getApplicationContext(), SetTheme.class));
            return false;
          }
        });

    // In-code click handler on the preference with key
    // "align_size"
    preference = findPreference("align_size");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            startActivity(new Intent(
                getApplicationContext(), SetAlignSize.class));
            return false;
          }
        });

    // In-code click handler on the preference with key
    // "time_to_speech"
    preference = findPreference("time_to_speech");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            startActivity(new Intent(
                getApplicationContext(), SetTimeToSpeech.class));
            return false;
          }
        });

    // In-code click handler on the preference with keys
    // "upgrade_to_pro"
    preference = findPreference("upgrade_to_pro");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            startActivity(new Intent(
                getApplicationContext(), UpgradeToPRO.class));
            return false;
          }
        });

    // In-code click handler on the preference with keys
    // "settings_for_widgets"
    preference = findPreference("settings_for_widgets");
    preference
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(
              Preference pref) {
            // Widget-specific settings get their own screen.
            startActivity(new Intent(
                getApplicationContext(), SetWidget.class));
            return false;
          }
        });

    // remove irrelevant category
    if (!ApplicationMy.hasLiveWallpaper)
      getPreferenceScreen().removePreference(findPreference("live_wallpaper"));

    // remove irrelevant category
    if (!ApplicationMy.hasAppWidgets)
      getPreferenceScreen().removePreference(findPreference("for_widgets_only"));
  }

  @Override
  public void onResume() {
    super.onResume();

    // if PRO mode - remove all ads
    if (ClockSettings.proUnlocked) {
      // Checked on every resume, not only at creation, so the category is removed once
      // ClockSettings.proUnlocked is true.
      PreferenceCategory category = (PreferenceCategory) findPreference("ads");
      PreferenceScreen screen = (PreferenceScreen) findPreference("ps");
      // Once removed, the category is no longer found, so later resumes skip the removal instead
      // of failing.
      if (category != null && screen != null)
        screen.removePreference(category);
    }
  }
  
} // PreferenceActivityMy
