/*
 * Runs as a JUnit test under Robolectric. The local server is started and its URL is published
 * before the launcher activity is looked up and built, and the server is stopped after the
 * screen's view tree has been printed. print walks that tree recursively from the window's decor
 * view.
 */
package com.zennorix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.JobServer;

/**
 * The README's start command: starts the server replacement, launches the manifest's launcher
 * screen under Robolectric and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		JobServer server = JobServer.start();
		// The property is set before setup() below runs the activity's lifecycle, so anything the
		// screen reads while starting already sees the local server's URL.
		System.setProperty("server.url", server.url());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match, and it throws IndexOutOfBoundsException when no launcher
		// activity is declared for this package.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		// setup() drives create, start, postCreate, resume and visible, so the view tree is in
		// place before it is printed.
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		System.out.println("== " + launcher.activityInfo.name + " (server replacement at " + server.url() + ")");
		print(screen.getWindow().getDecorView());
		server.stop();
	}

	/**
	 * Walks depth-first in child order. A view that is not VISIBLE prunes its whole subtree, and
	 * views that are neither TextView nor ViewGroup print nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Prints the text if there is any, else the hint in brackets, else nothing. For
			// example, an empty field with hint Phone prints [Phone].
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: (text.getHint() == null ? "" : "[" + text.getHint() + "]");
			if (!shown.isEmpty()) {
				System.out.println(shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
