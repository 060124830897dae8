/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): a cursor over the records of a
 * file the stand-in engine knows, a view file (standin.ViewFile format, read gunzipped when it is
 * compressed). Get First and Get Next fill the record buffer; status 22 when a record is longer
 * than the buffer, 9 at the end of the file.
 */
package pervasive.database;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import standin.ViewFile;

public class SCursor {

	private static final int GET_NEXT = 6;
	private static final int GET_FIRST = 12;

	private static final int INVALID_OPERATION = 1;
	private static final int IO_ERROR = 2;
	private static final int END_OF_FILE = 9;
	private static final int DATA_BUFFER_TOO_SHORT = 22;

	// Largest record data after a view record (the query library's buffer holds 65659 bytes from offset 512)
	private static final int MAX_DATA_SIZE = 65147;

	private final int bufferSize;
	private File file;
	private DataInputStream in;
	private byte[] buffer = new byte[0];

	SCursor(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	void open(File file) {
		this.file = file;
	}

	/** Runs a Btrieve operation (12 Get First, 6 Get Next) and returns its status. */
	public int BTRV(int operation) {
		try {
			// Any other operation gives status 1 in this stub, though Btrieve also runs others
			// such as Get Last (13) and Get Previous (7).
			if (operation == GET_FIRST) {
				close();
				in = openRecords(file);
			} else if (operation != GET_NEXT || in == null) {
				return INVALID_OPERATION;
			}
			byte[] record = readRecord(in);
			if (record == null) {
				return END_OF_FILE;
			}
			buffer = Arrays.copyOf(record, Math.min(record.length, bufferSize));
			return record.length > bufferSize ? DATA_BUFFER_TOO_SHORT : 0;
		} catch (IOException e) {
			return IO_ERROR;
		}
	}

	/** The text of len bytes at offset in the record buffer. */
	public String getDString(int offset, int len) {
		return new String(buffer, offset, len, StandardCharsets.ISO_8859_1);
	}

	public void close() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignore) {
			}
			in = null;
		}
	}

	/* Opens the records of a file, gunzipping a compressed one. */
	static DataInputStream openRecords(File file) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		in.mark(2);
		boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
		in.reset();
		return new DataInputStream(gzip ? new GZIPInputStream(in) : in);
	}

	/* The next record (view record and its data), null at the end; IOException if it is no view record. */
	static byte[] readRecord(DataInputStream in) throws IOException {
		int first = in.read();
		if (first < 0) {
			return null;
		}
		byte[] record = new byte[ViewFile.RECORD_SIZE];
		record[0] = (byte) first;
		in.readFully(record, 1, record.length - 1);
		int size = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).getInt(ViewFile.DATA_BUF_SIZE);
		if (size < 0 || size > MAX_DATA_SIZE) {
			throw new IOException("Not a view record");
		}
		record = Arrays.copyOf(record, record.length + size);
		in.readFully(record, ViewFile.RECORD_SIZE, size);
		return record;
	}
}
