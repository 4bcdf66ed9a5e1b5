package com.am.adlib;

/**
 * Prints the ad library's messages while Ad.logging is on.
 */
public class Log {

	public static void i(String message) {
		print("I: ", message);
	}

	public static void d(String message) {
		print("D: ", message);
	}

	public static void e(String message) {
		print("E: ", message);
	}

	private static void print(String level, String message) {
		// Read on every call, so a change to Ad.logging takes effect at once.
		if (Ad.logging) {
			System.out.println(new StringBuffer("AdLib ").append(level).append(message).toString());
		}
	}
}
