/*
 * Collects targeting key/value pairs and joins them into one string; setProperty appends
 * "key:value" and returns this for chaining.
 */
package com.norrivia.imad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IMAdTargetProperties {
	
	public static final String IMATargetPropKey_Gender = "gender";
	public static final String IMATargetPropKey_Age = "age";
	public static final String IMATargetPropKey_Latitude = "lat";
	public static final String IMATargetPropKey_Longitude = "lon";
	public static final String IMATargetPropKey_Birthday = "birthday";
	public static final String IMATargetPropKey_Language = "lang";
	
	private List<String> properties = new ArrayList<String>();
	
	//
	// Public functions
	//
	public IMAdTargetProperties setProperty(String propertyKey, String value) {
		properties.add(propertyKey+":"+value);
		return this;
	}
	
	/**
	 * Pairs keep insertion order and duplicates, e.g. gender m then age 30 gives
	 * "gender:m|age:30".
	 */
	public String getTargetingString() {
		return TextUtils.join("|", properties);
	}
}
