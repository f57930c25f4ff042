/*
 * Lets the user move and resize the clock on a full-screen preview. Editing starts from the saved
 * position and size, the buttons zero dx or dy, and the seek bar sets size as progress plus
 * minSize. OK writes size, dx and dy to the default preferences, shows an interstitial and closes
 * the activity.
 */
package style_7.classicanalogclock_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import app.clock.ClockActivity;
import app.clock.ads.AdManager;

// Activity for centering and resizing
public class SetAlignSize extends ClockActivity implements 
  SeekBar.OnSeekBarChangeListener {

  public SeekBar seekBar;
  public int minSize;
  
  // centering
  public void onClick(View v) {
    // Each edit calls beginChange before changing settings, and the preview is refreshed only
    // after the two centring cases.
    switch (v.getId()) {
    case R.id.center_horizontal: // horizontally
      beginChange();
      clockView.settings.dx = 0;
      break;
    case R.id.center_vertical: // and vertically
      beginChange();
      clockView.settings.dy = 0;
      break;
    case R.id.ok: // preserve
      SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      SharedPreferences.Editor ed = p.edit();
      // Size is taken from the slider, which equals settings.size after any onProgressChanged.
      ed.putInt("size", seekBar.getProgress() + minSize);
      ed.putInt("dx", clockView.settings.dx);
      ed.putInt("dy", clockView.settings.dy);
      ed.apply();
      AdManager.showInterstitial();
      finish();
      // Returning here skips refreshPreview for a finishing activity.
      return;
    default: return;
    }
    refreshPreview();
  }
  
  @Override // change size with slider
  public void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) { 
    beginChange();
    clockView.settings.size = seekBar.getProgress() + minSize;
    refreshPreview();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) { }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) { }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // fullscreen
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // set layout
    setContentView(R.layout.set_align_size);
    // The window feature must be requested before setContentView, and both run before the
    // ClockActivity setup.
    super.onCreate(savedInstanceState);
    // -- start from the saved position and size
    clockView.settings.dx = savedDx;
    clockView.settings.dy = savedDy;
    clockView.settings.size = savedSize;
    clockView.dirty = true;
    // -- size SeekBar
    seekBar = findViewById(R.id.seekBarSize);
    // minSize makes the slider's end reach 100: with a max of 60, minSize is 40 and progress 0..60
    // maps to size 40..100.
    minSize = 100 - seekBar.getMax();
    seekBar.setOnSeekBarChangeListener(this);
    // The listener is already attached, so a changed progress fires onProgressChanged; a saved
    // size of 30 with minSize 40 clamps progress to 0 and the size becomes 40.
    seekBar.setProgress(clockView.settings.size - minSize);
  }
  
} // SetAlignSize
