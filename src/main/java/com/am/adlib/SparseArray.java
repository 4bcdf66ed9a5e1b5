/*
 * Holds one key and value; put replaces both, and get returns the value only for the last key put,
 * otherwise 0.
 */
package com.am.adlib;

public class SparseArray {
	
	private int key;
	private long value;
	
	public void put(int key, long value) {
		this.key = key;
		this.value = value;
	}
	
	public long get(int id) {
		if (id != key) {
			return 0;
		}
		return value;
	}
}
