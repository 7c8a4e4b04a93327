/*
 * Holds global, mutable static settings: placeholder ad identifiers, a sender id and an array of
 * item groups that starts out empty.
 */
package com.dordevik;

import com.dordevik.facechanger.editor.ItemsGroup;

public class Config {

	public static String AppNextLaunchId = "YOUR_APPNEXT_LAUNCH_ID";
	public static String AppNextBannerId = "YOUR_APPNEXT_BANNER_ID";
	public static String AppNextExitId = "YOUR_APPNEXT_EXIT_ID";
	public static String AppNextClickTagId = "YOUR_APPNEXT_CLICK_TAG_ID";
	public static String SENDER_ID = "a";
	public static ItemsGroup[] items = new ItemsGroup[0];

}
