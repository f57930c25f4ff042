/*
 * Offers the dial type as a choice, and the roman and classic4 numerals as check boxes, each
 * writing straight into the preview's settings; save stores the three under the keys ClockSettings
 * reads.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.clock.ClockActivity;
import app.clock.ClockSettings;

// Activity for choosing the dial and its numerals
public class SetDial extends ClockActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.set_options);
    super.onCreate(savedInstanceState);
    final ClockSettings s = clockView.settings;
    // The index of the chosen item is the dial type as stored.
    addChoice(R.array.dial_types, s.dialType, type -> s.dialType = type);
    addCheck(R.string.roman, s.roman, on -> s.roman = on);
    addCheck(R.string.classic4, s.classic4, on -> s.classic4 = on);
  }

  @Override
  public void save(SharedPreferences.Editor editor) {
    editor.putInt("dial_type", clockView.settings.dialType)
      .putBoolean("roman", clockView.settings.roman)
      .putBoolean("classic4", clockView.settings.classic4);
  }
}
