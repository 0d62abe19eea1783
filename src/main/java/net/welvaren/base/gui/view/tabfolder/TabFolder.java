/*
 * Manages tab pages placed side by side in one shared ScrollView, each one display width wide.
 * Adding an item sets its left edge to index times display width, rebuilds the horizontal snap
 * points from all left edges, and selects the item if none is selected yet. When horizontal
 * scrolling stops on an item's left edge, that item's saved vertical scroll is restored and it is
 * selected. Selecting notifies every item through tabSelected or tabDeSelected, then runs the
 * change handlers. The handler registered in the constructor builds a tab's content the first time
 * the tab is selected, then scrolls to the tab's left edge.
 */
package net.welvaren.base.gui.view.tabfolder;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.gui.view.ScrollView;
import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.interfaces.FunctionHandler;
import net.welvaren.base.model.BaseGUIElement;
import net.welvaren.base.util.AppleJuice;
import net.welvaren.base.util.MathUtil;

public class TabFolder {
	public List<TabItem> items = new ArrayList<TabItem>();
	public List<FunctionHandler> changeHandlers = new ArrayList<FunctionHandler>();
	
	public ScrollView scrollView;
	
	public TabItem selected;
	
	public TabFolder(final ScrollView scrollView) {
		this.scrollView = scrollView;
		
		this.scrollView.addHorizontalEndPointListener(new FunctionCallback() {
			@Override
			public void handleCallback(int errorCode, String errorMessage, Object obj) {
				// The end point arrives as an Integer; any other payload is ignored.
				if(obj instanceof Integer) {
					int endPoint = (Integer)obj;

					synchronized (items) {
						for(TabItem item : items) {
							if(MathUtil.floatEquals(item.actual.left, endPoint)) {
								// The saved vertical position is restored before selecting, so the
								// page reappears where it was left.
								scrollView.setScrollValueY(item.currentScrollY);
								selectTabItem(item, true);
								break;
							}
						}
					}
				}
			}
		});

		addSelectionChangeHandler(new FunctionHandler() {
			@Override
			public void handleFunction() {
				TabItem selected = getSelectedItem();
				
				// The flag is set before createContent runs, so each item's content is built at
				// most once, even if creation fails partway.
				if(!selected.contentCreated) {
					selected.contentCreated = true;

					final List<BaseGUIElement> elements = selected.createContent(scrollView);

					selected.elements = elements;
					
					final Rect canvasRect = scrollView.getCanvasRect();
					
					for(BaseGUIElement element : elements) {
						element.handleOnLayout(canvasRect);
					}
					
					// The new elements are inserted at index 0 of the draw list. A single
					// postInvalidate then redraws once for the whole batch.
					scrollView.addObjectToDrawWithoutRedraw(0, elements);
					
					scrollView.postInvalidate();
				}
				
				scrollView.scrollToTarget(selected.actual.left, 0, false);
			}	
		});
	}
	
	/**
	 * Builds content ahead of time for every item not yet created, using the same steps as the
	 * selection handler but without scrolling.
	 */
	public void createAllContents() {
		synchronized (items) {
			for(TabItem item : items) {
				if(!item.contentCreated) {
					item.contentCreated = true;

					final List<BaseGUIElement> elements = item.createContent(scrollView);

					item.elements = elements;
					
					final Rect canvasRect = scrollView.getCanvasRect();
					
					for(BaseGUIElement element : elements) {
						element.handleOnLayout(canvasRect);
					}
					
					scrollView.addObjectToDrawWithoutRedraw(0, elements);
					scrollView.postInvalidate();
				}
			}
		}
	}
	
	public void addItems(TabItem... items) {
		for(TabItem item : items) {
			addItem(item);
		}
	}
	
	public void addItem(TabItem item) {
		synchronized (items) {
			if(!items.contains(item)) {
				item.tabFolder = this;
				
				// For example, with two items already added and a display width of 1080, the new
				// item's left edge is 2*1080 = 2160.
				item.actual.left = items.size()*AppleJuice.DISPLAY_SIZE.x;
				
				items.add(item);
				
				// The first item added becomes selected and fires the handlers, so its content is
				// created right away.
				if(selected==null) {
					selectTabItem(item, true);
				}
				
				scrollView.horizontalScrollEndPoints.clear();

				for(final TabItem temp : items) {
					scrollView.horizontalScrollEndPoints.add((int)temp.actual.left);
				}

				scrollView.resetHorizontalScroll(10, item.actual.left/10.0f);
			}
		}
	}
	
	public void addSelectionChangeHandler(FunctionHandler handler) {
		synchronized (changeHandlers) {
			if(!changeHandlers.contains(handler)) {
				changeHandlers.add(handler);
			}
		}
	}
	
	public void selectTabItem(TabItem item, boolean fireEvent) {
		synchronized (items) {
			// Items not in the list, and re-selecting the current item, do nothing. The nested
			// lock on items below is reentrant.
			if(items.contains(item) && (selected==null || !selected.equals(item))) {
				this.selected = item;
				
				this.selected.tabSelected();
				
				synchronized (items) {
					for(TabItem itemTemp : items) {
						if(!itemTemp.equals(this.selected)) {
							itemTemp.tabDeSelected();
						}
					}
				}
				
				if(fireEvent) {
					selectionChanged();
				}
			}
		}
	}
	
	public void selectTabItem(int number, boolean fireEvent) {
		TabItem item = null;

		synchronized (items) {
			// Indexes at or beyond the size are ignored; a negative index reaches items.get and
			// throws.
			if(items.size()>number) {
				item = items.get(number);
			}
		}

		if(item!=null) {
			selectTabItem(item, fireEvent);
		}
	}
	
	public TabItem getSelectedItem() {
		return selected;
	}
	
	/***
	 * Methods for internal use
	 */
	
	private void selectionChanged() {
		synchronized (changeHandlers) {
			for(FunctionHandler handler : changeHandlers) {
				handler.handleFunction();
			}
		}
	}
}
