/*
 * Persists and reads single int values in one MIDP record store, keyed by record id. writeToRMS
 * opens the store (creating it if needed), encodes the int as four big-endian bytes with
 * DataOutputStream and overwrites the record at the key. readFromRMS opens the existing store and
 * decodes the same four bytes. Each call opens and closes the store itself, and failures are only
 * reported on System.err.
 */
package com.am.otf.component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HelperRMS {

	/**
	 * The key must be an existing record id. setRecord throws a RecordStoreException for any other
	 * id, which is caught and logged, so that value is not stored.
	 */
	public static void writeToRMS(int value, int key) {
		RecordStore recordStore = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			recordStore = RecordStore.openRecordStore("My RMS", true);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(value);
			byte[] data = baos.toByteArray();

			// On an empty store the first call seeds two one-byte records (ids 1 and 2) before the
			// value is written.
			if (recordStore.getNumRecords() == 0) {
				byte[] isFirst = { 1 };
				recordStore.addRecord(isFirst, 0, isFirst.length);
				recordStore.addRecord(isFirst, 0, isFirst.length);
			}
			// After seeding, keys 1 and 2 are valid, and each holds the one-byte marker until a
			// value is written over it.
			recordStore.setRecord(key, data, 0, data.length);
		} catch (IOException ioe) {
			System.err.println("Failed work Output Stream");
		} catch (RecordStoreException rse) {
			System.err.println("Failed write record store");
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException ioe) {
					System.err.println("Failed close d");
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ioe) {
					System.err.println("Failed close b");
				}
			}
			// Closed after the streams; MIDP counts opens per store, so each open in this call
			// needs this matching close.
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException rse) {
					System.err.println("Failed close store");
				}
			}
		}
	}

	/**
	 * Returns 0 on any failure: a missing store (opened without create), an unknown id, or a
	 * record shorter than four bytes, e.g. a seeded one-byte record makes readInt throw
	 * EOFException.
	 */
	public static int readFromRMS(int key) {
		RecordStore recordStore = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		int result = 0;
		try {
			recordStore = RecordStore.openRecordStore("My RMS", false);
			byte[] data = recordStore.getRecord(key);

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			result = dis.readInt();
		} catch (IOException ioe) {
			System.err.println("Failed work Input Stream");
		} catch (RecordStoreException rse) {
			System.err.println("Failed read record store level");
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException ioe) {
					System.err.println("Failed close d");
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException ioe) {
					System.err.println("Failed close b");
				}
			}
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException rse) {
					System.err.println("Failed close store");
				}
			}
		}
		return result;
	}

}
