/*
 * Writes a small RSS 2.0 file into a temporary folder and hands its file URI to
 * RssReader.readRssFeed. The callback puts the parsed items into a queue, and the test waits on
 * that queue. It then expects the channel to yield exactly one item, with title, link and
 * description read from the indented XML.
 */
package net.welvaren.base.model.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A feed read through RssReader: its items with their fields.
 */
@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void indentedFeedGivesEachItemItsOwnFields() throws Exception {
		File feed = folder.newFile("feed.xml");
		Files.write(feed.toPath(), ("<rss version=\"2.0\">\n<channel>\n  <title>News</title>\n  <item>\n    <title>First</title>\n"
				+ "    <link>http://example.com/1</link>\n    <description>One</description>\n  </item>\n</channel>\n</rss>\n")
				.getBytes(StandardCharsets.UTF_8));
		// Capacity one, since the callback is expected to run once; a blocking queue lets the test
		// wait whichever thread delivers the result.
		final BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
		RssReader.readRssFeed(RuntimeEnvironment.getApplication(), feed.toURI().toString(), (code, message, items) -> result.add(items));
		// Waits at most 10 s; on a timeout items is null and the assertion fails.
		Object items = result.poll(10, TimeUnit.SECONDS);
		// The message prints what came back, so an error or a wrong list shows up in the failure.
		assertTrue(String.valueOf(items), items instanceof List && ((List<?>) items).size() == 1);
		RssFeed item = (RssFeed) ((List<?>) items).get(0);
		assertEquals("First", item.title);
		assertEquals("http://example.com/1", item.link);
		assertEquals("One", item.desc);
	}
}
