/*
 * Pins the exact scripts. Each one posts a single message to the first iframe's window under the
 * given origin, with a number after a colon where the message takes one. getSDKDomain(true) yields
 * '*', and getSDKDomain(false) yields the ad server's origin.
 */
package com.norrivia.imad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IMAdJSDelegateHelperTest {
	private static final String POST = "javascript:document.getElementsByTagName('iframe')[0].contentWindow.postMessage(";

	@Test
	public void scriptsPostTheMessageToTheFirstIframeForTheDomain() {
		assertEquals(POST + "'adDidAppear', '*');", IMAdJSDelegateHelper.getScriptAdDidAppear("*"));
		assertEquals(POST + "'adDidCloseExpanded', 'http://cdn.adserver.example');",
				IMAdJSDelegateHelper.getScriptAdDidCloseExpanded(IMAdEngine.getSDKDomain(false)));
		assertEquals(POST + "'x:20', '*');", IMAdJSDelegateHelper.getScriptAdPositionXUpdate(20, IMAdEngine.getSDKDomain(true)));
		assertEquals(POST + "'adWillExpand:-120', '*');", IMAdJSDelegateHelper.getScriptAdWillExpand(-120, "*"));
		assertEquals(POST + "'availableHeight:470', '*');", IMAdJSDelegateHelper.getScriptAvailableHeight(470, "*"));
	}
}
