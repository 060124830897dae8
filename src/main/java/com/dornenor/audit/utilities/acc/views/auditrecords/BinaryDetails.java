package com.dornenor.audit.utilities.acc.views.auditrecords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class for returning before image and after image, if applicable, binary data of an audit record being viewed.
 * This publishes the binary data in a array of entries that are added sequentially for display.
 *
 */
public class BinaryDetails {

	private static final byte[]				EMPTY_ARRAY = new byte[0];
		
	/** Number of bytes displayed in each row of hex data */
	private static final int						HEADER_CHAR_SIZE = 16;

	/** Contains the header bytes in the same format when the before image and after image are all being displayed in the same column */ 
	private byte[]											headerBytes = new byte[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

	/** Before image of data*/
	private byte[]											before;
	/** After image of data. Only specified for modify operation where the specified data is the after image */
	private byte[]											after;

	/** Array of entries to be displayed in a hex format*/
	private BinaryDetailsEntry[]				entries;

	/**
	 * Create a binary details class with the specified before image and no after image
	 * @param before	contents of the before image of an audit record
	 */
	public BinaryDetails(byte[] before) {
		this(before, null);
	}

	/**
	 * Create a binary details class with the specified before image and after image
	 * @param before	contents of the before image of an audit record
	 * @param after		contents of the after image of an audit record if applicable
	 */
	public BinaryDetails(byte[] before, byte[] after) {
		this.before = before;
		this.after = after;
		createEntries();
	}

	/** Returns true if both before image and after image are being viewed */
	public boolean isModifyRecord() {
		return after != null;
	}

	/** Returns the before image contents for display */
	public byte[] getBefore() {
		return before;
	}

	/** Returns the after image contents for display */
	public byte[] getAfter() {
		return after;
	}
	
	/** Returns all the table viewer entries for display of binary data*/
	public BinaryDetailsEntry[] getEntries() {
		return entries;
	}

	/** Populates the array of entries that are used for the table viewer display of the binary data being viewed */
	private void createEntries() {
		List<BinaryDetailsEntry> entryList = new ArrayList<BinaryDetailsEntry>();
		// add header bytes
		if (after != null) {
			entryList.add(new BinaryDetailsEntry(-1, headerBytes, headerBytes));
		} else {
			entryList.add(new BinaryDetailsEntry(-1, headerBytes));
		}
		
		// determine the longest of either before image or after image for viewer to display
		int maxLen = Math.max(before.length, after != null ? after.length : -1);
		for (int offset = 0; offset < maxLen; offset += HEADER_CHAR_SIZE) {
			byte[] beforeData = getChunk(offset, before);
			byte[] afterData = null;
			if (after != null) {
				afterData = getChunk(offset, after);
			}
			entryList.add(new BinaryDetailsEntry(offset, beforeData, afterData));
		}
		entries = new BinaryDetailsEntry[entryList.size()];
		entryList.toArray(entries);
	}

	/**
	 * Returns the specific chunk of the byte array starting at the offset for display
	 * @param offset		offset of chunk to be viewed
	 * @param byteData	binary data to be viewed
	 */
	private byte[] getChunk(int offset, byte[] byteData) {
		int maxBytes = byteData.length;
		if (offset >= maxBytes) {
			return EMPTY_ARRAY;
		}
		int count = Math.min(HEADER_CHAR_SIZE, maxBytes - offset);
		return Arrays.copyOfRange(byteData, offset, offset + count);
	}
	
}
