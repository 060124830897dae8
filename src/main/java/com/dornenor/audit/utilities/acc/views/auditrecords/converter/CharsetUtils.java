package com.dornenor.audit.utilities.acc.views.auditrecords.converter;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Utility methods for working with character sets. This includes simpler versions of methods comparable to those in Java's  
 * Charset and String classes, but with unsupported encodings converted to null or false instead of checked exceptions.
 */
class CharsetUtils {

    /**
     * Private constructor to prevent instantiation.
     */
    private CharsetUtils() {}
    
    /**
     * Returns the name of the default character set (the encoding of a reader on System.in), or null if it's not known.
     */
    static String getDefaultCharsetName() {
        String charsetName = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(System.in);
            charsetName =inputStreamReader.getEncoding();
            inputStreamReader.close();
        } catch (Exception ex) {
            // just fall through and return null
        }
        return charsetName;
    }

    /**
     * Returns whether the specified character set name is supported by Java.
     * 
     * @param charsetName  A character set name to test.
     * @return  Whether the character set is supported.
     */
    static boolean isSupportedCharsetName(String charsetName) {
        boolean isValid = false;
        try {
            new String("".getBytes(), charsetName);
            isValid = true;
        } catch (UnsupportedEncodingException ex) {
            // just fall through and return isValid = false
        }
        return isValid;
    }

    /**
     * Creates a string out of bytes representing text in the specified character set.
     * This has default handling for UnsupportedEncodingException -- that is, it is converted to null.
     * 
     * @param bytes  The byte array to use.
     * @param charsetName  The name of the character set that is used.
     * @return  A string created from the byte array and the character set or null if the character set isn't supported.
     */
    static String createStringFromBytes(byte[] bytes, String charsetName) {    
        return createStringFromBytes(bytes, 0, bytes.length, charsetName);        
    }
    
    /**
     * Creates a string out of bytes representing text in the specified character set.
     * This has default handling for UnsupportedEncodingException -- that is, it is converted to null.
     * 
     * @param bytes  The byte array to use.
     * @param offset The starting position in the byte array to use.
     * @param length The number of bytes to use.
     * @param charsetName  The name of the character set that is used.
     * @return  A string created from the byte array and the character set or null if the character set isn't supported.
     */
    static String createStringFromBytes(byte[] bytes, int offset, int length, String charsetName) {    
        String string = null;
        try {
            string = new String(bytes, offset, length, charsetName);
        } catch (UnsupportedEncodingException ex) {
            // just fall through and return null
        }
        return string;
    }
    
    /** 
     * Returns the bytes of a string encoded in the specified character set.
     * 
     * @param string A string to get bytes for.
     * @param charsetName  The name of the character set that is used.
     * @return  The encoded bytes or null if the character set isn't supported.
     */
    static byte[] getStringBytes(String string, String charsetName) {
        byte[] bytes = null;
        try {
            bytes = string.getBytes(charsetName);
        } catch (UnsupportedEncodingException ex) {
            // just fall through and return null
        }
        return bytes;
    }
}
