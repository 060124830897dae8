package com.dornenor.audit.utilities.acc.views.auditrecords.converter;

import java.math.BigInteger;
import java.util.Date;

/**
 * Read-only view of the data buffer of an audited record. Every method takes the absolute offset of the
 * value in the buffer; the byte order and the character set are up to the implementation.
 */
public interface IOBuffer {

	/** Returns the number of bytes in the buffer. */
	int getSize();

	/** Reads a signed 1-byte integer. */
	byte readByte(int offset);

	/** Reads an unsigned 1-byte integer. */
	int readUnsignedByte(int offset);

	/** Reads a signed 2-byte integer. */
	short readShort(int offset);

	/** Reads an unsigned 2-byte integer. */
	int readUnsignedShort(int offset);

	/** Reads a signed 4-byte integer. */
	int readInteger(int offset);

	/** Reads an unsigned 4-byte integer. */
	long readUnsignedInt(int offset);

	/** Reads a signed 8-byte integer. */
	long readLong(int offset);

	/** Reads an unsigned 8-byte integer. */
	BigInteger readUnsignedLong(int offset);

	/** Reads a 4-byte IEEE floating point number. */
	float readFloat(int offset);

	/** Reads an 8-byte IEEE floating point number. */
	double readDouble(int offset);

	/**
	 * Reads a Btrieve BFLOAT, a floating point number in Microsoft binary format.
	 * @param offset	offset of the value
	 * @param size		4 or 8 bytes
	 */
	double readBfloat(int offset, int size);

	/** Reads a Btrieve CURRENCY: an 8-byte integer holding ten-thousandths. */
	double readCurrency(int offset);

	/** Reads a Btrieve DATE: day (1 byte), month (1 byte, 1-12) and year (2-byte integer). */
	Date readDate(int offset);

	/** Reads a Btrieve TIME: hundredths of a second, seconds, minutes and hours, one byte each. */
	Date readTime(int offset);

	/**
	 * Reads a Btrieve DECIMAL, packed decimal digits ending with a sign nibble, as text.
	 * @param offset	offset of the value
	 * @param size		number of bytes
	 * @param dec		number of digits after the decimal point
	 */
	String readDecimalStr(int offset, int size, int dec);

	/**
	 * Reads a Btrieve MONEY, a DECIMAL with two digits after the decimal point, as text.
	 * @param offset	offset of the value
	 * @param size		number of bytes
	 */
	String readMoneyStr(int offset, int size);

	/**
	 * Reads a Btrieve NUMERIC, ASCII digits whose last byte holds the sign (overpunch), as text.
	 * @param offset	offset of the value
	 * @param size		number of bytes
	 * @param dec		number of digits after the decimal point
	 */
	String readNumericStr(int offset, int size, int dec);

	/**
	 * Reads a Btrieve NUMERICSTS, ASCII digits followed by a separate sign byte ('+' or '-'), as text.
	 * @param offset	offset of the value
	 * @param size		number of bytes, the sign byte included
	 * @param dec		number of digits after the decimal point
	 */
	String readSTSStr(int offset, int size, int dec);

	/**
	 * Reads a Btrieve NUMERICSA, ASCII digits whose last byte holds the sign (signed ASCII), as text.
	 * @param offset	offset of the value
	 * @param size		number of bytes
	 * @param dec		number of digits after the decimal point
	 */
	String readSAStr(int offset, int size, int dec);

	/**
	 * Reads a Btrieve LOGICAL.
	 * @param offset	offset of the value
	 * @param size		1 or 2 bytes
	 * @param trueMask	the bits of the value that mean true
	 * @return true if one of the bits of <code>trueMask</code> is set in the value
	 */
	boolean readLogical(int offset, int size, int trueMask);

	/** Reads <code>length</code> bytes as text. */
	String readString(int offset, int length);

	/**
	 * Reads a Btrieve LSTRING: the byte at <code>offset</code> holds the length, the text follows it.
	 * @param offset	offset of the length byte
	 * @param length	number of bytes of text
	 */
	String readLString(int offset, int length);

	/** Reads the text of at most <code>size</code> bytes up to the first null byte. */
	String readZString(int offset, int size);

	/** Reads <code>size</code> bytes of UTF-16LE text. */
	String readWString(int offset, int size);

	/** Reads the UTF-16LE text of at most <code>size</code> bytes up to the first null character. */
	String readWZString(int offset, int size);

	/** Returns a copy of <code>length</code> bytes. */
	byte[] readBytes(int offset, int length);

	/**
	 * Returns the offset of the first null byte at or after <code>offset</code>, or the size of the buffer
	 * if there is none.
	 */
	int findNullByte(int offset);
}
