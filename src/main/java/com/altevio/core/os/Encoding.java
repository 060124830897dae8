/*
 * Asks the native layer for the encoding count, sizes parallel name and id arrays to it, lets the
 * native call fill them, and maps each name to the id at the same index; a nonzero status throws
 * OSException.
 */
package com.altevio.core.os;

import java.util.HashMap;
import java.util.Map;

public class Encoding {
	public static Map<String, Integer> getEncodings() throws OSException {
		Map<String, Integer> encodings = new HashMap<String, Integer>();
		
		int numEncodings = Encoding.getNumEncodings();
		String[] names = new String[numEncodings];
		int[] ids = new int[numEncodings];
		
		if(OS.Encoding.getEncodings(names, ids) != 0) {
			throw new OSException();
		}
		
		int i = 0;
		// A repeated name keeps the id of its last occurrence, because put overwrites.
		for(String name : names) {
			encodings.put(name, ids[i++]);
		}
		
		return encodings;
	}
	
	public static int getNumEncodings() throws OSException {
		int[] numEncodings = new int[1];
		if(OS.Encoding.getNumEncodings(numEncodings) != 0) {
			throw new OSException();
		}
		return numEncodings[0];
	}
}
