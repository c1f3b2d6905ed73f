package com.cynemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynemex.Modal.VideoTools;
import com.cynemex.Modal.WebAPIHelper;
import com.cynemex.providers.downloads.ui.DownloadActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import videoinfo.VideoInfoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {
	private LocalServer pages;
	private HttpServer api;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		pages = new LocalServer();
		api = VideoInfoServer.start(0);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop() {
		pages.stop();
		api.stop(0);
	}

	private void ask(String page) throws Exception {
		activity.videoToolsLists = new ArrayList<VideoTools>();
		ShadowToast.reset();
		new WebAPIHelper(1, activity).callGetApi(activity.getApplicationContext(),
				"http://127.0.0.1:" + api.getAddress().getPort() + "/search?q=" + pages.url(page));
		LocalServer.waitFor(() -> ShadowToast.shownToastCount() > 0
				|| activity.btn_dwn.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void formatsBecomeQualityButtonsThatStartDownload() throws Exception {
		pages.pages.put("/watch", ("<video src=\"/v/clip_720p.mp4\"></video>"
				+ "<a href='" + pages.url("/v/other.3gp") + "'>low</a>").getBytes());
		ask("/watch");

		LinearLayout buttons = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearSize);
		assertEquals("720p mp4", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("unknown 3gp", ((Button) buttons.getChildAt(2)).getText().toString());
		buttons.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(pages.url("/v/clip_720p.mp4"), intent.getStringExtra("url"));
		assertEquals("clip_720p.mp4", intent.getStringExtra("title"));
	}

	@Test
	public void missingPageOrNoVideosSayWhy() throws Exception {
		ask("/nothing");
		assertEquals("Select Video first", ShadowToast.getTextOfLatestToast());

		pages.pages.put("/plain", "<p>no video here</p>".getBytes());
		ask("/plain");
		assertEquals("there is no videos", ShadowToast.getTextOfLatestToast());
	}
}
