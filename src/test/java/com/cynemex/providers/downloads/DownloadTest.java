package com.cynemex.providers.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListAdapter;

import com.cynemex.LocalServer;
import com.cynemex.providers.downloads.ui.DownloadActivity;
import com.cynemex.providers.downloads.ui.DownloadList;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final LocalServer server;
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	public DownloadTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	private Activity download(String path, String title) {
		Intent intent = new Intent().putExtra("url", server.url(path)).putExtra("title", title);
		return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
	}

	private int status() {
		Cursor cursor = resolver.query(DownloadManager.getContentUri("com.cynemex"),
				new String[] { DownloadManager.COLUMN_STATUS }, null, null, null);
		cursor.moveToLast();
		int status = cursor.getInt(0);
		cursor.close();
		return status;
	}

	private void runService() throws Exception {
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		LocalServer.waitFor(() -> status() > DownloadManager.STATUS_RUNNING);
	}

	@Test
	public void enqueuedFileIsFetchedIntoMyVideoAndListedDone() throws Exception {
		byte[] body = new byte[200000];
		new Random(1).nextBytes(body);
		server.pages.put("/files/clip.bin", body);
		Activity activity = download("/files/clip.bin", "My Clip.mp4");

		assertEquals(DownloadService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadList.class.getName(), next.getComponent().getClassName());
		assertEquals(DownloadManager.STATUS_PENDING, status());
		ListAdapter list = Robolectric.buildActivity(DownloadList.class, next).setup().get().getListAdapter();
		assertEquals("My Clip.mp4\npending", list.getItem(0));

		runService();
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, status());
		File file = new File(Environment.getExternalStorageDirectory(), "My_Video/My Clip.mp4");
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		LocalServer.waitFor(() -> "My Clip.mp4\ndone".equals(list.getItem(0)));
	}

	@Test
	public void missingFileFailsAndLeavesNothing() throws Exception {
		download("/files/gone.mp4", "Gone.mp4");
		runService();
		assertEquals(DownloadManager.STATUS_FAILED, status());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "My_Video/Gone.mp4").exists());
	}
}
