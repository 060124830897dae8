/*
 * Stand-in for the auditing server's view files (amview and the archives <name>V): records one after
 * another, each the 384-byte view record (little-endian) followed by its dataBufSize bytes of record data.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class ViewFile {

	/** Size of the fixed view record. */
	public static final int RECORD_SIZE = 384;

	/* offsets in the view record */
	public static final int REC_ID = 0;
	public static final int OP_DATE = 4;
	public static final int OP_TIME = 8;
	public static final int DBMS_ID = 12;
	public static final int OP_CONTEXT_KEY = 36;
	public static final int OP_CODE = 56;
	public static final int PROD_ID = 64;
	public static final int PROD_VER_KEY = 68;
	public static final int TAB_ID = 112;
	public static final int TAB_VER_KEY = 116;
	public static final int TAB_DEF_ID = 136;
	public static final int GROUP_NAME = 140;
	public static final int NET_ID = 180;
	public static final int NET_USER_ID = 220;
	public static final int PROCESS_NAME = 260;
	public static final int DATA_BUF_SIZE = 380;

	private ViewFile() {
	}

	/** Reads the records of a view file, each the view record followed by its record data. */
	public static List<byte[]> read(File file) throws IOException {
		List<byte[]> records = new ArrayList<byte[]>();
		ByteBuffer bb = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		while (bb.remaining() >= RECORD_SIZE) {
			int size = RECORD_SIZE + bb.getInt(bb.position() + DATA_BUF_SIZE);
			byte[] record = new byte[size];
			bb.get(record);
			records.add(record);
		}
		return records;
	}

	/** Appends a record to a view file. */
	public static void append(File file, byte[] record) throws IOException {
		try (OutputStream out = new FileOutputStream(file, true)) {
			out.write(record);
		}
	}

	/** Makes a record: a view record with room for the given record data, which is copied in. */
	public static ByteBuffer newRecord(byte[] data) {
		ByteBuffer bb = ByteBuffer.allocate(RECORD_SIZE + data.length).order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(DATA_BUF_SIZE, data.length);
		bb.position(RECORD_SIZE);
		bb.put(data);
		return bb;
	}

	/** Writes a text, padded with NULs, into a character field. */
	public static void putText(ByteBuffer record, int offset, int length, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		for (int i = 0; i < length; i++) {
			record.put(offset + i, i < bytes.length ? bytes[i] : 0);
		}
	}

	/** Writes the Btrieve date and time of the operation. */
	public static void putDateTime(ByteBuffer record, Date when) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(when);
		record.put(OP_DATE, (byte) cal.get(Calendar.DAY_OF_MONTH));
		record.put(OP_DATE + 1, (byte) (cal.get(Calendar.MONTH) + 1));
		record.putShort(OP_DATE + 2, (short) cal.get(Calendar.YEAR));
		record.put(OP_TIME, (byte) (cal.get(Calendar.MILLISECOND) / 10));
		record.put(OP_TIME + 1, (byte) cal.get(Calendar.SECOND));
		record.put(OP_TIME + 2, (byte) cal.get(Calendar.MINUTE));
		record.put(OP_TIME + 3, (byte) cal.get(Calendar.HOUR_OF_DAY));
	}

	/** The record id of a record. */
	public static int recId(byte[] record) {
		return ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).getInt(REC_ID);
	}

	/** The date of the operation of a record. */
	public static java.sql.Date date(byte[] record) {
		ByteBuffer bb = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(bb.getShort(OP_DATE + 2), bb.get(OP_DATE + 1) - 1, bb.get(OP_DATE));
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/** A character field of a record, without its padding. */
	public static String text(byte[] record, int offset, int length) {
		return new String(record, offset, length, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
	}
}
