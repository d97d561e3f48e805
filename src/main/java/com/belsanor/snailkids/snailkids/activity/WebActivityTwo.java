/*
 * Shows the contract-terms page from Url_url.agreement_url in the same webactivity layout as
 * WebActivity, with the title changed and the logo area closing the screen.
 */
package com.belsanor.snailkids.snailkids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.snailkids.snailkids.R;
import com.belsanor.snailkids.snailkids.utils.Url_url;

public class WebActivityTwo extends Activity {
	RelativeLayout back;
	TextView titletxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Kept only as a local and left with WebView's default settings, so JavaScript stays off
		// here, unlike in WebActivity.
		WebView web = (WebView) findViewById(R.id.web);
		back = (RelativeLayout) findViewById(R.id.logo);
		titletxt = (TextView) findViewById(R.id.titletxt);
		// The title text reads "contract terms".
		titletxt.setText("合同条款");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		web.loadUrl(Url_url.agreement_url);
	}
}
