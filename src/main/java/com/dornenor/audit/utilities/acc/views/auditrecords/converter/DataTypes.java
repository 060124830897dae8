package com.dornenor.audit.utilities.acc.views.auditrecords.converter;

/**
 * Data type constants. Used to define database field types in an internal format which is then used to interpret or create data.
 */
 public interface DataTypes 
 {
    /** A constant representing the ASCII character data type. */
    public static final int CHAR        = 0;
    /** A constant representing the integer data type. */
    public static final int INTEGER     = 1;
    /** A constant representing the floating point data type. */
    public static final int FLOAT       = 2;
    /** A constant representing the date data type. */
    public static final int DATE        = 3;
    /** A constant representing the time data type. */
    public static final int TIME        = 4;
    /** A constant representing the decimal data type. */
    public static final int DECIMAL     = 5;
    /** A constant representing the money data type. */
    public static final int MONEY       = 6;
    /** A constant representing the logical data type. */
    public static final int LOGICAL     = 7;
    /** A constant representing the numeric data type. */
    public static final int NUMERIC     = 8;
    /** A constant representing the BFLOAT floating-point data type. */
    public static final int BFLOAT      = 9;
    /** A constant representing the LSTRING string data type. */
    public static final int LSTRING     = 10;
    /** A constant representing the variable-length character data type. */
    public static final int VARCHAR     = 11;
    /** A constant representing the note data type. */
    public static final int NOTE        = 12;
    /** A constant representing the large object data type. */
    public static final int LVAR        = 13;
    /** A constant representing the unsigned data type. */
    public static final int UNSIGNED    = 14;
    /** A constant representing the autoincrement */
    public static final int AUTOINC     = 15;
    /** A constant representing the bit data type. */
    public static final int BIT         = 16;
    /** A constant representing the NUMERICSTS numeric data type. */
    public static final int NUMERICSTS  = 17;
    /** A constant representing the NUMERICSA numeric data type. */
    public static final int NUMERICSA   = 18;
    /** A constant representing the currency data type. */
    public static final int CURRENCY    = 19;
    /** A constant representing the timestamp data type. */
    public static final int TIMESTAMP   = 20;
    /** A constant representing the longvar data type. */
    public static final int LONGVAR     = 21;
    /** A constant representing the wide (Unicode) char data type. */
    public static final int NCHAR       = 25;
    /** A constant representing the wide (Unicode) varchar data type. */
    public static final int NVARCHAR    = 26;
    /** A constant representing a globally unique identifier. */
    public static final int GUID        = 27;
    /** A constant representing the NUMERICSLB numeric data type. */
    public static final int NUMERICSLB  = 28;
    /** A constant representing the NUMERICSLS numeric data type. */
    public static final int NUMERICSLS  = 29;
    /** A constant representing the date time data type. */
    public static final int DATETIME    = 30;
    /** A constant representing the NUMERICSTB numeric data type. */
    public static final int NUMERICSTB  = 31;
    /** A constant representing the auto-timestamp data type. */
    public static final int AUTOTIMEST  = 32;
    /** A constant representing the TIMESTAMP2 timestamp data type. */
    public static final int TIMESTAMP2 = 34;
}
