package style_7.classicanalogclock_7;

import android.os.Bundle;
import android.view.WindowManager;

import app.clock.ClockActivity;

// The clock full screen, at the saved size and position
public class AppFullScreen extends ClockActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.full_screen);
    super.onCreate(savedInstanceState);
    if (clockView.settings.keepScreenOn)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
