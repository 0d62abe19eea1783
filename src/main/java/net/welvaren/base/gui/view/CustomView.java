/*
 * A ViewGroup that paints its own list of GUI elements instead of child views, routes touches and
 * key presses to them, runs their animations from a timer thread, and slides a bottom panel up
 * over them. The add methods run each element's layout handler against canvasRect and then record
 * input boxes and animated elements in side lists. onLayoutFunc re-runs every layout handler when
 * the bounds change, and dispatchDraw paints the background and then the list in order.
 * dispatchTouchEvent walks the same list back to front, so the element drawn last is offered a
 * touch first. The lists are shared between the UI thread and timer threads and are guarded by
 * synchronizing on the lists themselves; once destroy() sets DESTROYED, most methods do nothing.
 */
package net.welvaren.base.gui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v4.view.MotionEventCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.welvaren.base.animation.Animation;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.BeforeDrawFunction;
import net.welvaren.base.interfaces.BottomViewCloseListener;
import net.welvaren.base.interfaces.Drawable;
import net.welvaren.base.interfaces.KeyboardVisibleListener;
import net.welvaren.base.interfaces.ModifyListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.manager.PreferenceManager;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.BitmapRect;
import net.welvaren.base.model.DirectDrawElement;
import net.welvaren.base.model.GuiElement;
import net.welvaren.base.model.InputTextBox;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.ImageUtil;
import net.welvaren.base.util.MathUtil;

public class CustomView extends ViewGroup implements CustomViewInterface{

	protected final String TAG = "CustomView"; 

	/**
	 * Lifecycle states set by the constructor, resume, pause, stop and destroy; within this class
	 * only DESTROYED changes behaviour, through isDestroyed.
	 */
	public enum State{
		INIT,
		STARTED,
		RESMUED,
		PAUSED,
		STOPPED,
		DESTROYED
	}

	/**
	 * Public and written by the lifecycle methods; assigning DESTROYED here directly makes
	 * isDestroyed true without the cleanup that destroy performs.
	 */
	public State state = State.INIT;

	/**
	 * Non-null exactly while the animation timer runs; startAnim uses null to mean that no timer
	 * is running.
	 */
	private Timer animTimer;

	/**
	 * Bounds used for the last background resize, so the bitmap is only rescaled when the layout
	 * bounds really differ.
	 */
	private Rect oldSize = new Rect();

	/**
	 * Set by startAnim and cleared by stopAnim; pause saves and restores it around stopAnim so
	 * that resume knows to restart the timer.
	 */
	private boolean needAnimateAfterResume = false;

	/**
	 * Tick counter of the animation timer; multiplied by the tick period it gives elapsed
	 * milliseconds, and taken modulo an animation's speed it throttles that animation.
	 */
	private long animNumber = 0;

	protected boolean skipTouchHandling = false;

	/**
	 * True only once the open animation has reached full height and until close starts;
	 * dispatchTouchEvent treats the panel as modal only while it is true.
	 */
	private boolean bottomViewVisible = false;

	/**
	 * Guards reads of bottomView during drawing and touch dispatch, and the animator ticks that
	 * post layout steps.
	 */
	private Object bottomViewLock = new Object();

	protected boolean keyboardShow = false;

	private Timer bottomViewAnimator;

	/**
	 * Makes onLayoutFunc call checkFirstRun once, after the first layout pass with a usable size.
	 */
	protected boolean firstHandleLayout = true;

	/**
	 * When false, which is the default, parentInvalidate and postParentInvalidate do nothing.
	 */
	protected boolean needParentInvalidate = false;

	/**
	 * Reset at the start of each touch dispatch and set when the bottom panel takes the event or
	 * an element reports it handled; read through isTouchHandled.
	 */
	protected boolean touchHandled = false;

	/**
	 * Position of the last ACTION_DOWN, compared with the ACTION_UP position to decide whether the
	 * release counts as a tap.
	 */
	private PointF downPos = new PointF();

	/**
	 * Top of the window's visible display frame, refreshed on every layout pass, even one that
	 * changes nothing else.
	 */
	public int STATUSBAR_HEIGHT = 0;

	private boolean needHandleStatusBarHeight = false;

	/**
	 * Listeners in these three lists are called for every matching action, wherever the touch
	 * lands and before any element is asked.
	 */
	private List<CustomTouchListener> touchUpListeners;
	private List<CustomTouchListener> touchDownListeners;
	private List<CustomTouchListener> touchMoveListeners;
	private List<BottomViewCloseListener> closeListeners;
	private List<KeyboardVisibleListener> keyboardVisibleListeners;
	protected List<ModifyListener> modifyListeners;

	/**
	 * When null, the dimming overlay falls back to the translucent black paint built in the
	 * constructor.
	 */
	protected Paint whenBottomOpenBackground = null;

	protected Paint textBackground;
	
	/**
	 * Scratch rectangle reused by the text layout handlers and by onLayoutFunc for the window
	 * frame, so its contents only mean something right after it has been filled.
	 */
	public Rect tempTextRect;
	/**
	 * The panel being shown or animated; it stays non-null until the close animation ends, and
	 * isBottomViewOpen reports exactly this.
	 */
	protected BottomView bottomView;

	/**
	 * Extra constructor arguments as passed; null when the one-argument constructor is used.
	 */
	protected Object[] params;

	/**
	 * When set, its handle element sits at the bottom edge, and getBottomViewMaxHeight uses its
	 * maximum height for panels of other types.
	 */
	private BottomDropUpView bottomDropUpView;

	/**
	 * Dimming element over whenBottomOpenRect, added when a panel starts opening and removed as
	 * soon as closing starts.
	 */
	private DirectDrawElement whenBottomIsOpen;

	/**
	 * This and the three paints below are handed to each panel when it is opened, so they may be
	 * null unless set first.
	 */
	protected Paint bottomViewMaskPaint;

	protected Paint bottomViewTextPaint;

	protected Paint bottomViewButtonPaint;

	protected Paint bottomViewLinePaint;

	private Paint backgroundPaint;

	private Bitmap background;

	/**
	 * Snapshot of canvasRect taken by showKeyboard before the keyboard shrinks the layout; it
	 * stays null until showKeyboard has run.
	 */
	protected Rect originalCanvasRect;

	private Bitmap resizedBackground;
	/**
	 * Source rectangle of the bitmap drawn as the background, stretched into canvasRect.
	 */
	protected Rect imageRect;

	/**
	 * Current bounds of this view, passed to every layout handler and used as the destination of
	 * background drawing.
	 */
	public Rect canvasRect;

	/**
	 * Current visible height of the bottom panel in pixels, stepped by 10 per animator tick
	 * between 0 and getBottomViewMaxHeight.
	 */
	private int bottomHeight;

	/**
	 * Elements whose animation the timer drives; iterated on the timer thread, so every access
	 * locks on the list.
	 */
	private List<BaseGUIElement> animatedElements;

	/**
	 * Boxes that receive typed characters while selected.
	 */
	private List<InputTextBox> inputTextBoxes;

	/**
	 * Drawing order, and reversed, touch priority; the list is also the lock for itself.
	 */
	private List<BaseGUIElement> objectToDraw;

	private InputMethodManager inputMethodManager;

	/**
	 * Handle element of the drop-up view; created on the first call to setBottomDropUpView with a
	 * non-null view.
	 */
	private BaseGUIElement infoElement;
	
	private Rect whenBottomOpenRect;
	
	/**
	 * The cast makes params a null array reference rather than an empty array.
	 */
	public CustomView(Context context){
		this(context,(Object[])null);
	}

	/**
	 * init and initListenersAndAnimations are overridable and run here, before any subclass field
	 * initializer has run, so overrides must not rely on subclass fields.
	 */
	public CustomView(Context context, Object... params) {
		super(context);

		if(AppleJuice.viewBackgroundPaint != null){
			setBackgroundPaint(AppleJuice.viewBackgroundPaint);
		}

		bottomViewMaskPaint = new Paint(); 
		bottomViewMaskPaint.setColor(Color.GRAY);
		bottomViewMaskPaint.setAlpha(230);
		bottomViewMaskPaint.setAntiAlias(true);

		whenBottomIsOpen = new DirectDrawElement(this);

		final Paint overPaint = new Paint();
		overPaint.setColor(Color.BLACK);
		overPaint.setAlpha(180);
		overPaint.setAntiAlias(true);
		
		// Without a configured rectangle, the dimming overlay covers the whole display size.
		if(AppleJuice.whenBottomOpenRect != null){
			whenBottomOpenRect = AppleJuice.whenBottomOpenRect;
		}else{
			whenBottomOpenRect = new Rect(0,0,AppleJuice.DISPLAY_SIZE.x, AppleJuice.DISPLAY_SIZE.y);
		}
		// With touch checks off, the overlay is skipped by hit-testing and by the generic
		// callOnTouch pass.
		whenBottomIsOpen.setCheckTouch(false);
		whenBottomIsOpen.setDrawable(new Drawable() {

			@Override
			public void draw(Canvas canvas, BaseGUIElement baseGUIElement) {
				if(whenBottomOpenBackground == null){
					canvas.drawRect(whenBottomOpenRect, overPaint);
				}else{
					canvas.drawRect(whenBottomOpenRect, whenBottomOpenBackground);
				}

			}
		});

		state = State.STARTED;

		tempTextRect = new Rect();
		
		this.params = params;

		touchUpListeners = new ArrayList<CustomTouchListener>();

		touchDownListeners = new ArrayList<CustomTouchListener>();

		touchMoveListeners = new ArrayList<CustomTouchListener>();

		closeListeners = new ArrayList<BottomViewCloseListener>();

		keyboardVisibleListeners =  new ArrayList<KeyboardVisibleListener>();

		textBackground = new Paint();
		textBackground.setColor(Color.BLACK);
		textBackground.setAlpha(130);

		imageRect = new Rect();
		canvasRect = new Rect();

		animatedElements = new ArrayList<BaseGUIElement>();

		inputTextBoxes = new ArrayList<InputTextBox>();
		
		modifyListeners = new ArrayList<ModifyListener>();

		// The returned list itself becomes the draw list and its lock, so it must be non-null and
		// mutable.
		objectToDraw = init();

		initListenersAndAnimations();

		setFocusable(true);
		setFocusableInTouchMode(true);

		inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * The layout handler ignores canvasRect and places the bitmap at its own size at fixed
	 * coordinates, e.g. a 100x50 bitmap at (10,20) gets (10,20,110,70); the element is created but
	 * not added.
	 */
	public BitmapRect createBitmapRect(final Bitmap bitmap, final float left, final float top){
		final BitmapRect bitmapRect = new BitmapRect(this, bitmap);
		bitmapRect.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = left;
				actual.top = top;
				actual.right = actual.left + bitmap.getWidth();
				actual.bottom = actual.top + bitmap.getHeight();
				bitmapRect.setActual(actual);
			}
		});
		return bitmapRect;
	}

	/**
	 * Anchors by the bottom edge: with bottom 500 and a bitmap 50 tall, top becomes 450.
	 */
	public BitmapRect createBitmapRectBottom(final Bitmap bitmap, final float left,final float bottom){
		final BitmapRect bitmapRect = new BitmapRect(this, bitmap);
		bitmapRect.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				RectF actual = new RectF();
				actual.left = left;
				actual.top = bottom - bitmap.getHeight();
				actual.right = actual.left + bitmap.getWidth();
				actual.bottom = actual.top + bitmap.getHeight();
				bitmapRect.setActual(actual);
			}
		});
		return bitmapRect;
	}

	/**
	 * With text bounds of bottom 4 and height 20 at y 100, the handler sets top 96 and bottom 120,
	 * and right to x plus the bounds width.
	 */
	public TextBox createText(final String text,final float x,final float y,final Paint textpaint){
		final TextBox textBox = new TextBox(this, text, textpaint);
		textBox.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				textBox.getTextBounds(tempTextRect);
				RectF actual = new RectF();
				actual.left = x;
				actual.top = y - tempTextRect.bottom;
				actual.right = actual.left + tempTextRect.width();
				actual.bottom = y + tempTextRect.height();
				textBox.setActual(actual);
			}
		});
		return textBox;
	}

	/**
	 * Width is fixed at fixWidth while height comes from the measured text, with y taken as the
	 * top edge.
	 */
	public TextBox createTextFixWidth(final String text,final float x,final float y,final float fixWidth,final Paint textpaint){
		final TextBox textBox = new TextBox(this, text, textpaint);
		textBox.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect canvasRect) {
				textBox.getTextBounds(tempTextRect);
				RectF actual = new RectF();
				actual.left = x;
				actual.top = y;
				actual.right = actual.left + fixWidth;
				actual.bottom = actual.top + tempTextRect.height();
				textBox.setActual(actual);
			}
		});
		return textBox;
	}

	/**
	 * Registers each non-null element without starting the timer per element, then starts it once
	 * if any of them is animated.
	 */
	private void checkElementsAfterAdd(List<? extends BaseGUIElement> baseGUIElements){
		boolean startAnim = false;
		for(BaseGUIElement e : baseGUIElements){
			if(e != null && checkElementAfterAdd(e, false)){
				startAnim = true;
			}
		}
		if(startAnim){
			startAnim();
		}
	}

	/**
	 * Returns true whenever the element has an animation, whether or not a timer was actually
	 * started; both side lists ignore duplicates.
	 */
	public boolean checkElementAfterAdd(BaseGUIElement e, boolean startAnimIfNeeded){
		boolean animStarted = false;
		if(e instanceof InputTextBox){
			InputTextBox inputTextBox = (InputTextBox)e;
			if(!inputTextBoxes.contains(inputTextBox)){
				inputTextBoxes.add(inputTextBox);
			}
		}
		if(e.getAnimation() != null){
			synchronized(animatedElements){
				if(!animatedElements.contains(e)){
					animatedElements.add(e);
				}
			}
			if(startAnimIfNeeded){
				startAnim();
			}
			animStarted = true;
		}
		return animStarted;
	}

	public void checkElementsAfterRemove(List<? extends BaseGUIElement> baseGUIElements){
		for(BaseGUIElement e : baseGUIElements){
			checkElementAfterRemove(e);
		}
	}

	/**
	 * The element is dropped from animatedElements only while getAnimation still returns non-null.
	 */
	public void checkElementAfterRemove(BaseGUIElement e){
		if(e.getAnimation() != null){
			synchronized(animatedElements){
				if(animatedElements.contains(e)){
					animatedElements.remove(e);
				}
			}
		}
		if(e instanceof InputTextBox){
			InputTextBox inputTextBox = (InputTextBox)e;
			if(inputTextBoxes.contains(inputTextBox)){
				inputTextBoxes.remove(inputTextBox);
			}
		}
	}

	/**
	 * Ignored after destroy; adding a listener that is already registered has no effect.
	 */
	public void addTouchMoveListener(CustomTouchListener touchListener){
		if(!isDestroyed()){
			synchronized(touchMoveListeners){
				if(!touchMoveListeners.contains(touchListener)){
					touchMoveListeners.add(touchListener);
				}
			}
		}
	}

	public void removeTouchMoveListener(CustomTouchListener touchListener){
		if(!isDestroyed()){
			synchronized(touchMoveListeners){
				if(touchMoveListeners.contains(touchListener)){
					touchMoveListeners.remove(touchListener);
				}
			}
		}
	}

	public void addTouchUpListener(CustomTouchListener touchListener){
		if(!isDestroyed()){
			synchronized(touchUpListeners){
				if(!touchUpListeners.contains(touchListener)){
					touchUpListeners.add(touchListener);
				}
			}
		}
	}

	public void removeTouchUpListener(CustomTouchListener touchListener){
		if(!isDestroyed()){
			synchronized(touchUpListeners){
				if(touchUpListeners.contains(touchListener)){
					touchUpListeners.remove(touchListener);
				}
			}
		}
	}

	/**
	 * Unlike the other adders, this one has no destroyed check.
	 */
	public void addTouchDownListener(CustomTouchListener touchListener){
		synchronized(touchDownListeners){
			if(!touchDownListeners.contains(touchListener)){
				touchDownListeners.add(touchListener);
			}
		}
	}

	public void removeTouchDownListener(CustomTouchListener touchListener){
		if(!isDestroyed()){
			synchronized(touchDownListeners){
				if(touchDownListeners.contains(touchListener)){
					touchDownListeners.remove(touchListener);
				}
			}
		}
	}

	public void addModifyListener(ModifyListener modifyListener){
		if(!isDestroyed()){
			if(!modifyListeners.contains(modifyListener)){
				modifyListeners.add(modifyListener);
			}
		}
	}
	
	public void removeModifyListener(ModifyListener modifyListener){
		if(!isDestroyed()){
			if(modifyListeners.contains(modifyListener)){
				modifyListeners.remove(modifyListener);
			}
		}
	}
	
	/**
	 * Notifies modify listeners in registration order; the list is not locked, so it must not
	 * change during the call.
	 */
	protected void callModify(){
		if(!isDestroyed()){
			for(ModifyListener ml : modifyListeners){
				ml.modified();
			}
		}
	}
	
	/**
	 * Passes the current keyboardShow value to each listener.
	 */
	private void callKeyboardVisibilityChanged(){
		if(!isDestroyed()){
			for(KeyboardVisibleListener kvl : keyboardVisibleListeners){
				kvl.keyboardVisibilityChanged(keyboardShow);
			}
		}
	}

	public void addBottomViewCloseListener(BottomViewCloseListener closeListener){
		if(!isDestroyed()){
			if(!closeListeners.contains(closeListener)){
				closeListeners.add(closeListener);
			}
		}
	}

	public void removeBottomViewCloseListener(BottomViewCloseListener closeListener){
		if(!isDestroyed()){
			if(closeListeners.contains(closeListener)){
				closeListeners.remove(closeListener);
			}
		}
	}

	public void addKeyboardListener(KeyboardVisibleListener closeListener){
		if(!isDestroyed()){
			if(!keyboardVisibleListeners.contains(closeListener)){
				keyboardVisibleListeners.add(closeListener);
			}
		}
	}

	public void removeKeyboardListener(KeyboardVisibleListener closeListener){
		if(!isDestroyed()){
			if(keyboardVisibleListeners.contains(closeListener)){
				keyboardVisibleListeners.remove(closeListener);
			}
		}
	}

	/**
	 * The flag is stored per view in the preferences and cleared before firstRunFunc runs, so the
	 * hook runs once even if it throws.
	 */
	private void checkFirstRun(){
		boolean firstRun = PreferenceManager.getInstance().getFirstRun(this);
		if(firstRun){
			PreferenceManager.getInstance().setFirstRun(this, false);
			firstRunFunc();
		}
	}

	protected void firstRunFunc(){

	}

	/**
	 * The handler puts the button 10 pixels in from the canvas's top-left corner, as wide as its
	 * text and 40 pixels tall; releasing on it finishes the hosting activity.
	 */
	public void addBack(final Paint paint){
		final TextButton back = new TextButton(this, "vissza", paint, null);
		back.setLayoutHandler(new BaseLayoutHandler() {
			@Override
			public void handleOnLayout(Rect canvasRect) {
				Rect textRect = new Rect();
				back.getTextBounds(textRect);
				Rect actual = new Rect();
				actual.left = canvasRect.left + 10;
				actual.top = canvasRect.top + 10;
				actual.right = actual.left + textRect.width();
				actual.bottom = actual.top + 40;
				back.setActual(actual);
			}
		});
		back.addTouchUpListener(new CustomTouchListener() {
			@Override
			public void handleOnTouch(CustomView v, MotionEvent event) {
				((Activity)getContext()).finish();
			}
		});
		addObjectToDraw(back);
	}

	/**
	 * Requires the context to be an Activity; any other context fails at the cast.
	 */
	public void runUIThread(Runnable runnable){
		Activity a = (Activity)getContext();
		a.runOnUiThread(runnable);
	}
	
	/**
	 * The post variants use postInvalidate, which may be called from a thread other than the UI
	 * thread.
	 */
	public void postAddObjectToDraw(final BaseGUIElement baseGUIElement){
		addObjectToDraw(baseGUIElement, true);
	}
	
	public void addObjectToDraw(final BaseGUIElement baseGUIElement){
		addObjectToDraw(baseGUIElement, false);
	}

	public void postAddObjectToDraw(GuiElement<?> guiElement){
		addObjectToDraw(guiElement.getElements(), true);
	}
	
	public void addObjectToDraw(final GuiElement<?> guiElement){
		addObjectToDraw(guiElement.getElements(), false);
	}
	
	public void addObjectToDraw(final GuiElement<?> guiElement, boolean async){
		addObjectToDraw(guiElement.getElements(), async);
	}

	/**
	 * Lays the element out before adding it so the first draw has bounds; redraws only when it was
	 * newly added, but always re-registers it, which can also start the animation timer.
	 */
	public void addObjectToDraw(final BaseGUIElement baseGUIElement, boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				if(!objectToDraw.contains(baseGUIElement)){
					baseGUIElement.handleOnLayout(canvasRect);
					objectToDraw.add(baseGUIElement);
					if(async){
						postInvalidate();
					}else{
						invalidate();
					}
				}
				checkElementAfterAdd(baseGUIElement, true);
			}
		}
	}

	public void addObjectToDraw(List<? extends BaseGUIElement> baseGUIElements){
		addObjectToDraw(baseGUIElements, false);
	}

	public void postAddObjectToDraw(List<? extends BaseGUIElement> baseGUIElements){
		addObjectToDraw(baseGUIElements, true);
	}
	
	/**
	 * Copies the input so the caller may change its list meanwhile; null entries are skipped, and
	 * the view redraws even when nothing new was added.
	 */
	public void addObjectToDraw(List<? extends BaseGUIElement> baseGUIElements, boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				List<BaseGUIElement> temp = new ArrayList<BaseGUIElement>(baseGUIElements);
				for(BaseGUIElement ble : temp){
					if(ble != null && !objectToDraw.contains(ble)){
						ble.handleOnLayout(canvasRect);
						objectToDraw.add(ble);
					}
				}
			}
			if(async){
				postInvalidate();
			}else{
				invalidate();
			}
			checkElementsAfterAdd(baseGUIElements);
		}
	}
	
	/**
	 * Inserts new elements one after another from index, so with index 2 three new elements land
	 * at 2, 3 and 4; nothing is redrawn.
	 */
	public void addObjectToDrawWithoutRedraw(int index,List<BaseGUIElement> baseGUIElements){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				int i = index;
				List<BaseGUIElement> temp = new ArrayList<BaseGUIElement>(baseGUIElements);
				for(BaseGUIElement ble : temp){
					if(!objectToDraw.contains(ble)){
						ble.handleOnLayout(canvasRect);
						objectToDraw.add(i,ble);
						i++;
					}
				}
				checkElementsAfterAdd(baseGUIElements);
			}
		}
	}
	
	/**
	 * Pass false for handleOnLayout when the element already has its bounds and should keep them.
	 */
	public void addObjectToDrawWithoutRedraw(final BaseGUIElement baseGUIElement, boolean handleOnLayout){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				if(!objectToDraw.contains(baseGUIElement)){
					if(handleOnLayout){
						baseGUIElement.handleOnLayout(canvasRect);
					}
					objectToDraw.add(baseGUIElement);
				}
				checkElementAfterAdd(baseGUIElement, true);
			}
		}
	}

	public void addObjectToDraw(BaseGUIElement... baseGUIElements){
		addObjectToDraw(Arrays.asList(baseGUIElements),false);
	}
	
	public void addObjectToDraw(boolean async, BaseGUIElement... baseGUIElements){
		addObjectToDraw(Arrays.asList(baseGUIElements),async);
	}

	public void postAddObjectToDraw(BaseGUIElement... baseGUIElements){
		addObjectToDraw(Arrays.asList(baseGUIElements),true);
	}

	protected void addObjectToDraw(int index, BaseGUIElement baseGUIElement){
		addObjectToDraw(index, baseGUIElement, false);
	}

	protected void postAddObjectToDraw(int index, BaseGUIElement baseGUIElement){
		addObjectToDraw(index, baseGUIElement, true);
	}
	
	/**
	 * Adds each group separately, so each group triggers its own redraw.
	 */
	public void addGuiElementsToDraw(List<GuiElement<? extends Object>> guiElements, boolean async){
		if(!isDestroyed()){
			for(GuiElement<?> ge : guiElements){
				addObjectToDraw(ge.getElements(),async);
			}
		}
	}

	/**
	 * An index past the list size makes List.add throw IndexOutOfBoundsException.
	 */
	protected void addObjectToDraw(int index, final BaseGUIElement baseGUIElement, boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				if(!objectToDraw.contains(baseGUIElement)){
					baseGUIElement.handleOnLayout(canvasRect);
					objectToDraw.add(index,baseGUIElement);
					if(async){
						postInvalidate();
					}else{
						invalidate();
					}
				}
				checkElementAfterAdd(baseGUIElement, true);
			}
		}
	}

	public void removeObjectToDraw(BaseGUIElement baseGUIElement){
		removeObjectToDraw(baseGUIElement, false);
	}

	public void postRemoveObjectToDraw(BaseGUIElement baseGUIElement){
		removeObjectToDraw(baseGUIElement, true);
	}
	
	/**
	 * Removes the element and those of its direct children that are in the list, unregisters only
	 * the element itself, and redraws only if it was present.
	 */
	public void removeObjectToDraw(BaseGUIElement baseGUIElement, boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				if(objectToDraw.contains(baseGUIElement)){
					objectToDraw.remove(baseGUIElement);
					if(baseGUIElement.getChildren() != null && baseGUIElement.getChildren().size() > 0){
						for(BaseGUIElement child : baseGUIElement.getChildren()){
							if(objectToDraw.contains(child)){
								objectToDraw.remove(child);
							}
						}
					}
					checkElementAfterRemove(baseGUIElement);
					if(async){
						postInvalidate();
					}else{
						invalidate();
					}
				}
			}
		}
	}

	public boolean containObject(BaseGUIElement baseGUIElement){
		boolean ret = false;
		if(!isDestroyed()){
			synchronized(objectToDraw){
				ret = objectToDraw.contains(baseGUIElement);
			}
		}
		return ret;
	}
	
	/**
	 * Empties the draw and side lists; a running animation timer keeps ticking over the empty
	 * animated list.
	 */
	public void removeAllObjectToDraw(boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				objectToDraw.clear();
				inputTextBoxes.clear();
				clearCollections(animatedElements);
				if(async){
					postInvalidate();
				}else{
					invalidate();
				}
			}
		}
	}

	/**
	 * The kept elements stay in the given order with their old bounds, but are dropped from
	 * animatedElements, so their animations stop until they are added again.
	 */
	public void removeAllObjectToDraw(boolean async, BaseGUIElement... except){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				List<InputTextBox> temp = new ArrayList<InputTextBox>();
				for(BaseGUIElement ex : except){
					if(ex instanceof InputTextBox){
						temp.add((InputTextBox)ex);
					}
				}
				objectToDraw.clear();
				objectToDraw.addAll(Arrays.asList(except));
				inputTextBoxes.clear();
				inputTextBoxes.addAll(temp);
				clearCollections(animatedElements);
				if(async){
					postInvalidate();
				}else{
					invalidate();
				}
			}
		}
	}
	
	public void removeAllObjectToDrawWithoutInvalidate(BaseGUIElement... except){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				List<InputTextBox> temp = new ArrayList<InputTextBox>();
				for(BaseGUIElement ex : except){
					if(ex instanceof InputTextBox){
						temp.add((InputTextBox)ex);
					}
				}
				objectToDraw.clear();
				objectToDraw.addAll(Arrays.asList(except));
				inputTextBoxes.clear();
				inputTextBoxes.addAll(temp);
				clearCollections(animatedElements);
			}
		}
	}

	public void postRemoveAllObjectToDraw(){
		removeAllObjectToDraw(true);
	}
	
	public void postRemoveObjectToDraw(GuiElement<?> guiElement){
		removeObjectToDraw(guiElement.getElements(), true);
	}
	
	public void removeObjectToDraw(GuiElement<?> guiElement){
		removeObjectToDraw(guiElement.getElements(),false);
	}
	
	public void removeObjectToDraw(GuiElement<?> guiElement, boolean async){
		removeObjectToDraw(guiElement.getElements(),async);
	}
	
	/**
	 * Merges every group into one list so that there is a single removal pass and a single redraw.
	 */
	public void removeGuiElementsToDraw(List<GuiElement<? extends Object>> guiElements, boolean async){
		if(!isDestroyed()){
			List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();  
			for(GuiElement<?> ge : guiElements){
				elements.addAll(ge.getElements());
			}
			removeObjectToDraw(elements,async);
		}
	}
	
	public void removeGuiElementsToDrawWithoutRedraw(List<GuiElement<? extends Object>> guiElements){
		if(!isDestroyed()){
			List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();  
			for(GuiElement<?> ge : guiElements){
				elements.addAll(ge.getElements());
			}
			removeObjectToDrawWithoutRedraw(elements);
		}
	}
	
	public void removeObjectToDraw(List<BaseGUIElement> baseGUIElements){
		removeObjectToDraw(baseGUIElements,false);
	}

	public void postRemoveObjectToDraw(List<? extends BaseGUIElement> baseGUIElements){
		removeObjectToDraw(baseGUIElements, true);
	}
	
	/**
	 * Redraws even when none of the elements were present.
	 */
	public void removeObjectToDraw(List<? extends BaseGUIElement> baseGUIElements, boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				List<BaseGUIElement> temp = new ArrayList<BaseGUIElement>(baseGUIElements);
				for(BaseGUIElement ble : temp){
					if(objectToDraw.contains(ble)){
						objectToDraw.remove(ble);
						if(ble.getChildren() != null && ble.getChildren().size() > 0){
							for(BaseGUIElement child : ble.getChildren()){
								if(objectToDraw.contains(child)){
									objectToDraw.remove(child);
								}
							}
						}
					}
				}
				checkElementsAfterRemove(baseGUIElements);
				if(async){
					postInvalidate();
				}else{
					invalidate();
				}
			}
		}
	}
	
	public void removeObjectToDrawWithoutRedraw(List<BaseGUIElement> baseGUIElements){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				List<BaseGUIElement> temp = new ArrayList<BaseGUIElement>(baseGUIElements);
				for(BaseGUIElement ble : temp){
					if(objectToDraw.contains(ble)){
						objectToDraw.remove(ble);
						if(ble.getChildren() != null && ble.getChildren().size() > 0){
							for(BaseGUIElement child : ble.getChildren()){
								if(objectToDraw.contains(child)){
									objectToDraw.remove(child);
								}
							}
						}
					}
				}
				checkElementsAfterRemove(baseGUIElements);
			}
		}
	}

	public void removeObjectToDrawWithoutRedraw(BaseGUIElement baseGUIElement){
		removeObjectToDrawWithoutRedraw(Arrays.asList(baseGUIElement));
	}
	
	public void removeObjectToDraw(BaseGUIElement... baseGUIElements){
		removeObjectToDraw(false, baseGUIElements);
	}
	
	public void postRemoveObjectToDraw(BaseGUIElement... baseGUIElements){
		removeObjectToDraw(true, baseGUIElements);
	}
	
	public void removeObjectToDraw(boolean async, BaseGUIElement... baseGUIElements){
		removeObjectToDraw(Arrays.asList(baseGUIElements),async);
	}

	public void removeObjectToDraw(int index){
		removeObjectToDraw(index,false);
	}
	
	/**
	 * An index outside the list makes List.remove throw IndexOutOfBoundsException.
	 */
	public void removeObjectToDraw(int index, boolean async){
		if(!isDestroyed()){
			synchronized(objectToDraw){
				BaseGUIElement element = objectToDraw.remove(index);
				checkElementAfterRemove(element);
				if(async){
					postInvalidate();
				}else{
					invalidate();
				}
			}
		}
	}

	public int indexOf(BaseGUIElement baseGUIElement){
		int ret = -1;
		if(!isDestroyed()){
			synchronized(objectToDraw){
				if(objectToDraw.contains(baseGUIElement)){
					ret = objectToDraw.indexOf(baseGUIElement);
				}
			}
		}
		return ret;
	}

	/**
	 * Moving the element to the end makes it drawn last and touched first; its listed children are
	 * then re-appended after it. The nested lock is allowed because Java monitors are reentrant.
	 */
	public void goToFront(BaseGUIElement baseGUIElement){
		synchronized(objectToDraw){
			int index = indexOf(baseGUIElement);
			if(index != -1){
				objectToDraw.remove(index);
				objectToDraw.add(baseGUIElement);
				for(BaseGUIElement child : baseGUIElement.getChildren()){
					if(indexOf(child) != -1){
						objectToDraw.remove(child);
						objectToDraw.add(child);
					}
				}
			}
		}
	}

	/**
	 * Moving the element to index 0 makes it drawn first and offered touches last.
	 */
	public void goToBack(BaseGUIElement baseGUIElement){
		synchronized(objectToDraw){
			int index = indexOf(baseGUIElement);
			if(index != -1){
				objectToDraw.remove(index);
				objectToDraw.add(0,baseGUIElement);
				for(BaseGUIElement child : baseGUIElement.getChildren()){
					if(indexOf(child) != -1){
						objectToDraw.remove(child);
						objectToDraw.add(child);
					}
				}
			}
		}
	}

	public int nextInt(int min, int max){
		return MathUtil.nextInt(min, max);
	}

	public float nextFloat(){
		return MathUtil.nextFloat();
	}

	/**
	 * A back-key press is consumed before the IME sees it: it closes the keyboard if it is shown,
	 * otherwise it is forwarded to the activity; key-ups and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean ret;
		if(!isDestroyed() && event.getAction() == KeyEvent.ACTION_DOWN &&
				keyCode == KeyEvent.KEYCODE_BACK){
			if(keyboardShow){
				hideKeyboard();
			}else{
				Activity a = (Activity)getContext();
				a.onBackPressed();
			}
			ret = true;
		}else{
			ret = super.onKeyPreIme(keyCode, event);
		}
		return ret;
	}

	/**
	 * The canvas is copied before the keyboard appears, since the keyboard resizes the layout and
	 * canvasRect changes with it.
	 */
	public void showKeyboard(){
		if(!isDestroyed()){
			if(!keyboardShow){
				originalCanvasRect = new Rect(canvasRect);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				keyboardShow = true;
				callKeyboardVisibilityChanged();
				postInvalidate();
			}
		}
	}
	
	/**
	 * With 1800 pixels before the keyboard and 1100 now, the difference is 700.
	 */
	public int getKeyboardHeightDiff(){
		return originalCanvasRect.height() - canvasRect.height();
	}

	/**
	 * Besides hiding the keyboard, deselects every listed input box and every input box among the
	 * direct children, so typed keys no longer reach them.
	 */
	public void hideKeyboard(){
		if(keyboardShow){
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			keyboardShow = false;
			callKeyboardVisibilityChanged();
			postInvalidate();
			synchronized (objectToDraw) {
				for(BaseGUIElement baseGUIElement : objectToDraw){
					if(baseGUIElement instanceof InputTextBox){
						InputTextBox inputTextBox = (InputTextBox)baseGUIElement;
						inputTextBox.setSelected(false);
					}
					for(BaseGUIElement e : baseGUIElement.getChildren()){
						if(e instanceof InputTextBox){
							InputTextBox inputTextBox = (InputTextBox)e;
							inputTextBox.setSelected(false);
						}
					}
				}
			}
		}
	}

	protected void initListenersAndAnimations(){

	}

	/**
	 * Restarts the animation timer only if it was running when the view was paused.
	 */
	public void resume() {
		state = State.RESMUED;
		hideKeyboard();
		if(needAnimateAfterResume){
			startAnim();
		}
	}

	/**
	 * stopAnim clears needAnimateAfterResume, so its value is saved and restored around the call.
	 */
	public void pause() {
		state = State.PAUSED;
		hideKeyboard();
		boolean temp = needAnimateAfterResume;
		stopAnim();
		needAnimateAfterResume = temp;
	}
	
	public void finishActivity(){
		Activity a = (Activity)getContext();
		a.finish();
	} 

	public State getState() {
		return state;
	}
	
	public boolean isDestroyed(){
		return State.DESTROYED.equals(state);
	}

	/**
	 * Marks the view DESTROYED first so that later calls become no-ops, then releases the
	 * background bitmaps, cancels both timers and empties every list.
	 */
	public void destroy(){
		if(!isDestroyed()){
			state = State.DESTROYED;
			
			recycle();
			stopAnim();
			if(bottomViewAnimator != null){
				bottomViewAnimator.purge();
				bottomViewAnimator.cancel();
				bottomViewAnimator = null;
			}
			clearCollections(objectToDraw);
			clearCollections(animatedElements);
			clearCollections(inputTextBoxes);
			clearCollections(closeListeners);
			clearCollections(modifyListeners);
			clearCollections(keyboardVisibleListeners);
			clearCollections(touchUpListeners);
			clearCollections(touchDownListeners);
			clearCollections(touchMoveListeners);
		}
	}

	/**
	 * Null-tolerant; locks each collection before clearing it so that a timer thread iterating it
	 * under the same lock is not disturbed.
	 */
	private void clearCollections(Collection<? extends Object> col){
		if(col != null){
			synchronized (col) {
				col.clear();
			}
		}
	}
	
	public void stop() {
		state = State.STOPPED;
	}
	
	public boolean onBackPressed(){
		return true;
	}

	/**
	 * Passing changed as true with the current bounds re-runs every layout handler even though the
	 * size has not changed.
	 */
	public void forceRefreshLayout(){
		onLayoutFunc(true, canvasRect.left,canvasRect.top,canvasRect.right,canvasRect.bottom);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		onLayoutFunc(changed, left, top, right, bottom);
	}

	protected void onLayoutFunc(boolean changed, int left, int top, int right,
			int bottom) {

		if(!isDestroyed()){
			Window w = ((Activity)getContext()).getWindow();
			w.getDecorView().getWindowVisibleDisplayFrame(tempTextRect);
			STATUSBAR_HEIGHT = tempTextRect.top;
			// Passes where the size has not changed or is 1 pixel or less on either axis, e.g.
			// (0,0,1,500), only refresh the status bar height.
			if(changed && right - left > 1 && bottom - top > 1){
				canvasRect.set(left, top, right, bottom);
				if(background != null){
					// The background is rescaled only when the bounds differ from those of the
					// last resize; otherwise the previous scaled copy is kept.
					if(oldSize.left != left || oldSize.right != right || oldSize.top != top || oldSize.bottom != bottom){
						resizedBackground = ImageUtil.resizeBitmap(background, right - left, bottom - top);
						imageRect.set(0, 0, resizedBackground.getWidth(), resizedBackground.getHeight());
						oldSize.set(left, top, right, bottom);
					}
				}
				// Elements and their direct children are laid out first, then the subclass hook
				// runs, then the first-run check, which happens at most once.
				synchronized(objectToDraw){
					for(BaseGUIElement baseGUIElement : objectToDraw){
						baseGUIElement.handleOnLayout(canvasRect);
						for(BaseGUIElement e : baseGUIElement.getChildren()){
							e.handleOnLayout(canvasRect);
						}
					}
				}
				handleOnLayout(canvasRect);
				if(firstHandleLayout){
					firstHandleLayout = false;
					checkFirstRun();
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The static flag means only the first canvas drawn by any instance records the maximum
		// bitmap size.
		if(!AppleJuice.MAX_BITMAP_SIZE_REFRESHED){
			AppleJuice.MAX_BITMAP_SIZE_REFRESHED = true;
			AppleJuice.MAX_BITMAP_SIZE.x = canvas.getMaximumBitmapWidth();
			AppleJuice.MAX_BITMAP_SIZE.y = canvas.getMaximumBitmapHeight();
		}
		if(!isDestroyed()){
			if(backgroundPaint != null){
				canvas.drawRect(canvasRect, backgroundPaint);
			}

			if(resizedBackground != null){
				canvas.drawBitmap(resizedBackground, imageRect, canvasRect, null);
			}

			// Elements are drawn in list order; those marked for removal after drawing are
			// collected and dropped together after the loop, since removing during iteration would
			// break it.
			synchronized(objectToDraw){
				List<BaseGUIElement> objectToRemove = new ArrayList<BaseGUIElement>();
				for(BaseGUIElement baseGUIElement : objectToDraw){
					if(baseGUIElement.isNeedDraw()){
						baseGUIElement.draw(canvas);
					}
					if(baseGUIElement.isMarkRemoveAfterDraw()){
						objectToRemove.add(baseGUIElement);
					}
				}
				objectToDraw.removeAll(objectToRemove);
			}
			// The panel is drawn last, and its clip replaces the current clip, so it paints over
			// everything inside its own rectangle.
			synchronized(bottomViewLock){
				if(bottomView != null){
					canvas.save();
					canvas.clipRect(bottomView.canvasRect, Region.Op.REPLACE);
					bottomView.dispatchDraw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Only the original is stored here; the scaled copy that is actually drawn is made in
	 * onLayoutFunc.
	 */
	public void setBackgroundImage(Bitmap backgroundImage){
		this.background = backgroundImage;
		if(this.background != null){
			imageRect = new Rect(0,0,backgroundImage.getWidth(), backgroundImage.getHeight());
		}
	}

	/**
	 * Hook called after every element has been laid out for new bounds.
	 */
	protected void handleOnLayout(Rect canvasRect){

	}

	protected List<BaseGUIElement> init(){
		return new ArrayList<BaseGUIElement>();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(!isDestroyed()){
			touchHandled = false;
			int action = MotionEventCompat.getActionMasked(event);
			// secondary pointers are handled like the primary down/up
			if(action == MotionEventCompat.ACTION_POINTER_DOWN){
				action = MotionEvent.ACTION_DOWN;
			}else if(action == MotionEventCompat.ACTION_POINTER_UP){
				action = MotionEvent.ACTION_UP;
			}
			// For ACTION_MOVE the action index is 0, so the coordinates come from the first
			// pointer.
			int pointerIndex = MotionEventCompat.getActionIndex(event);
			float x = MotionEventCompat.getX(event, pointerIndex);
			float y = MotionEventCompat.getY(event, pointerIndex);
			synchronized(bottomViewLock){
				// While the panel is fully open every touch is consumed here. With canvas bottom
				// 1800 and a maximum height of 600, touches above y 1200 are outside the panel: a
				// press there closes it unless only its OK button may, a release also reaches the
				// touch-up listeners, and each is still forwarded to the panel.
				if(bottomView != null && bottomViewVisible){
					if(y < canvasRect.bottom - getBottomViewMaxHeight()){
						switch(action){
						case MotionEvent.ACTION_MOVE:
							bottomView.dispatchTouchEvent(event);
							break;
						case MotionEvent.ACTION_UP:
							synchronized (touchUpListeners) {
								for(CustomTouchListener mtl : touchUpListeners){
									mtl.handleOnTouch(this, event);
								}
							}
							bottomView.dispatchTouchEvent(event);
							break;
						case MotionEvent.ACTION_DOWN:
							if(!bottomView.isOnlyOkToClose()){
								closeBottomView();
							}
							bottomView.dispatchTouchEvent(event);
							break;
						}
					}else{
						bottomView.dispatchTouchEvent(event);
					}
					invalidate();
					touchHandled = true;
					return true;
				}
			}
			synchronized(objectToDraw){
				// A reversed copy lets the topmost element be asked first, while the list can
				// still be changed by the handlers.
				ArrayList<BaseGUIElement> reversedList = new ArrayList<BaseGUIElement>(objectToDraw);
				Collections.reverse(reversedList);
				// a tap outside every input box closes the keyboard
				if(action == MotionEvent.ACTION_UP && keyboardShow){
					// A release only on an input box that checks touches keeps the keyboard; any
					// other release hides it and is consumed without reaching listeners or
					// elements.
					boolean found = true;
					for(BaseGUIElement baseGUIElement : objectToDraw){
						if(baseGUIElement.isCheckTouch()){
							if(baseGUIElement instanceof InputTextBox){
								if(MathUtil.containPos(x, y, baseGUIElement)){
									found = false;
									break;
								}
							}
						}
						for(BaseGUIElement e : baseGUIElement.getChildren()){
							if(e.isCheckTouch()){
								if(e instanceof InputTextBox){
									if(MathUtil.containPos(x, y, e)){
										found = false;
										break;
									}
								}
							}
						}
					}
					if(found){
						hideKeyboard();
						return true;
					}
				}
				// Listener lists are called before any element, for every action, whether or not
				// an element is hit.
				if(action == MotionEvent.ACTION_UP){
					synchronized (touchUpListeners) {
						for(CustomTouchListener mtl : touchUpListeners){
							mtl.handleOnTouch(this, event);
						}
					}
				}else if(action == MotionEvent.ACTION_DOWN){
					synchronized (touchDownListeners) {
						for(CustomTouchListener mtl : touchDownListeners){
							mtl.handleOnTouch(this, event);
						}
					}
				}else if(action == MotionEvent.ACTION_MOVE){
					synchronized(touchMoveListeners){
						for(CustomTouchListener mtl : touchMoveListeners){
							mtl.handleOnTouch(this, event);
						}
					}
				}

				// While the scroll view is scrolling, listeners are still called but elements
				// receive no tap or press.
				if(this instanceof ScrollView){
					ScrollView scrollView = (ScrollView)this;
					if(scrollView.isNeedScroll() && scrollView.isScrolling()){
						touchHandled = true;
						return true;
					}
				}

				// With a TOUCH_SLOP of 16, a press at (100,200) and a release at (110,230) is not
				// a tap, because the y distance is 30.
				if(action == MotionEvent.ACTION_UP){
					// only a release near the press position counts as a tap
					if(Math.abs(downPos.x - x) < AppleJuice.TOUCH_SLOP && Math.abs(downPos.y - y) < AppleJuice.TOUCH_SLOP){
						boolean handled;
						// The first element that checks touches and contains the point, or that
						// has such a child, receives the release and ends the search even if it
						// returns false; TextButton elements and their children are skipped in
						// this pass.
						for(BaseGUIElement baseGUIElement : reversedList){
							if(!(baseGUIElement instanceof TextButton)){
								if(baseGUIElement.isCheckTouch()){
									if(MathUtil.containPos(x, y, baseGUIElement)){
										handled = baseGUIElement.callOnTouchUp(this, event);
										if(handled){
											touchHandled = true;
										}
										break;
									}
								}
								boolean found = false;
								for(BaseGUIElement e : baseGUIElement.getChildren()){
									if(e.isCheckTouch()){
										if(MathUtil.containPos(x, y, e)){
											handled = e.callOnTouchUp(this, event);
											if(handled){
												touchHandled = true;
											}
											found = true;
											break;
										}
									}
								}
								if(found){
									break;
								}
							}
						}
					}
				}else if(action == MotionEvent.ACTION_DOWN){
					// Press handling repeats the release hit-test but includes TextButton
					// elements, and records the position for the tap test.
					downPos.x = x;
					downPos.y = y;
					boolean handled;
					for(BaseGUIElement baseGUIElement : reversedList){
						if(baseGUIElement.isCheckTouch()){
							if(MathUtil.containPos(x, y, baseGUIElement)){
								handled = baseGUIElement.callOnTouchDown(this, event);
								if(handled){
									touchHandled = true;
								}
								break;
							}
						}
						boolean found = false;
						for(BaseGUIElement e : baseGUIElement.getChildren()){
							if(e.isCheckTouch()){
								if(MathUtil.containPos(x, y, e)){
									handled = e.callOnTouchDown(this, event);
									if(handled){
										touchHandled = true;
									}
									found = true;
									break;
								}
							}
						}
						if(found){
							break;
						}
					}
				}

				// Every action is then offered to each element and its direct children that check
				// touches, without hit-testing, until one returns true.
				boolean inner;
				for(BaseGUIElement baseGUIElement : reversedList){
					if(baseGUIElement.isCheckTouch()){
						if(baseGUIElement.callOnTouch(this, event)){
							break;
						}
					}
					inner = false;
					for(BaseGUIElement e : baseGUIElement.getChildren()){
						if(e.isCheckTouch()){
							if(e.callOnTouch(this, event)){
								inner = true;
								break;
							}
						}
					}
					if(inner){
						break;
					}
				}

				reversedList.clear();
				// Returning true in every branch consumes all events, and ViewGroup's own dispatch
				// is never called.
				return true;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!isDestroyed()){
			// A plain key press carries one character, while ACTION_MULTIPLE with KEYCODE_UNKNOWN
			// carries a whole string from getCharacters; delete arrives in either form.
			if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE){
				String ch = "";
				boolean del = false;
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					ch = "" + (char)event.getUnicodeChar();
					if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
						del = true;
					}else{
						del = false;
					}
				}else if(event.getAction() == KeyEvent.ACTION_MULTIPLE){
					if(event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN){
						ch = event.getCharacters();
					}else if(event.getKeyCode() == KeyEvent.KEYCODE_DEL){
						del = true;
					}
				}

				// Every selected box is edited, not just one; delete turns abc into ab and leaves
				// an empty text unchanged.
				boolean needRedraw = false;
				synchronized(inputTextBoxes){
					for(InputTextBox inputTextBox: inputTextBoxes){
						if(inputTextBox.isSelected()){
							String currentText = inputTextBox.getText();
							if(del){
								if(!currentText.isEmpty()){
									inputTextBox.setText(currentText.substring(0, currentText.length() -1));
								}
							}else{
								inputTextBox.setText(currentText + ch);
							}
							needRedraw = true;
						}
					}
				}
				if(needRedraw){
					invalidate();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	protected void setAnimNumber(int animNumber){
		this.animNumber = animNumber;
	}

	/**
	 * Starts at most one timer, ticking at the preference period. An animation runs once it has
	 * started or elapsed time passes its delay, and only on ticks divisible by its speed. With a
	 * 20 ms period, a 100 ms delay and speed 3, tick 5 gives 100, not past the delay, and tick 6
	 * gives 120 and 6 mod 3 is 0, so it starts there and then runs on ticks 9, 12 and so on.
	 */
	protected void startAnim(){
		if(!isDestroyed()){
			if(animTimer == null){
				// Here stopAnim only clears needAnimateAfterResume, which is set again on the next
				// line.
				stopAnim();
				needAnimateAfterResume = true;
				final int speed = PreferenceManager.getInstance().getMainAnimTime();
				animTimer = new Timer("Custom view anim timer");
				animTimer.scheduleAtFixedRate(new TimerTask() {

					@Override
					public void run() {
						animNumber++;
						boolean needAnim = false;
						// Animations run on the timer thread while holding the list lock, which is
						// why the redraw is requested with postInvalidate.
						synchronized(animatedElements){
							for(BaseGUIElement baseGUIElement : animatedElements){
								if(baseGUIElement != null){
									if(baseGUIElement.needAnimation()){
										Animation animation = baseGUIElement.getAnimation();
										if((animation.isStarted() || animNumber * speed > animation.getStartDelayInMillis()) &&
												animNumber % animation.getSpeed() == 0){
											animation.setStarted(true);
											animation.getAnimation().doAnimation(CustomView.this, baseGUIElement, animation);
											needAnim = true;
										}
									}else{
										// For an element that needs no animation itself, only its
										// first child that needs one is checked on this tick,
										// because of the break.
										for(BaseGUIElement e : baseGUIElement.getChildren()){
											if(e.needAnimation()){
												Animation animation = e.getAnimation();
												if((animation.isStarted() || animNumber * speed > animation.getStartDelayInMillis()) &&
														animNumber % animation.getSpeed() == 0 ){
													animation.setStarted(true);
													animation.getAnimation().doAnimation(CustomView.this, e, animation);
													needAnim = true;
												}
												break;
											}
										}
									}
								}
							}
							if(needAnim){
								postInvalidate();
							}
							// restart the tick counter well before it could overflow
							if(animNumber > Long.MAX_VALUE - 10000){
								animNumber = 0;
							}
						}
					}
				}, 0, speed);
			}
		}
	}

	/**
	 * Cancelling the timer ends its thread; the next startAnim creates a new timer.
	 */
	private void stopAnim() {
		needAnimateAfterResume = false;
		if(animTimer != null){
			animTimer.purge();
			animTimer.cancel();
			animTimer = null;
		}
	}

	/**
	 * Returns a snapshot, so changing the returned list does not change what is drawn.
	 */
	public List<BaseGUIElement> getObjectToDraw() {
		List<BaseGUIElement> ret;
		if(!isDestroyed()){
			synchronized (objectToDraw) {
				ret = new ArrayList<BaseGUIElement>(objectToDraw);
			}
		}else{
			ret = new ArrayList<BaseGUIElement>();
		}
		return ret;
	}

	public List<InputTextBox> getInputTextBoxes() {
		List<InputTextBox> ret;
		if(!isDestroyed()){
			synchronized(inputTextBoxes){
				ret = new ArrayList<InputTextBox>(inputTextBoxes);	
			}
		}else{
			ret = new ArrayList<InputTextBox>();
		}
		return ret;
	}

	/**
	 * Returns the element with the greatest bottom edge, keeping the earliest one on ties, or null
	 * when the list is empty.
	 */
	public BaseGUIElement getLastBottomElement(){
		synchronized (objectToDraw) {
			BaseGUIElement ret = null;
			if(objectToDraw != null && objectToDraw.size() > 0){
				float y = Integer.MIN_VALUE;
				for(BaseGUIElement ble : objectToDraw){
					float temp = ble.getBottom();
					if(temp > y){
						y = temp;
						ret = ble;
					}
				}
			}
			return ret;
		}
	}

	/**
	 * Recycles BitmapRect elements in the current snapshot and both background bitmaps, then drops
	 * the bitmap references so they are not drawn again.
	 */
	public void recycle(){
		for(BaseGUIElement baseElement : getObjectToDraw()){
			if(baseElement instanceof BitmapRect){
				((BitmapRect)baseElement).recycle();
			}
		}
		ImageUtil.recycleBitmap(background);
		background = null;
		ImageUtil.recycleBitmap(resizedBackground);
		resizedBackground = null;
	}

	public Rect getCanvasRect() {
		return canvasRect;
	}

	public int getCenterX(){
		return canvasRect.centerX();
	}

	public int getCenterY(){
		return canvasRect.centerY();
	}

	public boolean isKeyboardShow() {
		return keyboardShow;
	}

	/**
	 * Replacing an open panel swaps it in place; the new panel gets the current paints before its
	 * content is built, then slides up.
	 */
	public void setAndOpenBottomView(BottomView bottomView){
		if(!isDestroyed()){
			hideKeyboard();
			this.bottomView = bottomView;
			bottomView.setParentView(this);
			bottomView.setBottomViewMaskPaint(bottomViewMaskPaint);
			bottomView.setBottomViewTextPaint(bottomViewTextPaint);
			bottomView.setBottomViewButtonPaint(bottomViewButtonPaint);
			bottomView.setBottomViewLinePaint(bottomViewLinePaint);
			bottomView.createContent();
			openBottomView();
		}
	}

	/**
	 * Each 5 ms tick posts one step to the UI thread, growing the panel by 10 pixels from the
	 * current height, so a 600 pixel panel needs 60 steps. The height clamps at the maximum, which
	 * also absorbs steps still queued after cancel.
	 */
	private void openBottomView(){
		if(!isDestroyed()){
			if(bottomViewAnimator != null){
				bottomViewAnimator.purge();
				bottomViewAnimator.cancel();
			}
			addObjectToDraw(whenBottomIsOpen);
			bottomViewAnimator = new Timer("Bottom View Animator");
			bottomViewAnimator.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					synchronized(bottomViewLock){
						post(new Runnable() {

							@Override
							public void run() {
								if(bottomView != null){
									bottomHeight+=10;
									bottomView.layout(canvasRect.left, canvasRect.bottom - bottomHeight, canvasRect.right, canvasRect.bottom);
									invalidate();
									parentInvalidate();
									if(bottomHeight >= getBottomViewMaxHeight()){
										bottomHeight = getBottomViewMaxHeight();
										bottomView.layout(canvasRect.left, canvasRect.bottom - bottomHeight, canvasRect.right, canvasRect.bottom);
										bottomViewVisible = true;
										invalidate();
										parentInvalidate();
										cancel();
									}
								}else{
									bottomHeight = 0;
									invalidate();
									parentInvalidate();
									cancel();
								}
							}
						});
					}
				}
			}, 1, 5);
		}
	}

	/**
	 * Closing removes the overlay and clears visibility at once, so touches reach the elements
	 * again while the panel slides down.
	 */
	public void closeBottomView(){
		if(!isDestroyed()){
			if(bottomViewAnimator != null){
				bottomViewAnimator.purge();
				bottomViewAnimator.cancel();
			}
			removeObjectToDraw(whenBottomIsOpen);
			bottomViewVisible = false;
			bottomViewAnimator = new Timer("Bottom View Animator");
			bottomViewAnimator.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					synchronized(bottomViewLock){
						post(new Runnable() {

							@Override
							public void run() {
								if(bottomView != null){
									bottomHeight-=10;
									bottomView.layout(canvasRect.left, canvasRect.bottom - bottomHeight, canvasRect.right, canvasRect.bottom);
									invalidate();
									parentInvalidate();
									// cancel stops new ticks, but runnables already posted still
									// run; they find bottomView null and reach the branch below,
									// where cancel returns false, so close listeners are called
									// once.
									if(bottomHeight <= 0){
										cancel();
										bottomHeight = 0;
										bottomView.layout(canvasRect.left, canvasRect.bottom - bottomHeight, canvasRect.right, canvasRect.bottom);
										bottomView = null;
										invalidate();
										parentInvalidate();
										for(BottomViewCloseListener closeListener : closeListeners){
											closeListener.viewClosed();
										}
									}
								}else if(cancel()){
									// runs still queued after the first one find the task cancelled
									bottomHeight = 0;
									invalidate();
									parentInvalidate();
									for(BottomViewCloseListener closeListener : closeListeners){
										closeListener.viewClosed();
									}
								}
							}
						});
					}
				}
			}, 1, 5);
		}
	}

	/**
	 * With a display 1920 pixels tall the third is 640; info and yes/no panels take the larger of
	 * their own height and that third, and any other panel uses the drop-up view's height when one
	 * is set.
	 */
	public int getBottomViewMaxHeight(){
		int ret = 0;
		if(bottomView instanceof BottomInfoView){
			BottomInfoView bottomInfoView = (BottomInfoView)bottomView;
			ret = Math.max(bottomInfoView.getMaxHeight(),AppleJuice.DISPLAY_SIZE.y/3);
		}else if(bottomView instanceof BottomYesNoView){
			BottomYesNoView bottomYesNoView = (BottomYesNoView)bottomView;
			ret = Math.max(bottomYesNoView.getMaxHeight(), AppleJuice.DISPLAY_SIZE.y/3);
		}else if(bottomView instanceof ComboBoxView){
			ret = AppleJuice.DISPLAY_SIZE.y/3;
		}else if(bottomDropUpView != null){
			ret = bottomDropUpView.getMaxHeight();
		}else{
			ret = AppleJuice.DISPLAY_SIZE.y/3;
		}
		return ret;
	}

	public BottomView getBottomView() {
		return bottomView;
	}

	protected void parentInvalidate(){
		if(!isDestroyed()){
			if(needParentInvalidate){
				ViewParent viewParent = getParent();
				if(viewParent instanceof View){
					((View)viewParent).invalidate();
				}
			}
		}
	}

	/**
	 * Posts the parent redraw so it can be requested from a thread other than the UI thread.
	 */
	protected void postParentInvalidate(){
		if(!isDestroyed()){
			if(needParentInvalidate){
				post(new Runnable() {

					@Override
					public void run() {
						parentInvalidate();
					}
				});
			}
		}
	}

	public BottomDropUpView getBottomDropUpView() {
		return bottomDropUpView;
	}

	public boolean isBottomViewOpen(){
		return bottomView != null;
	}

	/**
	 * Any existing handle is removed first and re-added at the end of the list. The handle is half
	 * the canvas width, centred and 50 pixels tall at the bottom edge, e.g. left 270 and right 810
	 * on a canvas 1080 wide; before each draw it moves to sit on top of the panel while the panel
	 * is showing.
	 */
	public void setBottomDropUpView(final BottomDropUpView bottomDropUpView) {
		if(!isDestroyed()){
			this.bottomDropUpView = bottomDropUpView;
			if(bottomDropUpView != null){
				bottomDropUpView.setParentView(this);
				removeObjectToDraw(infoElement);
				if(infoElement == null){
					bottomDropUpView.setParentView(this);
					bottomDropUpView.setBottomViewMaskPaint(bottomViewMaskPaint);
					bottomDropUpView.setBottomViewTextPaint(bottomViewTextPaint);
					bottomDropUpView.setBottomViewButtonPaint(bottomViewButtonPaint);
					bottomDropUpView.setBottomViewLinePaint(bottomViewLinePaint);
					infoElement = bottomDropUpView.createBottomElement(CustomView.this);
					infoElement.setLayoutHandler(new BaseLayoutHandler() {

						@Override
						public void handleOnLayout(Rect canvasRect) {
							Rect actual = new Rect();
							int emptyWidth = canvasRect.width()/2;
							actual.left = canvasRect.left + canvasRect.width()/2 - emptyWidth/2;
							actual.top = canvasRect.bottom - 50;
							actual.right = actual.left + emptyWidth;
							actual.bottom = actual.top + 50;
							infoElement.setActual(actual);
						}
					});
					infoElement.setBeforeDrawFunction(new BeforeDrawFunction() {

						@Override
						public void beforeDraw(Canvas canvas) {
							if(bottomHeight > 0){
								infoElement.setXY(infoElement.getLeft(), bottomDropUpView.getTop() - infoElement.getHeight());
							}else{
								infoElement.setXY(infoElement.getLeft(), canvasRect.bottom - 50);
							}
						}
					});
					infoElement.addTouchUpListener(new CustomTouchListener() {

						@Override
						public void handleOnTouch(CustomView v, MotionEvent event) {
							setAndOpenBottomView(bottomDropUpView);
						}
					});
				}
				addObjectToDraw(infoElement);
			}
		}
	}

	public void openDropUpView(){
		if(!isDestroyed()){
			if(bottomDropUpView != null){
				setAndOpenBottomView(bottomDropUpView);
			}
		}
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public void setBackgroundPaint(Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}

	/**
	 * Reflects only the most recent touch dispatch.
	 */
	public boolean isTouchHandled() {
		return touchHandled;
	}

	public Paint getBottomViewMaskPaint() {
		return bottomViewMaskPaint;
	}

	public void setBottomViewMaskPaint(Paint bottomViewMaskPaint) {
		this.bottomViewMaskPaint = bottomViewMaskPaint;
	}

	public void setBottomViewTextPaint(Paint bottomViewTextPaint) {
		this.bottomViewTextPaint = bottomViewTextPaint;
	}

	public void setBottomViewButtonPaint(Paint bottomViewButtonPaint) {
		this.bottomViewButtonPaint = bottomViewButtonPaint;
	}

	public void setBottomViewLinePaint(Paint bottomViewLinePaint) {
		this.bottomViewLinePaint = bottomViewLinePaint;
	}

	public void setWhenBottomOpenBackground(Paint whenBottomOpenBackground) {
		this.whenBottomOpenBackground = whenBottomOpenBackground;
	}
	
	/**
	 * Panels receive their paints when opened, so new paints affect only panels opened afterwards.
	 */
	public void setBottomPaints(Paint bottomViewMaskPaint, Paint bottomViewTextPaint, Paint bottomViewButtonPaint, Paint bottomViewLinePaint){
		this.bottomViewMaskPaint = bottomViewMaskPaint;
		this.bottomViewTextPaint = bottomViewTextPaint;
		this.bottomViewButtonPaint = bottomViewButtonPaint;
		this.bottomViewLinePaint = bottomViewLinePaint;
	}

	public Rect getWhenBottomOpenRect() {
		return whenBottomOpenRect;
	}

	public void setWhenBottomOpenRect(Rect whenBottomOpenRect) {
		this.whenBottomOpenRect = whenBottomOpenRect;
	}

	public boolean isNeedHandleStatusBarHeight() {
		return needHandleStatusBarHeight;
	}

	public void setNeedHandleStatusBarHeight(boolean needHandleStatusBarHeight) {
		this.needHandleStatusBarHeight = needHandleStatusBarHeight;
	}
	
}
