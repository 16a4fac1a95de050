package com.dalravio.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravalor.R;

/**
 * Основной вэб вью класс. При старте необходимо указать ссылку на нужную страницу в интенте
 */
public class WebViewActivity extends BaseActivity {

	public static final String WEB_URI_EXTRA = "link";

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadLayout();
		// Loads an empty address when no link extra was given.
		webView.loadUrl(getWebAddress());
	}

	private void loadLayout() {
		setContentView(R.layout.activity_webview);

		Toolbar appToolbar = (Toolbar) findViewById(R.id.applicationToolbar);
		setSupportActionBar(appToolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setupWebView();
	}

	private void setupWebView() {
		webView = (WebView) findViewById(R.id.webContentView);
		// The custom client keeps link navigation inside this WebView. The chrome client handles
		// JavaScript dialogs and page progress.
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar up arrow acts as the back button.
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Метод для получения ссылки для вэб вида. Если ссылка не передана, метод вернет пустую строку
	 * 
	 * @return ссылка из интента или пустая строка
	 */
	public String getWebAddress() {
		// Returns null if the extra is present but holds no string.
		return getIntent().hasExtra(WEB_URI_EXTRA) ? getIntent().getStringExtra(WEB_URI_EXTRA) : "";
	}

	/**
	 * Returning false lets the WebView load each URL itself rather than handing it to another app.
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Do not launch intent if page loads normally.
			return false;
		}
	}

}
