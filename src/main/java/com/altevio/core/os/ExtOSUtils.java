package com.altevio.core.os;

/**
 * A wrapper class for native OS utility methods.
 *
 */
public class ExtOSUtils {

	/**
	 * Disable WOW64 file system redirection
	 * @return 0 if successful, non-zero if failure occurred
	 */
	public static int disableWow64FsRedirection() {
	    return OS.OSUtils.disableWow64FsRedirection();
	}
	
	/**
	 * Revert changes made by {@link #disableWow64FsRedirection()}.
	 * @return 0 if successful, non-zero if failure occurred
	 */
	public static int revertWow64FsRedirection() {
	    return OS.OSUtils.revertWow64FsRedirection();
	}
}
