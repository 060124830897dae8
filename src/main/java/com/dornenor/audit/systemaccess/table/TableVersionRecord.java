/*
 * Mutable bean for a table version row holding tabId and tabVersionKey (field names also used in
 * the other table records), plus prodId, a short multiDef and prodVerionKey. Values pass through
 * plain accessors with no checks. Equality stays Object identity, so matching records by these
 * values is left to the caller.
 */
package com.dornenor.audit.systemaccess.table;

/**
 * Holds one table version record.
 */
public class TableVersionRecord {
    
    private int tabId;
    private String tabVersionKey;
    private int prodId;
    private short multiDef;
    private String prodVerionKey;
    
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
    
    public int getProdId() {
        return prodId;
    }
    
    public void setProdId(int aProdId) {
        prodId = aProdId;
    }
    
    public short getMultiDef() {
        return multiDef;
    }
    
    public void setMultiDef(short aMultiDef) {
        multiDef = aMultiDef;
    }
    
    public String getProdVerionKey() {
        return prodVerionKey;
    }
    
    public void setProdVerionKey(String aProdVerionKey) {
        prodVerionKey = aProdVerionKey;
    }
    
    /*
     * toString method.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the fields in declaration order, with the short multiDef as a number and null
        // keys as null, for example TableVersionRecord [tabId=0, tabVersionKey=null, prodId=0,
        // multiDef=0, prodVerionKey=null].
        StringBuffer sb = new StringBuffer();
        sb.append("TableVersionRecord [");
        sb.append("tabId=").append(tabId);
        sb.append(", tabVersionKey=").append(tabVersionKey);
        sb.append(", prodId=").append(prodId);
        sb.append(", multiDef=").append(multiDef);
        sb.append(", prodVerionKey=").append(prodVerionKey);
        sb.append("]");
        return sb.toString();
    }

}
