/*
 * Mutable generic holder for one key and one value; both can be replaced after construction and
 * may be null.
 */
package com.iflytek.elpmobile.utils;

/**
 * 键值对
 */
public class KeyValuePair<K, V> {

	private K mKey;
	private V mValue;

	public KeyValuePair(K key, V value) {
		mKey = key;
		mValue = value;
	}

	public K getKey() {
		return mKey;
	}

	public void setKey(K key) {
		mKey = key;
	}

	public V getValue() {
		return mValue;
	}

	public void setValue(V value) {
		mValue = value;
	}
}
