package net.welvaren.base.gui.view.wizard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.welvaren.base.gui.view.BottomInfoView;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BaseLayoutHandler;
import net.welvaren.base.interfaces.ModifyListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.model.LineText;
import net.welvaren.base.model.TextBox;
import net.welvaren.base.model.TextButton;
import net.welvaren.base.util.AppleJuice;

public abstract class WizardView extends CustomView {
	/** Pointer to the main pager. */
	private WizardViewPager viewPager;
	/** Id of current view in view pager. */
	private int pageNumber;
	
	private TextBox title;
	private TextButton back;
	private TextButton next;
	
	private String backText;
	private String titleText;
	private String nextText;
	
	private Paint titlePaint;
	private Paint textPaint;
	private Paint linePaint;
	
	/**
	 * Create a new instance of a wizard view.
	 * @param context Context which handle the view
	 * @param viewPager Pointer to the main pager
	 * @param pageNumber Position of the current view in the pager
	 * @param backText Text on the back button
	 * @param titleText Title of the current page
	 * @param nextText text on the next button
	 * @param titlePaint Paint for the title
	 * @param textPaint Paint for the text
	 * @param linePaint Paint for the lines around the text
	 */
	public WizardView(Context context, WizardViewPager viewPager, int pageNumber, String backText, String titleText, String nextText, Paint titlePaint, Paint textPaint, Paint linePaint) {
		// The base class receives the six texts and paints, and init() reads them back from params
		// by position, so this argument order must match the indexes used there.
		super(context, backText, titleText, nextText, titlePaint, textPaint, linePaint);
		this.viewPager = viewPager;
		this.pageNumber = pageNumber;
		// Stops the user from landing on a page that is not enabled yet, for example by swiping,
		// and sends them back to the last enabled page.
		viewPager.addPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!viewPager.isPageEnabled(position)) {
					// jump to last enabled page
					viewPager.setCurrentItem(viewPager.getLastEnabledPage());
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
		
	/** Get all collected values from all pages. */
	protected Map<String, Object> getValues() {
		// Values are kept in the shared wizard container, so every page sees what all pages have
		// stored.
		return viewPager.wizard.getValues();
	}
	
	@Override
	protected List<BaseGUIElement> init() {
		List<BaseGUIElement> elements = new ArrayList<BaseGUIElement>();

		// Fields are filled from params and not from the constructor arguments. A value of any
		// other type, or null, leaves the field null, and the matching element is then not
		// created.
		if (params[0] instanceof String) {
			backText = (String)params[0];
		}
		if (params[1] instanceof String) {
			titleText = (String)params[1];
		}
		if (params[2] instanceof String) {
			nextText = (String)params[2];
		}

		if (params[3] instanceof Paint) {
			titlePaint = (Paint)params[3];
		}
		if (params[4] instanceof Paint) {
			textPaint = (Paint)params[4];
		}
		if (params[5] instanceof Paint) {
			linePaint = (Paint)params[5];
		}
		
		// Without a back text there is no back button, and the title then starts at the left edge
		// of the canvas instead.
		if (backText != null) {
			back = new TextButton(this, backText, textPaint, linePaint);
			back.setForceVerticalCenter(true);
			back.setCheckActualRectContainPos(true);
			back.setBiggerTouchArea(true);
			back.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					back.getTextBounds(tempTextRect);
					RectF actual = new RectF();
					// Pinned 10 px from the left edge. It is as wide as the text and two big font
					// sizes high, which gives the whole header row its height.
					actual.left = canvasRect.left + 10;
					actual.top = canvasRect.top;
					actual.right = actual.left + tempTextRect.width();
					actual.bottom = actual.top + 2 * AppleJuice.FONT_SIZE_BIG;
					back.setActual(actual);
				}
			});
			back.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView customView, MotionEvent event) {
					backFunc();
				}
			});
			elements.add(back);
		}
		if (nextText != null) {
			next = new TextButton(this, nextText, textPaint, linePaint);
			next.setCheckActualRectContainPos(true);
			next.setForceVerticalCenter(true);
			next.setBiggerTouchArea(true);
			next.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					next.getTextBounds(tempTextRect);
					RectF actual = new RectF();
					// Right-aligned with a 10 px margin. For example, a canvas right edge of 480
					// and a text width of 100 give left 370 and right 470.
					actual.left = canvasRect.right - tempTextRect.width() - 10;
					actual.right = actual.left + tempTextRect.width();
					actual.top = canvasRect.top;
					actual.bottom = actual.top + 2 * AppleJuice.FONT_SIZE_BIG;
					next.setActual(actual);
				}
			});
			next.addTouchUpListener(new CustomTouchListener() {
				@Override
				public void handleOnTouch(CustomView customView, MotionEvent event) {
					nextFunc();
				}
			});
			elements.add(next);
		}
		
		
		// The title fills the gap between the buttons and reads back and next bounds. The buttons
		// are added to the list before it.
		if (titleText != null) {
			title = new TextBox(this, titleText, titlePaint, linePaint);
			title.setForceVerticalCenter(true);
			title.setLayoutHandler(new BaseLayoutHandler() {
				@Override
				public void handleOnLayout(Rect canvasRect) {
					RectF actual = new RectF();
					actual.left = canvasRect.left + 5;
					if (back != null) {
						actual.left = back.getRight() + 5;
					}
					actual.top = canvasRect.top;
					actual.right = canvasRect.right - 5;
					if (next != null) {
						actual.right = next.getLeft() - 5;
					}
					// If the text needs more than one line in the available width, the title
					// switches to multi-line mode and grows to three big font sizes high instead
					// of two.
					LineText lineText = BaseGUIElement.getLineNumber(titleText, titlePaint, actual.width(), false);
					if (lineText.lineNumber <= 1) {
						actual.bottom = actual.top + 2 * AppleJuice.FONT_SIZE_BIG;
					} else {
						title.setHandleMultiLine(true);
						actual.bottom = actual.top + 3 * AppleJuice.FONT_SIZE_BIG;
					}
					title.setActual(actual);
				}
			});
			elements.add(title);
		}

		// Every edit in a child element re-validates the page, so the next page is unlocked and
		// values are stored as soon as the page becomes valid.
		List<BaseGUIElement> childElements = childInit();
		for (BaseGUIElement baseGUIElement : childElements) {
			baseGUIElement.addModifyListener(new ModifyListener() {
				@Override
				public void modified() {
					checkPage();
				}
			});
		}
		elements.addAll(childElements);
		
		return elements;
	}
	
	/** Jump back one page. */
	protected void backFunc() {
		// There is no lower bound check here. The pager receives the value as it is.
		int current = viewPager.getCurrentItem();
		viewPager.setCurrentItem(current - 1);
	}
	
	/** Jump to the next page. */
	private void nextFunc() {
		// The page only advances when validation returns null. Otherwise the error message is
		// shown in a bottom view and the page stays where it is.
		String errorMessage = checkPage();
		if (errorMessage == null) {
			int current = viewPager.getCurrentItem();
			// checkPage has already enabled pageNumber + 1, so the page change listener does not
			// bounce the user back.
			viewPager.setCurrentItem(current + 1);
			nextFuncChild();
		} else {
			// error
			setAndOpenBottomView(new BottomInfoView(getContext(), errorMessage));
		}
	}
	
	/** Overwrite if you want to handle any jump out of any page. */
	protected void nextFuncChild() {
	}
	
    /** Use this in your view implementation to call this from UI. */
    protected String checkPage() {
    	// On success the current and the next page are both enabled and this page's form values
    	// are pushed into the container. On failure nothing changes.
    	String errorMessage = checkPageFunc();
    	if (errorMessage == null) {
			viewPager.enablePage(pageNumber);
			viewPager.enablePage(pageNumber + 1);
			viewPager.putValues(getFormValues());
    	}
    	return errorMessage;
    }
	
	/** Overwrite this method to implement checkPage. Returns null to notice that the page is valid and an error message *
	 * if there is any error */
	protected String checkPageFunc() {
		// Default: every page is valid.
		return null;
	}
	
	/** Implement to run any custom initialization code. */
	protected abstract List<BaseGUIElement> childInit();
	
	/**
	 * Implement to return all values from all GUI elements (currently from you view pager).
	 * Make sure to catch the modify listener for this.
	 */
	protected abstract Map<String, Object> getFormValues();
}
