/*
 * A lazily created singleton that memoizes each string's GB2312 encoding in a map, so repeated
 * lookups skip re-encoding. Neither creation nor the map is synchronized.
 */
package com.zaldanor.mobileassistant.ui.search;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Not Thread Safe just a cache
 * 
 */
public class StringToBytesCache {
	private static StringToBytesCache cache = null;
	
	private Map<String,byte[]> bytesMap = new HashMap<String,byte[]>();  
	private StringToBytesCache()
	{
		
	}
	public static StringToBytesCache getInstance()
	{
		if(cache==null)
		{
			cache = new StringToBytesCache();
		}
		return cache;
	}
	public byte[] getBytes(String str)
	{
		byte[] bytes = bytesMap.get(str);
		if(bytes==null)
		{
			try {
				// If GB2312 is unsupported, bytes stays null, and that null is cached and returned
				// for this string from then on.
				bytes = str.getBytes("gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			bytesMap.put(str, bytes);
		}
		// Every caller gets the same cached array, so changing its contents changes the cached
		// value.
		return bytes;
	}
}
