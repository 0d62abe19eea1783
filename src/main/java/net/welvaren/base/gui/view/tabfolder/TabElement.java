/*
 * Declares an empty class that has no members.
 */
package net.welvaren.base.gui.view.tabfolder;

public class TabElement {
	
}
