/*
 * Shows a WebView that opens a fixed login page when the device has a network connection, and
 * otherwise only shows a toast. Links stay inside the WebView, except URLs containing "alipays"
 * when the package in ZFB_PACKAGENAME is installed; those are handed to that app through an
 * ACTION_VIEW intent. The back key steps back through the WebView history and closes the activity
 * once no history is left.
 */
package com.gallavik.delivery.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.delivery.R;
import com.gallavik.delivery.util.NetUtil;
import com.gallavik.delivery.util.StrictModeWrapper;

/**
 * 主页面
 */
public class MainActivity extends Activity {

	private static final String URL1 = "http://www.farm-wap.example/wap/";
	private static final String URL2 = "http://gan.supply-hub.example/wap/";

	private static final String URL3 = "https://www.supply-hub-cn.example/delivery/login/index.html";
	private static final String URL4 = "http://www.supply-hub-cn.example/mobile/index/index.html";
	private static final String URL5 = "http://www.supply-hub-cn.example/store/passport/login.html";
	private static final String URL6 = "http://www.supply-hub-cn.example/wuye/passport/login.html";
	private static final String URL7 = "http://www.supply-hub-cn.example/mobile/community/index.html";
	private static final String URL = "http://www.portal-home.example/";
	/**
	 * Package name that checkInstall looks up before an "alipays" link is sent to an outside app.
	 */
	private static String ZFB_PACKAGENAME = "com.eg.android.AlipayGphone";

	private TextView tv_title;
	private ImageView mImgback;
	public WebView mWebView;
	private Intent intent;
	boolean ismain = true;
	private boolean isfirsarload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_webview);
		StrictModeWrapper.init(this.getApplicationContext());
		mWebView = findViewById(R.id.webView);
		// Must run after findViewById, because setWebViewConfig uses mWebView.
		viewInfo();
	}

	public void viewInfo() {
		// When offline, the WebView is never set up and no page loads; nothing in this class
		// retries later.
		if (NetUtil.isNetworkConnected(getApplicationContext())) {
			setWebViewConfig();
		} else {
			Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewConfig() {

		WebSettings mWebSettings = mWebView.getSettings();
		// must enable javascript
		mWebSettings.setJavaScriptEnabled(true);
		// show zoom tools
		mWebSettings.setBuiltInZoomControls(true);
		// default WebView http cache
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// enable DOM storage
		mWebSettings.setDomStorageEnabled(true);
		// A wide viewport with overview mode fits the page to the screen width, and the initial
		// scale of 25 starts the view at 25% zoom.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		CookieManager.getInstance().setAcceptCookie(true);
		mWebView.setInitialScale(25);
		// requests focus
		mWebView.requestFocus();

		// URL3 is the first page, so pressing back on it finishes the activity.
		mWebView.loadUrl(URL3);

		// Sets the WebViewClient that will receive various notifications and
		// requests
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 判断支付宝客户端是否已安装，安装了就直接启动支付宝
				if (url.contains("alipays") && checkInstall(ZFB_PACKAGENAME)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} else {
					// Loading the URL here and returning true keeps every other link inside this
					// WebView instead of an outside browser.
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	// 改写物理按键——返回的逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			// 表示按返回键
			// 时的操作
			mWebView.goBack(); // 后退
			// Consuming the event stops the default back action from closing the activity while
			// history remains.
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			// Other keys get default handling; for back, finish() has already closed the activity.
			return false;
		}
	}

	boolean checkInstall(String packageName) {
		// 获取到packagemanager
		PackageManager pm = getPackageManager();
		boolean flag = false;
		try {
			// 该方法如果找到对应包名的应用，则会返回该app所有信息，否则抛出异常
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				// 判断info.activities.length是防止有的第三方应用它有包名，但是没有在AndroidManifest.xml
				// 中注册任何的Activity。
				if (info.activities != null && info.activities.length > 0) {
					// True only when the package exists and declares at least one activity.
					flag = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 抛出异常说明未安装该app
			flag = false;
		}
		return flag;
	}
}
