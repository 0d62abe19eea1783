/*
 * Callback that Animation.setNeedAnimation runs whenever an animation is switched off.
 */
package net.welvaren.base.animation;

public interface AnimationEndListener {
	public void animationEnd();
}
