/*
 * Gives every test a fresh JobServer, publishes its address as the server.url system property and
 * keeps the app synchronous. Each user action is followed by drain, which runs the CallService
 * requests that screens queue and delivers their replies. open checks the class of a started
 * screen and builds it. start records its controller so that drain can destroy the screen once it
 * finishes. The row helpers shift indices past the header and footer that RefreshListView adds
 * around the data rows.
 */
package com.zennorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.JobServer;

/**
 * Starts a fresh server replacement for each test and points the app at it; runs the
 * CallService requests that screens start, as the app would, and follows started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected JobServer server;
	protected Application app;
	/** Services other than CallService that the app started. */
	protected final List<Intent> otherServices = new ArrayList<Intent>();
	/**
	 * Controllers of screens built through start; drain destroys and drops each one that is
	 * finishing.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = JobServer.start();
		// Set before any screen is built, so every screen in the test sees this run's address.
		System.setProperty("server.url", server.url());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		// server.url stays on the stopped replacement, so a picture download still under way
		// stays on this machine
		server.stop();
	}

	/** Runs every CallService request started so far, and those its replies start, delivering the replies. */
	protected void drain() {
		// Each round handles at most one started service, so a chain of more than 100 fails as
		// unsettled instead of looping forever.
		for (int round = 0; round < 100; round++) {
			// The main looper is idled first so that replies posted in the last round run and can
			// start further requests.
			shadowOf(Looper.getMainLooper()).idle();
			// a finished screen is destroyed, as Android does, and so stops receiving replies
			for (ActivityController<?> screen : new ArrayList<ActivityController<?>>(screens)) {
				if (screen.get().isFinishing()) {
					screens.remove(screen);
					screen.pause().stop().destroy();
				}
			}
			// Services are taken one at a time; when none is left, everything has settled.
			Intent next = shadowOf(app).getNextStartedService();
			if (next == null) {
				return;
			}
			if (!CallService.class.getName().equals(next.getComponent().getClassName())) {
				otherServices.add(next);
				// Other services are only recorded, yet each still uses up one round.
				continue;
			}
			ServiceController<CallService> call = Robolectric.buildService(CallService.class, next).create().startCommand(0, 1);
			// The request runs on the service's worker looper, read from mServiceLooper; idling it
			// runs the request here, and its reply is delivered when the next round idles the main
			// looper.
			Looper worker = ReflectionHelpers.getField(call.get(), "mServiceLooper");
			shadowOf(worker).idle();
			// Destroyed so that the next request builds a fresh service.
			call.destroy();
		}
		throw new AssertionError("requests never settled");
	}

	/** Waits for work on other threads, idling the main looper, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds; each 20 ms poll idles the main looper so that callbacks
		// posted from other threads get to run.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the screen the app started last (forgetting earlier ones), checks its class and runs its requests. */
	protected <T extends Activity> T open(Class<T> expected) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// Clearing drops every other started screen, so the next open sees only screens started
		// after this one.
		shadowOf(app).clearNextStartedActivities();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the screen through create, start and resume; drain then runs the requests it
		// queued on the way.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		drain();
		return screen.get();
	}

	/** Logs in from the launcher screen; the home screen is left to be opened. */
	protected LoginActivity login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_et_mobile, phone);
		type(login, R.id.login_et_pwd, password);
		click(login, R.id.login_ib_sure);
		return login;
	}

	protected void click(Activity screen, int id) {
		// performClick returns true only when a click listener is set, so a view without one fails
		// here.
		assertTrue(screen.findViewById(id).performClick());
		drain();
	}

	protected void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A fresh view of a data row, with the adapter's listeners; header rows are skipped. */
	protected View row(ListView list, int index) {
		// A RefreshListView has one header before its data, so data index i is adapter position i
		// + 1.
		int position = index + (list instanceof RefreshListView ? 1 : 0);
		// A null convertView makes the adapter build a new view, so rows that are not on screen
		// can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	protected void clickRow(ListView list, int index) {
		int position = index + (list instanceof RefreshListView ? 1 : 0);
		list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
		drain();
	}

	/** Touches the list where it is scrolled to, drags it back to the top and on down in the same pull. */
	protected void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Touch down at y 10 while the list may still be scrolled down, then scroll it back to the
		// top.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
		for (int i = 0; i < 3; i++) {
			list.scrollListBy(-500);
		}
		// The moves and the up share one down time, so the list sees them as a single pull that
		// ends 890 pixels below where it started.
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 0, 900, 0));
		drain();
	}

	/** The list's own adapter, without the pull-down header and load-more footer. */
	protected ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The list wraps its adapter in a HeaderViewListAdapter when a header or footer is
		// present.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Number of data rows. */
	protected int rows(ListView list) {
		// For a RefreshListView the header and footer are subtracted: an adapter count of 8 gives
		// 6 data rows. A list with no adapter has none.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - (list instanceof RefreshListView ? 2 : 0);
	}
}
