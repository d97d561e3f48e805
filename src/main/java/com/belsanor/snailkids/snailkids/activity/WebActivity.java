/*
 * Shows the page at Url_url.active_url in a WebView with JavaScript turned on. Tapping the logo
 * area closes the activity, and the page is reloaded each time the activity pauses.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.utils.Url_url;

public class WebActivity extends Activity {
    WebView web;
    RelativeLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        web=(WebView) findViewById(R.id.web);
        back=(RelativeLayout)findViewById(R.id.logo);
        back.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        // Turned on before loadUrl so scripts run from the first page load.
        web.getSettings().setJavaScriptEnabled(true);
        
        web.loadUrl(Url_url.active_url);
    }
	protected void onPause() {
		// Runs before super.onPause, so every time the user leaves this screen the WebView reloads
		// its current URL.
		web.reload();
		super.onPause();
	}
}
