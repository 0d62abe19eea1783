/*
 * Plain holder for one RSS item's title, description and link, with the element names they are
 * read from.
 */
package net.welvaren.base.model.rss;

public class RssFeed {
	public static String FIELD_TITLE = "title";
	public static String FIELD_DESC_SHORT = "description";
	public static String FIELD_DESC_LONG = "description";
	public static String FIELD_IMG_LINK = "description";
	public static String FIELD_LINK = "link";
	
	public String title;
	public String desc;
	public String link;

}
