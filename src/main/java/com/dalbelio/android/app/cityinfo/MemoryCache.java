/*
 * Caches bitmaps by string id through soft references in a synchronized map, so the garbage
 * collector may drop a bitmap while its key stays.
 */
package com.dalbelio.android.app.cityinfo;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {

	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	public MemoryCache()
	{
		
	}
	
	public Bitmap get(String id)
	{
		// get returns null both for an unknown id and for a bitmap already reclaimed.
		if(!cache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = cache.get(id);
		
		return ref.get();
	}
	
	public void put(String id, Bitmap bitmap)
	{
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	
	public void clear()
	{
		cache.clear();
	}
}
