/*
 * Checks under Robolectric that IMAdTargetProperties yields an empty targeting string when nothing
 * is set, and otherwise joins key:value pairs with '|' in insertion order, keeping duplicate keys.
 */
package com.norrivia.imad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMAdTargetPropertiesTest {

	@Test
	public void joinsPairsInOrderWithDuplicates() {
		assertEquals("", new IMAdTargetProperties().getTargetingString());
		assertEquals("lang:en|age:30|lang:ms", new IMAdTargetProperties()
				.setProperty(IMAdTargetProperties.IMATargetPropKey_Language, "en")
				.setProperty(IMAdTargetProperties.IMATargetPropKey_Age, "30")
				.setProperty("lang", "ms")
				.getTargetingString());
	}
}
