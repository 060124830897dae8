package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/** Reads status log records from a binary file */
public class StatusRecordsReader {

    private static final int DATA_BUFFER_SIZE = 1000;
    private static final int DATE_TIME_BUFFER_SIZE = 40;
    private static final int FILE_NAME_BUFFER_SIZE = 32;
    private static final int CALLER_BUFFER_SIZE = 32;

    private File file;
    private FileInputStream fis;
    private FileChannel channel;
    private ByteBuffer dataBuffer;

    private byte[] dateTimeBuf = new byte[DATE_TIME_BUFFER_SIZE];
    private byte[] fileNameBuf = new byte[FILE_NAME_BUFFER_SIZE];
    private byte[] callerBuf = new byte[CALLER_BUFFER_SIZE];

    private boolean eof;

    /** Create a records reader for the given file name */
    public StatusRecordsReader(String fileName) {
        file = new File(fileName);
    }
    /** Create a records reader for the given file */
    public StatusRecordsReader(File file) {
        this.file = file;
    }
    /**
     * Read all the records from the file
     * @return The list of records
     * @throws IOException if something goes wrong reading the file
     */
    public List<StatusLogRecord> readRecords() throws IOException {
        return readRecords(new AcceptAllFilter());
    }
    /**
     * Read records from the file; filtering them as they are read
     * @param filter An optional filter to use; passes everything if null
     * @return The records that were accepted by the given filter
     * @throws IOException if something goes wrong reading the file
     */
    public List<StatusLogRecord> readRecords(StatusRecordFilter filter) throws IOException {
        if (filter == null) {
            filter = new AcceptAllFilter();
        }
        List<StatusLogRecord> records = new ArrayList<StatusLogRecord>();
        boolean eof = false;
        // Cleared on every call so the same reader can read the file again.
        this.eof = false;
        try {
            fis = new FileInputStream(file);
            channel = fis.getChannel();

            // Allocate the smaller of 'data buffer size' and the file length
            dataBuffer = ByteBuffer.allocateDirect(Math.min(DATA_BUFFER_SIZE, (int) file.length()));

            // Multi-byte fields in the file are little-endian.
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // Prime the pump
            int bytesRead = channel.read(dataBuffer);
            if (bytesRead <= 0) {
                return records; // file was empty
            }
            while (!eof) {
                // After the priming read the position sits at the end of the data, so decoding
                // starts again from the front.
                dataBuffer.position(0);
                StatusLogRecord record = readRecord(dataBuffer);

                if (filter.accept(record)) {
                    records.add(record);
                }
                eof = prepareBufferForNextRecord();
            }

        } catch (IOException iox) {
            throw iox;

        } catch (Throwable x) {
            // Any other failure is logged and the records read so far are returned.
            Logger.INSTANCE.logError(x);

        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        return records;
    }
    /** Ready the buffer to read the next record, reading more from the channel, if necessary */
    private boolean prepareBufferForNextRecord() throws IOException {
        // Moves the bytes not yet decoded to the front so the next read appends after them.
        dataBuffer.compact();
        if (!eof) {
            int bytesRead = channel.read(dataBuffer);
            if (bytesRead == -1) {
                eof = true;
            }
        }
        // The limit marks the end of valid data, so the next compact keeps only unread bytes.
        dataBuffer.limit(dataBuffer.position()); // Current buffer limit will be where last byte was written
        dataBuffer.position(0);
        // True once no bytes remain to decode, which ends the read loop.
        return dataBuffer.position() == dataBuffer.limit();
    }
    /** Read a single record from the buffer */
    private StatusLogRecord readRecord(ByteBuffer dataBuffer) {
        StatusLogRecord record = new StatusLogRecord();

        record.setMsgType(dataBuffer.getInt());
        record.setFormattedDate(getStringFromBytes(dataBuffer, dateTimeBuf));
        record.setTime(getStringFromBytes(dataBuffer, dateTimeBuf));
        record.setFileName(getStringFromBytes(dataBuffer, fileNameBuf));
        record.setLineNumber(dataBuffer.getInt());
        record.setCallerModule(getStringFromBytes(dataBuffer, callerBuf));
        record.setLevel(dataBuffer.getInt());
        // The message length is a four-byte int stored just before the text, so it is read first
        // and sizes the array. A record is 160 fixed bytes (4+40+40+32+4+32+4+4) plus that length.
        record.setMessageText(getStringFromBytes(dataBuffer, new byte[dataBuffer.getInt()]));

        return record;
    }
    private String getStringFromBytes(ByteBuffer dataBuffer, byte[] buffer) {
        Arrays.fill(buffer, (byte)0);
        dataBuffer.get(buffer);
        // Text ends at the first zero byte, or fills the whole field if there is none, and is
        // decoded with the platform default charset.
        return new String(buffer, 0, findNullByte(buffer));
    }
    private int findNullByte(byte[] buffer) {
        for (int i = 0 ; i < buffer.length ; i++) {
            if (buffer[i] == 0) {
                return i;
            }
        }
        return buffer.length;
    }
    class AcceptAllFilter extends StatusRecordFilter {
        @Override
        public boolean accept(StatusLogRecord record) {
            return true;
        }
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            return true;
        }
    }
}
