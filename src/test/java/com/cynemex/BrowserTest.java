/*
 * Drives MainActivity under Robolectric and checks the browser through its WebView shadow and the
 * clients the activity installed. start() gives each test a freshly set-up activity, and the tests
 * push page events by calling the captured WebViewClient and WebChromeClient directly rather than
 * loading real pages.
 */
package com.cynemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.cynemex.providers.downloads.ui.DownloadActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private MainActivity activity;
	private ShadowWebView web;
	private WebViewClient client;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = shadowOf(activity.webview);
		client = web.getWebViewClient();
	}

	/**
	 * Types into the address bar and presses Enter, then returns the URL the WebView was last
	 * asked to load.
	 */
	private String enter(String text) {
		activity.editText.setText(text);
		activity.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return web.getLastLoadedUrl();
	}

	@Test
	public void urlBarLoadsAddressesAndClears() {
		assertEquals("http://example.com/a", enter("http://example.com/a"));
		assertEquals("http://example.com", enter("example.com"));
		assertEquals("http://a.io", enter("a.io"));
		assertEquals("https://example.com/s", enter("https://example.com/s"));

		// Gives the field a width of 600 px, so that a touch release at x 599, its right edge,
		// clears the text.
		activity.editText.layout(0, 0, 600, 60);
		long now = SystemClock.uptimeMillis();
		activity.editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 599, 30, 0));
		assertEquals("", activity.editText.getText().toString());
	}

	@Test
	public void pageLoadingRefreshStopProgressAndBack() {
		// While a page loads, the loading view shows, the address bar takes the page URL, and the
		// refresh/stop button stops the load with a toast instead of reloading.
		client.onPageStarted(activity.webview, "http://example.com/p", null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals("http://example.com/p", activity.editText.getText().toString());
		web.getWebChromeClient().onProgressChanged(activity.webview, 40);
		assertEquals(40, activity.prgrBar.getProgress());
		activity.findViewById(R.id.refreshstop).performClick();
		assertEquals("Stoping", ShadowToast.getTextOfLatestToast());

		client.onPageFinished(activity.webview, "http://example.com/p");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading).getVisibility());
		// Loading about:blank first means the next assertion passes only if the button reloaded
		// the page URL.
		activity.webview.loadUrl("about:blank");
		activity.findViewById(R.id.refreshstop).performClick();
		assertEquals("http://example.com/p", web.getLastLoadedUrl());

		// With history available, the Back key calls goBack once; after that the first
		// onBackPressed leaves the activity open and only the second finishes it.
		web.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoPageEnablesDownloadAndYoutubeIsBlocked() {
		// The download button follows the resource URL: a video page makes it clickable and
		// animated, and a YouTube page disables it and shows a blocking alert.
		activity.webview.loadUrl("http://www.dailymotion.com/video/x1");
		client.onLoadResource(activity.webview, "http://www.dailymotion.com/video/x1");
		assertTrue(activity.btn_dwn.isClickable());
		assertNotNull(activity.btn_dwn.getAnimation());

		activity.webview.loadUrl("http://m.youtube.com/watch?v=1");
		client.onLoadResource(activity.webview, "http://m.youtube.com/watch?v=1");
		assertFalse(activity.btn_dwn.isClickable());
		assertEquals("URL Blocked:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void nonVideoLinkLoadsTheLink() {
		// Returning true means the activity handled the link itself by loading it into the
		// WebView.
		assertTrue(client.shouldOverrideUrlLoading(activity.webview, "http://127.0.0.1:1/p.html"));
		assertEquals("http://127.0.0.1:1/p.html", web.getLastLoadedUrl());
	}

	@Test
	public void directVideoLinkOffersDownloadAndPlay() {
		String link = "http://127.0.0.1:1/v/clip.mp4";
		// A direct .mp4 link returns false and first raises a notice dialog. Accepting it and
		// idling the main looper lets the follow-up options dialog appear.
		assertFalse(client.shouldOverrideUrlLoading(activity.webview, link));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Legal Notice:", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog options = ShadowDialog.getLatestDialog();
		// The dialog fills in the last path segment as the file name.
		assertEquals("clip.mp4", ((TextView) options.findViewById(R.id.url_input_edittext)).getText().toString());
		options.findViewById(R.id.start_download_button).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(link, download.getStringExtra("url"));
		assertEquals("clip.mp4", download.getStringExtra("title"));

		options.findViewById(R.id.show_download_list_button).performClick();
		// The second button starts an intent that wraps, in EXTRA_INTENT, a video play intent for
		// the same link.
		Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(link, play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void fileButtonListsDownloadedFiles() throws Exception {
		// Creates an empty clip.mp4 in My_Video, so the file list has exactly one row.
		File dir = new File(Environment.getExternalStorageDirectory(), "My_Video");
		dir.mkdirs();
		new File(dir, "clip.mp4").createNewFile();
		activity.findViewById(R.id.btn_listfile).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());

		FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
		ListView lv = list.getListView();
		assertEquals("clip.mp4", lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("My_Video/clip.mp4"));
		assertEquals("video/*", view.getType());
	}
}
