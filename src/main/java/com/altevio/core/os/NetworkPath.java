package com.altevio.core.os;

public class NetworkPath {
	private String path;

	public NetworkPath(String path) {
		this.path = path;
	}

	/**
	 * Return the corresponding UNC path for the path passed into the
	 * constructor.
	 * 
	 * @return the UNC path.
	 */
	public String getUNCPath() {
		String[] uncPath = new String[1];
		OS.NetworkPath.convertPathToUnc(path, uncPath);
		return uncPath[0];
	}

	/**
	 * Return whether the path passed into the constructor is a local path or
	 * not.
	 * 
	 * @return true if the path is a local path, otherwise false.
	 */
	public boolean isLocal() {
		boolean[] result = new boolean[1];
		OS.NetworkPath.isLocal(path, result);
		return result[0];
	}
}
