package com.allemex.util;

import java.util.Hashtable;

/**
 * Singleton registry that hands objects from one part of the UI to another by name.
 */
public final class Navigator {

	private static final Navigator sInstance = new Navigator();

	private final Hashtable<String, Object> mObjects = new Hashtable<String, Object>();

	public static Navigator getInstance() {
		return sInstance;
	}

	public void putObject(String name, Object object) {
		mObjects.put(name, object);
	}

	/**
	 * @return the object stored under name, or null
	 */
	public Object getObject(String name) {
		return mObjects.get(name);
	}
}
