/*
 * Decodes one view buffer. A 512-byte header is read little-endian, in a fixed field order,
 * through a ByteBuffer that every helper shares and advances; the record's data bytes follow it.
 * The bb and cal fields are reused on each convert call, so a single converter must not serve
 * concurrent calls.
 */
package com.dornenor.audit.systemaccess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *  Translates the byte and time related data from the native interface to a {@link AuditRecord} POJO
 */
public class AuditRecordConverter {
	private static final int SIZEOF_archives_struct__arch_name = 128;
	private static final int FIXED_SIZE_OF_VIEW_RECORD = 384;
	/**
	 * 128 name bytes plus 384 record bytes give 512, the offset where the data bytes start.
	 */
	private static final int FIXED_SIZE_OF_CAMQrylibView = SIZEOF_archives_struct__arch_name + FIXED_SIZE_OF_VIEW_RECORD;
	
	private static final int TN_DATABUFFER_LEN = 65147;

	 
	/**
	 * 512 + 65147 = 65659 bytes in total.
	 */
	public static final int TOTAL_CAMQrylibView_LEN = FIXED_SIZE_OF_CAMQrylibView + TN_DATABUFFER_LEN;
	
	/**
	 * Set by convert and advanced by every getter, so the order of reads in convert determines
	 * each field's offset.
	 */
	private ByteBuffer bb;
	
	/**
	 * Shared by getDate and getTime; each clears it first, so no value carries over between
	 * fields.
	 */
	private Calendar cal = new GregorianCalendar();
	
	AuditRecordConverter(){}
	
	AuditRecord convert(byte[] data) {
		// The wrap is limited to the first 512 bytes. A read past the header therefore throws
		// BufferUnderflowException instead of reaching the data bytes.
		bb = java.nio.ByteBuffer.wrap( data, 0, FIXED_SIZE_OF_CAMQrylibView);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		AuditRecord audRec = new AuditRecord();
		// The reads below consume exactly 512 bytes: 128 name, three ints and a date and time of 4
		// bytes each, then the later keys, ids, names, skipped fields and size, ending at the
		// limit.
		audRec.viewFile = getString(SIZEOF_archives_struct__arch_name);
		audRec.recId = bb.getInt();
		audRec.opDate = getDate();
		audRec.opTime = getTime();
		audRec.dbmsId = bb.getInt();
		audRec.dbmsVerKey =getString(20);
		audRec.opContextKey = getString(20);
		audRec.opCode = bb.getInt();
		
		audRec.depRecId = bb.getInt();
		
		audRec.prodId = bb.getInt();
		audRec.prodVerKey = getString(20);
		audRec.compId = bb.getInt();
		audRec.compVerKey = getString(20);
		audRec.tabId = bb.getInt();
		audRec.tabVerKey = getString(20);
		audRec.tabDefId = bb.getInt();
		
		audRec.groupName = getString(40);
		audRec.netId = getString(40);
		audRec.netUserId = getString(40);
		audRec.processName = getString(40);

		bb.getInt(); // com_verlen = not used now
		bb.getInt(); // srv_verlen = not used now
		bb.getShort(); // reserved

		audRec.monVerKey = getString(20);
		audRec.osVerKey = getString(30);
		bb.getInt(); // alert Status
		audRec.alertTriggered = getAlertTriggered(getString(16));
		audRec.dataBufSize = bb.getInt();
		// dataBufSize is taken from the header unchecked. A negative value throws
		// NegativeArraySizeException, and a value larger than data.length minus 512 makes
		// arraycopy throw.
		audRec.databuffer = new byte[audRec.dataBufSize];
		System.arraycopy(data, FIXED_SIZE_OF_CAMQrylibView, audRec.databuffer, 0, audRec.databuffer.length);
		
		return audRec;
	}

	private String getString(int len) {
		byte[] bData = new byte[len];
		bb.get(bData);
		// The bytes are decoded with the platform default charset. trim then removes trailing and
		// leading spaces and NUL padding, since both are at or below U+0020.
		return (new String(bData)).trim();
	}
	
	private boolean getAlertTriggered(String data) {
		// An empty or blank field, after trimming, gives false.
		return data.length() > 0 && data.charAt(0) == 'T';
	}


	private Date getDate(){
		byte day = bb.get();
		byte month = bb.get();
		short year = bb.getShort();
		// clear() drops the previous call's values, so unset time fields read as zero and the
		// result is midnight.
		cal.clear();
		// Calendar months are zero-based, so a month byte of 3 becomes index 2. Day and month are
		// single bytes, and the year is a little-endian short.
		cal.set(year, month-1, day);
		return cal.getTime();
	}
	
	private Date getTime(){
		byte[] time = new byte[4];
	    bb.get(time); 
		cal.clear();
		// The four bytes hold hundredths, seconds, minutes and hours from low to high. For
		// example, bytes 50, 30, 15, 9 give 09:15:30.
		cal.set(1970,Calendar.JANUARY,1,time[3],time[2],time[1]);
		// Hundredths become milliseconds, so the 50 above adds 500 ms, giving 09:15:30.500.
		cal.add(Calendar.MILLISECOND,time[0] * 10);
		return cal.getTime();
	}
	
}
