/*
 * Lets the user type the four colours of the clock, previews them while typing and saves them on
 * OK. Each field's text watcher re-reads all four fields through typed, and applies them to the
 * preview only once every field parses. onClick blocks OK with a message while any field is bad,
 * so save can use typed without a null.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.clock.ClockActivity;
import app.clock.ClockSettings;

// Activity for the colours, typed as #RRGGBB
public class SetColor extends ClockActivity {

  /**
   * KEYS, NAMES and the colors array in onCreate share one order: background, dial, colour 1,
   * colour 2.
   */
  public static final String[] KEYS = {"color_back", "color_dial", "color1", "color2"};
  public static final String[] NAMES = {"Background", "Dial", "Colour 1", "Colour 2"};
  public EditText[] fields = new EditText[KEYS.length];

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.set_options);
    super.onCreate(savedInstanceState);
    ClockSettings s = clockView.settings;
    int[] colors = {s.colorBack, s.colorDial, s.color1, s.color2};
    for (int i = 0; i < KEYS.length; i++) {
      fields[i] = new EditText(this);
      fields[i].setHint(NAMES[i]);
      // Alpha is masked off, so 0xFF1A2A4A shows as #1A2A4A.
      fields[i].setText(String.format("#%06X", colors[i] & 0xFFFFFF));
      fields[i].addTextChangedListener(new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        public void afterTextChanged(Editable s) {
          Integer[] typed = typed();
          if (typed == null) return;
          beginChange();
          ClockSettings settings = clockView.settings;
          settings.colorBack = typed[0];
          settings.colorDial = typed[1];
          settings.color1 = typed[2];
          settings.color2 = typed[3];
          refreshPreview();
        }
      });
      options().addView(fields[i]);
    }
  }

  // the typed colours, or null when one of them is not a colour
  public Integer[] typed() {
    Integer[] typed = new Integer[KEYS.length];
    try {
      // Alpha is forced to opaque, so #80FF0000 gives 0xFFFF0000; either caught exception marks
      // the text as not a colour.
      for (int i = 0; i < KEYS.length; i++)
        typed[i] = 0xFF000000 | Color.parseColor(fields[i].getText().toString().trim());
    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
      return null;
    }
    return typed;
  }

  // OK saves only when every field holds a colour
  @Override
  public void onClick(View view) {
    // Any other view goes on to super.onClick, which acts only on OK.
    if (view.getId() == R.id.ok && typed() == null) {
      Toast.makeText(this, R.string.bad_color, Toast.LENGTH_LONG).show();
      return;
    }
    super.onClick(view);
  }

  @Override
  public void save(SharedPreferences.Editor editor) {
    Integer[] typed = typed();
    for (int i = 0; i < KEYS.length; i++) editor.putInt(KEYS[i], typed[i]);
  }
}
