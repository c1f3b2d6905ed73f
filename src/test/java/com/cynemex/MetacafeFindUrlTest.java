/*
 * Runs MetacafeFindUrl against pages served by LocalServer and checks both the list of links it
 * finds and what it does when it finds none. JUnit builds a new test instance, and so a new
 * server, for each test, and stop shuts that server down afterwards.
 */
package com.cynemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cynemex.providers.downloads.ui.DownloadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MetacafeFindUrlTest {
	private final LocalServer server;

	public MetacafeFindUrlTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private MetacafeFindUrl scan(String path) {
		// The activity takes the page to scan from the url extra.
		Intent intent = new Intent().putExtra("url", server.url(path));
		return Robolectric.buildActivity(MetacafeFindUrl.class, intent).setup().get();
	}

	@Test
	public void listsMp4LinksAndDownloadsTheChoice() throws Exception {
		// The page embeds two percent-encoded links with escaped slashes, and the test expects
		// them back as plain URLs.
		server.pages.put("/watch/1", ("<script>swfobject.registerObject(\"fp\");"
				+ "var v=\"http%3A%5C%2F%5C%2Fcdn.test%5C%2Fa%5C%2Fclip14.mp4&b=http%3A%5C%2F%5C%2Fcdn.test%5C%2Fb.mp4\";"
				+ "</script>").getBytes());
		MetacafeFindUrl activity = scan("/watch/1");
		// The scan finishes asynchronously, so the test waits until an adapter has been set on the
		// list.
		LocalServer.waitFor(() -> activity.lv.getAdapter() != null);

		assertEquals(2, activity.lv.getAdapter().getCount());
		TextView row = activity.lv.getAdapter().getView(0, null, activity.lv).findViewById(android.R.id.text1);
		assertEquals("high Quality - 176x144", row.getText().toString());
		shadowOf(activity.lv).performItemClick(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://cdn.test/b.mp4", intent.getStringExtra("url"));
		assertEquals("mp4", intent.getStringExtra("ext"));
	}

	@Test
	public void pageWithoutLinksIsFetchedThreeTimesThenGivesUp() throws Exception {
		server.pages.put("/watch/2", "<html>nothing</html>".getBytes());
		MetacafeFindUrl activity = scan("/watch/2");
		LocalServer.waitFor(activity::isFinishing);
		// Three requests show that the page is fetched again after each reply without links; after
		// that the activity gives up, shows the toast and finishes with no extensions.
		assertEquals(3, server.hits.get());
		assertEquals("server not responding", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.ext_list.isEmpty());
	}
}
