package net.welvaren.base.gui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.FunctionHandler;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.LineText;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;

/**
 * The Class BottomYesNoView prints given string into a textbox on a BottomYesNoView
 * and adds Yes and No buttons to quit BottomYesNoView again.
 */
public class BottomYesNoView extends BottomView {

	/** The message string which will appear. */
	private String message;

	/** The paint used to display the info text. */
	private Paint textPaint;

	/** The button paint used to display the button text and lines. */
	private Paint buttonPaint;

	/** The info box containing given info text. */
	private TextBox infoBox;

	/** The String of yes button. */
	private String yesText;

	/** The String of no button. */
	private String noText;

	/** The function called when yes button is clicked. */
	private FunctionHandler yesFunction;

	/** The function called when no button is clicked. */
	private FunctionHandler noFunction;

	/**
	 * Instantiates a new bottom yes no view without noFunction define and without
	 * except paints.
	 * 
	 * @param context
	 *            the context
	 * @param yesFunction
	 *            the yes function
	 * @param message
	 *            the message
	 * @param yesText
	 *            the yes text
	 * @param noText
	 *            the no text
	 * @param textPaint
	 *            the paint used to display the info text
	 */
	public BottomYesNoView(Context context, FunctionHandler yesFunction, String message, String yesText, String noText, Paint textPaint) {
		this(context, yesFunction, null, message, yesText, noText, textPaint, null);
	}

	/**
	 * Instantiates a new bottom yes no view without noFunction define.
	 * 
	 * @param context
	 *            the context
	 * @param yesFunction
	 *            the yes function
	 * @param message
	 *            the message
	 * @param yesText
	 *            the yes text
	 * @param noText
	 *            the no text
	 * @param textPaint
	 *            the paint used to display the info text
	 * @param buttonPaint
	 *            the paint used to display the button text and lines
	 */
	public BottomYesNoView(Context context, FunctionHandler yesFunction, String message, String yesText, String noText, Paint textPaint, Paint buttonPaint) {
		this(context, yesFunction, null, message, yesText, noText, textPaint, buttonPaint);
	}

	/**
	 * Instantiates a new bottom yes no view.
	 * 
	 * @param context
	 *            the context
	 * @param yesFunction
	 *            the yes function
	 * @param noFunction
	 *            the no function
	 * @param message
	 *            the message
	 * @param yesText
	 *            the yes text
	 * @param noText
	 *            the no text
	 */
	public BottomYesNoView(Context context, FunctionHandler yesFunction, FunctionHandler noFunction, String message, String yesText, String noText) {
		this(context, yesFunction, noFunction, message, yesText, noText, null, null);
	}

	/**
	 * Instantiates a new bottom yes no view without noFunction define and without
	 * except paints.
	 * 
	 * @param context
	 *            the context
	 * @param yesFunction
	 *            the yes function
	 * @param message
	 *            the message
	 * @param yesText
	 *            the yes text
	 * @param noText
	 *            the no text
	 */
	public BottomYesNoView(Context context, FunctionHandler yesFunction, String message, String yesText, String noText) {
		this(context, yesFunction, null, message, yesText, noText, null, null);
	}

	/**
	 * Instantiates a new bottom yes no view.
	 * 
	 * @param context
	 *            the context
	 * @param yesFunction
	 *            the yes function
	 * @param noFunction
	 *            the no function
	 * @param message
	 *            the message
	 * @param yesText
	 *            the yes text
	 * @param noText
	 *            the no text
	 * @param textPaint
	 *            the paint used to display the info text
	 * @param buttonPaint
	 *            the paint used to display the button text and lines
	 */
	public BottomYesNoView(Context context, FunctionHandler yesFunction, FunctionHandler noFunction, String message, String yesText, String noText, Paint textPaint,
			Paint buttonPaint) {
		super(context);
		// Tapping the background never closes this view; only the yes or no buttons do.
		onlyOkToClose = true;
		this.message = message;
		this.textPaint = textPaint;
		this.buttonPaint = buttonPaint;
		this.yesText = yesText;
		this.noText = noText;
		this.yesFunction = yesFunction;
		this.noFunction = noFunction;
	}

	@Override
	protected void createContentFunc() {
		// Paints are resolved here rather than in the constructor, so global AppleJuice paints set
		// later still take effect.
		if (textPaint == null)
			if (AppleJuice.bottomViewTextPaint != null)
				textPaint = AppleJuice.bottomViewTextPaint;
			else
				textPaint = bottomViewTextPaint;
		if (buttonPaint == null)
			if (AppleJuice.bottomViewButtonPaint != null)
				buttonPaint = AppleJuice.bottomViewButtonPaint;
			else
				buttonPaint = bottomViewButtonPaint;

		infoBox = new TextBox(this, message, textPaint, null);
		infoBox.setHandleMultiLine(true);
		infoBox.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect rect) {
				Rect actual = new Rect();
				actual.left = rect.left + 10;
				actual.right = rect.right - 10;
				actual.top = rect.top + 20;
				actual.bottom = rect.bottom;

				infoBox.setActual(actual);
			}
		});
		addObjectToDraw(infoBox);

		// If button paint is defined, use it instead of text paint.
		final Paint finalButtonPaint = buttonPaint == null ? textPaint : buttonPaint;

		// One text size is used as the gap between the message and the buttons.
		final float diff = finalButtonPaint.getTextSize();
		final TextButton yes = new TextButton(this, yesText, finalButtonPaint, null);
		yes.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect rect) {
				// The wrapped height is measured with textPaint, the paint the message is drawn with.
				LineText lineText = BaseGUIElement.getLineNumber(message, textPaint, getWidth() - 20, false);
				float s = lineText.lineNumber * (textPaint.getTextSize() + infoBox.getRowDistance());

				RectF actual = new RectF();
				actual.left = rect.left;
				actual.top = rect.top + s + diff;
				// Yes fills the left half and no the right half, each 40 pixels high. Note that
				// right is set to half the width, not left plus half the width.
				actual.right = rect.width() / 2;
				actual.bottom = actual.top + 40;
				yes.setActual(actual);
			}
		});
		yes.addTouchUpListener(new CustomTouchListener() {

			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				// The view is closed before the callback runs, so the callback may open another
				// bottom view. parentView must already be set, because it is not checked for null.
				parentView.closeBottomView();
				if (yesFunction != null)
					yesFunction.handleFunction();
			}
		});
		addObjectToDraw(yes);

		final TextButton no = new TextButton(this, noText, finalButtonPaint, null);
		no.setLayoutHandler(new BaseLayoutHandler() {

			@Override
			public void handleOnLayout(Rect rect) {
				LineText lineText = BaseGUIElement.getLineNumber(message, textPaint, getWidth() - 20, false);
				float s = lineText.lineNumber * (textPaint.getTextSize() + infoBox.getRowDistance());

				RectF actual = new RectF();
				actual.left = rect.left + rect.width() / 2;
				actual.top = rect.top + s + diff;
				actual.right = rect.right;
				actual.bottom = actual.top + 40;
				no.setActual(actual);
			}
		});
		no.addTouchUpListener(new CustomTouchListener() {

			@Override
			public void handleOnTouch(CustomView view, MotionEvent event) {
				parentView.closeBottomView();
				if (noFunction != null)
					noFunction.handleFunction();

			}
		});
		addObjectToDraw(no);
	}

	public int getMaxHeight() {
		// This uses textPaint and infoBox, which are only set in createContentFunc, so it fails if
		// called before content creation.
		LineText lineText = BaseGUIElement.getLineNumber(message, textPaint, getWidth() - 20, false);
		float s = lineText.lineNumber * (textPaint.getTextSize() + infoBox.getRowDistance());
		// Text height plus 30 of padding plus one medium font line.
		return (int) (30 + s + AppleJuice.FONT_SIZE_MEDIUM);

	}
}
