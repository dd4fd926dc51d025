/*
 * Checks that the app's own package has exactly one launcher activity. It starts that activity
 * with the launcher intent, taps its sure button with both fields empty, and expects the toast
 * asking for phone number and password.
 */
package com.zennorix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIsLoginAndEmptyPhoneIsTold() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Because the intent is limited to this package, a count of one means one launcher entry
		// in the app, not one across installed apps.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		// The class comes from the resolved manifest entry, so the test follows whichever activity
		// the manifest marks as launcher.
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity login = Robolectric.buildActivity(cls, main).setup().get();
		login.findViewById(R.id.login_ib_sure).performClick();
		assertEquals("手机号码和密码不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
