/*
 * Decodes one raw audit record byte array into display strings, one per field descriptor given to
 * the constructor and in the same order. readDataBuffer wraps the bytes in an IntelIOBuffer kept
 * in ioBuf, the state every private helper reads from, so the helpers only work during or after
 * that call. For each descriptor it checks the null indicator, the size and the thread-id case
 * first, then picks a decoder by the field's type code. The EXTENDED_INFO case changes the
 * descriptor's type in place, so the shared list keeps that change across calls.
 */
package com.dornenor.audit.utilities.acc.views.auditrecords.converter;

import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.views.auditrecords.DetailsHelper;
import com.dornenor.ui.util.MessageCatalog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordDataBufferReader {
  /**
   * Milliseconds in one day (24 * 60 * 60 * 1000), used by readDateTime to turn a day count into
   * milliseconds.
   */
  private static final long DAY_TO_MILLIS = 86400000L;

  /**
   * Base instant in epoch milliseconds to which readDateTime adds the stored day count.
   */
  private static final long BASE_DATE_IN_MILLIS = -2208988800000L;

  /**
   * Replaced on each non-empty readDataBuffer call; the helpers below read it, so none of them can
   * run before that call.
   */
  private IOBuffer ioBuf;

  /**
   * Held as given, not copied; readDataBuffer may set a descriptor's type to 11 in place.
   */
  private List<DatFldRecord> datRecords;

  public RecordDataBufferReader(List<DatFldRecord> datRecords) {
    this.datRecords = datRecords;
  }

  /**
   * Returns one string per descriptor, so list positions match datRecords; an empty array returns
   * an empty list before ioBuf is touched.
   */
  public List<String> readDataBuffer(byte[] bytes) {
    List<String> fieldList = new ArrayList<String>();
    if (bytes.length == 0) {
      return fieldList;
    }
    // Text is decoded with the platform default charset, so output can differ between machines.
    ioBuf = new IntelIOBuffer(bytes, Charset.defaultCharset()
        .name());
    for (DatFldRecord datFldRecord : datRecords) {
      String result = "";
      int offset = datFldRecord.getDatFldOffset();
      int size = datFldRecord.getDatFldSize();
      int dec = datFldRecord.getDataFldDec();
      int decimals = datFldRecord.getDataFldDec();
      int fldFlags = datFldRecord.getDataFldFlags();
      // The null check comes first, so a null field shows the catalog null text even when its size
      // is below 1.
      if (isNull(offset, fldFlags)) {
        fieldList.add(MessageCatalog.getMsg("AuditRecordViewNullValue.Text"));
        continue;
      } else if (size < 1) {
        fieldList.add(result);
        continue;
      } else if (DetailsHelper.isThreadIdField(datFldRecord)) {
        fieldList.add("");
        continue;
      } else if (datFldRecord.getTabId() == 2 && datFldRecord.getDatFldName()
          .equals("EXTENDED_INFO")) {
        // Extended info is always read as a zero-terminated string
        datFldRecord.setDatFldType(11);
      }
      // Any code not listed falls to the default branch, which yields a catalog message carrying
      // the code.
      switch (datFldRecord.getDatFldType()) {
      case 0:
        result = readChar(offset, size, fldFlags);
        break;
      case 1:
        result = readInt(offset, size);
        break;
      case 2:
        result = readFloat(offset, size);
        break;
      case 3:
        result = DateTimeUtil.formatDate(ioBuf.readDate(offset));
        break;
      case 4:
        result = DateTimeUtil.formatTime(ioBuf.readTime(offset));
        break;
      case 5:
        result = ioBuf.readDecimalStr(offset, size, dec);
        break;
      case 6:
        result = ioBuf.readMoneyStr(offset, size);
        break;
      case 7:
        result = Boolean.toString(ioBuf.readLogical(offset, size, 1));
        break;
      case 8:
        result = ioBuf.readNumericStr(offset, size, dec);
        break;
      case 9:
        // A 4-byte value is narrowed to float so Float.toString prints float-length digits instead
        // of double digits.
        if (size == 4) {
          result = Float.toString((float) ioBuf.readBfloat(offset, size));
        } else
          result = Double.toString(ioBuf.readBfloat(offset, size));
        break;
      case 10:
        // the first byte holds the string length
        result = ioBuf.readLString(offset, ioBuf.readUnsignedByte(offset))
            .trim();
        break;
      case 11:
        result = ioBuf.readZString(offset, size)
            .trim();
        break;
      case 12:
        result = readNote(offset);
        break;
      case 13:
        // The two bytes at offset hold an unsigned length and the text starts at offset + 2; an
        // offset at or past the buffer end leaves the result empty.
        if (ioBuf.getSize() > offset) {
          result = new String(ioBuf.readBytes(offset + 2, ioBuf.readUnsignedShort(offset)))
              .trim();
        }
        break;
      case 14:
        result = readUnsignedInt(offset, size);
        break;
      case 15:
        result = readInt(offset, size);
        break;
      case 16:
        // The field's dec value is used as a bit mask over one byte, for example byte 0x05 masked
        // with 0x04 gives 4, which is above 0, so the result is "true".
        int sts = ioBuf.readByte(offset) & dec;
        if (sts > 0)
          result = Boolean.TRUE.toString();
        else
          result = Boolean.FALSE.toString();
        break;
      case 17:
        result = ioBuf.readSTSStr(offset, size, dec);
        break;
      case 18:
        result = ioBuf.readSAStr(offset, size, dec);
        break;
      case 19:
        result = Double.toString(ioBuf.readCurrency(offset));
        break;
      case 20:
        // The eight bytes are passed to Timestamp.valueOf as a whole number of septa; hitting the
        // sentinel instant prints the zero date text instead of formatting.
        long tmpTime = ioBuf.readLong(offset);
        Timestamp timestamp = Timestamp.valueOf(tmpTime);
        long timeValue = timestamp.getTime();
        if (timestamp.getTime() == -62135769600000L) {
          result = "0000-00-00 00:00:00.0";
        } else
          result = DateTimeUtil.formatTimestamp(new Date(timeValue), tmpTime, decimals, fldFlags);
        break;
      case 21:
        result = readLongVar(offset, fldFlags);
        break;
      case 25:
        result = ioBuf.readWString(offset, size);
        break;
      case 26:
        result = ioBuf.readWZString(offset, size);
        break;
      case 27:
        result = readGUID(offset, size);
        break;
      case 30:
        result = readDateTime(offset);
        break;
      case 32:
      case 34:
        // Integer division drops the last two nanosecond digits: 1234567890123 becomes 12345678901
        // hundreds of nanoseconds, which a constant then shifts into the septa count
        // Timestamp.valueOf expects.
        long timeInNanosecs = ioBuf.readLong(offset); // nanoPosixTime
        long timeInHundredsNanosecs = timeInNanosecs / 100;
        int uncertaintyFactor = (int) (timeInNanosecs - (timeInHundredsNanosecs * 100));
        Timestamp tmStmp = Timestamp.valueOf(timeInHundredsNanosecs + 621355968000000000L);
        timeValue = tmStmp.getTime();
        if (tmStmp.getTime() == -62135769600000L) {
          result = "0000-00-00 00:00:00.0";
        } else
          result = DateTimeUtil.formatTimestamp2(new Date(timeValue), timeInNanosecs, decimals,
              fldFlags);
        break;
      default:
        result = MessageCatalog.getMsg("AuditRecordViewNotSupportedDataType.Msg",
            datFldRecord.getDatFldType());
        break;
      }
      fieldList.add(result);
    }
    return fieldList;
  }

  /**
   * Flag bit 4 marks a nullable field; its indicator byte sits just before the data, and any
   * nonzero value means null.
   */
  private boolean isNull(int dataOffset, int dataFldFlags) {
    boolean isNullField = (dataFldFlags & 4) == 4;
    if (isNullField) {
      // the null indicator byte precedes the field data
      return ioBuf.readByte(dataOffset - 1) != 0;
    }
    return false;
  }

  private String readChar(int dataOffset, int dataFldSize, int dataFldFlags) {
    // Flag 0x1000 marks binary content, which is shown as hex through readBinary instead of
    // trimmed text.
    boolean isBinaryFld = (dataFldFlags & 0x1000) == 0x1000;
    if (isBinaryFld) {
      return readBinary(dataOffset, dataFldSize);
    } else {
      return ioBuf.readString(dataOffset, dataFldSize)
          .trim();
    }
  }

  /**
   * Sizes other than 1, 2, 4 or 8 leave value at 0 and return "0".
   */
  private String readInt(int dataOffset, int dataFldSize) {
    long value = 0L;
    switch (dataFldSize) {
    case 1:
      value = ioBuf.readByte(dataOffset);
      break;
    case 2:
      value = ioBuf.readShort(dataOffset);
      break;
    case 4:
      value = ioBuf.readInteger(dataOffset);
      break;
    case 8:
      value = ioBuf.readLong(dataOffset);
      break;
    }
    return Long.toString(value);
  }

  private String readUnsignedInt(int dataOffset, int dataFldSize) {
    long value = 0L;
    switch (dataFldSize) {
    case 1:
      value = ioBuf.readUnsignedByte(dataOffset);
      break;
    case 2:
      value = ioBuf.readUnsignedShort(dataOffset);
      break;
    case 4:
      value = ioBuf.readUnsignedInt(dataOffset);
      break;
    case 8:
      // The 8-byte case returns the string of readUnsignedLong's result directly instead of going
      // through the long local.
      return ioBuf.readUnsignedLong(dataOffset).toString();
    }
    return Long.toString(value);
  }

  /**
   * Size 4 reads a float; any other size reads a double.
   */
  private String readFloat(int dataOffset, int dataFldSize) {
    String result = null;
    if (dataFldSize == 4) {
      result = Float.toString(ioBuf.readFloat(dataOffset));
    } else {
      result = Double.toString(ioBuf.readDouble(dataOffset));
    }
    return result;
  }

  /**
   * Each byte becomes two uppercase hex digits, and dashes follow byte indices 3, 5, 7 and 9,
   * giving 8-4-4-4-12 groups for 16 bytes.
   */
  private String readGUID(int dataOffset, int dataFldSize) {
    byte[] quidBytes = reorderQUIDBytes(ioBuf.readBytes(dataOffset, dataFldSize));
    StringBuilder quidStr = new StringBuilder();

    for (int i = 0; i < quidBytes.length; i++) {
      // Adding 0x100 keeps a leading zero: byte 0x0A gives "10a", substring(1) gives "0a", then
      // "0A".
      quidStr.append(Integer.toHexString(0x100 + (quidBytes[i] & 0xff))
          .substring(1)
          .toUpperCase());
      if (i == 3 || i == 5 || i == 7 || i == 9)
        quidStr.append('-');
    }
    return quidStr.toString();
  }

  /**
   * The first three groups (bytes 0-3, 4-5, 6-7) are reversed and the rest copied as is; fewer
   * than 8 input bytes throws ArrayIndexOutOfBoundsException.
   */
  private byte[] reorderQUIDBytes(byte[] b) {
    byte[] tmpByte = new byte[b.length];
    tmpByte[0] = b[3];
    tmpByte[1] = b[2];
    tmpByte[2] = b[1];
    tmpByte[3] = b[0];
    tmpByte[4] = b[5];
    tmpByte[5] = b[4];
    tmpByte[6] = b[7];
    tmpByte[7] = b[6];
    for (int i = 8; i < b.length; i++) {
      tmpByte[i] = b[i];
    }
    return tmpByte;
  }

  /**
   * The first int is added directly as milliseconds and the second is a day count, so day 1 with
   * value 0 gives BASE_DATE_IN_MILLIS + 86400000 before the zone and DST offsets for that instant
   * are subtracted.
   */
  private String readDateTime(int dataOffset) {
    long seconds = ioBuf.readInteger(dataOffset);
    long utcTime = BASE_DATE_IN_MILLIS + ioBuf.readInteger(dataOffset + 4) * DAY_TO_MILLIS;
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(utcTime + seconds);
    long localTime = utcTime - (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) + seconds;
    return DateTimeUtil.formatDateTime(new Date(localTime));
  }

  /**
   * The field holds a 4-byte length and then a 4-byte offset of the data elsewhere in the buffer;
   * zero length or data running past the buffer end returns "". The binary flag wins over the
   * national flag 0x800.
   */
  private String readLongVar(int dataOffset, int dataFldFlags) {
    boolean bBinary = (dataFldFlags & 0x1000) == 0x1000;
    boolean bNational = (dataFldFlags & 0x800) == 0x800;
    int dataSize = ioBuf.readInteger(dataOffset);
    if (dataSize == 0) {
      return "";
    }
    int dataOffsetLong = ioBuf.readInteger(dataOffset + 4);
    if (dataOffsetLong + dataSize > ioBuf.getSize()) {
      return "";
    }
    String result = "";
    if (bBinary) {
      result = readBinary(dataOffsetLong, dataSize);
    } else if (bNational) {
      result = readNLongVarChar(dataOffsetLong, dataSize);
    } else {
      result = readLongVarChar(dataOffsetLong, dataSize);
    }
    return result;
  }

  /**
   * Reads from offset up to the next null byte, and wraps the text at 80 characters only when it
   * has no line breaks of its own.
   */
  private String readNote(int dataOffset) {
    String result = "";
    if (ioBuf.getSize() > dataOffset) {
      int end = ioBuf.findNullByte(dataOffset);
      result = new String(ioBuf.readBytes(dataOffset, end - dataOffset));
      if (!AMUtil.containsLineBreaks(result))
        result = AMUtil.splitLines(result, 80);
    }
    return result;
  }

  /**
   * On any Throwable the stack trace is printed and "" is returned, not even the "0x" prefix.
   */
  private String readBinary(int dataOffset, int dataSize) {
    String result = "";
    StringBuilder str = new StringBuilder("0x");
    try {
      str.append(AMUtil.toHexString(ioBuf.readBytes(dataOffset, dataSize), false, false, -1));
      result = str.toString();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Bytes are decoded with the platform default charset; on any failure the result stays "".
   */
  private String readLongVarChar(int dataOffset, int dataSize) {
    String result = "";
    try {
      result = new String(ioBuf.readBytes(dataOffset, dataSize));
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * National text is read as a wide string through readWString; on any failure the result stays
   * "".
   */
  private String readNLongVarChar(int dataOffset, int dataSize) {
    String result = "";
    try {
      result = ioBuf.readWString(dataOffset, dataSize);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

}
