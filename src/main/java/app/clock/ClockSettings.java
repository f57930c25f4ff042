package app.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import style_7.classicanalogclock_7.SetTheme;

// Clock settings, loaded from SharedPreferences
public class ClockSettings {

  public static boolean proUnlocked; // "PRO" version has been unlocked
  public static TextToSpeech tts; // text-to-speech engine
  
  public int lastMinute = -1; // if changed, the dial needs to be redrawn
  public int size; // main clock size
  public int dx; // horizontal center
  public int dy; // vertical center
  public boolean showSecondHand; // the second hand is shown
  public boolean keepScreenOn; // keep device screen on
  public int colorBack; // background
  public int colorDial; // dial color
  public int color1;
  public int color2;
  public String logoText = ""; // logo text
  public String title = ""; // title text
  public int widgetAction; // action on widget tap
  public boolean showSecondHandWidget; // show second hand in Widgets
  public boolean speakOnDoubleTap; // speak time on double-tap
  public int speakInterval; // speak time every N minutes
  public long lastTapTime; // time of last tap to the touch screen
  public int handsType; // type of hands
  public int dialType; // type of dial
  public boolean roman; // roman numerals on the dial
  public boolean classic4;
  public Bitmap dialBitmap; // pre-drawn dial
  public int theme; // colour theme of a widget
  public String backgroundImage; // URI of the chosen background image
  
  // If you tap the touch screen, call this method.
  // A double-tap for speaking the time.
  public void onTap(Context context) {
    long time = System.currentTimeMillis();
    // A tap within 300 ms of the previous one counts as a double tap. The tap time is stored after
    // every tap, so three quick taps speak twice.
    if ((time - lastTapTime < 300) && speakOnDoubleTap) {
      // speak time to user
      speakTime(context);
    }
    lastTapTime = System.currentTimeMillis();
  }
  
  // returns an odd number
  public int computeRadius(Bitmap bitmap) {
    // The radius is size percent of the width minus 2. For example, width 482 and size 95 give
    // 480*95/100 = 456, which is even and becomes 455.
    int width = bitmap.getWidth()-2;
    int radius = size*width/100;
    // odd (for centering)
    if ((radius & 1) == 0) radius--; 
    return radius;
  }
  
  // Recreates dialBitmap when the smaller side of W x H differs from its size.
  public void ensureBitmap(int W, int H) {
    // A zero side falls back to a 480 x 480 bitmap, so createBitmap never gets a zero size.
    int targetSize = Math.min(W, H);
    if((dialBitmap == null) || (targetSize != dialBitmap.getWidth())) {
      if(dialBitmap != null) {
        dialBitmap.recycle();
        dialBitmap = null;
      }
      if(targetSize == 0) targetSize = 480;
      dialBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
      // Setting lastMinute to -1 makes the next minute check see a change, so the new bitmap gets
      // drawn.
      lastMinute = -1; // redraw dial & hands
    }
  }
  
  // Call once per second; speaks the time every speakInterval minutes.
  public void speakIfIntervalDue(Context context, Calendar now) {
    int second = now.get(Calendar.SECOND);
    // This only acts at second 0, so it speaks at most once a minute if called once per second.
    // For example, an interval of 15 speaks at minutes 0, 15, 30 and 45. Zero or a negative value
    // turns it off.
    if(speakInterval > 0 && second == 0) {
      int minute = now.get(Calendar.MINUTE);
      if((minute % speakInterval) == 0) speakTime(context);
    }
  }

  // load the settings from the SharedPreferences
  public void loadPreferences(SharedPreferences p) { 
    // Forces a redraw after the reload.
    lastMinute = -1;
    size = p.getInt("size", 95);
    dx = p.getInt("dx", 0);
    dy = p.getInt("dy", 0);
    showSecondHand = p.getBoolean("show_second_hand", true);
    keepScreenOn = p.getBoolean("keep_screen_on", false);
    // always FF in the most significant byte (255 alpha)
    colorBack = 0xFF000000 | p.getInt("color_back", 0xE0F0FF);
    // change theme colors
    SetTheme.applyTheme(this, 2);
    colorDial = 0xFF000000 | p.getInt("color_dial", colorDial);
    color1 = 0xFF000000 | p.getInt("color1", color1);
    color2 = 0xFF000000 | p.getInt("color2", color2);
    logoText = p.getString("logo_text", "STYLE.SEVEN");
    title = p.getString("title", "Android");
    speakOnDoubleTap = p.getBoolean("tts_double_tap", true);
    speakInterval = p.getInt("tts_by_interval", 0);
    handsType = p.getInt("hands_type", 0);
    dialType = p.getInt("dial_type", 0);
    roman = p.getBoolean("roman", true);
    classic4 = p.getBoolean("classic4", false);
    showSecondHandWidget = p.getBoolean("show_second_hand_widget", false);
    widgetAction = p.getInt("widget_action", 1);
  }
  
  // Speak current time
  public void speakTime(Context context) {
    Calendar cal = Calendar.getInstance();
    boolean h24h = DateFormat.is24HourFormat(context);
    String format = "h:mm";
    if(h24h) format = "H:mm";
    SimpleDateFormat df = new SimpleDateFormat(format);
    String now = df.format(cal.getTime());
    // non 24h? AM or PM?
    if (!h24h) {
      df = new SimpleDateFormat("a");
      // The marker is appended with no space, giving for example "3:05PM". Its text follows the
      // default locale.
      now += df.format(cal.getTime());
    }
    // Nothing is spoken while tts is null. QUEUE_FLUSH drops any speech still queued.
    if(tts != null) tts.speak(now, TextToSpeech.QUEUE_FLUSH, null);
  }

}
