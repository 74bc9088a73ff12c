package util;

import java.util.Set;

/**
 * Static utility methods for printing purposes and data manipulation for the rest of the architecture.
 */
public class Util {

	/**
	 * Converts a set to a string.  The string separates elements with the pipe character, |.
	 * @param set set to format
	 * @return string of the set
	 */
	public static String formatSet(Set set) {
		// The early return keeps the trailing-pipe substring from running on an empty string.
		if(set.isEmpty()) return "";
		String s = "";
		for(Object o : set) {
			s += o+"|";
		}
		// Dropping the last pipe turns "a|b|" into "a|b"; element order follows the set's
		// iteration.
		s = s.substring(0,s.length()-1);
		return s;
	}
	
	/**
	 * Converts an array to a string.  The string separates elements with the pipe character, |.
	 * @param array array to format
	 * @return string of the array
	 */
	public static String formatArray(Object[] array) {
		if(array.length == 0) return "";
		StringBuffer s = new StringBuffer();
		for(Object o : array) {
			s.append(o);
			s.append('|');
		}
		s.deleteCharAt(s.length()-1);
		return s.toString();
	}
	
	/**
	 * Converts an array to a string.  The string separates elements with the pipe character, |.
	 * @param array array to format
	 * @return string of the array
	 */
	public static String formatArray(boolean[] array) {
		if(array.length == 0) return "";
		StringBuffer s = new StringBuffer();
		// Each boolean is boxed, so {true, false} becomes "true|false".
		for(Object o : array) {
			s.append(o);
			s.append('|');
		}
		s.deleteCharAt(s.length()-1);
		return s.toString();
	}
	
	/**
	 * Removes a leading asterisk from each string of an array.
	 */
	public static String[] cleanStars(String[] arr) {
		String[] ret = new String[arr.length];
		for(int i=0;i<arr.length;i++) {
			// Only one asterisk is removed, so "**x" becomes "*x".
			if(arr[i].startsWith("*")) {
				ret[i] = arr[i].substring(1);
			} else {
				ret[i] = arr[i];
			}
		}
		return ret;
	}
	
	/**
	 * Removes a leading asterisk from a string.
	 */
	public static String cleanStar(String str) {
		if(str.startsWith("*")) {
			return str.substring(1);
		}
		return str;
	}
}
