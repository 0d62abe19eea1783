/*
 * Holds the shared state of one animation tied to a GUI element: a per-step DoAnimation callback,
 * a type string, a start delay, a speed value, a started flag and a matrix that subclasses add
 * their translations to. Subclasses build the callback in their constructor and call
 * setNeedAnimation(false) when they finish, which fires the end listener. Only the continuous type
 * turns needAnimation on, both at construction and on reset.
 */
package net.welvaren.base.animation;

import android.graphics.Matrix;

import java.util.Random;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.model.BaseGUIElement;

public class Animation {
	
	public static final String TYPE_CONTINOUS = "continuous";
	public static final String TYPE_OPTIONAL = "optional";
	public static final String TYPE_TOUCH_TO_START = "touch_to_start";
	
	private boolean needAnimation = false;
	private String type = TYPE_CONTINOUS;
	private DoAnimation animation;
	protected AnimationEndListener animationEndListener;
	private int startDelayInMillis = 0;
	private boolean started = false;
	protected int speed = 4;
	protected Matrix originalMatrix;
	
	protected Matrix matrix;
	protected BaseGUIElement baseGUIElement;
	protected Random random;
	
	public Animation(BaseGUIElement baseGUIElement, String type, int startDelayInMillis) {
		this.baseGUIElement = baseGUIElement;
		this.type = type;
		matrix = new Matrix();
		random = new Random();
		
		this.startDelayInMillis = startDelayInMillis;
		started = false;
		
		if (TYPE_CONTINOUS.equals(type)) {
			needAnimation = true;
		}
	}
	
	public void outOfDisplay() {
		
	}
	
	/**
	 * Swaps in a fresh identity matrix, which drops the translations gathered so far, and clears
	 * started. needAnimation is set again only for the continuous type, so other types keep
	 * whatever flag they had.
	 */
	public void reset() {
		matrix = new Matrix();
		started = false;
		if (TYPE_CONTINOUS.equals(type)) {
			needAnimation = true;
		}
	}
	
	/**
	 * Both ends are inclusive, so nextInt(6, 10) draws from the five values 6 to 10. If max is
	 * below min, the bound is not positive and Random.nextInt throws.
	 */
	protected int nextInt(int min, int max) {
		return random.nextInt(max - min + 1) + min;
	}
	
	/**
	 * Draws inclusively over the canvas rectangle from top to bottom; nextIntX does the same from
	 * left to right.
	 */
	protected int nextIntY(CustomView customView){
		int min = customView.getCanvasRect().top;
		int max = customView.getCanvasRect().bottom;
		return random.nextInt(max - min + 1) + min;
	}
	
	protected int nextIntX(CustomView customView){
		int min = customView.getCanvasRect().left;
		int max = customView.getCanvasRect().right;
		return random.nextInt(max - min + 1) + min;
	}

	public DoAnimation getAnimation() {
		return animation;
	}

	public boolean isNeedAnimation() {
		return needAnimation;
	}

	/**
	 * The listener fires each time the flag is set to false, even if it was already false, so a
	 * repeated call fires it again.
	 */
	public void setNeedAnimation(boolean needAnimation) {
		this.needAnimation = needAnimation;
		if (animationEndListener != null && !needAnimation) {
			animationEndListener.animationEnd();
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStartDelayInMillis() {
		return startDelayInMillis;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public void setAnimation(DoAnimation animation) {
		this.animation = animation;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setStartDelayInMillis(int startDelayInMillis) {
		this.startDelayInMillis = startDelayInMillis;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setAnimationEndListener(AnimationEndListener animationEndListener) {
		this.animationEndListener = animationEndListener;
	}
}
