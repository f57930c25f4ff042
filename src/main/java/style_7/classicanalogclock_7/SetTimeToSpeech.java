/*
 * Sets whether a double tap speaks the time and how often the time is spoken. The interval choice
 * is shown by label, and the minutes array turns the chosen index into the minute value that is
 * stored.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.clock.ClockActivity;
import app.clock.ClockSettings;

// Activity for speaking the time: on a double tap and every N minutes
public class SetTimeToSpeech extends ClockActivity {

  public int[] minutes;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.set_options);
    super.onCreate(savedInstanceState);
    final ClockSettings s = clockView.settings;
    minutes = getResources().getIntArray(R.array.tts_minutes);
    addCheck(R.string.speak_double_tap, s.speakOnDoubleTap, on -> s.speakOnDoubleTap = on);
    int checked = 0;
    // If the saved interval matches no entry, the first choice stays checked; if values repeat,
    // the last match wins.
    for (int i = 0; i < minutes.length; i++) if (minutes[i] == s.speakInterval) checked = i;
    addChoice(R.array.tts_intervals, checked, i -> s.speakInterval = minutes[i]);
  }

  @Override
  public void save(SharedPreferences.Editor editor) {
    editor.putBoolean("tts_double_tap", clockView.settings.speakOnDoubleTap)
      .putInt("tts_by_interval", clockView.settings.speakInterval);
  }
}
