/*
 * Base class for a page held by TabFolder. Subclasses build the page's elements and react to
 * selection changes. The folder sets tabFolder, the left edge, the elements and the created flag.
 * The scroll helpers turn the shared ScrollView's offsets into values relative to this page.
 */
package net.welvaren.base.gui.view.tabfolder;

import android.graphics.RectF;

import java.util.List;

import net.welvaren.base.gui.view.ScrollView;
import net.welvaren.base.model.BaseGUIElement;

public abstract class TabItem {
	public TabFolder tabFolder;

	public String name;
	
	public ScrollView scrollView;
	
	public List<BaseGUIElement> elements;
	
	public RectF actual = new RectF();
	
	public boolean contentCreated = false;
	
	public float currentScrollY = 0;
	public float tempScrollY = 0;
	
	public TabItem(String name, ScrollView scrollView) {
		 this.name = name;
		 this.scrollView = scrollView;
	}
	
	protected float getTabScrollValueX() {
			// For example, with a left edge of 1080 and a scroll x of 1100, this returns 20. It
			// returns 0 before the item is added to a folder.
			return tabFolder==null?0:actual.left - scrollView.getScrollValueX();
	}
	
	protected float getTabScrollValueY() {
		// The shared vertical scroll is copied only while this tab is selected or has no folder;
		// otherwise the saved value is returned for TabFolder to restore.
		if(tabFolder==null || equals(tabFolder.selected)) {
			currentScrollY = scrollView.getScrollValueY();
		}

		return currentScrollY;
	}
	
	public abstract void tabSelected();
	
	public abstract void tabDeSelected();
	
	public abstract List<BaseGUIElement> createContent(ScrollView scrollView);
}
