package com.dornenor.audit.utilities.acc.views.auditrecords.converter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <code>IOBuffer</code> over a byte array in Intel (little-endian) byte order. Text is decoded with the
 * character set given to the constructor, wide text as UTF-16LE.
 */
public class IntelIOBuffer implements IOBuffer {
	private static final String WIDE_CHARSET = "UTF-16LE"; //$NON-NLS-1$
	/** Exponent bias of the Microsoft binary format, for a mantissa read as 1.m */
	private static final int MBF_BIAS = 129;

	private byte[] bytes;
	private String charsetName;

	/**
	 * @param bytes the buffer to read
	 * @param charsetName the name of the character set of the text in the buffer
	 */
	public IntelIOBuffer(byte[] bytes, String charsetName) {
		this.bytes = bytes;
		this.charsetName = charsetName;
	}

	public int getSize() {
		return bytes.length;
	}

	public byte readByte(int offset) {
		return bytes[offset];
	}

	public int readUnsignedByte(int offset) {
		return bytes[offset] & 0xff;
	}

	public short readShort(int offset) {
		return (short) readUnsignedShort(offset);
	}

	public int readUnsignedShort(int offset) {
		return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
	}

	public int readInteger(int offset) {
		return readUnsignedShort(offset) | readUnsignedShort(offset + 2) << 16;
	}

	public long readUnsignedInt(int offset) {
		return readInteger(offset) & 0xffffffffL;
	}

	public long readLong(int offset) {
		return readUnsignedInt(offset) | (long) readInteger(offset + 4) << 32;
	}

	public BigInteger readUnsignedLong(int offset) {
		byte[] magnitude = new byte[8];
		for (int i = 0; i < 8; i++) {
			magnitude[i] = bytes[offset + 7 - i];
		}
		return new BigInteger(1, magnitude);
	}

	public float readFloat(int offset) {
		return Float.intBitsToFloat(readInteger(offset));
	}

	public double readDouble(int offset) {
		return Double.longBitsToDouble(readLong(offset));
	}

	public double readBfloat(int offset, int size) {
		// The last byte is the exponent, the highest bit of the byte before it the sign,
		// the remaining bits the mantissa without its leading 1.
		int exponent = readUnsignedByte(offset + size - 1);
		if (exponent == 0) {
			return 0.0;
		}
		boolean negative = (bytes[offset + size - 2] & 0x80) != 0;
		int mantissaBits = size * 8 - 9;
		long mantissa = 1L << mantissaBits;
		for (int i = 0; i < size - 1; i++) {
			int b = readUnsignedByte(offset + i);
			if (i == size - 2) {
				b &= 0x7f;
			}
			mantissa |= (long) b << (8 * i);
		}
		double value = Math.scalb((double) mantissa, exponent - MBF_BIAS - mantissaBits);
		return negative ? -value : value;
	}

	public double readCurrency(int offset) {
		return readLong(offset) / 10000.0;
	}

	public Date readDate(int offset) {
		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(readShort(offset + 2), bytes[offset + 1] - 1, bytes[offset]);
		return cal.getTime();
	}

	public Date readTime(int offset) {
		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(1970, Calendar.JANUARY, 1, bytes[offset + 3], bytes[offset + 2], bytes[offset + 1]);
		cal.add(Calendar.MILLISECOND, bytes[offset] * 10);
		return cal.getTime();
	}

	public String readDecimalStr(int offset, int size, int dec) {
		// two digits a byte, the low nibble of the last byte is the sign
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < size; i++) {
			int b = readUnsignedByte(offset + i);
			digits.append((char) ('0' + (b >> 4)));
			if (i < size - 1) {
				digits.append((char) ('0' + (b & 0x0f)));
			}
		}
		int sign = bytes[offset + size - 1] & 0x0f;
		return toNumberStr(digits, sign == 0x0d || sign == 0x0b, dec);
	}

	public String readMoneyStr(int offset, int size) {
		return readDecimalStr(offset, size, 2);
	}

	public String readNumericStr(int offset, int size, int dec) {
		// The last byte holds a digit and the sign: '{' and 'A'-'I' for +0 to +9,
		// '}' and 'J'-'R' for -0 to -9; a plain digit is positive.
		StringBuilder digits = readDigits(offset, size - 1);
		char last = (char) bytes[offset + size - 1];
		boolean negative = false;
		if (last == '{') {
			last = '0';
		} else if (last == '}') {
			last = '0';
			negative = true;
		} else if (last >= 'A' && last <= 'I') {
			last = (char) ('1' + last - 'A');
		} else if (last >= 'J' && last <= 'R') {
			last = (char) ('1' + last - 'J');
			negative = true;
		}
		if (last >= '0' && last <= '9') {
			digits.append(last);
		}
		return toNumberStr(digits, negative, dec);
	}

	public String readSTSStr(int offset, int size, int dec) {
		StringBuilder digits = readDigits(offset, size - 1);
		boolean negative = bytes[offset + size - 1] == '-';
		return toNumberStr(digits, negative, dec);
	}

	public String readSAStr(int offset, int size, int dec) {
		// The last byte holds a digit and the sign: '0'-'9' for +0 to +9, 'p'-'y' for -0 to -9.
		StringBuilder digits = readDigits(offset, size - 1);
		char last = (char) bytes[offset + size - 1];
		boolean negative = false;
		if (last >= 'p' && last <= 'y') {
			last = (char) ('0' + last - 'p');
			negative = true;
		}
		if (last >= '0' && last <= '9') {
			digits.append(last);
		}
		return toNumberStr(digits, negative, dec);
	}

	public boolean readLogical(int offset, int size, int trueMask) {
		int value = size == 1 ? readUnsignedByte(offset) : readUnsignedShort(offset);
		return (value & trueMask) != 0;
	}

	public String readString(int offset, int length) {
		return CharsetUtils.createStringFromBytes(bytes, offset, length, charsetName);
	}

	public String readLString(int offset, int length) {
		return CharsetUtils.createStringFromBytes(bytes, offset + 1, length, charsetName);
	}

	public String readZString(int offset, int size) {
		int end = Math.min(findNullByte(offset), offset + size);
		return CharsetUtils.createStringFromBytes(bytes, offset, end - offset, charsetName);
	}

	public String readWString(int offset, int size) {
		return CharsetUtils.createStringFromBytes(bytes, offset, size, WIDE_CHARSET);
	}

	public String readWZString(int offset, int size) {
		int length = 0;
		while (length + 1 < size && (bytes[offset + length] != 0 || bytes[offset + length + 1] != 0)) {
			length += 2;
		}
		return CharsetUtils.createStringFromBytes(bytes, offset, length, WIDE_CHARSET);
	}

	public byte[] readBytes(int offset, int length) {
		return Arrays.copyOfRange(bytes, offset, offset + length);
	}

	public int findNullByte(int offset) {
		int i = offset;
		while (i < bytes.length && bytes[i] != 0) {
			i++;
		}
		return i;
	}

	/** Returns the ASCII digits of <code>length</code> bytes; other characters, such as padding blanks, are left out. */
	private StringBuilder readDigits(int offset, int length) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char c = (char) bytes[offset + i];
			if (c >= '0' && c <= '9') {
				digits.append(c);
			}
		}
		return digits;
	}

	/** Formats the decimal digits with <code>dec</code> of them after the decimal point. */
	private String toNumberStr(StringBuilder digits, boolean negative, int dec) {
		if (digits.length() == 0) {
			digits.append('0');
		}
		BigDecimal value = new BigDecimal(new BigInteger(digits.toString()), dec);
		return (negative ? value.negate() : value).toPlainString();
	}
}
