/*
 * Shared static WeChat app ID, set from each payment URI before registration.
 */
package com.talnolin.quickplugin.utils;

public class PayConfig {
	/**腾讯的appID*/
	public static String WX_OFFICA_APPID ="";
}
