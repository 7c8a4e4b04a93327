/*
 * Shows an Appnext ad bubble using the exit ad id from Config, and closes the activity as soon as
 * that popup is closed.
 */
package com.dordevik.facechanger;

import android.app.Activity;
import android.os.Bundle;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.PopupClosedInterface;
import com.dordevik.Config;

public class AdvertActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Appnext appnext = new Appnext(this);
		appnext.setAppID(Config.AppNextExitId);
		appnext.showBubble();
		appnext.setPopupClosedCallback(new PopupClosedInterface()  {
		
			@Override
			public void popupClosed() {
				// The activity sets no layout of its own, so closing the popup also ends it.
				finish();
			}
		});
		
	}
}
