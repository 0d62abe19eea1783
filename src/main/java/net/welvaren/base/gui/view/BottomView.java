package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.welvaren.base.util.AppleJuice;

/**
 * BottomViews are views that are not bound by the size of their parents CustomView
 * and need to be closed by hand by hitting back button or closing it another way.
 * Every subclass creates its own content. When created set onlyOkToClose if its
 * okay to quit BottomView by clicking on the background.
 */
public class BottomView extends ScrollView {

	/** The parent view this bottom view is shown in. */
	protected CustomView parentView;

	/** The Paint used for creating mask for view. */
	protected Paint maskPaint;

	/**
	 * After clicking on the background, this boolean fagg indicated if it should
	 * close itself again.
	 */
	protected boolean onlyOkToClose = false;

	/**
	 * After content created once, it doesn't need to be created again unless its
	 * content get deleted.
	 */
	protected boolean contentCreated = false;

	/**
	 * Instantiates a new bottom view without parent.
	 * 
	 * @param context
	 *            the context
	 * @param params
	 *            the params passed on to the scroll view
	 */
	public BottomView(Context context, Object... params) {
		// The arguments are forwarded to ScrollView together with these fixed settings and any
		// extra params.
		super(context, 100f, 10, true, params);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Mask priority is this view's paint, then the global AppleJuice paint, then the inherited
		// default; when none is set no mask is drawn. The mask is drawn before the children so it
		// stays behind them.
		if (maskPaint != null)
			canvas.drawRect(canvasRect, maskPaint);// mask in the background
		else if (AppleJuice.bottomViewMaskPaint != null)
			canvas.drawRect(canvasRect, AppleJuice.bottomViewMaskPaint);
		else if (bottomViewMaskPaint != null)
			canvas.drawRect(canvasRect, bottomViewMaskPaint);
		super.dispatchDraw(canvas);
	}

	/**
	 * Creates the content. This is not called in the constructor, but instead
	 * before the first time the object is put on screen and can be resized by
	 * actual view.
	 */
	public void createContent() {
		// The flag is set before building the content, so later calls do nothing until something
		// clears contentCreated again.
		if (!contentCreated) {
			contentCreated = true;
			createContentFunc();
		}
	}

	/**
	 * Creates the content func as method to override for subclasses.
	 */
	protected void createContentFunc() {
	}

	/**
	 * Sets the parent view and if different from existing one call parentSetted.
	 * 
	 * @param parentView
	 *            the new parent view
	 */
	public void setParentView(CustomView parentView) {
		// The check uses reference identity, so setting the same parent again does not call
		// parentSetted.
		if (parentView != this.parentView) {
			this.parentView = parentView;
			parentSetted();
		}
	}

	/**
	 * Parent setted callback. Override in subclasses to react on a new parent.
	 */
	protected void parentSetted() {
	}

	/**
	 * Gets the paint used for the background mask.
	 * 
	 * @return the mask paint
	 */
	public Paint getMaskPaint() {
		return maskPaint;
	}

	/**
	 * Sets the paint used for the background mask.
	 * 
	 * @param maskPaint
	 *            the paint used for the background mask
	 */
	public void setMaskPaint(Paint maskPaint) {
		this.maskPaint = maskPaint;
	}

	/**
	 * Checks if only OK to close is set.
	 * 
	 * @return true, if is only OK to close
	 */
	public boolean isOnlyOkToClose() {
		return onlyOkToClose;
	}

	/**
	 * Sets the only OK to close.
	 * 
	 * @param onlyOkToClose
	 *            the new only OK to close
	 */
	public void setOnlyOkToClose(boolean onlyOkToClose) {
		this.onlyOkToClose = onlyOkToClose;
	}
}
