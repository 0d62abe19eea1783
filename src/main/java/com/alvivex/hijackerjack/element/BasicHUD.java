/*
 * Base for overlays whose GUI elements are registered with the GameView by show() and removed by
 * hide(), with displayed preventing a second registration. The timed variants run on a
 * java.util.Timer thread. Two of them fade the HUD in and out, one through alphaPaint, which
 * subclasses draw with, and one by setting each element's alpha; the third only hides the HUD
 * after a delay. Each starts only when show() actually displayed the HUD, and it replaces any
 * earlier timer.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Paint;

import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;

public class BasicHUD {

    protected List<BaseGUIElement> elements = new ArrayList<>();
    protected GameView gameView;
    protected boolean displayed;
    protected Paint alphaPaint = new Paint();
    protected Timer animTimer;
    /**
     * Tick counter and current alpha, shared by both fade animations and reset at each start.
     */
    private int alpha, count;

    public BasicHUD(GameView customView){
        this.gameView = customView;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean show(){
        if (!displayed) {
            displayed = true;
            gameView.addObjectToDraw(elements, true);
            return true;
        }
        return false;
    }

    public void dispose(){
        // Only BitmapRect elements are recycled; other element types are left untouched.
        for (BaseGUIElement e : elements){
            if (e instanceof BitmapRect){
                ((BitmapRect)e).recycle();
            }
        }
    }

    public boolean showAnimated() {
        boolean isShow = show();
        if (isShow){
            count = 0;
            alpha = 0;
            // Cancelling the earlier timer keeps two tasks from stepping the same count and alpha.
            if (animTimer != null) {
                animTimer.cancel();
                animTimer.purge();
            }
            animTimer = new Timer("BasicHUD animator");
            // Ticks every 50 ms: ticks 1 to 26 raise alpha by 10, clamped to 255 at tick 26; alpha
            // holds until tick 45; ticks 46 to 70 lower it by 10 down to 5; tick 71, about 3.5 s
            // in, hides the HUD from the timer thread.
            animTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    if (count > 70) {
                        hide();
                    } else if (count < 27 && alpha < 255) {
                        alpha += 10;
                    } else if (count > 45 && alpha > 0) {
                        alpha -= 10;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 255) {
                        alpha = 255;
                    }
                    // Takes the same lock as subclass drawing code that paints with alphaPaint.
                    synchronized (alphaPaint) {
                        alphaPaint.setAlpha(alpha);
                    }
                }
            }, 0, 50);
        }
        return isShow;
    }

    public boolean showAnimatedElements() {
        boolean isShow = show();
        if (isShow){
            count = 0;
            alpha = 0;
            if (animTimer != null) {
                animTimer.cancel();
                animTimer.purge();
            }
            animTimer = new Timer("BasicHUD animator");
            animTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    if (count > 70) {
                        hide();
                    } else if (count < 27 && alpha < 255) {
                        alpha += 10;
                    } else if (count > 45 && alpha > 0) {
                        alpha -= 10;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 255) {
                        alpha = 255;
                    }
                    // Locking elements holds the list steady while each element's alpha is set.
                    synchronized (elements) {
                        alphaPaint.setAlpha(alpha);
                        for (BaseGUIElement e : elements) {
                            e.setAlpha(alpha);
                        }
                    }
                    // postInvalidate may be called from this non-UI thread; it asks the view to
                    // redraw with the new alpha.
                    gameView.postInvalidate();
                }
            }, 0, 50);
        }
        return isShow;
    }

    public void show(final int hideDelayMillis) {
        if (show()) {
            if (animTimer != null) {
                animTimer.cancel();
                animTimer.purge();
            }
            animTimer = new Timer("BasicHUD animator");
            animTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hide();
                    // The one-shot task cancels itself after hiding.
                    cancel();
                }
            }, hideDelayMillis);
        }
    }

    public void hide() {
        // The guard makes a repeated hide, such as one from later timer ticks, do nothing.
        if (displayed) {
            displayed = false;
            gameView.removeObjectToDraw(elements, true);
        }
    }
}
