/*
 * Renders an analog watch face onto Android canvases from the style values held in a ClockSettings
 * object. drawDial paints the static dial into a square bitmap: the background disc, an embossed
 * ring, one of three tick-and-number layouts, the hour numerals, two text labels, the centre knob
 * and, unless told not to, the hour and minute hands for the current time. drawWatch reuses that
 * cached bitmap, repainting it only when the minute read from the calendar differs from
 * settings.lastMinute. On every call it then draws the bitmap and, if enabled, a live second hand
 * at the same shifted centre. Hand outlines come from three path builders that draw in local
 * coordinates, with the pivot at the origin and the tip towards negative y. drawHand and
 * drawShadowedPath rotate each outline into place and paint it with a shadow pass and an embossed
 * pass.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;

import java.util.Calendar;

public class WatchFaceRenderer {
	
	/**
	 * Public, mutable and shared by every call; drawDial reads it only when settings.roman is set,
	 * where each numeral is a single glyph counted from '0'.
	 */
	public static Typeface numberTypeface = null;
	/**
	 * Built once when the class loads; drawDial restores the paint to it after drawing numerals in
	 * numberTypeface.
	 */
	public static final Typeface boldSerifTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
	
	/**
	 * Draws the dial with its hour and minute hands and caches it in the dial bitmap.
	 * @param context Context, not used for drawing.
	 * @param bitmap Dial bitmap, which has a width equal to it's height, so scaling can occur.
	 * @param settings Parameters telling the style of the dial.
	 */
	public static void drawDial(Context context, Bitmap bitmap, ClockSettings settings) {
		// Delegates with noHands false, so the cached dial shows the hour and minute hands for the
		// moment it is drawn.
		drawDial(bitmap, settings, false);
	}

	/**
	 * Draws the dial as above, leaving out the hour and minute hands when noHands is set (a
	 * widget's AnalogClock turns its own).
	 */
	public static void drawDial(Bitmap bitmap, ClockSettings settings, boolean noHands) {
		// Every later size is a fraction of radius or of bradius (half of it), so the dial scales
		// with the value computeRadius gives; cx serves as both x and y of the centre because the
		// bitmap is square.
		int radius = settings.computeRadius(bitmap);
		// Integer division happens before the float conversion, so a 301 px wide bitmap gives a
		// centre of 150.0, not 150.5.
		float cx = bitmap.getWidth()/2;
		
		int i;
		
		// Erase dial
		bitmap.eraseColor(Color.TRANSPARENT);
		
		// Canvas drawing into the dial bitmap
		Canvas ivCanvas = new Canvas(bitmap);
		
		// Reusable variables
		Path path;
		// emboss lights the numerals, hands and knob; subEmboss, with a higher ambient value and a
		// different highlight and blur, is used only for the outer ring.
		EmbossMaskFilter emboss, subEmboss;
		Rect out;
		
		// Paint reusable
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The paint is reused for every element below, so each section sets the style, colour,
		// mask filter and text settings it needs; anything a section leaves set carries into the
		// next.
		mPaint.setTypeface(boldSerifTypeface);
		
		// Draw background circle
		float bradius = radius*0.5f;
		// For radius 400, bradius is 200 and the filled dial face reaches 182, leaving an 18 px
		// band for the ring.
		float smallBradius = bradius*0.91f;
		
		mPaint.setColor(settings.colorDial);
		ivCanvas.drawCircle(cx, cx, smallBradius, mPaint);
		
		// Skuggning
		mPaint.setShader(null);
		
		// Emboss
		emboss = createEmbossFilter(radius);
		subEmboss = new EmbossMaskFilter(new float[] {1, 1, 1 }, 0.5f, 4, radius*0.01f);
		
		
		// Draw ring 1
		path = new Path();
		// The two circles run in opposite directions, so under the default winding fill the inner
		// one cuts a hole and the path fills only the annulus between smallBradius and bradius.
		path.addCircle(cx, cx, bradius, Path.Direction.CW);
		path.addCircle(cx, cx, smallBradius, Path.Direction.CCW);		
		
		mPaint.setColor(settings.color1);
		
		mPaint.setMaskFilter(subEmboss);
		ivCanvas.drawPath(path, mPaint);
		
		/////
		// Lines and numbers
		float thin = bradius * 7.5f/1000f;
		float thick = bradius * 20f/1000f;
		mPaint.setStrokeWidth(thin);
		mPaint.setColor(settings.color1);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setMaskFilter(null);
		
		out = new Rect();
		
		// Default radii for tick ends and label baselines, all measured from the centre; dialType
		// 1 overrides the first two before using them.
		float armLineInner = bradius*0.86f;
		float handLineInner = bradius*0.805f;
		float outerLocLine = bradius* 0.885f;
		float outerLocNum = bradius* 0.82f;
			
		// dialType 1 draws a minute track, 0 draws a double ring with 24-hour numbers, and any
		// other value reaches default, a fine 360-tick scale with minute labels.
		switch (settings.dialType) {

		case 1:
			//innerCircle
			armLineInner = bradius*0.875f;
			handLineInner = bradius*0.83f;
			// Both rings and the 60 ticks between them are stroked, because the style was set to
			// STROKE above.
			ivCanvas.drawCircle(cx, cx, armLineInner, mPaint);
			ivCanvas.drawCircle(cx, cx, handLineInner, mPaint);

			// lines
			for (i = 0; i < 60; i++) {
				// Every fifth tick, i = 0, 5, ..., 55, marks an hour and is drawn thick; the width
				// must be reset on each pass because the paint keeps the last value.
				if (i % 5 == 0) mPaint.setStrokeWidth(thick);
				else mPaint.setStrokeWidth(thin);

				ivCanvas.save();
				// Rotating the canvas about the centre lets each tick be drawn as the same
				// vertical segment at 12 o'clock; save and restore stop the rotations from adding
				// up.
				ivCanvas.rotate(i * 6, cx, cx);
				ivCanvas.drawLine(cx, (cx - armLineInner), cx, (cx - handLineInner), mPaint);
				ivCanvas.restore();
			}
			break;

		default:

			mPaint.setTextSize(bradius * 0.06f);
			ivCanvas.drawCircle(cx, cx, outerLocLine, mPaint);
			// FILL is set after the circle is stroked, so the lines still draw (lines ignore fill
			// style) and the labels render as solid glyphs.
			mPaint.setStyle(Paint.Style.FILL);

			mPaint.setTextAlign(Paint.Align.CENTER);

			// lines
			for (i = 0; i < 360; i++) {

				ivCanvas.save();
				ivCanvas.rotate(i, cx, cx);

				mPaint.setStrokeWidth(thin/2);

				// Every 30 degrees the tick is shortened to armLineInner to leave room for a label
				// at handLineInner. The label is i/6, so 30 degrees gives "5" and 330 gives "55",
				// and 0 shows "60".
				if (i%30 == 0) {

					mPaint.setStrokeWidth(thin);

					ivCanvas.drawLine(cx, cx - outerLocLine, cx, cx - armLineInner, mPaint);
					String iStr = "" + (i==0?60:i/6);
					drawLabel(ivCanvas, iStr, cx, cx - handLineInner, mPaint);
				} else {

					// Every 6 degrees, which is one minute, the tick runs further in to
					// handLineInner; the remaining degrees get short half-width ticks.
					if (i%6==0) {
						ivCanvas.drawLine(cx, cx - outerLocLine, cx, cx - handLineInner, mPaint);
					} else {
						ivCanvas.drawLine(cx, cx - outerLocLine, cx, cx - armLineInner, mPaint);
					}
				}
				ivCanvas.restore();
			}
			break;

		case 0:

			/////
			// Outer ring
			ivCanvas.save();
			float startAngle, sweepAngle, rotate;
			
			startAngle = 270;
			// Each of the 12 passes rotates 6 degrees and draws two 18-degree arcs starting at the
			// top. Four rungs then follow, each followed by another 6-degree turn, so every pass
			// advances exactly 30 degrees and leaves a 12-degree gap before the next segment.
			sweepAngle = 30*0.6f;
			rotate = 6;
					
			for (i = 0; i < 12; i++) {
				ivCanvas.rotate(rotate, cx, cx);
				
				// outer arc 1
				RectF oval1 = new RectF(cx-outerLocLine, cx-outerLocLine, cx+outerLocLine, cx+outerLocLine);
				ivCanvas.drawArc (oval1, startAngle, sweepAngle, false, mPaint);						
				
				// outer arc 2
				RectF oval2 = new RectF(cx-outerLocNum, cx-outerLocNum, cx+outerLocNum, cx+outerLocNum);
				ivCanvas.drawArc (oval2, startAngle, sweepAngle, false, mPaint);
				
				// Lines between arcs
				for (int j = 0; j < 4; j++) {
					// oval1.top and oval2.top are the y values of the two rings at 12 o'clock, so
					// each rung spans the band between them in the rotated frame.
					ivCanvas.drawLine(cx, oval1.top, cx, oval2.top, mPaint);
					ivCanvas.rotate(rotate, cx, cx);
				}
			}
			ivCanvas.restore();
			
			/////
			// Numbers
			float baseline;
			
			// Set text size
			mPaint.setColor(settings.color1);			
			mPaint.setTextSize(bradius * 0.08f);
			
			// The bounds of "0" at this text size give the glyph height used to centre the hour
			// numbers vertically within the ring band.
			mPaint.getTextBounds("0", 0, 1, out);
			
			mPaint.setTextAlign(Paint.Align.CENTER);																								
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(settings.color2);
			mPaint.setMaskFilter(emboss);
			
			// Baselines for the upper numbers and the lower, upside-down rotated numbers
			float halfGap = (outerLocLine-outerLocNum)/2;
			// halfGap puts the text in the middle of the band. Adding half the glyph height moves
			// the baseline down so the digits sit centred on that midline, above the centre for
			// the upper numbers and below it for baseline2.
			baseline = cx - outerLocNum - halfGap + out.height()/2;
			float baseline2 = cx + outerLocNum + halfGap + out.height()/2;
			

			for (i = 0; i < 12; i++) {
					ivCanvas.save();
					
					// Hours 4 to 8 sit in the lower half and are drawn below the centre so they
					// read upright. A rotation of (i-30)*30 degrees equals i*30 - 180 modulo 360:
					// for i = 6 it is -720, which is 0, putting "18" at the bottom unturned.
					if ((i > 3) && (i < 9)) {
						String hourstr;
						if (i >= 6) {
							ivCanvas.rotate((-(30-i))*30, cx, cx);
							if (i==0)
								hourstr = String.format("%02d",24);
							else
								hourstr = String.format("%02d",12+i);
						} else {
							ivCanvas.rotate(-(30-i)*30, cx, cx);
							if (i==0)
								hourstr = String.format("%02d",24);
							else
								hourstr = String.format("%02d",12+i);	
						}
						drawLabel(ivCanvas, hourstr, cx, baseline2, mPaint);						
						
					} else {
						// The remaining hours are rotated by i*30 and drawn above the centre, so
						// "15" for i = 3 lands at 3 o'clock; i = 0 shows "24".
						ivCanvas.rotate(i*30, cx, cx);
						String hourstr;
						if (i==0)
							hourstr = String.format("%02d",24);
						else
							hourstr = String.format("%02d",12+i);	
						
						drawLabel(ivCanvas, hourstr, cx, baseline, mPaint);
							
					}
					ivCanvas.restore();
			}
		}
		
		// q is the distance from the centre to the hour numerals; roman glyphs sit slightly
		// further in.
		float q = bradius*0.68f;
		if (settings.roman) {
			mPaint.setTypeface(numberTypeface);
			q = bradius*0.66f;
		}
		
		float baselineN;
		
		
		// Draw numbers for 12 hours
		// Set text size
		mPaint.setTextSize(bradius * 0.28f);
		// out is measured again at the larger numeral size; its height centres each numeral
		// vertically and its width scales the side offsets below.
		mPaint.getTextBounds("0", 0, 1, out);
		
		
		// Measure digits in order to center two-digit numbers
		Rect one = new Rect();
		mPaint.getTextBounds("1", 0, 1, one);
		
		Rect zero = new Rect();
		mPaint.getTextBounds("10", 0, 2, zero);
		
		// oneSizeW is the width of a "1" plus a "0" measured apart, compared below with the width
		// of "10" drawn as one string.
		int oneSizeW = one.width() + out.width();
		int wide = zero.width();
		// The gap between glyphs in "10" beyond their separate bounds. For example, "10" 30 px
		// wide with "1" 8 px and "0" 14 px gives dif 8. The two digits are then placed each side
		// of x using it.
		int dif = wide - oneSizeW;
		
		/////
		// Numbers		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(settings.color1);								
		mPaint.setMaskFilter(emboss);

	for (i = 0; i < 12; i++) {

			if (settings.roman) {
				
				String label;
				
				// Glyphs of the number typeface start at '0'
				char alpha[] = new char[1];
				// For the roman typeface the character is '0' plus the hour, with 12 standing for
				// 0 so the top position shows the twelfth glyph.
				if (i == 0) alpha[0] = (char)(12+48);
				else alpha[0] = (char)(i+48);
				
				label = new String(alpha);
				
				// When classic4 is set, the string "15" replaces the single glyph at the 4 o'clock
				// position.
				if ((i == 4) && settings.classic4)
					label = "15";
				
				ivCanvas.save();
				ivCanvas.rotate(i*30, cx, cx);
				// The roman numeral is drawn upright at 12 o'clock on a rotated canvas, so it
				// turns with its position, unlike the arabic digits, which stay level.
				baselineN = cx-q+out.height()/2;
				
				mPaint.setTextAlign(Paint.Align.CENTER);
				drawLabel(ivCanvas, label, cx, baselineN, mPaint);
				ivCanvas.restore();
				
			} else {
			
				float x, y, offset;
				offset = 0;
				
				// Side numerals are nudged by an integer fraction of the "0" width. Positive
				// values move 2, 3, 4 and 10 right and negative values move 8 and 9 left; 3 and 9
				// move twice as far.
				switch (i) {
				case 10:
					offset = out.width()/8 ;
					break;
				case 2:
					offset = out.width()/8 ;
					break;
				case 3:
					offset = out.width()/4;
					break;
				
				case 4:
					offset = out.width()/8 ;
					break;
				case 9:
					offset = -out.width()/4 ;
					break;
				case 8:
					offset = -out.width()/8 ;
					break;
					
				}
				
				// Compute x, y for text
				x = cx + (float)Math.sin((float)Math.toRadians(i*30)) * q;
				// The angle is measured clockwise from 12 with y pointing down; for i = 3, sin is
				// 1 and cos is 0, so the digit centre is (cx + q, cx).
				y = cx - (float)Math.cos((float)Math.toRadians(i*30)) * q;
				
				// Set hour string
				String hourstr = i == 0 ? "12" : "" + i;
					
				// Draw hour strings
				if (hourstr.length() < 2) {						
					baselineN = out.height()/2;
					mPaint.setTextAlign(Paint.Align.CENTER);

					drawLabel(ivCanvas, hourstr, x+offset, y + baselineN, mPaint);

				} else {
					// Two-digit hours are split: the first digit is right-aligned and the second
					// left-aligned about x + offset, 2*dif apart, so the pair sits centred at the
					// same point as a single digit.
					mPaint.setTextAlign(Paint.Align.RIGHT);
					baselineN = out.height()/2;
					drawLabel(ivCanvas, hourstr.substring(0, 1), x + offset - dif, y + baselineN, mPaint);

					mPaint.setTextAlign(Paint.Align.LEFT);
					baselineN = out.height()/2;
					drawLabel(ivCanvas, hourstr.substring(1, 2), x + offset + dif, y + baselineN, mPaint);
				}
			}

		}  // for
			
		mPaint.setTypeface(boldSerifTypeface);
		mPaint.setMaskFilter(emboss);
		mPaint.setColor(settings.color1);
		
		mPaint.setColor(settings.color2);
		mPaint.setTextSize(bradius*0.08f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		
		// The logo line sits 0.35 bradius above the centre and the title 0.4 bradius below it,
		// both centred and in the small embossed text size.
		drawLabel(ivCanvas, settings.logoText, cx, cx-0.35f*bradius, mPaint);
		drawLabel(ivCanvas, settings.title, cx, cx+0.4f*bradius, mPaint);
		mPaint.setColor(settings.color1);
		
		float shadowHeight = radius*0.005f;
		float shadowOffset = radius*0.008f;
		
		if (!noHands) {
			// Calendar
			Calendar cal = Calendar.getInstance();
			float minute = cal.get(Calendar.MINUTE);
			float hour = cal.get(Calendar.HOUR);
			// The hour hand moves smoothly between hours; at 3:30, hourPos is 3.5, which becomes
			// 105 degrees, while the minute hand gets 30 * 6 = 180 degrees.
			float hourPos = minute/60f + (hour > 12f ? hour - 12f : hour);
			drawHand(ivCanvas, mPaint, 0, settings, radius, cx, cx, hourPos*360f/12f, emboss);
			drawHand(ivCanvas, mPaint, 1, settings, radius, cx, cx, minute*6f, emboss);
		}
		
		/////
		// Center knob with shadow
		float centerRadius = bradius*0.05f;
		mPaint.setMaskFilter(null);
		mPaint.setShadowLayer(shadowHeight, shadowOffset, shadowOffset, Color.argb(64, 0, 0, 0));
		// The knob is drawn twice, as drawShadowedPath does for hands: first with the shadow layer
		// and zero alpha, then at full alpha with emboss. setAlpha overwrites the alpha of the
		// current colour, so it must be restored to 255 before the visible pass.
		mPaint.setAlpha(0);
		ivCanvas.drawCircle(cx, cx, centerRadius, mPaint);
		mPaint.clearShadowLayer();
		mPaint.setAlpha(255);
		mPaint.setMaskFilter(emboss);
		ivCanvas.drawCircle(cx, cx, centerRadius, mPaint);
		mPaint.setColor(settings.color2);
		// The inner cap has radius radius*0.02, the same size drawSecondHand paints over the
		// centre.
		ivCanvas.drawCircle(cx, cx, radius*0.04f/2, mPaint);
	}

	/**
	 * Draws hand 0 (hour), 1 (minute) or 2 (second) of a dial with this radius, turned by degrees
	 * around cx, cy.
	 */
	public static void drawHand(Canvas canvas, Paint paint, int hand, ClockSettings settings, int radius, float cx, float cy, float degrees, EmbossMaskFilter emboss) {
		float bradius = radius*0.5f;
		Path path;
		// Any hand value other than 0 or 1 selects the second hand.
		if (hand == 0) path = hourHandPath(settings, bradius);
		else if (hand == 1) path = minuteHandPath(settings, bradius);
		else path = secondHandPath(settings, bradius);
		
		// Closes the outlines of the shapes that do not close themselves.
		path.close();
		
		// Offset path
		path.offset(cx, cy);
		
		drawShadowedPath(canvas, paint, path, degrees, cx, cy, radius*0.005f, radius*0.008f, emboss);
	}

	/**
	 * Draws one hand alone (0 hour, 1 minute, 2 second) on a transparent square bitmap, pointing
	 * at 12, centred and scaled as on the dial.
	 */
	public static void drawHand(int hand, Bitmap bitmap, ClockSettings settings) {
		int radius = settings.computeRadius(bitmap);
		float cx = bitmap.getWidth()/2;
		bitmap.eraseColor(Color.TRANSPARENT);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The second hand uses color2 and the others color1, matching drawSecondHand and drawDial.
		// Degrees 0 leaves the hand pointing straight up at 12.
		mPaint.setColor(hand == 2 ? settings.color2 : settings.color1);
		drawHand(new Canvas(bitmap), mPaint, hand, settings, radius, cx, cx, 0, createEmbossFilter(radius));
	}

	// The hour hand of a dial with this bradius
	public static Path hourHandPath(ClockSettings settings, float bradius) {
		// handsType 0 builds an ornate hand from a left half and a mirrored right half, 1 builds a
		// slim hand with a leaf-shaped head, and any other value builds a tapered sword shape. In
		// each style the length is 0.65 bradius.
		float hurArmLen = bradius*0.65f;
		Path path = new Path();
		
		switch (settings.handsType) {
		case 0:
			// Fractions of the hand length
			float p0225 = 0.0225f*hurArmLen;
			float p06 = hurArmLen*0.06f;
			float p02 = hurArmLen*0.02f;
			float p025 = 0.025f*hurArmLen;
			float p03 = hurArmLen*0.03f;
			float p035 = 0.035f*hurArmLen;
			float p04 = hurArmLen*0.04f;
			float p045 = 0.045f*hurArmLen;
			float p05 = hurArmLen*0.05f;
			float p015 = hurArmLen*0.015f;
			float p07 = hurArmLen*0.07f;
			float p075 = hurArmLen*0.075f;
			float p15 = hurArmLen*0.15f;
			float p055 = 0.055f*hurArmLen;
			
			// Left half
			path.moveTo(0, 0);
			path.rCubicTo(-p05, -(hurArmLen*0.1f), -p075, -(hurArmLen*0.2f), -p025, -(hurArmLen*0.3f));
			path.rQuadTo(0, -p03, -p03, -p03);
			path.rQuadTo(-p03, 0, -p03, p03);
			path.rQuadTo(0, p015, p015, p015);
			path.rQuadTo(0, p015, -p015, p015);
			path.rQuadTo(-p04, 0, -p04, -p03);
			path.rQuadTo(0, -p035, p05, -p07);
			path.rQuadTo(p015, 0, p04, -p045);
			path.rQuadTo(0, -p06, -p06, -p06);
			path.rQuadTo(-p06, 0, -p06, p06);
			path.rQuadTo(0, p0225, p0225, p0225);
			path.rQuadTo(0, -p0225, p0225, -p0225);
			path.rQuadTo(p0225, 0, p0225, p0225);
			path.rQuadTo(0, p03, -p03, p03);
			path.rQuadTo(-p075, 0, -p075, -p075);
			path.rQuadTo(0, -p055, p075, -p075);
			path.rQuadTo(-p03, 0, -p03, -p03);
			path.rQuadTo(0, -p03, p03, -p03);
			path.rQuadTo(0, p045, p0225, p045);
			path.rQuadTo(p045, 0, p07, -p045);
			path.rQuadTo(-p04, -p075, 0, -p15);
			path.lineTo(-p02, -hurArmLen + p02);
			path.rQuadTo(0, -p02, p02, -p02);
			path.lineTo(0, -hurArmLen);
			path.close();
			
			// Right half
			Path rightHalf = new Path();
			rightHalf.moveTo(0, 0);
			// The right half repeats the left half's commands with every x term negated, so the
			// two halves mirror each other across the vertical axis.
			rightHalf.rCubicTo(p05, -(hurArmLen*0.1f), p075, -(hurArmLen*0.2f), p025, -(hurArmLen*0.3f));
			rightHalf.rQuadTo(0, -p03, p03, -p03);
			rightHalf.rQuadTo(p03, 0, p03, p03);
			rightHalf.rQuadTo(0, p015, -p015, p015);
			rightHalf.rQuadTo(0, p015, p015, p015);
			rightHalf.rQuadTo(p04, 0, p04, -p03);
			rightHalf.rQuadTo(0, -p035, -p05, -p07);
			rightHalf.rQuadTo(-p015, 0, -p04, -p045);
			rightHalf.rQuadTo(0, -p06, p06, -p06);
			rightHalf.rQuadTo(p06, 0, p06, p06);
			rightHalf.rQuadTo(0, p0225, -p0225, p0225);
			rightHalf.rQuadTo(0, -p0225, -p0225, -p0225);
			rightHalf.rQuadTo(-p0225, 0, -p0225, p0225);
			rightHalf.rQuadTo(0, p03, p03, p03);
			rightHalf.rQuadTo(p075, 0, p075, -p075);
			rightHalf.rQuadTo(0, -p055, -p075, -p075);
			rightHalf.rQuadTo(p03, 0, p03, -p03);
			rightHalf.rQuadTo(0, -p03, -p03, -p03);
			rightHalf.rQuadTo(0, p045, -p0225, p045);
			rightHalf.rQuadTo(-p045, 0, -p07, -p045);
			rightHalf.rQuadTo(p04, -p075, 0, -p15);
			rightHalf.lineTo(p02, -hurArmLen + p02);
			rightHalf.rQuadTo(0, -p02, -p02, -p02);
			rightHalf.lineTo(0, -hurArmLen);
			rightHalf.close();
			
			// Join bodies
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
				// Path.op merges the halves into one outline on API 19 and up; older versions only
				// append the right half as a second contour.
				path.op(rightHalf, Path.Op.UNION);
			} else {
				path.addPath(rightHalf);
			}
			break;
			
		case 1:
			float halfWidth = 0.0125f*bradius;
			float bulge = bradius*0.03f;
			float headWidth = bradius*0.05f;
			float tipWidth = 0.004f*bradius;
			float neckY = -(0.27f*hurArmLen);
			float waistY = -(0.5f*hurArmLen);
			float headStartY = -(0.53f*hurArmLen);
			float headMidY = -(hurArmLen*0.58f);
			float headEndY = -(0.65f*hurArmLen);
			
			path.moveTo(-halfWidth, 0);
			path.lineTo(-bulge, neckY);
			path.lineTo(-halfWidth, waistY);
			path.quadTo(-headWidth, headStartY, -headWidth, headMidY);
			path.cubicTo(-headWidth, headEndY, 0, headEndY, -tipWidth, -hurArmLen);
			path.lineTo(tipWidth, -hurArmLen);
			path.cubicTo(0, headEndY, headWidth, headEndY, headWidth, headMidY);
			path.quadTo(headWidth, headStartY, halfWidth, waistY);
			path.lineTo(bulge, neckY);
			path.lineTo(halfWidth, 0);
			break;
			
		default:
			float baseHalf = hurArmLen*0.03f;
			float wideHalf = hurArmLen*0.07f;
			float tipHalf = hurArmLen*0.015f;
			float shoulderY = -(0.65f*hurArmLen);
			// Raising narrowY by the width step makes the taper back to baseHalf a 45-degree
			// slope. For hurArmLen 100, x goes from 7 to 3 while y rises from -65 to -69.
			float narrowY = shoulderY - (wideHalf - baseHalf);
			float tipStartY = -hurArmLen + tipHalf;
			
			path.moveTo(-baseHalf, 0);
			path.lineTo(-wideHalf, shoulderY);
			path.lineTo(-baseHalf, narrowY);
			path.lineTo(-tipHalf, tipStartY);
			path.quadTo(-tipHalf, -hurArmLen, 0, -hurArmLen);
			path.quadTo(tipHalf, -hurArmLen, tipHalf, tipStartY);
			path.lineTo(baseHalf, narrowY);
			path.lineTo(wideHalf, shoulderY);
			path.lineTo(baseHalf, 0);
		}
		return path;
	}

	// The minute hand of a dial with this bradius
	public static Path minuteHandPath(ClockSettings settings, float bradius) {
		// Longer than the hour hand, at 0.865 bradius, with the same three styles chosen by
		// handsType.
		float minArmLen = bradius*0.865f;
		Path path = new Path();
		
		switch (settings.handsType) {
		case 0:
			// Fractions of the hand length
			float p0075 = minArmLen*0.0075f;
			float p015 = 0.015f*minArmLen;
			float p005 = 0.005f*minArmLen;
			float p02 = minArmLen*0.02f;
			float p03 = 0.03f*minArmLen;
			float p04 = minArmLen*0.04f;
			float p05 = minArmLen*0.05f;
			float p06 = minArmLen*0.06f;
			float p1 = minArmLen*0.1f;
			float p12 = minArmLen*0.12f;
			
			// Left half
			path.moveTo(0, 0);
			path.rCubicTo(-p03, -(0.075f*minArmLen), -p05, -(minArmLen*0.175f), -p015, -(minArmLen*0.2f));
			path.rQuadTo(0, -p04, -p04, -p04);
			path.rQuadTo(-p04, 0, -p04, p04);
			path.rQuadTo(0, p015, p015, p015);
			path.rQuadTo(0, -p015, p015, -p015);
			path.rQuadTo(p015, 0, p015, p015);
			path.rQuadTo(0, p02, -p02, p02);
			path.rQuadTo(-p05, 0, -p06, -p05);
			path.rCubicTo(-p005, -p05, p05, -p1, p12, -p05);
			path.rQuadTo(-p02, 0, -p03, -p05);
			path.lineTo(-p0075, -minArmLen + p0075);
			path.rQuadTo(0, -p0075, p0075, -p0075);
			path.lineTo(0, 0);
			path.close();
			
			// Right half
			Path rightHalf = new Path();
			rightHalf.moveTo(0, 0);
			rightHalf.rCubicTo(p03, -(0.075f*minArmLen), p05, -(minArmLen*0.175f), p015, -(minArmLen*0.2f));
			rightHalf.rQuadTo(0, -p04, p04, -p04);
			rightHalf.rQuadTo(p04, 0, p04, p04);
			rightHalf.rQuadTo(0, p015, -p015, p015);
			rightHalf.rQuadTo(0, -p015, -p015, -p015);
			rightHalf.rQuadTo(-p015, 0, -p015, p015);
			rightHalf.rQuadTo(0, p02, p02, p02);
			rightHalf.rQuadTo(p05, 0, p06, -p05);
			rightHalf.rCubicTo(p005, -p05, -p05, -p1, -p12, -p05);
			rightHalf.rQuadTo(p02, 0, p03, -p05);
			rightHalf.lineTo(p0075, -minArmLen + p0075);
			rightHalf.rQuadTo(0, -p0075, -p0075, -p0075);
			rightHalf.lineTo(0, 0);
			rightHalf.close();
			
			// Join bodies
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
				path.op(rightHalf, Path.Op.UNION);
			} else {
				path.addPath(rightHalf);
			}
			break;
			
		case 1:
			// Each width is half the one before; for bradius 200 they are 5, 2.5, 1.25 and 0.625
			// px, and upperY is five sixths of the way to the tip.
			float baseWidth = bradius*0.05f/2f;
			float halfWidth = baseWidth/2f;
			float quarterWidth = halfWidth/2f;
			float tipWidth = quarterWidth/2f;
			float quarterY = -minArmLen/4f;
			float halfY = -minArmLen/2f;
			float upperY = -minArmLen/3f - minArmLen/2f;
			
			path.moveTo(-halfWidth, 0); // start at middle
			path.lineTo(-baseWidth, quarterY);
			path.lineTo(-quarterWidth, halfY);
			path.lineTo(-baseWidth + quarterWidth, upperY);
			path.lineTo(-tipWidth, -minArmLen);
			path.lineTo(tipWidth, -minArmLen);
			path.lineTo(baseWidth - quarterWidth, upperY);
			path.lineTo(quarterWidth, halfY);
			path.lineTo(baseWidth, quarterY);
			path.lineTo(halfWidth, 0);
			break;
			
		default:
			float baseHalf = 0.015f*minArmLen;
			float wideHalf = minArmLen*0.04f;
			float tipHalf = minArmLen*0.01f;
			float shoulderY = -(0.7f*minArmLen);
			float narrowY = shoulderY - (wideHalf - baseHalf);
			float tipStartY = -minArmLen + tipHalf;
			
			path.moveTo(-baseHalf, 0);
			path.lineTo(-wideHalf, shoulderY);
			path.lineTo(-baseHalf, narrowY);
			path.lineTo(-tipHalf, tipStartY);
			path.quadTo(-tipHalf, -minArmLen, 0, -minArmLen);
			path.quadTo(tipHalf, -minArmLen, tipHalf, tipStartY);
			path.lineTo(baseHalf, narrowY);
			path.lineTo(wideHalf, shoulderY);
			path.lineTo(baseHalf, 0);
		}
		return path;
	}

	// The second hand of a dial with this bradius
	public static Path secondHandPath(ClockSettings settings, float halfRadius) {
		// Unlike the other hands, the second-hand outlines reach into positive y, giving a tail
		// behind the pivot.
		float secArmLen = 0.87f*halfRadius;
		Path path = new Path();
		
		switch (settings.handsType) {
		
		case 0:
			float tailY = 0.35f*secArmLen;
			float p01 = 0.01f*secArmLen;
			float p015 = 0.015f*secArmLen;
			float p02 = 0.02f*secArmLen;
			float p03 = 0.03f*secArmLen;
			float p04 = secArmLen*0.04f;
			float shaftLen = -(0.075f*secArmLen);
			float tipStartY = -secArmLen + p01;
			
			// Left half
			path.moveTo(0, tailY);
			path.rLineTo(-p02, -p03);
			path.rQuadTo(-p04, 0, -p04, -p02);
			path.rQuadTo(p04, 0, p04, -p02);
			path.rLineTo(0, shaftLen);
			path.rQuadTo(0, -p01, -p015, -p03);
			path.rQuadTo(p01, 0, p015, -p03);
			path.lineTo(-p01, tipStartY);
			path.rQuadTo(0, -p01, p01, -p01);
			path.close();
			
			// Right half
			path.moveTo(0, tailY);
			path.rLineTo(p02, -p03);
			path.rQuadTo(p04, 0, p04, -p02);
			path.rQuadTo(-p04, 0, -p04, -p02);
			path.rLineTo(0, shaftLen);
			path.rQuadTo(0, -p01, p015, -p03);
			path.rQuadTo(-p01, 0, -p015, -p03);
			path.lineTo(p01, tipStartY);
			path.rQuadTo(0, -p01, -p01, -p01);
			path.close();
			
			// Ring near the tip
			float ringY = -secArmLen*0.8f;
			// The two 180-degree arcs, swept in opposite directions from the same start, add a
			// small circle of radius p03 at 80% of the length as separate contours.
			RectF ring = new RectF(-p03, ringY - p03, p03, ringY + p03);
			path.addArc(ring, 90, 180);
			path.addArc(ring, 90, -180);
			break;
			
		case 1:
			float halfWidth = 0.0075f*halfRadius;
			float bulbWidth = halfRadius*0.0175f;
			float bulbTop = 0.24f*secArmLen;
			float bulbMid = 0.27f*secArmLen;
			float bulbEnd = 0.32f*secArmLen;
			
			path.moveTo(-halfWidth, bulbTop);
			path.lineTo(-halfWidth, -secArmLen);
			path.lineTo(halfWidth, -secArmLen);
			path.lineTo(halfWidth, bulbTop);
			path.quadTo(bulbWidth, bulbTop, bulbWidth, bulbMid);
			path.quadTo(bulbWidth/3f, bulbEnd, 0, bulbEnd);
			path.quadTo(-bulbWidth/3f, bulbEnd, -bulbWidth, bulbMid);
			path.quadTo(-bulbWidth, bulbTop, -halfWidth, bulbTop);
			break;
			
		default:
			float thinHalf = 0.01f*secArmLen;
			float wideHalf = 0.02f*secArmLen;
			float step = 0.07f*secArmLen;
			// The tail ends 0.28 of the length below the pivot and widens to wideHalf at 0.21 as a
			// counterweight before narrowing to the shaft at 0.14.
			float tailEnd = 4f*step;
			float tailStart = tailEnd - thinHalf;
			float counterY = 3f*step;
			float neckY = step*2f;
			float tipY = -secArmLen + thinHalf;
			
			path.moveTo(0, tailEnd);
			path.quadTo(-thinHalf, tailEnd, -thinHalf, tailStart);
			path.lineTo(-wideHalf, counterY);
			path.lineTo(-thinHalf, neckY);
			path.lineTo(-thinHalf, tipY);
			path.quadTo(-thinHalf, -secArmLen, 0, -secArmLen);
			path.quadTo(thinHalf, -secArmLen, thinHalf, tipY);
			path.lineTo(thinHalf, neckY);
			path.lineTo(wideHalf, counterY);
			path.lineTo(thinHalf, tailStart);
			path.quadTo(thinHalf, tailEnd, 0, tailEnd);
		}
		return path;
	}

	/**
	 * Draws the second hand.
	 * @param canvas Canvas to draw second hand on.
	 * @param bitmap Dial bitmap to use for scaling.
	 * @param settings Parameters telling the style of the dial.
	 */
	public static void drawSecondHand(Canvas canvas, Bitmap bitmap, ClockSettings settings) {
		int radius = settings.computeRadius(bitmap);
		// The centre shifts by dx and dy per 200 of the spare space, matching the dial offset in
		// drawWatch so the hand stays on the dial centre. For a width of 400, a radius of 200 and
		// dx 50, cx is 200 + 200*50/200 = 250.
		float cx = canvas.getWidth()/2 + (canvas.getWidth() - (settings.computeRadius(bitmap)))*settings.dx/200;
		float cy = canvas.getHeight()/2 + (canvas.getHeight() - (settings.computeRadius(bitmap)))*settings.dy/200;
		
		// Paint reusable
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(settings.color2);
		
		// Draw second hand
		Calendar cal = Calendar.getInstance();
		EmbossMaskFilter emboss = createEmbossFilter(radius);
		drawHand(canvas, mPaint, 2, settings, radius, cx, cy, cal.get(Calendar.SECOND)*6, emboss);

		// Paint center circle
		mPaint.clearShadowLayer();
		mPaint.setMaskFilter(emboss);
		float smallCircle = 0.04f*radius/2;
		canvas.drawCircle(cx, cy, smallCircle, mPaint);
	}

	/**
	 * Draw entire watch face, regenerating dial image only when necessary.
	 * @param canvas Canvas to draw the watch on.
	 * @param settings Parameters telling the style of the dial.
	 * @param context Passed on when the dial image is regenerated.
	 */
	public static void drawWatch(Canvas canvas, ClockSettings settings, Context context) {
		// When minute changes, redraw dial
		Calendar cal = Calendar.getInstance();
		// The cached dial holds the minute hand, so it is repainted only when the minute changes;
		// settings.lastMinute carries that state between calls, and dialBitmap must already exist.
		if (cal.get(Calendar.MINUTE) != settings.lastMinute) {
			settings.lastMinute = cal.get(Calendar.MINUTE);
			drawDial(context, settings.dialBitmap, settings);
		}
		
		// Draw dial, centered
		canvas.drawColor(settings.colorBack);
		int bWidth = settings.dialBitmap.getHeight(); // Assuming that the height and width is the same
		// The source and destination rectangles are the same size, so the dial is placed without
		// scaling; its centre lands at half the canvas size plus the same dx and dy shift
		// drawSecondHand uses.
		int offsetX = (canvas.getWidth() - bWidth) / 2 + (canvas.getWidth() - (settings.computeRadius(settings.dialBitmap)))*settings.dx/200;
		int offsetY = (canvas.getHeight() - bWidth) / 2 + (canvas.getHeight() - (settings.computeRadius(settings.dialBitmap)))*settings.dy/200;
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		canvas.drawBitmap(
				settings.dialBitmap,
				new Rect(0, 0, bWidth, bWidth),
				new Rect(offsetX,
						offsetY,
						bWidth + offsetX,
						bWidth + offsetY),
				mPaint
		);
		
        // Draw second hand
		if (settings.showSecondHand) {
			drawSecondHand(canvas, settings.dialBitmap, settings);
		}
	}
	
	/**
	 * The blur grows with the radius, so the embossed look stays the same at every dial size.
	 */
	public static EmbossMaskFilter createEmbossFilter(float radius) {
		return new EmbossMaskFilter(
				new float[] {1, 1, 1 }, // direction of the light source
				0.5f, // ambient light between 0 - 1
				5, // Specular highlights
				radius*0.004f // blur before applying lighting
			);
	}
	
	public static void drawShadowedPath(Canvas canvas, Paint paint, Path path, float degrees, float cx, float cy, float shadowHeight, float shadowOffset, EmbossMaskFilter emboss) {
			Matrix toRotate = new Matrix();
			toRotate.postRotate(degrees, cx, cy);
			// The passed path is rotated in place, so the caller's Path object is left rotated
			// after the call.
			path.transform(toRotate);

			paint.setMaskFilter(null);
			// The shadow falls down and to the right by shadowOffset, with a soft dark
			// semi-transparent colour.
			paint.setShadowLayer(shadowHeight, shadowOffset, shadowOffset, Color.argb(64, 0, 0, 0));

			// Draw only the shadow with an invisible paint
			paint.setAlpha(0);
			canvas.drawPath(path, paint);
			paint.clearShadowLayer();

			// Reset for other drawing operations
			paint.setAlpha(255);
			// The paint is left with the emboss filter and full alpha, so later drawing inherits
			// both unless it resets them.
			paint.setMaskFilter(emboss);
			canvas.drawPath(path, paint);
	}

	public static void drawLabel(Canvas canvas, String text, float centerX, float centerY, Paint paint) {

		// From API 26 the text is converted to an outline path and filled as a shape; earlier
		// versions draw it as text. Both use the paint's alignment, and the y passed in is the
		// baseline.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			Path path = new Path();
			paint.getTextPath(text, 0, text.length(), centerX, centerY, path);
			canvas.drawPath(path, paint);
		} else {
			canvas.drawText(text, centerX, centerY, paint);
		}
	}
}
