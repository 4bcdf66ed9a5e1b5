/*
 * Loads key-value text pairs from a UTF-8 classpath resource into a static Hashtable that the
 * whole program shares, and serves them by key. Either initTextRes overload reads the file through
 * readLine and split and stores the first part of each line as the key and the second as the
 * value. Until loading, and for any absent key, get returns a single space.
 */
package com.am.tools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

public class L10n {

	private static Hashtable text = new Hashtable();

	private static final String PATH_TO_TEXT_RESOURCES = "/text/strings.txt";
    public static final String SEPARATOR = "|"; 
	public static final boolean LOGGING = false; 
	
	
	public static void initTextRes() throws UnsupportedEncodingException, IOException {		
		new L10n().readFile(PATH_TO_TEXT_RESOURCES);
	}
	
	public static void initTextRes(String filename) throws UnsupportedEncodingException, IOException {		
		new L10n().readFile(filename);
	}
	
	public static String get(String key) {		
		
		if(text == null) {
			throw new NullPointerException("Необходимо сначала вызвать один из методов initTextRes(...)");
		}
		Object value = text.get(key);
		String result = value !=null ? (String)value : " ";
		log(result);
		return result;
	}
	/**
	 * Picks the key by hw: below 350 it reads "ASHA501 ID", otherwise "ASHA ID". A missing key
	 * yields " ", which Integer.parseInt rejects with NumberFormatException.
	 */
	public  static int getID(int hw){
		int id; 
		if(hw<350){
			 id= Integer.parseInt(get("ASHA501 ID"));
			 System.out.println("ID is: "+id );
		}
		else{
			 id= Integer.parseInt(get("ASHA ID"));
			 System.out.println("ID is: "+id );
		}
		return id;
	}
	
	// private

	private void readFile(String filename) throws UnsupportedEncodingException, IOException {
			
		Reader reader = new InputStreamReader(getClass().getResourceAsStream(filename), "UTF-8");
		
		String line = null;
		try {
			while((line = readLine(reader)) != null) {
				String[] result = split(line,SEPARATOR);
				log(line);
				// A line without "|", including an empty one, gives a one-element array, so
				// result[1] throws. Parts after the second are dropped, and a repeated key
				// overwrites the earlier value.
				text.put(result[0], result[1]);
				log("Size hashtable now is: "+ text.size());
				
			}
		} catch(IOException e) {
			throw e;
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Returns null only at end of stream. Otherwise it collects characters up to "\n" and drops
	 * "\r", so CRLF and LF line ends give the same text.
	 */
	private String readLine(Reader reader) throws IOException {
		int readChar = reader.read();
		if (readChar == -1) return null;
		StringBuffer string = new StringBuffer("");
		while ((readChar != -1) && (readChar != '\n')) {
			if (readChar != '\r') string.append((char)readChar);
			readChar = reader.read();
		}
		return string.toString();
	}
	
	private String[] split(String original,String separator) {
		Vector nodes = new Vector();
		// Parse nodes into vector
		int index = original.indexOf(separator);
		while(index>=0) {
		nodes.addElement( new String( original.substring(0, index) ) );
		original = original.substring(index+separator.length());
		index = original.indexOf(separator);
	}     // Get the last node
		nodes.addElement( original );
	
		

	// Create split string array
		String[] result = new String[ nodes.size() ];    
		if( nodes.size() > 0 ) {
			for(int loop = 0; loop < nodes.size(); loop++)
			{
				result[loop] = (String)nodes.elementAt( loop );
			}
			return result;
		}
		return result;
	}
	private static void log(String st) {
		if(LOGGING) System.out.println(st);
	}

}
