/*
 * Shows a promotion screen for another app whose name, description and store id come from static
 * Config fields. The description text also decides whether the back key is ignored and whether an
 * extra bubble ad is shown. Tapping the open button or the banner sends the user to the store page
 * through openMyAd and closes the screen. The close button only closes the screen.
 */
package com.base.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.Appnext;
import com.base.Config;
import com.base.R;
import com.google.ads.InterstitialAd;

public class AdvertActivity extends Activity {

	private InterstitialAd interstitial;
	/**
	 * Cleared in onCreate when the description contains BACK; onBackPressed then ignores the key,
	 * so the user can leave only through the on-screen buttons.
	 */
	private boolean allowBack = true;
	public static final String BACK = "back";
	public static final String CLASSIK = "classik";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advert);
        // Reset each time this screen is created, before any view work.
        Config.isAdvertChecked = false;
		interstitial = new InterstitialAd(this, Config.AdMobInterstitialId);

		if (Config.ADD_APP_DESCRIPTION.contains(BACK)) {
			allowBack = false;
		}

		// Either text in the description adds the bubble ad on top of this screen's own layout.
		if (Config.ADD_APP_DESCRIPTION.contains("Filters") ||  Config.ADD_APP_DESCRIPTION.contains(CLASSIK)) {

			Appnext appnext = new Appnext(AdvertActivity.this);
			appnext.setAppID(Config.AppNextLaunchId);
			appnext.showBubble();
		}

		((TextView) findViewById(R.id.add_app_name)).setText(Config.ADD_APP_NAME);
		((TextView) findViewById(R.id.add_app_description)).setText(Config.ADD_APP_DESCRIPTION);

		// Both name checks run in order, so a name containing both texts ends with the photo
		// banner, because the second call replaces the first image.
		if (Config.ADD_APP_NAME.contains("lapp")) {
			((ImageView) findViewById(R.id.banner)).setImageDrawable(getResources().getDrawable(R.drawable.banner2048));
		}

		if (Config.ADD_APP_NAME.contains("Editor")) {
			((ImageView) findViewById(R.id.banner)).setImageDrawable(getResources()
					.getDrawable(R.drawable.photo_banner));
		}

		// The open button and the banner do the same thing: the store page is requested, then the
		// screen finishes whether or not a store app handled it.
		findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyAd();
				finish();
			}
		});

		findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyAd();
				finish();
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});

		findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyAd();
				finish();
			}
		});

		findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyAd();
				finish();
			}
		});

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});
	}

	/**
	 * Does nothing while the interstitial is not ready, so calling it early has no effect.
	 */
	public void displayInterstitial() {
		if (interstitial.isReady()) {
			interstitial.show();
		}
	}

	public void openMyAd() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		// ADD_APP_LINK is treated as a package id; with the market scheme the store app opens that
		// app's details page.
		String sLink = "market://details?id=" + Config.ADD_APP_LINK;
		browserIntent.setData(Uri.parse(sLink)); 
		// A device without a store app has nothing to open the page with; the screen still closes.
		try {
			startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (allowBack) {
			super.onBackPressed();
		}
	}
}
