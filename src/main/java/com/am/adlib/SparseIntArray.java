/*
 * Maps int keys to int values in a Hashtable of boxed Integers, returning 0 for missing keys and
 * out-of-range positions.
 */
package com.am.adlib;

import java.util.Enumeration;
import java.util.Hashtable;

public class SparseIntArray {
	
	private Hashtable elements = new Hashtable();
	
	public void put(int key, int value) {
		Integer k = new Integer(key);
		Integer v = new Integer(value);
		
		Integer keyValue = (Integer) elements.get(k);
		if (keyValue != null) {
			elements.remove(k);
		}
		
		elements.put(k, v);
		
		k = null;
		v = null;
	}
	
	/**
	 * Scans all keys linearly; a missing key returns 0, which cannot be told apart from a stored
	 * 0.
	 */
	public int get(int id) {
		Enumeration e = elements.keys();
		
		Integer k;
		while (e.hasMoreElements()) {
			k = (Integer) e.nextElement();
			if (k.intValue() == id) {
				return ((Integer) elements.get(k)).intValue();
			}
		}
		
		return 0;
	}
	
	public int size() {
		return elements.size();
	}
	
	/**
	 * Positions follow the Hashtable's enumeration order, which is neither insertion nor numeric
	 * order and may change after a put.
	 */
	public int keyAt(int pos) {
		int i = 0;
		Enumeration e = elements.keys();
		while (e.hasMoreElements()) {
			Integer k = (Integer) e.nextElement();
			if (pos == i) {
				return k.intValue();
			}
			i++;
		}
		return 0;
	}
	
	public void clear() {
		Enumeration e = elements.keys();
		while (e.hasMoreElements()) {
			elements.remove(e.nextElement());
		}
	}
	
}
