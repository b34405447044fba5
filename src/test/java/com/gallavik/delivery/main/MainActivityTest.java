/*
 * Robolectric tests that start MainActivity as the launcher would and check its WebView: the
 * startup page and settings, the offline toast, whether links load in the WebView or start an
 * installed app, and back-key handling. open() hands a URL to the WebViewClient and reads back the
 * WebView's last loaded URL.
 */
package com.gallavik.delivery.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String LOGIN = "https://www.supply-hub-cn.example/delivery/login/index.html";
	static final String PAGE = "http://www.supply-hub-cn.example/a.html";
	static final String ALIPAY = "alipays://platformapi/startapp";

	// 如桌面启动器：按清单的 MAIN/LAUNCHER 启动
	static MainActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the manifest's launcher component, instead of naming MainActivity directly,
		// makes the test fail if MainActivity is not the launch entry; setup() then drives it
		// through create, start and resume.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(main, intent).setup().get();
	}

	static String open(MainActivity activity, String url) {
		ShadowWebView web = shadowOf(activity.mWebView);
		// Every URL must be claimed by the client; the returned last loaded URL stays unchanged if
		// the client did not load the link itself.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, url));
		return web.getLastLoadedUrl();
	}

	static void installAlipay(ActivityInfo... activities) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.eg.android.AlipayGphone";
		// With no arguments the package has an empty activity array.
		info.activities = activities;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void launchOpensLoginPage() throws Exception {
		MainActivity activity = launch();
		assertEquals(LOGIN, shadowOf(activity.mWebView).getLastLoadedUrl());
		WebSettings settings = activity.mWebView.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getBuiltInZoomControls() && settings.getDomStorageEnabled());
	}

	@Test
	public void launchOfflineShowsToastAndLoadsNothing() throws Exception {
		// A null active network makes NetUtil report offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(shadowOf(launch().mWebView).getLastLoadedUrl());
		assertEquals("无网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkLoadsInWebView() throws Exception {
		assertEquals(PAGE, open(launch(), PAGE));
	}

	@Test
	public void alipayLinkOpensInstalledAlipay() throws Exception {
		installAlipay(new ActivityInfo());
		MainActivity activity = launch();
		// The last load stays the login page, so the link went to an intent instead of the
		// WebView.
		assertEquals(LOGIN, open(activity, ALIPAY));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(ALIPAY, started.getDataString());
	}

	@Test
	public void alipayLinkLoadsInWebViewWhenAlipayMissingOrWithoutActivities() throws Exception {
		MainActivity activity = launch();
		assertEquals(ALIPAY, open(activity, ALIPAY));
		installAlipay();
		// A new URL is used so the assertion cannot pass on the earlier ALIPAY load.
		assertEquals(ALIPAY + "?2", open(activity, ALIPAY + "?2"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backKeyGoesBackElseFinishes() throws Exception {
		MainActivity activity = launch();
		ShadowWebView web = shadowOf(activity.mWebView);
		web.pushEntryToHistory(LOGIN);
		web.pushEntryToHistory(PAGE);
		// Two history entries let the WebView go back, so the first back press is consumed and
		// calls goBack once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertFalse(activity.isFinishing());
		// That goBack left nothing to go back to, so back now falls through and finishes the
		// activity.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(activity.isFinishing());
	}
}
