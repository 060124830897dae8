/*
 * Mutable bean for a table definition row holding tabId, tabVersionKey, tabDefId, a table name, a
 * description and a short flags value. Values go in and out through plain accessors with no
 * validation. It keeps Object's identity-based equals and hashCode, so two records with the same
 * values are still distinct in collections.
 */
package com.dornenor.audit.systemaccess.table;

/**
 * Holds one table definition record.
 */
public class TableDefRecord {
    
    
    private int tabId;
    private String tabVersionKey;
    private int tabDefId;
    private String tableName;
    private String tableDefDesc;
    /**
     * Because the field is a short, callers holding an int must cast before calling setTableFlags,
     * and values outside -32768..32767 are truncated by that cast.
     */
    private short tableFlags;
    
    public int getTabId() {
        return tabId;
    }
    
    public void setTabId(int aTabId) {
        tabId = aTabId;
    }
    
    public String getTabVersionKey() {
        return tabVersionKey;
    }
    
    public void setTabVersionKey(String aTabVersionKey) {
        tabVersionKey = aTabVersionKey;
    }
    
    public int getTabDefId() {
        return tabDefId;
    }
    
    public void setTabDefId(int aTabDefId) {
        tabDefId = aTabDefId;
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public void setTableName(String aTableName) {
        tableName = aTableName;
    }
    
    public String getTableDefDesc() {
        return tableDefDesc;
    }
    
    public void setTableDefDesc(String aTableDefDesc) {
        tableDefDesc = aTableDefDesc;
    }
    
    public short getTableFlags() {
        return tableFlags;
    }
    
    public void setTableFlags(short aTableFlags) {
        tableFlags = aTableFlags;
    }

    /*
     * toString method.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Lists all six fields in declaration order. Null strings print as null, so a fresh record
        // gives TableDefRecord [tabId=0, tabVersionKey=null, tabDefId=0, tableName=null,
        // tableDefDesc=null, tableFlags=0].
        StringBuffer sb = new StringBuffer();
        sb.append("TableDefRecord [");
        sb.append("tabId=").append(tabId);
        sb.append(", tabVersionKey=").append(tabVersionKey);
        sb.append(", tabDefId=").append(tabDefId);
        sb.append(", tableName=").append(tableName);
        sb.append(", tableDefDesc=").append(tableDefDesc);
        sb.append(", tableFlags=").append(tableFlags);
        sb.append("]");
        return sb.toString();
    }
}
