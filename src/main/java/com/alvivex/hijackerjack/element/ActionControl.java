/*
 * Shows up to three action buttons in the lower-right corner of the game view and turns touches on
 * them into callbacks. The constructor registers a draw element that paints the buttons, plus
 * touch-down and touch-up listeners on the view. setActions assigns the actions and lays the
 * buttons out, and setVisible adds or removes the draw list. A touch down inside a button marks it
 * selected and passes its action to the callback. Any touch up clears every selection.
 */
package com.alvivex.hijackerjack.element;

import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.alvivex.hijackerjack.view.GameView;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.DirectDrawElementWithoutTouch;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.jack.model.Action;

public class ActionControl {
	private GameView gameView;
	private boolean visible = false;
	private DirectDrawElementWithoutTouch circles;
	private List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();
	private ActionButton button1 = new ActionButton();
	private ActionButton button2 = new ActionButton();
	private ActionButton button3 = new ActionButton();
	private FunctionCallback actionCallback;
	
	public ActionControl(final GameView gameView, final FunctionCallback actionCallback) {
		this.gameView = gameView;
		this.actionCallback = actionCallback;
		this.circles = new DirectDrawElementWithoutTouch(gameView);
		this.circles.setDrawable(new Drawable() {
			@Override
			public void draw(final Canvas canvas, final BaseGUIElement sender) {
				if(!visible) return;
				button1.draw(canvas);
				button2.draw(canvas);
				button3.draw(canvas);
			}
		});
		this.elements.add(circles);
		this.gameView.addObjectToDraw(circles);
		
		gameView.addTouchDownListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				handleTouch(event);
			}
		});
		
		gameView.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView customView, MotionEvent event) {
				button1.selected = false;
				button2.selected = false;
				button3.selected = false;
				circles.invalidate();
			}
		});
	}

	public void setActions(Action.ControlAction[] actions) {
		if(actions != null) {
			// The array needs at least three entries. A null array leaves the current actions and
			// layout unchanged.
			button1.action = actions[0];
			button2.action = actions[1];
			button3.action = actions[2];
			initButtons();
		}
	}

	public void setVisible(final boolean visible) {
		// The view's draw list changes only when the state changes, so a repeated call with the
		// same value does not add the elements twice.
		if(this.visible != visible) {
			this.visible = visible;
			if(visible) {
				gameView.addObjectToDraw(elements, true);
			} else {
				gameView.removeObjectToDraw(elements, true);
			}
		}
	}

	private void handleTouch(final MotionEvent event) {
		if(!visible) return;
		if(!gameView.isPlaying()) return;
		
		// Uses the pointer that caused this event, so a second finger is tested at its own
		// position.
		final int pointerIndex = MotionEventCompat.getActionIndex(event);
		float x = MotionEventCompat.getX(event, pointerIndex);
		float y = MotionEventCompat.getY(event, pointerIndex);
		
		// Buttons are tested in order 1, 2, 3, and only the first one that contains the point is
		// notified.
		if(button1.rect.contains(x, y)) {
			notify(button1);
			
		} else if(button2.rect.contains(x, y)) {
			notify(button2);
			
		} else if(button3.rect.contains(x, y)) {
			notify(button3);
		}
	}

	private void notify(final ActionButton button) {
		button.selected = true;
		circles.invalidate();
		
		// The callback goes through AppleJuice.WORKER instead of running inside the touch handler.
		// It receives 0, an empty string and the button's action.
		AppleJuice.WORKER.execute(new Runnable() {
			@Override
			public void run() {
				actionCallback.handleCallback(0, "", button.action);
			}
		});
	}
	
	private void initButtons() {
		button1.initImages(gameView.getContext());
		button2.initImages(gameView.getContext());
		button3.initImages(gameView.getContext());
		
		// Takes the size from the first button that has an action, so all three rects are squares
		// of that one size.
		final int imageSize = (button1.action != null) ? button1.imageSize : (button2.action != null) ? button2.imageSize : button3.imageSize;
		
		// The buttons form a staircase from the bottom-right corner. For example, with imageSize
		// 100 and a canvas ending at right 1000, bottom 600, button1 sits at (700, 500), button2
		// at (820, 470) and button3 at (900, 380).
		button1.rect.left = gameView.getCanvasRect().right - (imageSize * 3);
		button1.rect.top = gameView.getCanvasRect().bottom - imageSize;
		button1.rect.right = button1.rect.left + imageSize;
		button1.rect.bottom = button1.rect.top + imageSize;
		
		button2.rect.left = gameView.getCanvasRect().right - (imageSize * 1.8f);
		button2.rect.top = gameView.getCanvasRect().bottom - (imageSize * 1.3f);
		button2.rect.right = button2.rect.left + imageSize;
		button2.rect.bottom = button2.rect.top + imageSize;
		
		button3.rect.left = gameView.getCanvasRect().right - (imageSize);
		button3.rect.top = gameView.getCanvasRect().bottom - (imageSize * 2.2f);
		button3.rect.right = button3.rect.left + imageSize;
		button3.rect.bottom = button3.rect.top + imageSize;
	}


	
}
