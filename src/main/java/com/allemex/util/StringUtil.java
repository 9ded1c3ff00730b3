package com.allemex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * String conversions used by the data layer and the UI.
 */
public final class StringUtil {

	/**
	 * @param millis a time in milliseconds since the epoch, as text
	 * @return that time as yyyyMMddHHmmss, which needs no escaping in a URL
	 */
	public static String StringToDate(String millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong(millis)));
	}

	public static String replaceAll(String text, char oldChar, char newChar) {
		return text.replace(oldChar, newChar);
	}

	/**
	 * Turns a dotted version into a number that orders versions numerically, so that 1.0.0.17
	 * comes after 1.0.0.9. The first four parts count, each below 100; a missing or non-numeric
	 * part counts 0, so an empty version is the lowest.
	 */
	public static int versionStringToInteger(String version) {
		String[] parts = version.split("\\.");
		int number = 0;
		for (int i = 0; i < 4; i++) {
			int part = 0;
			try {
				part = Integer.parseInt(parts[i].trim());
			} catch (Exception e) {
			}
			number = number * 100 + part;
		}
		return number;
	}

	/**
	 * Reads back a vector written by vectorToString.
	 * @return the vector, or null for null
	 */
	public static Vector<String> stringToVector(String text) {
		if (text == null) {
			return null;
		}
		Vector<String> vector = new Vector<String>();
		int index = 0;
		while (index < text.length()) {
			int colon = text.indexOf(':', index);
			int length = Integer.parseInt(text.substring(index, colon));
			vector.addElement(text.substring(colon + 1, colon + 1 + length));
			index = colon + 1 + length;
		}
		return vector;
	}

	/**
	 * Writes each element as its length, a colon and its text, so that any text reads back
	 * unchanged.
	 */
	public static String vectorToString(Vector<String> vector) {
		StringBuffer text = new StringBuffer();
		for (String element : vector) {
			text.append(element.length()).append(':').append(element);
		}
		return text.toString();
	}

	/**
	 * @param timeStamp milliseconds since the epoch
	 * @return the local time of day as HH:mm
	 */
	public static String convertTimeStampToDateFormattedInHourMinute(long timeStamp) {
		return new SimpleDateFormat("HH:mm").format(new Date(timeStamp));
	}
}
