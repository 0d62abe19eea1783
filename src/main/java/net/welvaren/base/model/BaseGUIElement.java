/*
 * Base for elements drawn on a CustomView: it keeps the element's bounds in actual, captures origi
 * once from the first fully non-zero bounds, builds the position and transform matrices from those
 * bounds, draws the element through draw, and routes touch events to registered listeners. draw
 * clips when asked, runs the before-draw hook, and repositions the element when it follows a
 * BitmapRect. fullDrawFunc then paints the shadow and fill styles, the subclass's drawFunc, and
 * the border and bottom-line styles, in that order. The add and remove methods for each listener
 * list lock on that list and ignore duplicates. Text wrapping is computed by the static
 * getLineNumber, whose results are shared by all elements, and drawText lays out the wrapped lines
 * inside a LineTextConfig area.
 */
package net.welvaren.base.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.welvaren.base.animation.Animation;
import net.welvaren.base.animation.AnimationEndListener;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.BeforeDrawFunction;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.interfaces.ModifyListener;
import net.welvaren.base.interfaces.Zoomable;
import net.welvaren.base.listener.BoundChangeListener;
import net.welvaren.base.listener.CloseListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.listener.DragListener;
import net.welvaren.base.listener.NoLimitScrollbarListener;
import net.welvaren.base.listener.ZoomTouchListener;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;
import net.welvaren.base.util.MathUtil;

public abstract class BaseGUIElement implements Zoomable {
	
	/**
	 * Separator used both to split text into source lines in getLineNumber and inside its cache
	 * key, so text must use the platform's separator for its line breaks to be recognised.
	 */
	public static final String NEW_LINE = System.getProperty("line.separator");
	
	/**
	 * Szöveg számolás előre elkészítése.
	 */
	private static Map<String, Map<Float, LineText>> textMap = new HashMap<String, Map<Float,LineText>>();

	/**
	 * A keret stílusa.
	 */
	public UIStyle BORDER = new UIStyle();

	/**
	 * A belső terület kitöltése.
	 */
	public UIStyle FILL = new UIStyle();
	
	/**
	 * Az alja kiemelése
	 */
	public UIStyle BOTTOMLINE = new UIStyle();
	
	/**
	 * A betét árnyék kiemelése
	 */
	public UIStyle SHADOW = new UIStyle();

	/**
	 * Görgetésnél induló pozíciója
	 */
	protected PointF startScrollPos = new PointF();

	/**
	 * Running total of degrees applied by rotateCenter, which keeps it between -359 and 359 with
	 * its remainder step; it is only stored here and is never read back into transformMatrix.
	 */
	protected int rotationDegree = 0;
	/**
	 * Elemek nagyítása
	 */
	protected PointF scale = new PointF(1, 1);
	
	/**
	 * Elemek eltolása
	 */
	protected PointF trans = new PointF(0, 0);
	
	/**
	 * Combined with needDraw in isCheckTouch, so a hidden element is never reported as touchable
	 * even while this stays true.
	 */
	private boolean checkTouch = true;
	
	/**
	 * When true, draw clips the whole element; clippingRect chooses the area, and null means the
	 * element's own bounds, or the BORDER style's bounds when the border is on.
	 */
	private boolean needClipping = false;
	private RectF clippingRect;
	
	/**
	 * Elem átlátszósága
	 */
	protected int alpha = 255;
	
	protected CustomView customView;

	/**
	 * Az eredeti pozíciója, elkészüléskor beállítódik
	 */
	protected RectF origi;

	/**
	 * Aktuális pozíció a view-n, ez alapján számolódik az ütközés
	 */
	protected RectF actual;

	/**
	 * A megnagyobbított érintési terület
	 */
	protected RectF bigger;

	/**
	 * Érintkezés vizsgálatnál használt memóriaterület
	 */
	protected RectF checkTouchActual;

	/**
	 * Szöveg kezelésnél használt
	 */
	protected Rect tempTextRect;
	
	/**
	 * int tipusú üzkközés vizsgálathoz
	 */
	protected Rect intActual;
	
	/**
	 * Átlátszóság állítása
	 */
	protected Paint alphaPaint;
	
	/**
	 * Az érintkezés check eltolása
	 */
	protected PointF touchCheckDelta = new PointF();
	
	/**
	 * Separate monitor for data, so getData and setData from different threads see each other's
	 * writes without holding any listener list's lock.
	 */
	private Object dataLock = new Object();
	
	private Object data;
	
	/**
	 * The add methods skip an instance already present, so each listener is called at most once
	 * per event.
	 */
	private List<CustomTouchListener> touchUpListeners = new ArrayList<CustomTouchListener>();
	private List<CustomTouchListener> touchDownListeners = new ArrayList<CustomTouchListener>();
	private List<CustomTouchListener> touchListeners = new ArrayList<CustomTouchListener>();
	private List<OnTouchListener> onTouchListeners = new ArrayList<View.OnTouchListener>();
	private List<CloseListener> closeListeners = new ArrayList<CloseListener>();
	private List<BoundChangeListener> boundChangeListeners = new ArrayList<BoundChangeListener>();
	/**
	 * Translation to actual's top-left, rebuilt by setActual and overwritten in draw and
	 * drawBitmap while following; it is the first step applied by getMixedMatrix.
	 */
	protected Matrix matrix = new Matrix();
	protected Matrix scrollMatrix = new Matrix();
	/**
	 * Scale followed by trans, rebuilt from those two fields by setTransformMatrixValues;
	 * rotateCenter and setTransformMatrix write into it directly, and the next rebuild replaces
	 * their changes.
	 */
	protected Matrix transformMatrix = new Matrix();
	protected Matrix rotationMatrix = new Matrix();
	/**
	 * getChildren hands out a copy taken under this list's lock, so callers can iterate it while
	 * others add children.
	 */
	protected List<BaseGUIElement> children = new ArrayList<BaseGUIElement>();
	/**
	 * A módosítás figyelése
	 */
	protected List<ModifyListener> modifyListeners = new ArrayList<ModifyListener>();
	/**
	 * A választás figyelése
	 */
	protected List<FunctionCallback> selectionListeners = new ArrayList<FunctionCallback>();
	/**
	 * Ez a hat, ha mozgunk a képen, statikusan nem kell rajzolni
	 */
	protected BitmapRect followed;
	/**
	 * Ez a poziciójának eltérése a followed objectumtol, ha false, akkor relativ folowed(0,0) - hez, ha true, akkor folowed actualjából indul
	 */
	protected PointF followedDelta;
	/**
	 * Selects in draw and drawBitmap whether followedDelta is mapped through the followed
	 * element's matrix (false) or simply added to that matrix's translation (true).
	 */
	protected boolean followByPosition = false;
	
	private boolean checkActualRectContainPos = false;
	
	private boolean alwaysContainTouch = false;
	
	protected BeforeDrawFunction beforeDrawFunction;
	
	private boolean biggerTouchArea = false;
	
	/**
	 * Animáció
	 */
	protected Animation animation;
	
	/**
	 * Engedélyezve van e.
	 */
	protected boolean enabled = true;
	
	/**
	 * Ha benne lennének átfedések, ez veszi elsõnek az eventeket.
	 */
	private boolean strongestTouch = false;
	
	/**
	 * Ha hamis, akkor nem rajzolja ki, és az érintést sem vizsgálja.
	 */
	private boolean needDraw = true;
	
	/**
	 * Nyilvántartás arra, hogy a rajzolás után el kell távolítani.
	 */
	private boolean markRemoveAfterDraw = false;
	
	/**
	 * Fraction of the element's width and height added on each side when biggerTouchArea is on;
	 * with the defaults, a 100x40 element gets 30 more on the left and right and 20 more on the
	 * top and bottom.
	 */
	private PointF biggerMultiplier = new PointF(0.3f, 0.5f);
	
	/**
	 * Allocates the reusable rectangles and paint once per element; getCheckTouchActual and
	 * getIntActual later return these same objects instead of new ones.
	 */
	public BaseGUIElement(CustomView customView) {
		this.customView = customView;
		origi = new RectF();
		actual = new RectF();
		bigger = new RectF();
		checkTouchActual = new RectF();
		tempTextRect = new Rect();
		intActual = new Rect();
		alphaPaint = new Paint();
		alphaPaint.setAlpha(alpha);
		touchCheckDelta = new PointF();
	}
	
	/**
	 * Like the other add methods, this locks the list and ignores an instance already registered,
	 * so adding twice still needs only one remove.
	 */
	public void addBoundChangeListener(BoundChangeListener boundChangeListener) {
		synchronized (boundChangeListeners) {
			if(!boundChangeListeners.contains(boundChangeListener))
				boundChangeListeners.add(boundChangeListener);
		}
	}

	public void removeBoundChangeListener(BoundChangeListener boundChangeListener) {
		synchronized (boundChangeListeners) {
			if(boundChangeListeners.contains(boundChangeListener)) 
				boundChangeListeners.remove(boundChangeListener);
		}
	}
	
	public void addModifyListener(ModifyListener modifyListener) {
		synchronized (this.modifyListeners) {
			if(!modifyListeners.contains(modifyListener))
				this.modifyListeners.add(modifyListener);
		}
	}
	
	public void removeModifyListener(ModifyListener modifyListener) {
		synchronized (this.modifyListeners) {
			if(modifyListeners.contains(modifyListener)) 
				this.modifyListeners.remove(modifyListener);
		}
	}
	
	public void addSelectionListener(FunctionCallback callback) {
		synchronized (selectionListeners) {
			if(!selectionListeners.contains(callback)) 
				selectionListeners.add(callback);
		}
	}
	
	public void removeSelectionListener(FunctionCallback callback) {
		synchronized (selectionListeners) {
			if(selectionListeners.contains(callback)) 
				selectionListeners.remove(callback);
		}
	}
	
	/**
	 * Notifies selection listeners with code 0, an empty message and no result.
	 */
	protected void callSelection() {
		callSelection(0, "", null);
	}
	
	/**
	 * The callbacks run while the list's lock is held, so registration from other threads waits
	 * until every callback has run.
	 */
	protected void callSelection(int errorCode, String errorMessage, Object result) {
		synchronized (selectionListeners) {
			for (Iterator iterator = selectionListeners.iterator(); iterator.hasNext();) {
				FunctionCallback callback = (FunctionCallback) iterator.next();
				callback.handleCallback(errorCode, errorMessage, result);
			}
		}
	}
	
	/**
	 * setActual calls this before copying the new bounds in, so oldBound still holds the previous
	 * values while listeners run.
	 */
	protected void callBoundChange(RectF newBound, RectF oldBound) {
		synchronized (boundChangeListeners) {
			for (Iterator iterator = boundChangeListeners.iterator(); iterator.hasNext();) {
				BoundChangeListener boundChangeListener = (BoundChangeListener) iterator.next();
				boundChangeListener.boundChanged(newBound, oldBound);
			}
		}
	}
	
	/**
	 * False both when the element has no view and when the view does not list it, as after close
	 * has removed it.
	 */
	public boolean isAddedToView() {
		return customView != null && customView.containObject(this);
	}
	
	public boolean containPos(MotionEvent motionEvent) {
		return MathUtil.containPos(motionEvent, this);
	}
	
	protected void callModify() {
		for (Iterator iterator = modifyListeners.iterator(); iterator.hasNext();) {
			ModifyListener modifyListener = (ModifyListener) iterator.next();
			modifyListener.modified();
		}
	}
	
	public void addCloseListener(CloseListener closeListener) {
		synchronized (closeListeners) {
			if(!closeListeners.contains(closeListener)) 
				closeListeners.add(closeListener);
		}
	}
	
	public void removeCloseListener(CloseListener closeListener) {
		synchronized (closeListeners) {
			if(closeListeners.contains(closeListener)) 
				closeListeners.remove(closeListener);
		}
	}
	
	public void addTouchUpListener(CustomTouchListener customTouchListener){
		synchronized (touchUpListeners) {
			if(!touchUpListeners.contains(customTouchListener))
				touchUpListeners.add(customTouchListener);
		}
	}
	
	public void removeTouchUpListener(CustomTouchListener customTouchListener){
		synchronized (touchUpListeners) {
			if(touchUpListeners.contains(customTouchListener))
				touchUpListeners.remove(customTouchListener);
		}
	}
	
	public void removeAllTouchUpListener(){
		synchronized(touchUpListeners){
			touchUpListeners.clear();
		}
	}

	public void addTouchDownListener(CustomTouchListener customTouchListener){
		synchronized (touchDownListeners) {
			if(!touchDownListeners.contains(customTouchListener))
				touchDownListeners.add(customTouchListener);
		}
		
	}
	
	public void removeTouchDownListener(CustomTouchListener customTouchListener){
		synchronized (touchDownListeners) {
			if(touchDownListeners.contains(customTouchListener))
				touchDownListeners.remove(customTouchListener);
		}
		
	}
	
	public void addTouchListener(CustomTouchListener customTouchListener){
		synchronized (touchListeners) {
			if(!touchListeners.contains(customTouchListener))
				touchListeners.add(customTouchListener);
		}
	}
	
	public void removeAllTouchListener(){
		synchronized (touchListeners) {
			touchListeners.clear();
		}
	}
	
	public void removeTouchListener(CustomTouchListener customTouchListener){
		synchronized (touchListeners) {
			if(touchListeners.contains(customTouchListener))
				touchListeners.remove(customTouchListener);
		}
	}
	
	public void addOnTouchListener(OnTouchListener onTouchListener) {
		synchronized (onTouchListeners) {
			if(!onTouchListeners.contains(onTouchListener)) 
				onTouchListeners.add(onTouchListener);
		}
	}
	
	public void removeOnTouchListener(OnTouchListener onTouchListener) {
		synchronized (onTouchListeners) {
			if(onTouchListeners.contains(onTouchListener)) 
				onTouchListeners.remove(onTouchListener);
		}
	}
	
	/**
	 * Every touch-up listener gets the event wherever it happened; the result is true whenever at
	 * least one listener is registered, whatever the listeners did.
	 */
	public boolean callOnTouchUp(CustomView view, MotionEvent motionEvent) {
		synchronized(touchUpListeners) {
			for(Iterator<CustomTouchListener> iterator = touchUpListeners.iterator(); iterator.hasNext();) {
				CustomTouchListener customTouchListener = iterator.next();
				customTouchListener.handleOnTouch(view, motionEvent);
			}
		}
		return touchUpListeners.size() > 0;
	}
	
	public boolean callOnTouchDown(CustomView view, MotionEvent motionEvent) {
		synchronized(touchDownListeners) {
			for(Iterator<CustomTouchListener> iterator = touchDownListeners.iterator(); iterator.hasNext();) {
				CustomTouchListener customTouchListener = iterator.next();
				customTouchListener.handleOnTouch(view, motionEvent);
			}
		}
		return touchDownListeners.size() > 0;
	}
	
	/**
	 * Two passes. Each custom touch listener runs only if the event lies inside the element. Then
	 * the OnTouchListeners are tried in order until one returns true, which becomes the result;
	 * the custom listeners never affect the return value.
	 */
	public boolean callOnTouch(CustomView view, MotionEvent motionEvent) {
		synchronized(touchListeners) {
			for(Iterator<CustomTouchListener> iterator = touchListeners.iterator(); iterator.hasNext();) {
				CustomTouchListener customTouchListener = iterator.next();
				if(MathUtil.containPos(motionEvent, this))
					customTouchListener.handleOnTouch(view, motionEvent);
			}
		}
		boolean ret = false;
		synchronized(onTouchListeners) {
			for(Iterator<OnTouchListener> iterator = onTouchListeners.iterator(); iterator.hasNext();) {
				OnTouchListener onTouchListener = iterator.next();
				// A drag, zoom or scrollbar listener already in the middle of a gesture receives
				// events even outside the element, so a finger that leaves the bounds keeps
				// dragging; idle ones, like plain listeners, only see events inside.
				if(onTouchListener instanceof DragListener) {
					DragListener dragListener = (DragListener)onTouchListener;
					if(dragListener.isDrag()) {
						boolean onTouch = onTouchListener.onTouch(view, motionEvent);
						if(onTouch) { 
							ret = true;
							break;
						}
					} else {
						if(MathUtil.containPos(motionEvent, this)) {
							boolean onTouch = onTouchListener.onTouch(view, motionEvent);
							if(onTouch) {
								ret = true;
								break;
							}
						}
					}
				} else if(onTouchListener instanceof ZoomTouchListener) {
					ZoomTouchListener zoomTouchListener = (ZoomTouchListener)onTouchListener;
					if(zoomTouchListener.isMoving()) {
						boolean onTouch = onTouchListener.onTouch(view, motionEvent);
						if(onTouch) { 
							ret = true;
							break;
						}
					} else {
						if(MathUtil.containPos(motionEvent, this)) {
							boolean onTouch = onTouchListener.onTouch(view, motionEvent);
							if(onTouch) {
								ret = true;
								break;
							}
						}
					}
				} else if(onTouchListener instanceof NoLimitScrollbarListener) {
					NoLimitScrollbarListener noLimitScrollbarListener = (NoLimitScrollbarListener)onTouchListener;
					if(noLimitScrollbarListener.isDrag()) {
						boolean onTouch = onTouchListener.onTouch(view, motionEvent);
						if(onTouch) { 
							ret = true;
							break;
						}
					} else {
						if(MathUtil.containPos(motionEvent, this)) {
							boolean onTouch = onTouchListener.onTouch(view, motionEvent);
							if(onTouch) {
								ret = true;
								break;
							}
						}
					}
				} else {
					if(MathUtil.containPos(motionEvent, this)) {
						boolean onTouch = onTouchListener.onTouch(view, motionEvent);
						if(onTouch) {
							ret = true;
							break;
						}
					}
				}
			}
		}
		return ret;
	}
	
	public void draw(Canvas canvas) {
		// The clip is intersected with any clip the parent has already set. save and restore keep
		// the clip from leaking to later elements.
		if(needClipping) {
			canvas.save();
			if(clippingRect == null) {//Automatikus
				if(BORDER.ON)
					canvas.clipRect(BORDER.getActual(this));
				else
					canvas.clipRect(getActual());
			} else {
				canvas.clipRect(clippingRect);
			}
		}
		// The hook runs inside the clip and before the follow update, so it sees the bounds as
		// they were before this call's setXY.
		if(beforeDrawFunction != null) {
			beforeDrawFunction.beforeDraw(canvas);
		}
		// While following, the position is recomputed on every draw from the followed element's
		// matrix. With followed scaled by 2 and translated by (50,0), and followedDelta (10,10),
		// the mapped point is (70,20); with followByPosition it is the translation plus the raw
		// delta, (60,10).
		if(followed != null) {
			//Ha mozgunk a képen, akkor eltolás
			float[] ptsArr = {followedDelta.x, followedDelta.y};
			followed.getMatrix().mapPoints(ptsArr);
			// matrix takes the mapped point even when followByPosition picks another position; the
			// chosen x,y is what goes to setXY.
			matrix.setTranslate(ptsArr[0], ptsArr[1]);
			float x = 0;
			float y = 0;
			if(!followByPosition) {
				x = ptsArr[0];
				y = ptsArr[1];
			} else {
				float[] dest = new float[9]; 
				followed.getMatrix().getValues(dest);
				x = dest[Matrix.MTRANS_X] + followedDelta.x;
				y = dest[Matrix.MTRANS_Y] + followedDelta.y;
			}
			// An animation contributes only its matrix's translation; any scale or rotation in it
			// is ignored here.
			if(animation != null) {
				float[] dest = new float[9]; 
				animation.getMatrix().getValues(dest);
				x += dest[Matrix.MTRANS_X];
				y += dest[Matrix.MTRANS_Y];
			}
			setXY(x, y);
			// alphaPaint's alpha is refreshed before drawing; both branches then draw the same
			// way.
			if(alpha != 255) {
				alphaPaint.setAlpha(alpha);
				fullDrawFunc(canvas);
			} else
				fullDrawFunc(canvas);
		} else {
			fullDrawFunc(canvas);
		}
		if(needClipping) {
			canvas.restore();
		}
	}

	/**
	 * Fixed layering: shadow and fill go under the subclass content, and border and bottom line go
	 * over it.
	 */
	protected void fullDrawFunc(Canvas canvas) {
		drawStyle(canvas, SHADOW);
		drawStyle(canvas, FILL);
		drawFunc(canvas);
		drawStyle(canvas, BORDER);
		drawStyle(canvas, BOTTOMLINE);
	}
	
	/**
	 * Styles that are off draw nothing. The shape is chosen by comparing style with the BOTTOMLINE
	 * and SHADOW fields: a line along the bottom edge, a fading band, or otherwise a plain or
	 * rounded rectangle over the style's bounds.
	 */
	private void drawStyle(Canvas canvas, UIStyle style) {
		if(style.ON) {
			RectF actual = style.getActual(this);
			if(BOTTOMLINE.equals(style)) {
				canvas.drawLine(actual.left, actual.bottom, actual.right, actual.bottom, style.paint);
			} else if(SHADOW.equals(style)) {
				// The shadow is translate.y one-pixel lines ending just above the bottom edge,
				// with alpha falling by 255/translate.y per line; for 5 lines the alphas are 255,
				// 204, 153, 102 and 51. With translate.y of 0 the loop draws nothing.
				int y = (int) (actual.bottom - style.translate.y);
				float div = 255/style.translate.y;
				int i = 0;
				for(int lineY = y; lineY < y+style.translate.y; lineY++) {
					// A copy of the paint is made for each line, so style.paint keeps its own
					// alpha.
					Paint temp = new Paint(style.paint);
					int alpha = (int) (255 - i*div);
					temp.setAlpha(alpha);
					canvas.drawLine(actual.left, lineY, actual.right, lineY, temp);
					i++;
				}
			} else {
				if(style.rounded){
					canvas.drawRoundRect(actual, style.roundedSize.x, style.roundedSize.y, style.paint);
				} else
					canvas.drawRect(actual, style.paint);
			}
		}
	}
	
	public abstract void drawFunc(Canvas canvas);

	protected BaseLayoutHandler layoutHandler;
	
	public void setLayoutHandler(BaseLayoutHandler layoutHandler) {
		this.layoutHandler = layoutHandler;
	}
	
	/**
	 * Elemt az elso helyre állitja
	 */
	public void goToFront() {
		customView.goToFront(this);   
	}
	
	/**
	 * Elemt az utolso helyre állitja
	 */
	public void goToBack() {
		customView.goToBack(this);
	}
	
	/**
	 * Elrendezés kezelése, ha a terület nagyobb egy pontnál.
	 */
	public void handleOnLayout(Rect actual) {
		// Areas of one pixel or less in either direction, such as a view not yet measured, are
		// ignored, so the handler sees only real sizes.
		if(layoutHandler != null && actual.width() > 1 && actual.height() > 1) {
			layoutHandler.handleOnLayout(actual);
		}
	}
	
	/**
	 * Újrakonstruálás a view aktuális területével.
	 */
	public void resetLayout() {
		// Skipped without effect when there is no view or no handler.
		if(customView != null && layoutHandler != null) { 
			layoutHandler.handleOnLayout(customView.getCanvasRect());
		}
	}
	
	public List<BaseGUIElement> getChildren() {
		synchronized (children) {
			return new ArrayList<BaseGUIElement>(children);
		}
	}
	
	public void addChild(BaseGUIElement baseGUIElement) {
		synchronized (children) {
			if(!children.contains(baseGUIElement)) {
				children.add(baseGUIElement);
			}
		}
	}
	
	public void close() {
		// Order matters: the element leaves the view's draw list first, then subclass cleanup runs
		// in closeFunc, and only then are close listeners told.
		customView.removeObjectToDraw(this);
		closeFunc();
		for (Iterator iterator = closeListeners.iterator(); iterator.hasNext();) {
			CloseListener closeListener = (CloseListener) iterator.next();
			closeListener.handleClose();
		}
	}
	
	protected void closeFunc() {
		//Lehet mindenkit más is felül definiálni
	}
	
	protected void drawBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
		//Ha mozgunk a képen, akkor eltolás
		if(followed != null) {
			float[] ptsArr = {followedDelta.x, followedDelta.y};
			followed.getMatrix().mapPoints(ptsArr);
			matrix.setTranslate(ptsArr[0], ptsArr[1]);
			float x = 0;
			float y = 0;
			if(!followByPosition) {
				x = ptsArr[0];
				y = ptsArr[1];
			} else {
				float[] dest = new float[9]; 
				followed.getMatrix().getValues(dest);
				x = dest[Matrix.MTRANS_X] + followedDelta.x;
				y = dest[Matrix.MTRANS_Y] + followedDelta.y;
			}
			if(animation != null) {
				float[] dest = new float[9]; 
				animation.getMatrix().getValues(dest);
				x += dest[Matrix.MTRANS_X];
				y += dest[Matrix.MTRANS_Y];
			}
			if(alpha != 255) {
				alphaPaint.setAlpha(alpha);
				canvas.drawBitmap(bitmap, x, y, alphaPaint);
			} else
				canvas.drawBitmap(bitmap, x, y, paint);
		} else {
			Matrix temp = getMixedMatrix();
			if(alpha != 255) {
				alphaPaint.setAlpha(alpha);
				canvas.drawBitmap(bitmap, temp, alphaPaint);
			} else
				canvas.drawBitmap(bitmap, temp, paint);
		}
	}
	
	public RectF getActualForMatrix() {
		return getActualForMatrix(transformMatrix);
	}
	
	public RectF getActualForMixedMatrix() {
		return getActualForMatrix(getMixedMatrix());
	}
	
	/**
	 * actual is copied before mapping, so each call returns a new rectangle and the element's
	 * bounds stay untouched.
	 */
	public RectF getActualForMatrix(Matrix matrix) {
		RectF actualMat = new RectF(actual);
		matrix.mapRect(actualMat);
		return actualMat;
	}
	
	/**
	 * Measures the length of each axis so that rotation does not hide the scale. With a 90-degree
	 * rotation and scale 2, MSCALE_X is 0 but MSKEW_Y is 2, giving 2, where getScale would report
	 * 0.
	 */
	public static PointF getRealScale(Matrix matrix) {
		float[] p = new float[9];
		matrix.getValues(p);
		float mscaleX = p[Matrix.MSCALE_X];
		float mscaleY = p[Matrix.MSCALE_Y];
		float mskewY = p[Matrix.MSKEW_Y];
		float mskewX = p[Matrix.MSKEW_X];
		float scalex = (float) Math.sqrt(mscaleX * mscaleX + mskewY * mskewY);
		float scaley = (float) Math.sqrt(mscaleY * mscaleY + mskewX * mskewX);
		return new PointF(scalex, scaley);
	}
	
	public PointF getRealScale() {
		return getRealScale(transformMatrix);
	}
	
	public PointF getCenterForMatrix() {
		RectF actualMat = getActualForMatrix();
		return new PointF(actualMat.centerX(), actualMat.centerY());
	}
	
	/**
	 * Az objektum létrehozásakor tárolt actual
	 */
	public RectF getOrigi() {
		return origi;
	}
	
	/**
	 * Az jelenlegi területe
	 */
	public RectF getActual() {
		return actual;
	}
	
	/**
	 * A bal oldal x érték
	 */
	public float getLeft() {
		return actual.left;
	}
	
	/**
	 * A tetõ y értéke
	 */
	public float getTop() {
		return actual.top;
	}
	
	/**
	 * A jobb oldal x értéke
	 */
	public float getRight() {
		return actual.right;
	}
	
	/**
	 * A aljának a y értéke
	 */
	public float getBottom() {
		return actual.bottom;
	}
	
	/**
	 * Az érintkezés vizsgálat területe. BasicGUIElement-ben ugyanaz, mit amin dolgozik,
	 * de tetszõlegen módosíthatjuk, ilyen esetben plussz objektumot használ ez az gondosa.
	 */
	public RectF getCheckTouchActual() {
		// Without a delta, the live actual itself is returned. With a delta, checkTouchActual is
		// moved by it while keeping actual's size, and biggerTouchArea then grows that rect on
		// every side. The result is always one of the element's own fields, so the next call
		// changes it, and writing to it can change actual.
		RectF ret;
		if(touchCheckDelta.x == 0 && touchCheckDelta.y == 0) {
			ret = actual;
		} else {
			checkTouchActual.set(actual);
			checkTouchActual.left += touchCheckDelta.x;
			checkTouchActual.top += touchCheckDelta.y;
			checkTouchActual.right = checkTouchActual.left + actual.width();
			checkTouchActual.bottom = checkTouchActual.top + actual.height();
			ret = checkTouchActual;
		}
		if(biggerTouchArea) {
			bigger.set(ret);
			if(actual != null) {
				// The extras are truncated to whole units, so 0.3 of a 25-wide element gives 7,
				// not 7.5.
				int extraWidth = (int) (actual.width() * biggerMultiplier.x);
				int extraHeight = (int) (actual.height() * biggerMultiplier.y);
				bigger.left -= extraWidth;
				bigger.right += extraWidth;
				bigger.top -= extraHeight;
				bigger.bottom += extraHeight;
			}
			ret = bigger;
		}
		return ret;
	}
	
	/**
	 * Az objektum int actualValue
	 */
	public Rect getIntActual() {
		// Each side is truncated toward zero, so 10.7..20.9 becomes 10..20; every call reuses the
		// same Rect, including the calls from invalidate and postInvalidate.
		intActual.set(
				(int)actual.left,
				(int)actual.top,
				(int)actual.right,
				(int)actual.bottom
			);
		return intActual;
	}
	
	public float getWidth() {
		return actual.width();
	}
	
	public float getHeight() {
		return actual.height();
	}
	
	/**
	 * Új actual beállítása.<br />
	 * <br /> 
	 * Ha még nincs eredeti érték, és az új actual minden értéke nem nulla,
	 * akkor az eredetit is beállítja.
	 */
	public void setActual(RectF actual) {
		// Listeners are called only when the bounds really change, and the old bounds are still in
		// place when they run.
		if(!this.actual.equals(actual)) {
			this.callBoundChange(actual, this.actual);
		}
		this.actual.set(actual);
		// origi is captured only while it is still all zeros and every side of the new bounds is
		// non-zero, so bounds such as (0,10,50,60) leave origi empty until a later call.
		if(actual.left != 0 && actual.top != 0 && actual.right != 0 && actual.bottom != 0
				&& origi.left == 0 && origi.top == 0 && origi.right == 0 && origi.bottom == 0) { //Nem nulla actual elemnél ha nulla az eredeti, akkor beállítja
			origi.set(actual);
		}
		// Rebuilding transformMatrix from scale and trans discards any rotation added with
		// rotateCenter and any matrix set with setTransformMatrix.
		matrix.setTranslate(actual.left, actual.top);
		setTransformMatrixValues();
	}
	
	private void setTransformMatrixValues() {
		transformMatrix.setScale(scale.x, scale.y);
		transformMatrix.postTranslate(trans.x, trans.y);
	}
	
	/**
	 * Az objektum matrix transform mátrixokkal kibővítve
	 */
	public Matrix getMixedMatrix() {
		// A point first gets matrix, the move to actual's top-left, and then scale and trans, so
		// the offset is scaled too; with scale 2, trans 0 and actual at (10,20), the local origin
		// lands at (20,40).
		Matrix temp = new Matrix(transformMatrix);
		temp.preConcat(matrix);
		return temp;
	}
	
	/**
	 * Az objektum matrix transform mátrixokkal kibővítve
	 */
	public Matrix getMixedMatrix2() {
		// The reverse order of getMixedMatrix: scale and trans apply first, then the move to
		// actual's top-left, so the same example puts the origin at (10,20).
		Matrix temp = new Matrix(matrix);
		temp.preConcat(transformMatrix);
		return temp;
	}
	
	/**
	 * Rect-es változat, RectF-re alakítva állítja be.
	 */
	public void setActual(Rect actual) {
		setActual(new RectF(actual));
	}
	
	public boolean needAnimation() {
		return animation == null ? false : animation.isNeedAnimation();
	}
	
	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		// Each new animation is handed to the view through checkElementAfterAdd, which is why
		// reAnimate and the animation chain both go through this setter.
		this.animation = animation;
		customView.checkElementAfterAdd(this, true);
	}
	
	public void reAnimate() {
		if(animation != null) { 
			animation.reset();
			setAnimation(animation);
		}
	}
	
	public void setAnimationChain(final List<Animation> animations, final AnimationEndListener globalEndListener) {
		// An empty list starts nothing and never calls globalEndListener.
		if(animations.size() > 1) {
			callAnimationChain(animations, 0, globalEndListener);
		} else if(animations.size() == 1){
			animations.get(0).setAnimationEndListener(globalEndListener);
			setAnimation(animations.get(0));
		}
	}
	
	private void callAnimationChain(final List<Animation> animations, final int currentIndex, final AnimationEndListener globalEndListener) {
		// Each animation's end listener starts the next one, and only the last gets
		// globalEndListener; with three animations, the end of A0 starts A1, the end of A1 starts
		// A2, and the end of A2 calls the global listener. Any end listener already set on these
		// animations is replaced.
		if(animations.size() - 1 == currentIndex) {
			Animation animation = animations.get(currentIndex);
			animation.setAnimationEndListener(globalEndListener);
			setAnimation(animation );
		} else {
			Animation animation = animations.get(currentIndex);
			animation.setAnimationEndListener(new AnimationEndListener() {
				@Override
				public void animationEnd() {
					callAnimationChain(animations, currentIndex + 1, globalEndListener);
				}
			});
			setAnimation(animation);
		}
	}
	
	public boolean isCheckTouch() {
		return checkTouch && needDraw;
	}

	public void setCheckTouch(boolean checkTouch) {
		this.checkTouch = checkTouch;
	}

	public BitmapRect getFollowed() {
		return followed;
	}

	public void setFollowed(BitmapRect followed, PointF followedDelta) {
		this.followed = followed;
		this.followedDelta = followedDelta;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix.set(matrix);
	}

	public Matrix getTransformMatrix() {
		return transformMatrix;
	}
	
	public PointF getTranslate() {
		return getTranslate(transformMatrix);
	}
	
	/**
	 * Reads the raw translation entries, which under rotation or scale give where the local origin
	 * lands rather than the element's top-left.
	 */
	public static PointF getTranslate(Matrix matrix) {
		float[] p = new float[9];
		matrix.getValues(p);
		float x = p[Matrix.MTRANS_X];
		float y = p[Matrix.MTRANS_Y];
		return new PointF(x, y);
	}
	
	public PointF getTransformScale() {
		return getScale(transformMatrix);
	}

	/**
	 * Reads only the raw diagonal entries, so rotation changes them; getRealScale gives the axis
	 * lengths instead.
	 */
	public static PointF getScale(Matrix matrix) {
		float[] p = new float[9];
		matrix.getValues(p);
		float x = p[Matrix.MSCALE_X];
		float y = p[Matrix.MSCALE_Y];
		return new PointF(x, y);
	}

	public void setTransformMatrix(Matrix matrix) {
		this.transformMatrix.set(matrix);
	}

	@Override
	public void resetMatrix() {
		// After the reset, transformMatrix is rebuilt from the stored scale and trans, so those
		// survive and only rotation and directly set matrices are lost; the whole view is
		// invalidated, not just this element.
		transformMatrix.reset();
		rotationDegree = 0;
		setTransformMatrixValues();
		customView.invalidate();
	}

	public boolean isFollowByPosition() {
		return followByPosition;
	}

	public void setFollowByPosition(boolean followByPosition) {
		this.followByPosition = followByPosition;
	}

	public boolean isCheckActualRectContainPos() {
		return checkActualRectContainPos;
	}

	public void setCheckActualRectContainPos(boolean checkActualRectContainPos) {
		this.checkActualRectContainPos = checkActualRectContainPos;
	}

	public void setXY(float x, float y) {
		MathUtil.SetXY(this, x, y);
	}
	
	public int getCenterX(){
		return (int) actual.centerX();
	}
	
	public int getCenterY(){
		return (int) actual.centerY();
	}
	
	public Point getCenter(){
		return new Point(getCenterX(), getCenterY());
	}
	
	public void setDeltaXY(BitmapRect from, int deltaX, int deltaY) {
		// from's left and top are truncated to int before the deltas are added.
		MathUtil.SetXY(this, (int)from.getActual().left + deltaX, (int)from.getActual().top + deltaY);
	}
	
	public void setCenterTo(BitmapRect to) {
		// Places this element's top-left at to's centre; the Rect overload below subtracts half
		// the size instead.
		setXY(to.getCenterX(), to.getCenterY());
	}
	
	public void setCenterTo(Rect rect) {
		// With a rect centred at (100,50) and a 40x20 element, the top-left becomes (80,40).
		setXY(rect.centerX() - actual.width()/2, rect.centerY() - actual.height()/2);
	}
	
	public void setCenterToMatrix(Rect rect) {
		RectF mixedActual = getActualForMatrix();
		// Uses the size after transformMatrix, so a scaled element is centred by its drawn size.
		setXY(rect.centerX() - mixedActual.width()/2, rect.centerY() - mixedActual.height()/2);
	}
	
	public void move(float x1, float y1) {
		MathUtil.moveRect(this, x1, y1);
	}
	
	public void rotateCenter(int degree) {
		// The count wraps using Java's remainder, which keeps the sign: 350 plus 20 gives 10, and
		// -30 stays -30. The pivot is the untransformed centre, truncated to whole units.
		rotationDegree += degree;
		rotationDegree %= 360;
		transformMatrix.postRotate(degree, getCenterX(), getCenterY());
	}
	
	public void setRotationDegree(int rotationDegree) {
		this.rotationDegree = rotationDegree;
	}
	
	public int getRotationDegree() {
		return rotationDegree;
	}
	
	public void setScale(float x, float y) {
		this.scale.x = x;
		this.scale.y = y;
		// Both this setter and setTrans rebuild transformMatrix at once, replacing any rotation in
		// it.
		setTransformMatrixValues();
	}
	
	public PointF getScale() {
		return scale;
	}
	
	public void setTrans(float x, float y) {
		this.trans.x = x;
		this.trans.y = y;
		setTransformMatrixValues();
	}
	
	public PointF getTrans() {
		return trans;
	}
	
	/**
	 * Wraps text into lines no wider than width using the paint's measured bounds. Results are
	 * cached per text size, text and width, so a second call with another paint of the same text
	 * size returns the first result. The cache is static, shared by all elements, and never cleared.
	 */
	public static LineText getLineNumber(String text, Paint textPaint, float width, boolean handleSpecCharAsNewLine) {
		LineText lineText = null;
		// For text size 20 and text ab, the key is 20.0, the separator, then ab; the inner map is
		// keyed by width.
		String key = textPaint.getTextSize() + NEW_LINE + text;
		if(textMap.containsKey(key)) {
			Map<Float, LineText> sizeMap = textMap.get(key);
			if(sizeMap.containsKey(width)) {
				lineText = sizeMap.get(width);
				return lineText;
			}
		} 
		int lineNumber = 1; 
		Rect tempRect = new Rect();
		String lastLineText = "";
		Paint usedPaint = textPaint;
		// Measuring a fixed sample first gives tempRect a real height, because that rect is stored
		// with the remainder lines, which are not measured themselves, and empty text measures
		// nothing else.
		textPaint.getTextBounds("Test", 0, 4, tempRect);

		String lines[] = text.split(NEW_LINE);
		lineText = new LineText();
		int linePointer = 0;
		// Greedy wrapping per source line. Take width 100, where "aa bb" measures 60 and "aa bb
		// cc" measures 110. aa and bb fit and accumulate as "aa bb ". cc overflows because 111 >=
		// 100, so "aa bb" is stored as a line and "cc " starts the next one, which the final
		// addLine stores; lineNumber ends at 2.
		for(String line : lines) {
			lastLineText = "";
			String[] words = line.split(" ");
			for (String word : words) {
				// Empty words come from leading or repeated spaces and are skipped, so runs of
				// spaces collapse to one.
				if(word.isEmpty()) {
					continue;
				}
				String temp = lastLineText + word;
				usedPaint.getTextBounds(temp, 0, temp.length(), tempRect);
				if((tempRect.width()+1) >= width) {
					lineNumber++;
					int lastWordIndex = temp.lastIndexOf(" ");
					// A single word wider than the limit has no space to cut at, so it is stored
					// whole on its own line, and the next line starts with only a space.
					if(lastWordIndex != -1) {
						temp = temp.substring(0, lastWordIndex);
					}
					usedPaint.getTextBounds(temp, 0, temp.length(), tempRect);
					lineText.addLine(temp, new Rect(tempRect));
					if(lastWordIndex != -1) {
						lastLineText = word;
					} else {
						lastLineText = "";
					}
				} else {
					lastLineText = temp;
				}
				// The accumulated text always ends with one space, so the width check for the next
				// word includes the gap before it.
				lastLineText += " ";
				//Szóköz megmarad, korlátozás
			}
			//Új sor karaktert meg kell kezelni, mivel a split(" ")-tel elvesztük, illetve itt dolgozik a width korlátozás
			if(linePointer < lines.length - 1) { //Ha nem az utolso sorral dolgozunk. Amugy a triviális, de dupla lesz az utolso
				lineNumber++;
				// Remainders that end a source line are flagged, and drawText draws flagged lines
				// without justification.
				lineText.addLine(lastLineText, new Rect(tempRect), true);
			}
			linePointer++;
		}

		// The last source line's remainder is always added and flagged, even when it is empty or
		// only a space.
		lineText.addLine(lastLineText, new Rect(tempRect), true);
		
		lineText.lineNumber = lineNumber;
		lineText.lastLineText = lastLineText;
		
		// Stores the result for this width alongside any other widths already cached for the same
		// text and size.
		Map<Float, LineText> sizeMap = textMap.get(key);
		if(sizeMap == null) {
			sizeMap = new HashMap<Float, LineText>();
		}
		sizeMap.put(width, lineText);
		textMap.put(key, sizeMap);
		return lineText;
	}

	/**
	 * Rajzolja a szoveget.
	 */
	public LineText drawText(Canvas canvas, LineTextConfig textConfig) {
		LineText lineTexts;
		try {
			int lineNumber = 1;
			int progLineNumber = 1;
			Rect tempRect = new Rect();

			// Masking writes one asterisk per character back into textConfig.text, so the config
			// keeps the masked text after this call.
			if(textConfig.password) {
				String pass = "";
				for(int i = 0; i < textConfig.text.length(); i++)
					pass += "*";
				textConfig.text = pass;
			}
			
			// The wrapping width is the area minus the side margins; a 200-wide area with margins
			// of 10 and 10 wraps at 180.
			float width = textConfig.textArea.width() - textConfig.leftMargin - textConfig.rightMargin;
			lineTexts = getLineNumber(textConfig.text, textConfig.textPaint, width, textConfig.handleSpecCharAsNewLine);
			Paint usedPaint = textConfig.textPaint;
			float textSize = textConfig.textPaint.getTextSize();
			// cursorY is a baseline: the first line's baseline sits one text size below the top
			// margin.
			float cursorY = textConfig.textArea.top + textConfig.topMargin + textSize;
			Align textAlign = textConfig.textPaint.getTextAlign();
			boolean forceVerticalCenter = false;
			if(this instanceof TextBox || this instanceof TextButton) {
				forceVerticalCenter = ((TextBox)this).isForceVerticalCenter();
			}

			// A single line is drawn straight from textConfig.text rather than from the wrapped
			// result, and a fresh one-line result is returned. Centred text uses the area's
			// horizontal middle, and with forceVerticalCenter the area's vertical middle becomes
			// the baseline.
			if(lineTexts.lineNumber == 1) {
				if(forceVerticalCenter) {
					textConfig.textPaint.getTextBounds(textConfig.text, 0, textConfig.text.length(), tempRect);
					if(Align.CENTER.equals(textAlign)) 
						canvas.drawText(textConfig.text, textConfig.textArea.centerX(), textConfig.textArea.centerY(), textConfig.textPaint);
					else 
						canvas.drawText(textConfig.text, textConfig.textArea.left + textConfig.leftMargin, textConfig.textArea.centerY(), textConfig.textPaint);
				} else {
					if(Align.CENTER.equals(textAlign)) 
						canvas.drawText(textConfig.text, textConfig.textArea.left + textConfig.textArea.width()/2.0f, cursorY, usedPaint);
					else 
						canvas.drawText(textConfig.text, textConfig.textArea.left + textConfig.leftMargin, cursorY, textConfig.textPaint);
				}
				lineTexts = new LineText(lineNumber, textConfig.text);
			} else if(lineTexts.lineNumber == 1 && forceVerticalCenter) {
				if(Align.CENTER.equals(textAlign)) {
					canvas.drawText(textConfig.text, textConfig.textArea.centerX(), textConfig.textArea.centerY(), textConfig.textPaint);
				} else {
					canvas.drawText(textConfig.text, textConfig.textArea.left + textConfig.leftMargin, textConfig.textArea.centerY(), textConfig.textPaint);
				}
			} else {
				if(forceVerticalCenter) {
					// Vertical centring sizes the whole block: 3 lines of size 20 with row
					// distance 5 and margins of 4 and 4 give 78, so with the area centred at 100
					// the first baseline is 100 - 39 + 20 = 81.
					float fullHeight = textConfig.topMargin + (lineTexts.lineNumber * textSize) + ((lineTexts.lineNumber - 1)* textConfig.rowDistance) + textConfig.bottomMargin;
					cursorY = textConfig.textArea.centerY() - (fullHeight/2) + textSize;
				}
				//Sorkizárt
				if(textConfig.justify) {
					// In justified mode, lines that end a source line are drawn plainly and only
					// for LEFT or CENTER alignment, while wrapped lines are spread to the full
					// width.
					Rect analizeRect = new Rect();
					float allWidth = textConfig.textArea.width()  - textConfig.leftMargin - textConfig.rightMargin;
					for (LineTextLine lineText : lineTexts.lines) {
						String line = lineText.line;
						if(line != null) {
							if(line.isEmpty()) {
								// Empty lines still advance the baseline and both counters, so
								// blank lines keep their spacing and the paint alternation.
								cursorY += textConfig.rowDistance + textSize;
								lineNumber++;
								progLineNumber++;
								continue;
							}
							// Drawing stops at the first baseline below the area's bottom margin;
							// the remaining lines are not drawn but are still in the returned
							// result.
							if(cursorY > textConfig.textArea.bottom - textConfig.bottomMargin) break; 
							if(lineText.containNewLine) {
								if(Align.LEFT.equals(textAlign)) {
									// Paints alternate by line: progLineNumber starts at 1, so the
									// first line uses secondPaint, the second textPaint, and so
									// on.
									if(progLineNumber%2==0)
										usedPaint = textConfig.textPaint;
									else
										usedPaint = textConfig.secondPaint;
									canvas.drawText(line, textConfig.textArea.left + textConfig.leftMargin, cursorY, usedPaint);
								} else if(Align.CENTER.equals(textAlign)) {
									if(progLineNumber%2==0)
										usedPaint = textConfig.textPaint;
									else
										usedPaint = textConfig.secondPaint;
									canvas.drawText(line, textConfig.textArea.left + textConfig.textArea.width()/2.0f, cursorY, usedPaint);
								}
							} else {
								// The ink width is measured with spaces removed, and the free
								// width is split over the gaps between words; with 200 available,
								// words totalling 140 and four words, each of the three gaps gets
								// 20.
								line = line.replaceAll(" ", "");
								if(progLineNumber%2==0)
									usedPaint = textConfig.textPaint;
								else
									usedPaint = textConfig.secondPaint;
								usedPaint.getTextBounds(line, 0, line.length(), analizeRect);
								line = lineText.line;
								float restWidth = allWidth - analizeRect.width();
								String words[] = line.split(" ");
								float plussWordWidth = restWidth/(words.length-1);
								float x = textConfig.textArea.left + textConfig.leftMargin;
								for (String word : words) {
									usedPaint.getTextBounds(word, 0, word.length(), analizeRect);
									canvas.drawText(word, x, cursorY, usedPaint);
									x += analizeRect.width() + plussWordWidth;
								}
							}
							cursorY += textConfig.rowDistance + textSize;
							lineNumber++;
							progLineNumber++;
						}
					}
				} else {
					// Plain mode draws each line at the left margin or at the area's centre, and
					// draws nothing for other alignments; null lines are skipped without moving
					// the baseline.
					for (LineTextLine lineText : lineTexts.lines) {
						String line = lineText.line;
						if(line == null) continue;
						if(line.isEmpty()) {
							cursorY += textConfig.rowDistance + textSize;
							lineNumber++;
							progLineNumber++;
							continue;
						}
						if(cursorY > textConfig.textArea.bottom - textConfig.bottomMargin) 
							break; //A területen kívül eső sorokat nem rajzoljuk
						if(progLineNumber%2==0) 
							usedPaint = textConfig.textPaint;
						else 
							usedPaint = textConfig.secondPaint;
						if(Align.LEFT.equals(textAlign)) {
							canvas.drawText(line, textConfig.textArea.left + textConfig.leftMargin, cursorY, usedPaint);
						} else if(Align.CENTER.equals(textAlign)) {
							canvas.drawText(line, textConfig.textArea.left + textConfig.textArea.width()/2.0f, cursorY, usedPaint);
						}
						cursorY += textConfig.rowDistance + textSize;
						lineNumber++;
						progLineNumber++;
					}
				}
			}
		} catch(Exception e) {
			// Any failure while laying out or drawing is logged, and a one-line result holding the
			// whole text is returned instead.
			JuiceLogger.getInstance().exception(e);
			lineTexts = new LineText(1, textConfig.text);
		}
		return lineTexts;
	}

	public Matrix getScrollMatrix() {
		return scrollMatrix;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		// Only stored here; the drawing code copies it into alphaPaint whenever it is not 255.
		this.alpha = alpha;
	}

	public boolean isBiggerTouchArea() {
		return biggerTouchArea;
	}

	public void setBiggerTouchArea(boolean biggerTouchArea) {
		this.biggerTouchArea = biggerTouchArea;
	}

	public boolean isStrongestTouch() {
		return strongestTouch;
	}

	public void setStrongestTouch(boolean strongestTouch) {
		this.strongestTouch = strongestTouch;
	}

	public boolean isNeedDraw() {
		return needDraw;
	}

	public void setNeedDraw(boolean needDraw) {
		// Hiding also turns off touch checking through isCheckTouch.
		this.needDraw = needDraw;
	}

	public CustomView getCustomView() {
		return customView;
	}

	public Object getData() {
		synchronized (dataLock) {
			return data;
		}
	}

	public void setData(Object data) {
		synchronized (dataLock) {
			this.data = data;
		}
	}

	public BeforeDrawFunction getBeforeDrawFunction() {
		return beforeDrawFunction;
	}

	public void setBeforeDrawFunction(BeforeDrawFunction beforeDrawFunction) {
		this.beforeDrawFunction = beforeDrawFunction;
	}

	public void setOrigi(RectF origi) {
		this.origi.set(origi);
	}
	
	public void setOrigi(Rect origi) {
		this.origi.set(origi);
	}
	
	public void setBiggerMultiplier(PointF biggerMultiplier) {
		this.biggerMultiplier = biggerMultiplier;
	}
	
	public void setTouchCheckDeltaX(float deltaX) {
		this.touchCheckDelta.x = deltaX;
	}
	
	public void setTouchCheckDeltaY(float deltaY) {
		this.touchCheckDelta.y = deltaY;
	}

	public void invalidate() {
		// Invalidates only the element's truncated integer bounds, and must be called on the UI
		// thread.
		customView.invalidate(getIntActual());
	}
	
	/**
	 * Invalidálás nem UI szálról, csak az objektum területére.
	 */
	public void postInvalidate() {
		Rect intActual = getIntActual();
		customView.postInvalidate(intActual.left, intActual.top, intActual.right, intActual.bottom);
	}

	public PointF getStartScrollPos() {
		return startScrollPos;
	}

	public void setStartScrollPos(PointF startScrollPos) {
		// Keeps the given point by reference; the float overload below writes into whichever point
		// is current.
		this.startScrollPos = startScrollPos;
	}
	
	public void setStartScrollPos(float x, float y) {
		startScrollPos.x = x;
		startScrollPos.y = y;
	}
	
	public boolean isAlwaysContainTouch() {
		return alwaysContainTouch;
	}

	public void setAlwaysContainTouch(boolean alwaysContainTouch) {
		this.alwaysContainTouch = alwaysContainTouch;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public PointF getBiggerMultiplier() {
		return biggerMultiplier;
	}

	public boolean isMarkRemoveAfterDraw() {
		return markRemoveAfterDraw;
	}

	public void setMarkRemoveAfterDraw(boolean markRemoveAfterDraw) {
		this.markRemoveAfterDraw = markRemoveAfterDraw;
	}
	
	public void setBorderPaint(Paint value) {
		// Each style setter replaces the style with a fresh copy of its default and switches it
		// on, so earlier references to the old style object no longer affect drawing.
		BORDER = new UIStyle(AppleJuice.DEFAULT_BORDER_STYLE);
		BORDER.ON = true;
		BORDER.paint = value;
	}
	
	public void setFillPaint(Paint value) {
		FILL = new UIStyle(AppleJuice.DEFAULT_FILL_STYLE);
		FILL.ON = true;
		FILL.paint = value;
	}
	
	public void setFillPaintFromLinePaint(Paint value) {
		FILL = new UIStyle(AppleJuice.DEFAULT_FILL_STYLE);
		FILL.ON = true;
		FILL.setPaintFromLinePaint(value);
	}
	
	public void setBottomLinePaint(Paint value) {
		BOTTOMLINE = new UIStyle(AppleJuice.DEFAULT_BOTTOMLINE_STYLE);
		BOTTOMLINE.ON = true;
		BOTTOMLINE.paint = value;
	}
	
	public void setShadowPaint(Paint value, int expand, int tickness) {
		SHADOW = new UIStyle(AppleJuice.DEFAULT_SHADOW_STYLE);
		SHADOW.ON = true;
		SHADOW.paint = value;
		// tickness becomes translate.y, the number of fading lines drawStyle draws; expand is kept
		// in translate.x.
		SHADOW.translate.x = expand;
		SHADOW.translate.y = tickness;
	}
	
	public boolean isNeedClipping() {
		return needClipping;
	}

	public void setNeedClipping(boolean needClipping) {
		this.needClipping = needClipping;
	}
	
	public void setClippingRect(RectF clippingRect) {
		// Used only while needClipping is on, with null meaning the element's own bounds; the
		// rectangle is kept by reference, so later changes to it move the clip.
		this.clippingRect = clippingRect;
	}

}
