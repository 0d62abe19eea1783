/*
 * A TextBox that shows either the hint or the displayed text of the selected DataElement. On
 * touch-up it opens a ComboBoxView in the host view's bottom panel so the user can pick an
 * element. While the panel is open the text uses selectedPaint. The close listener then restores
 * textPaint, shows the hint again if nothing is selected, and clears open. Selecting an element
 * sets the text, informs each selection listener, calls callModify if asked to, and invalidates
 * the view.
 */
package net.welvaren.base.model;

import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.ComboBoxView;
import net.welvaren.base.gui.view.CustomView;
import net.welvaren.base.interfaces.BottomViewCloseListener;
import net.welvaren.base.interfaces.ComboBoxSelectionListener;
import net.welvaren.base.listener.CustomTouchListener;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.JuiceLogger;

/**
 * Just a combo box to select between several data elements 
 * */
public class ComboBox extends TextBox {

	/**
	 * Set while the bottom panel is shown, so that another touch cannot open a second one.
	 */
	private boolean open = false;
	private DataElement selectedElement;
	private List<DataElement> elements = new ArrayList<DataElement>();
	private List<ComboBoxSelectionListener> selectionListeners = new ArrayList<ComboBoxSelectionListener>();
	private Paint originalTextPaint;
	/**
	 * Paint for the entries in the ComboBoxView. It equals textPaint unless the six-argument
	 * constructor replaces it.
	 */
	private Paint comboViewTextPaint;

	public ComboBox(CustomView customView, final String hint, final Paint textPaint, final Paint selectedPaint, Paint linePaint) {
		super(customView, hint, textPaint, linePaint);
		this.originalTextPaint = textPaint;
		this.comboViewTextPaint = textPaint;

		// Giving a line paint also switches on the bottom line, drawn with that paint.
		if (linePaint != null) {
			BOTTOMLINE.ON = true;
			BOTTOMLINE.paint = linePaint;
		}
		
		addTouchUpListener(new CustomTouchListener() {

			@Override
			public void handleOnTouch(final CustomView customView, MotionEvent event) {
				// A touch does nothing when the box is disabled, has no elements, or is already
				// open.
				if (enabled && elements.size() > 0 && !open) {
					setTextPaint(selectedPaint);
					open = true;
					ComboBoxView comboBoxView = new ComboBoxView(customView.getContext(), ComboBox.this);
					// A new close listener is registered each time the box opens.
					customView.addBottomViewCloseListener(new BottomViewCloseListener() {

						@Override
						public void viewClosed() {
							// Restores the textPaint passed to the constructor, not any paint set
							// later through setTextPaint.
							setTextPaint(textPaint);
							if (selectedElement == null) {
								setText(hint);
							}
							open = false;
						}
					});
					customView.setAndOpenBottomView(comboBoxView);
				}
			}
		});
	}

	public ComboBox(CustomView customView, String hint) {
		this(customView, hint, AppleJuice.textPaint, AppleJuice.selectedTextPaint, AppleJuice.linePaint);
	}

	public ComboBox(CustomView customView, String hint, final Paint textPaint, final Paint selectedPaint, Paint linePaint, Paint comboViewTextPaint) {
		this(customView, hint, textPaint, selectedPaint, linePaint);
		// Runs after the main constructor and replaces the textPaint it set as the default.
		this.comboViewTextPaint = comboViewTextPaint;
	}

	public void addSelectionListener(ComboBoxSelectionListener selectionListener) {
		// Duplicates are ignored, so each listener is informed once per selection.
		if (!selectionListeners.contains(selectionListener)) {
			selectionListeners.add(selectionListener);
		}
	}

	public void removeSelectionListener(ComboBoxSelectionListener selectionListener) {
		if (selectionListeners.contains(selectionListener)) {
			selectionListeners.remove(selectionListener);
		}
	}

	public int indexOf(DataElement element) {
		return elements.indexOf(element);
	}

	/**
	 * Elements are appended without any check for duplicates. The shown text does not change until
	 * an element is selected.
	 */
	public DataElement addElement(Object data, String displayedText) {
		DataElement dataEle = new DataElement(data, displayedText);
		elements.add(dataEle);
		return dataEle;
	}

	public void removeAll() {
		// Clears the elements and shows the hint again, but leaves selectedElement unchanged.
		elements.clear();
		setText(hint);
	}

	public int getElementCount() {
		return elements.size();
	}

	public List<DataElement> getElements() {
		return elements;
	}

	public DataElement getSelectedElement() {
		return selectedElement;
	}

	public void select(int index) {
		// An out-of-range index throws inside get. The exception is only logged, and the selection
		// stays as it was.
		try {
			DataElement element = elements.get(index);
			setSelectedElement(element);
		} catch (Exception e) {
			JuiceLogger.getInstance().exception(e);
		}
	}

	public void selectByData(Object data) {
		selectByData(data, true);
	}
	
	public void selectByData(Object data, boolean modify) {
		try {
			for (DataElement dataElement : elements) {
				// The first matching element is selected. An element whose data is null throws
				// here, and the exception is logged. If nothing matches, a warning is logged and
				// selectFirstElement runs, which calls callModify.
				if (dataElement.data.equals(data)) {
					setSelectedElement(dataElement, modify);
					return;
				}
			}
			JuiceLogger.getInstance().warning("Cannot find element to select: " + data);
			selectFirstElement();
		} catch (Exception e) {
			JuiceLogger.getInstance().exception(e);
		}
	}

	public void setSelectedElement(DataElement selectedElement) {
		setSelectedElement(selectedElement, true);
	}

	public void setSelectedElement(DataElement selectedElement, boolean modify) {
		try {
			// The field is set even for null. That clears the selection without changing the text,
			// informing listeners or redrawing.
			this.selectedElement = selectedElement;
			if (selectedElement != null) {
				setText(selectedElement.displayedText);
				for (ComboBoxSelectionListener selectionListener : selectionListeners) {
					selectionListener.elementSelected(selectedElement);
				}
				if (modify) {
					callModify();
				}
				// invalidate, unlike postInvalidate, must be called from the UI thread.
				customView.invalidate();
			}
		} catch (Exception e) {
			JuiceLogger.getInstance().exception(e);
		}
	}
	
	public void selectFirstElement() {
		if (elements.size() > 0) {
			setSelectedElement(elements.get(0));
		}
	}

	public Paint getOriginalTextPaint() {
		return originalTextPaint;
	}

	public Paint getComboViewTextPaint() {
		return comboViewTextPaint;
	}

}
