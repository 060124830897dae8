/*
 * Holds one configuration entry as a mutable bean with a section, key name, string value and
 * numeric type code, read and written through plain accessors without validation.
 */
package com.dornenor.audit.systemaccess;

/**
 * Attributes contained in all configuration entries within a server configuration file.
 */
public class ServerConfigRecord {

    private String keySection;

    private String keyName;

    private String keyValue;

    /**
     * The setter accepts any short value, and this class applies no mapping of codes.
     */
    private short keyType;

    public String getKeySection() {
        return keySection;
    }

    public void setKeySection(String keySection) {
        this.keySection = keySection;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public short getKeyType() {
        return keyType;
    }

    public void setKeyType(short keyType) {
        this.keyType = keyType;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null, because string concatenation converts them rather
        // than throwing.
        return "ServerConfigRecord [keySection=" + keySection + ", keyName=" + keyName + ", keyValue=" + keyValue
                + ", keyType=" + keyType + "]";
    }
}
