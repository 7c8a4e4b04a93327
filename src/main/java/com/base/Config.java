package com.base;

/**
 * Settings of the promoted app and the ad and share ids, held in mutable statics.
 */
public class Config {

	public static String ADD_APP_LINK = "com.example.photoeditor";
	public static String ADD_APP_NAME = "Photo Editor";
	public static String ADD_APP_DESCRIPTION = "Edit your photos with effects and frames";
	public static boolean isAdvertChecked = false;
	public static String AppNextLaunchId = "YOUR_APPNEXT_LAUNCH_ID";
	public static String AdMobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static String PRODUCT_FB_NAME = "Face Editor";
	public static String PRODUCT_FB_LINK = "https://play.google.com/store/apps/details?id=com.j7.faceeditor";
	public static String PRODUCT_FB_GP_LINK = "https://play.google.com/store/apps/details?id=com.j7.faceeditor";

}
