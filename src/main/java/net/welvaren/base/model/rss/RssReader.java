/*
 * Fetches an RSS feed on a new background thread and parses it with SAX, passing the list of items
 * to a callback. With a connection it optionally saves a copy to a file first, then streams the
 * URL; without one it falls back to a previously saved file, if a directory and file name were
 * given. Parse or I/O failures are printed and the callback is then not called, so callers cannot
 * rely on receiving an answer.
 */
package net.welvaren.base.model.rss;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.welvaren.base.interfaces.FunctionCallback;
import net.welvaren.base.manager.ConnectionManager;
import net.welvaren.base.util.AndroidUtil;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RssReader {
	
	/**
	 * Network-only variant: nothing is saved, and without a connection no callback fires since
	 * there is no file to fall back on.
	 */
	public static void readRssFeed(final Context context, final String link, FunctionCallback callback) {				
		readRssFeed(context, link, false, null, null, callback);
	}
	
	public static void readRssFeed(final Context context, final String link, final boolean saveFile, final String directoryName, final String fileName, final FunctionCallback callback) {						
		// All work, including the callback, runs on this new thread rather than the calling one.
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				boolean internetConnectionOk = ConnectionManager.checkInternetConnection(context);
				if (internetConnectionOk) {
					if (saveFile) {
						if (directoryName != null && fileName != null) {
							// When saving, the feed is fetched twice: once into the file, then
							// again from the URL for parsing; the saved copy serves only later
							// offline reads.
							File file = AndroidUtil.downloadFile(context, directoryName, fileName, link);
							System.out.println(AndroidUtil.getFileAsString(file));
						}
					}					 
					try {
						URL url = new URL(link);
						InputStream inputStream = url.openStream();
						readRssFeed(inputStream, callback);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("No internet connection, trying to parse from file...");
					if (directoryName != null && fileName != null) {
						// A null file means nothing usable was saved, and the method ends without
						// calling back.
						File rssFeedFile = AndroidUtil.getFile(context, directoryName, fileName);
						if (rssFeedFile != null) {
							InputStream inputStream;
							try {
								inputStream = new FileInputStream(rssFeedFile);
								readRssFeed(inputStream, callback);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}							
					}				
				}				
			}
		});
		thread.start();		
	}

	
	private static void readRssFeed(InputStream inputStream, final FunctionCallback callback) {
		try {					 					
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the handler matches elements by local name
			factory.setNamespaceAware(true);
			// feeds come from the network, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// The wrapper forwards only list results, and only when a callback was supplied.
			RssReaderHandler rssHandler = new RssReaderHandler(new FunctionCallback() {					
				@Override
				public void handleCallback(int errorCode, String errorMessage, Object object) {
					if (object instanceof List<?>) {
						if (callback != null) {
							callback.handleCallback(errorCode, errorMessage, object);
						}							
					}
				}
			});					
			xmlreader.setContentHandler(rssHandler);
			InputSource is = new InputSource(inputStream);
			xmlreader.parse(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
