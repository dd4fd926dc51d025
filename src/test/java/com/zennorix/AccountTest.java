package com.zennorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.zennorix.common.base.MyActivity;
import com.zennorix.login.LoginActivity;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.QyMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTest {

	private SharedPreferences prefs() {
		return app.getSharedPreferences("MAP_SHARE_LOGIN_TAG", 0);
	}

	@Test
	public void workerAndCompanyLandOnTheirHomeScreens() {
		login("13800000001", "123456");
		open(GrMainActivity.class);
		assertEquals("1", prefs().getString(MyActivity.SHARE_USER_ID, null));
		assertEquals("10", prefs().getString(MyActivity.SHARE_UTYPE, null));
		login("13900000002", "123456");
		open(QyMainActivity.class);
		assertEquals("李经理", prefs().getString(MyActivity.SHARE_USER_NAME, null));
	}

	@Test
	public void wrongPasswordIsTold() {
		LoginActivity login = login("13800000001", "654321");
		assertEquals("密码错误或者用户名不存在！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}
}
