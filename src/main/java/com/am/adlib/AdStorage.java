package com.am.adlib;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the text of the last banner list in RMS, so the next start can show banners before the
 * server answers.
 */
public class AdStorage {

	private static final String STORE_NAME = "AdLib";
	private static final int RECORD_ID = 1;
	private static AdStorage instance;

	public static synchronized AdStorage getInstance() {
		if (instance == null) {
			instance = new AdStorage();
		}
		return instance;
	}

	/**
	 * Gives "" when nothing is kept or the store cannot be read.
	 */
	public synchronized String getData() {
		RecordStore store = null;
		try {
			// false: reading never creates the store, and a missing store throws and gives "".
			store = RecordStore.openRecordStore(STORE_NAME, false);
			byte[] data = store.getRecord(RECORD_ID);
			return data == null ? "" : new String(data, "UTF-8");
		} catch (Exception e) {
			Log.i("No saved banners: " + e.toString());
			return "";
		} finally {
			// Closed on every path, so each open is matched by a close.
			close(store);
		}
	}

	public synchronized void saveData(String text) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			byte[] data = text.getBytes("UTF-8");
			// In a new store the first record added gets id 1, the same as RECORD_ID, so later
			// saves overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(RECORD_ID, data, 0, data.length);
			}
		} catch (Exception e) {
			Log.e("Failed save banners: " + e.toString());
		} finally {
			close(store);
		}
	}

	private void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				Log.e(e.toString());
			}
		}
	}
}
