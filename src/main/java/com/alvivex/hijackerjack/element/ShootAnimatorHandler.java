/*
 * Runs any number of shot effects at once. Each play builds a new ShootAnimator, and draw paints
 * all active ones and drops those that have finished.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;

public class ShootAnimatorHandler {
    private Object animatorLock = new Object();

    public List<ShootAnimator> activeAnimators = new ArrayList<ShootAnimator>();
    public CustomView customView;

    public ShootAnimatorHandler(CustomView gameView) {
        this.customView = gameView;
    }

    public void play(int xPos, int yPos) {
        ShootAnimator animator = new ShootAnimator(this.customView);
        // Lock shared with draw, so adds from another thread don't clash with the iteration.
        synchronized (animatorLock) {
            this.activeAnimators.add(animator);
        }
        animator.play(xPos, yPos);
    }

    public void draw(Canvas canvas) {
        synchronized (animatorLock) {
            List<ShootAnimator> animatorsToRemove = new ArrayList<ShootAnimator>();
            for (ShootAnimator shootAnimator : this.activeAnimators) {
                shootAnimator.draw(canvas);
                if (shootAnimator.endAnim) {
                    animatorsToRemove.add(shootAnimator);
                }
            }
            // Removal waits until after the loop, since removing inside a for-each over the list
            // would throw ConcurrentModificationException.
            this.activeAnimators.removeAll(animatorsToRemove);
        }
    }

}
