package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Shows the analog clock drawn by WatchFaceRenderer
public class ClockView extends View {

  public ClockSettings settings = new ClockSettings();
  public boolean dirty = true; // the dial is drawn anew at the next draw
  private Bitmap frame; // the view's picture: drawWatch places the clock by its canvas's size

  public ClockView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    settings.ensureBitmap(getWidth(), getHeight());
    if (dirty) {
      settings.lastMinute = -1;
      dirty = false;
    }
    if (frame == null || frame.getWidth() != getWidth() || frame.getHeight() != getHeight())
      frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    WatchFaceRenderer.drawWatch(new Canvas(frame), settings, getContext());
    canvas.drawBitmap(frame, 0, 0, null);
  }

  // a double tap speaks the time
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) settings.onTap(getContext());
    return true;
  }
}
