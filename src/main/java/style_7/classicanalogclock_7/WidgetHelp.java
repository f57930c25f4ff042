package style_7.classicanalogclock_7;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

// Tells how to add the widget where it can't be pinned
public class WidgetHelp extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView text = new TextView(this);
    text.setPadding(32, 32, 32, 32);
    text.setText(R.string.widget_help);
    setContentView(text);
  }
}
