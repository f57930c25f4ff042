package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.clock.ClockActivity;
import app.clock.ClockSettings;

// Activity for choosing one of the seven colour themes
public class SetTheme extends ClockActivity {

  // dial, color1 and color2 of each theme
  public static final int[][] THEMES = {
    {0xFFFFFF, 0x202020, 0xC00000}, // snow
    {0x101418, 0xE8E8E8, 0xFFB000}, // night
    {0xFFFCF0, 0x1A2A4A, 0xB00020}, // classic
    {0x0B3D66, 0xD8E8F8, 0xFF8040}, // ocean
    {0xE8F0E0, 0x1E4620, 0x8A5A00}, // forest
    {0xF2E3C4, 0x4A3410, 0x0050A0}, // sand
    {0x3C0A18, 0xF4D8C0, 0xE0C040}, // wine
  };

  // sets the dial colour and color1, color2 of the theme (0 to 6)
  public static void applyTheme(ClockSettings settings, int theme) {
    settings.colorDial = 0xFF000000 | THEMES[theme][0];
    settings.color1 = 0xFF000000 | THEMES[theme][1];
    settings.color2 = 0xFF000000 | THEMES[theme][2];
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.set_options);
    super.onCreate(savedInstanceState);
    addChoice(R.array.themes, -1, theme -> applyTheme(clockView.settings, theme));
  }

  @Override
  public void save(SharedPreferences.Editor editor) {
    editor.putInt("color_dial", clockView.settings.colorDial)
      .putInt("color1", clockView.settings.color1)
      .putInt("color2", clockView.settings.color2);
  }
}
