/*
 * File filter that accepts every path, so a listing keeps all entries.
 */
package com.dornenor.audit.utilities.acc.util;

import java.io.File;
import java.io.FileFilter;

class AcceptAllFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		return true;
	}
}
