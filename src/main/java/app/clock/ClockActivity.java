package app.clock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

import app.clock.ads.AdManager;
import style_7.classicanalogclock_7.R;

// A screen that shows the clock (layout view "clock"), drawn each second while it is resumed.
// Subclasses call onCreate after setContentView.
public class ClockActivity extends Activity {

  public ClockView clockView;
  // position and size as saved in the preferences
  public int savedDx;
  public int savedDy;
  public int savedSize;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      clockView.invalidate();
      handler.postDelayed(this, 1000);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    clockView = findViewById(R.id.clock);
    clockView.settings.loadPreferences(preferences());
    savedDx = clockView.settings.dx;
    savedDy = clockView.settings.dy;
    savedSize = clockView.settings.size;
  }

  @Override
  public void onResume() {
    super.onResume();
    handler.post(tick);
  }

  @Override
  public void onPause() {
    super.onPause();
    handler.removeCallbacks(tick);
  }

  public SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
  }

  // a setting of the clock is about to change: the dial must be drawn anew
  public void beginChange() {
    clockView.dirty = true;
  }

  // show the changed settings now
  public void refreshPreview() {
    clockView.invalidate();
  }

  // draw the dial anew and show it
  public void redraw() {
    beginChange();
    refreshPreview();
  }

  // Adds a choice between the items of a string array to the "options" layout; the chosen index
  // goes to apply and shows in the preview.
  public void addChoice(int arrayId, int checked, IntConsumer apply) {
    RadioGroup group = new RadioGroup(this);
    String[] labels = getResources().getStringArray(arrayId);
    for (int i = 0; i < labels.length; i++) {
      RadioButton button = new RadioButton(this);
      button.setText(labels[i]);
      group.addView(button);
      if (i == checked) button.setChecked(true);
    }
    group.setOnCheckedChangeListener((g, id) -> {
      beginChange();
      apply.accept(g.indexOfChild(g.findViewById(id)));
      refreshPreview();
    });
    options().addView(group);
  }

  // Adds a check box to the "options" layout; its state goes to apply and shows in the preview.
  public void addCheck(int textId, boolean checked, Consumer<Boolean> apply) {
    CheckBox box = new CheckBox(this);
    box.setText(textId);
    box.setChecked(checked);
    box.setOnCheckedChangeListener((b, isChecked) -> {
      beginChange();
      apply.accept(isChecked);
      refreshPreview();
    });
    options().addView(box);
  }

  public ViewGroup options() {
    return findViewById(R.id.options);
  }

  // The OK button of a settings screen: saves, shows the interstitial and closes.
  public void onClick(View view) {
    if (view.getId() != R.id.ok) return;
    SharedPreferences.Editor editor = preferences().edit();
    save(editor);
    editor.apply();
    AdManager.showInterstitial();
    finish();
  }

  // writes the screen's settings under the keys that ClockSettings reads
  public void save(SharedPreferences.Editor editor) {
  }
}
