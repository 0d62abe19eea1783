package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.LineText;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;

/**
 * The Class BottomInfoView prints given string into a textbox on a BottomInfoView
 * and adds a OK button to quit BottomInfoView again.
 */
public class BottomInfoView extends BottomDropUpView {

	/** The info string which will be displayed. */
	private String info;

	/** The paint used to display the info text. */
	private Paint textPaint;

	/** The paint used to display the button text. */
	private Paint infoTextPaint;

	/** The border paint used to display border lines. */
	private Paint linePaint;

	/** The info box containing info text. */
	private TextBox infoBox;

	/**
	 * Instantiates a new bottom info view with a mask paint.
	 * 
	 * @param context
	 *            the context
	 * @param info
	 *            the info
	 * @param textPaint
	 *            the paint used to display the info text
	 * @param infoTextPaint
	 *            the paint used to display the button text
	 * @param linePaint
	 *            the paint used to display border lines
	 * @param maskPaint
	 *            the paint used for the background mask
	 * @param onlyOkToClose
	 *            flag whether only the ok button closes the view
	 */
	public BottomInfoView(Context context, String info, Paint textPaint, Paint infoTextPaint, Paint linePaint, Paint maskPaint, boolean onlyOkToClose) {
		// The onlyOkToClose flag is already set by the delegated constructor; setting it again has
		// no further effect.
		this(context, info, textPaint, infoTextPaint, linePaint, onlyOkToClose);
		setMaskPaint(maskPaint);
		setOnlyOkToClose(onlyOkToClose);
	}

	/**
	 * Instantiates a new bottom info view with a mask paint.
	 * 
	 * @param context
	 *            the context
	 * @param info
	 *            the info
	 * @param textPaint
	 *            the paint used to display the info text
	 * @param infoTextPaint
	 *            the paint used to display the button text
	 * @param linePaint
	 *            the paint used to display border lines
	 * @param maskPaint
	 *            the paint used for the background mask
	 */
	public BottomInfoView(Context context, String info, Paint textPaint, Paint infoTextPaint, Paint linePaint, Paint maskPaint) {
		this(context, info, textPaint, infoTextPaint, linePaint, false);
		setMaskPaint(maskPaint);
	}

	/**
	 * Instantiates a new bottom info view.
	 * 
	 * @param context
	 *            the context
	 * @param info
	 *            the info
	 * @param textPaint
	 *            the paint used to display the info text
	 * @param infoTextPaint
	 *            the paint used to display the button text
	 * @param linePaint
	 *            the paint used to display border lines
	 */
	public BottomInfoView(Context context, String info, Paint textPaint, Paint infoTextPaint, Paint linePaint) {
		this(context, info, textPaint, infoTextPaint, linePaint, false);
	}

	/**
	 * Instantiates a new bottom info view.
	 * 
	 * @param context
	 *            the context
	 * @param info
	 *            the info
	 * @param onlyOkToClose
	 *            flag whether only the ok button closes the view
	 */
	public BottomInfoView(Context context, String info, boolean onlyOkToClose) {
		this(context, info, null, null, null, onlyOkToClose);
	}

	/**
	 * Instantiates a new bottom info view.
	 * 
	 * @param context
	 *            the context
	 * @param info
	 *            the info
	 */
	public BottomInfoView(Context context, String info) {
		this(context, info, null, null, null, false);
	}

	/**
	 * Instantiates a new bottom info view.
	 * 
	 * @param context
	 *            the context
	 * @param info
	 *            the info
	 * @param textPaint
	 *            the paint used to display the info text
	 * @param infoTextPaint
	 *            the paint used to display the button text
	 * @param linePaint
	 *            the paint used to display border lines
	 * @param onlyOkToClose
	 *            flag whether only the ok button closes the view
	 */
	public BottomInfoView(Context context, String info, Paint textPaint, Paint infoTextPaint, Paint linePaint, boolean onlyOkToClose) {
		super(context);
		setOnlyOkToClose(onlyOkToClose);
		this.info = info;
		this.textPaint = textPaint;
		this.infoTextPaint = infoTextPaint;
		this.linePaint = linePaint;
	}

	@Override
	public void createContentFunc() {
		// Paints must be resolved before use, since infoTextPaint is read directly below for the
		// button's size.
		setPaints();

		infoBox = new TextBox(this, info, textPaint, linePaint);
		infoBox.setHandleMultiLine(true);
		infoBox.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect rect) {
				Rect actual = new Rect();
				// Inset 10 pixels on each side and 20 from the top; the bottom stays at the
				// parent's edge.
				actual.left = rect.left + 10;
				actual.right = rect.right - 10;
				actual.top = rect.top + 20;
				actual.bottom = rect.bottom;

				infoBox.setActual(actual);
				infoBox.setOrigi(actual);
			}
		});
		addObjectToDraw(infoBox);

		final TextButton ok = new TextButton(this, "Ok", infoTextPaint, linePaint);
		final float diff = infoTextPaint.getTextSize();
		ok.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect rect) {
				// The button is placed below the wrapped text: line count times line height (text
				// size plus row distance), plus one button text size as a gap. For example, 3 lines
				// at 20 plus 5 gives 75, plus 20 gives 95.
				LineText lineText = BaseGUIElement.getLineNumber(info, textPaint, getWidth() - 20, false);
				float s = lineText.lineNumber * (textPaint.getTextSize() + infoBox.getRowDistance());

				RectF actual = new RectF();
				actual.left = rect.left + 10;
				actual.right = rect.right - 10;
				actual.top = rect.top + s + diff;
				actual.bottom = actual.top + infoTextPaint.getTextSize();
				ok.setActual(actual);
			}
		});
		ok.addTouchUpListener(new CustomTouchListener() {

			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// Closing needs a parent; without one the tap does nothing.
				if (parentView != null)
					parentView.closeBottomView();
			}
		});
		addObjectToDraw(ok);
	}

	@Override
	public int getMaxHeight() {
		// The height is measured with the button paint when no text paint is set, otherwise with
		// the text paint. Both branches use infoBox, so createContent must have run first.
		if (textPaint == null) {
			LineText lineText = BaseGUIElement.getLineNumber(info, infoTextPaint, getWidth() - 20, false);
			float s = lineText.lineNumber * (infoTextPaint.getTextSize() + infoBox.getRowDistance());
			// Text height plus 30 of padding, one medium font line for the button and 10 more
			// pixels. For example, s of 95 with a font size of 20 gives 155.
			return (int) (s + 30 + AppleJuice.FONT_SIZE_MEDIUM + 10);
		} else {
			LineText lineText = BaseGUIElement.getLineNumber(info, textPaint, getWidth() - 20, false);
			float s = lineText.lineNumber * (textPaint.getTextSize() + infoBox.getRowDistance());
			return (int) (s + 30 + AppleJuice.FONT_SIZE_MEDIUM + 10);
		}
	}

	@Override
	public BaseGUIElement createBottomElement(CustomView parentView) {
		setPaints();
		// Resolves the paints first so the bottom element also gets defaults when none were passed
		// in.
		return new TextButton(parentView, "inform\ufffdci\ufffd", infoTextPaint, linePaint);
	}

	/**
	 * If no paint is defined, search AppleJuice class if set there.
	 * Else information to given color object are used.
	 */
	private void setPaints() {
		// Each paint is chosen in this order: the constructor value, then the global AppleJuice
		// value, then the inherited default.
		if (textPaint == null)
			if (AppleJuice.bottomViewTextPaint != null)
				textPaint = AppleJuice.bottomViewTextPaint;
			else
				textPaint = bottomViewTextPaint;
		if (linePaint == null)
			if (AppleJuice.bottomViewLinePaint != null)
				linePaint = AppleJuice.bottomViewLinePaint;
			else
				linePaint = bottomViewLinePaint;
		if (infoTextPaint == null)
			if (AppleJuice.bottomViewButtonPaint != null)
				infoTextPaint = AppleJuice.bottomViewButtonPaint;
			else
				infoTextPaint = bottomViewButtonPaint;
	}
}
