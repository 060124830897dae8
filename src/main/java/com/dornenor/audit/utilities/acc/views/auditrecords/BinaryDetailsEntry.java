package com.dornenor.audit.utilities.acc.views.auditrecords;

import java.util.Arrays;

/**
 * One row of the binary details view: the offset of a chunk of the audited record and the bytes of the
 * before image and, for a modify record, of the after image at that offset.
 */
public class BinaryDetailsEntry {

	/** Offset of the chunk in the record; -1 marks the header row */
	private int			offset;
	/** Bytes of the before image */
	private byte[]		before;
	/** Bytes of the after image, null when the record is not a modify record */
	private byte[]		after;

	/**
	 * Creates an entry without after image
	 * @param offset	offset of the chunk, -1 for the header row
	 * @param before	bytes of the before image
	 */
	public BinaryDetailsEntry(int offset, byte[] before) {
		this(offset, before, null);
	}

	/**
	 * Creates an entry with before image and after image
	 * @param offset	offset of the chunk, -1 for the header row
	 * @param before	bytes of the before image
	 * @param after		bytes of the after image, may be null
	 */
	public BinaryDetailsEntry(int offset, byte[] before, byte[] after) {
		this.offset = offset;
		this.before = before;
		this.after = after;
	}

	/** Returns the offset of the chunk, -1 for the header row */
	public int getOffset() {
		return offset;
	}

	/** Returns the bytes of the before image */
	public byte[] getBefore() {
		return before;
	}

	/** Returns the bytes of the after image, null when there is none */
	public byte[] getAfter() {
		return after;
	}

	/** Returns true if there is an after image and it differs from the before image */
	public boolean changed() {
		return after != null && !Arrays.equals(before, after);
	}
}
