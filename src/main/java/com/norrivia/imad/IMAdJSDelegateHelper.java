/*
 * Builds javascript: URLs that, when loaded into the ad page, post a message to the contentWindow
 * of the page's first iframe. The messages tell the ad about lifecycle events, position, expansion
 * height and available size. Each method fills the message and the target origin into a fixed
 * template with String.format. Callers pass the domain, such as the value from
 * IMAdEngine.getSDKDomain, where "*" lets a receiver of any origin get the message.
 */
package com.norrivia.imad;

public class IMAdJSDelegateHelper {
	//
	// [ JS delegate ]
	//
	public static String getScriptAdDidAppear(String domain) {
		// If the page has no iframe, [0] is undefined and the script throws when run, so nothing
		// is posted.
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidAppear', '%s');", domain);
	}
	public static String getScriptAdDidDisappear(String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidDisappear', '%s');", domain); 
	} 
	public static String getScriptAdPositionXUpdate(int x, String domain) {
		// Numbers travel inside the message string as name:value, so the receiver gets one string.
		// For example, getScriptAdPositionXUpdate(20, "*") posts 'x:20' to origin '*'.
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('x:%d', '%s');", x, domain); 
	}
	public static String getScriptAdPositionYUpdate(int y, String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('y:%d', '%s');", y, domain);
	}
	public static String getScriptAdWillExpand(int height, String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adWillExpand:%d', '%s');", height, domain);
	}
	public static String getScriptAdDidExpand(String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidExpand', '%s');", domain); 
	}
	public static String getScriptAdDidCancelExpand(String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidCancelExpand', '%s');", domain);
	}                
	public static String getScriptAdDidCloseExpanded(String domain) { 
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidCloseExpanded', '%s');", domain);
	}
	public static String getScriptAdBeginPreview(String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidBeginPreview', '%s');", domain);
	}
	public static String getScriptAdEndPreview(String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('adDidEndPreview', '%s');", domain);
	}

	// available width and height in pixels
	public static String getScriptAvailableWidth(int width, String domain){
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('availableWidth:%d', '%s');", width, domain);
	}

	public static String getScriptAvailableHeight(int height, String domain) {
		return String.format("javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage('availableHeight:%d', '%s');", height, domain);

	}

}
