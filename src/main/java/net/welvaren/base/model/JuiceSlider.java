/*
 * Implements a horizontal slider whose value runs from 0 to 100 along a track starting at x with
 * length width. A touch-down on the element starts a drag. The touch-up and move listeners are
 * registered on the whole view, so the drag follows the finger outside the element and ends on
 * release anywhere. Each move clamps the knob to the track, recomputes currentValue, calls
 * callModify, and requests a redraw.
 */
package net.welvaren.base.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;

public class JuiceSlider extends BaseGUIElement {

    /**
     * x and y are the left end and the vertical centre of the track.
     */
    public float x, y, width;
    public int currentValue;
    public float lineWidth = 2;
    public float circleRadius = 10;
    /**
     * Defaults are shared PaintFactory paints, so both track halves look the same until a paint is
     * replaced.
     */
    public Paint circlePaint = PaintFactory.BG_WHITE;
    public Paint beforeLinePaint = PaintFactory.LINE_WHITE;
    public Paint afterLinePaint = PaintFactory.LINE_WHITE;
    private boolean touchDown = false;
    /**
     * Horizontal position of the knob, kept in step with currentValue.
     */
    private float cx;
    /**
     * Set once a clamped edge has vibrated, and cleared when the finger is back on the track, so
     * each edge hit vibrates only once.
     */
    private boolean wrongValue = false;


    public JuiceSlider(CustomView customView, float x, float y, final float width) {
        super(customView);
        this.x = x;
        this.y = y;
        this.width = width;
        // The bounds use circleRadius at construction, so changing the radius later does not
        // resize them.
        setActual(new RectF(x, y - circleRadius * 2, x + width, y + circleRadius * 2));
        setCurrentValue(50);
        addTouchDownListener(new CustomTouchListener() {
            @Override
            public void handleOnTouch(CustomView customView, MotionEvent event) {
                touchDown = true;
            }
        });
        customView.addTouchUpListener(new CustomTouchListener() {
            @Override
            public void handleOnTouch(CustomView customView, MotionEvent event) {
                touchDown = false;
            }
        });
        customView.addTouchMoveListener(new CustomTouchListener() {
            @Override
            public void handleOnTouch(CustomView customView, MotionEvent event) {
                if (touchDown) {
                    cx = event.getX();
                    // clamp to the track and vibrate once when the edge is hit
                    if (cx < x) {
                        cx = x;
                        if (!wrongValue) {
                            AppleJuice.vibrate(10);
                            wrongValue = true;
                        }
                    } else if (cx > x + width) {
                        cx = x + width;
                        if (!wrongValue) {
                            AppleJuice.vibrate(10);
                            wrongValue = true;
                        }
                    } else wrongValue = false;
                    // The value is rounded to an int, e.g. x=0, width=300, cx=150 gives 50, and
                    // the right edge gives exactly 100.
                    currentValue = Math.round(((cx - x) / width) * 100);
                    callModify();
                    postInvalidate();
                }
            }
        });
    }

    public void setCurrentValue(int value) {
        currentValue = value;
        // The value is not clamped here, so 150 puts the knob half a track length past the right
        // end.
        cx = x + width / 100 * value;
    }

    @Override
    public void drawFunc(Canvas canvas) {
        // The line left of the knob uses beforeLinePaint and the line right of it uses
        // afterLinePaint.
        canvas.drawLine(x, y, cx, y, beforeLinePaint);
        canvas.drawLine(cx, y, x + width, y, afterLinePaint);
        canvas.drawCircle(cx, y, circleRadius, circlePaint);
    }


}
