/*
 * Shows a web page given by the "url" intent extra, with the "titleText" extra as toolbar title.
 * PageStateClient keeps link clicks inside the same WebView and shows the progress bar from page
 * start to page finish, while ProgressChromeClient moves the bar as loading advances. Pulling to
 * refresh reloads the first URL, and the finished page stops the refresh spinner.
 */
package tube.india.video.chat.status.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import tube.india.video.chat.status.R;

public class WebViewActivity extends AppCompatActivity {
	PageStateClient pageStateClient;
	ProgressChromeClient progressChromeClient;
	WebView webView;
	ProgressBar progressBar;
	String url;
	Toolbar toolbar;
	SwipeRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		toolbar = (Toolbar) findViewById(R.id.webViewToolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
		getSupportActionBar().setTitle(getIntent().getStringExtra("titleText"));
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.webVewProgressBar);
		progressBar.setMax(100);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// Refresh reloads the URL from the intent, not the page currently shown after following
		// links; url is assigned below, before any refresh gesture can run.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.loadUrl(url);
			}
		});
		url = getIntent().getStringExtra("url");
		pageStateClient = new PageStateClient();
		progressChromeClient = new ProgressChromeClient();
		webView.setWebViewClient(pageStateClient);
		// JavaScript is enabled for every page loaded here, including pages reached through links.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(progressChromeClient);
		webView.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	private class PageStateClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Finishing also ends the swipe-refresh spinner, whether the load came from a refresh
			// or a link.
			progressBar.setVisibility(View.GONE);
			progressBar.setProgress(100);
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new page resets the bar to 0 and shows it again, because onPageFinished hides
			// it.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress arrives in the range 0 to 100, which matches the maximum set in onCreate.
			progressBar.setProgress(newProgress);
		}
	}
}
