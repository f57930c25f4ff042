/*
 * Sets the widget's second hand and tap action and previews the second hand on the clock; save
 * stores both and has WidgetUpdater draw the widgets anew.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.clock.ClockActivity;
import app.clock.ClockSettings;
import app.clock.WidgetUpdater;

// Activity for the widget's second hand and its tap action
public class SetWidget extends ClockActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.set_options);
    super.onCreate(savedInstanceState);
    final ClockSettings s = clockView.settings;
    // The preview starts from the widget's own second-hand setting, and the check box keeps both
    // fields equal.
    s.showSecondHand = s.showSecondHandWidget;
    addCheck(R.string.show_second_hand, s.showSecondHandWidget,
      on -> s.showSecondHand = s.showSecondHandWidget = on);
    addChoice(R.array.widget_actions, s.widgetAction, action -> s.widgetAction = action);
  }

  @Override
  public void save(SharedPreferences.Editor editor) {
    editor.putBoolean("show_second_hand_widget", clockView.settings.showSecondHandWidget)
      .putInt("widget_action", clockView.settings.widgetAction);
    WidgetUpdater.forceRefresh();
  }
}
