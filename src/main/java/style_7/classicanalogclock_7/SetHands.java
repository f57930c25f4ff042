/*
 * Offers the hands type as a choice over the hands_types array; the chosen index goes into the
 * preview at once, and save stores it as hands_type.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.clock.ClockActivity;

// Activity for choosing the hands
public class SetHands extends ClockActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.set_options);
    super.onCreate(savedInstanceState);
    addChoice(R.array.hands_types, clockView.settings.handsType,
      type -> clockView.settings.handsType = type);
  }

  @Override
  public void save(SharedPreferences.Editor editor) {
    editor.putInt("hands_type", clockView.settings.handsType);
  }
}
