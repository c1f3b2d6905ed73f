/*
 * Follows the chain of activities that the launcher intent starts. Each activity is built and set
 * up, and while one finishes itself, the intent it started becomes the next one to build. The last
 * activity built is the screen on show, and its view tree is printed.
 */
package com.cynemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints the screen that ends up showing.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity activity = null;
		while (intent != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
			System.out.println("started " + cls.getSimpleName());
			// An activity that stays open ends the chain, even if it also started another one.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		System.out.println("showing " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Prints only views that have an ID, as class, ID name and any text; children keep the same
	 * indent, so the output is flat.
	 */
	private static void print(View view, String indent) {
		if (view.getId() != View.NO_ID) {
			String name = view.getResources().getResourceEntryName(view.getId());
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
