/*
 * Collects RSS items during a SAX parse: an item element starts a new record, text inside title,
 * description or link is buffered, and the buffer is stored into the matching field when that
 * element closes. At document end the whole list is handed to the callback.
 */
package net.welvaren.base.model.rss;

import java.util.ArrayList;
import java.util.List;

import net.welvaren.base.interfaces.FunctionCallback;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssReaderHandler extends DefaultHandler{
	private List<RssFeed> rssFeeds = new ArrayList<RssFeed>();
	private RssFeed rssFeed;
	private String content ="";
	private boolean title;
	private boolean desc;
	private boolean link;
	
	private FunctionCallback callBack;
	
	public RssReaderHandler(FunctionCallback callBack) {
		this.callBack = callBack;
	}
	
	@Override
	public void startDocument() throws SAXException {
		this.title = false;
		this.desc = false;
		this.link = false;
	}
	
	@Override
	public void endDocument() throws SAXException {
		callBack.handleCallback(0, "", rssFeeds);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Elements before the first item, such as the channel title, are ignored because rssFeed
		// is still null.
		if (localName.equalsIgnoreCase("item")) 
			rssFeed = new RssFeed();
		
		if (rssFeed != null) {
			if (localName.equalsIgnoreCase("title")) 
				title = true;
			 else 
				title = false;
			if (localName.equalsIgnoreCase("description")) 
				desc = true;
			 else 
				desc = false;
			if (localName.equalsIgnoreCase("link")) 
				link = true;
			 else 
				link = false;
		}				
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {				
		if (rssFeed != null) {
			if (localName.equalsIgnoreCase("title")) 
				rssFeed.title = content;
			if (localName.equalsIgnoreCase("description")) 
				rssFeed.desc = content;
			if (localName.equalsIgnoreCase("link")) 
				rssFeed.link = content;				 
			// The same object is added once per item; a new one is created at the next item start,
			// so earlier entries are not overwritten.
			if (localName.equalsIgnoreCase("item")) 
				rssFeeds.add(rssFeed);
			// The buffer and flags are reset after every element end, so text is kept only for
			// the element just closed.
			content = "";
			title = desc = link = false;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (title || desc || link) {
			// Text may arrive in several chunks for one element, so it is appended rather than
			// replaced.
			for (int i=start; i<start+length; i++) 
				content += ch[i];				
		} else {
			return;
		}
	}
}
