/*
 * Holds one table configuration row as mutable bean fields: a qualified name, a java.sql.Date,
 * ints, shorts and a version key. Unlike the other record classes it defines identity by
 * qualifiedName alone, through matching equals and hashCode. Because of that rule, records in a
 * HashSet or used as HashMap keys collapse to one entry per name, whatever their other fields
 * hold. Accessors do no checking, so unset ints and shorts stay 0 and unset references stay null.
 */
package com.dornenor.audit.systemaccess.table;

/**
 * Holds the configuration record of a table.
 */
public class TableConfigRecord {

    
    /**
     * Only this field takes part in equals and hashCode. If setQualifiedName changes it while the
     * record sits in a HashSet or serves as a HashMap key, the record stays in its old bucket and
     * later lookups miss it.
     */
    private String qualifiedName;
    private java.sql.Date cfgDate;
    private int tabId;
    private short tabStatus;
    private String tabVersionKey;
    private int tabDefId;
    private short multiDef;
    private int groupId;
    private int compInstId;
    private int prodInstId;
    
    public String getQualifiedName() {
        return qualifiedName;
    }
    
    public void setQualifiedName(String aQualifiedName) {
        qualifiedName = aQualifiedName;
    }
    
    public java.sql.Date getCfgDate() {
        return cfgDate;
    }
    
    public void setCfgDate(java.sql.Date aCfgDate) {
        cfgDate = aCfgDate;
    }
    
    public int getTabId() {
        return tabId;
    }
    
    public void setTabId(int aTabId) {
        tabId = aTabId;
    }
    
    public short getTabStatus() {
        return tabStatus;
    }
    
    public void setTabStatus(short aTabStatus) {
        tabStatus = aTabStatus;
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
    
    public short getMultiDef() {
        return multiDef;
    }
    
    public void setMultiDef(short aMultiDef) {
        multiDef = aMultiDef;
    }
    
    public int getGroupId() {
        return groupId;
    }
    
    public void setGroupId(int aGroupId) {
        groupId = aGroupId;
    }
    
    public int getCompInstId() {
        return compInstId;
    }
    
    public void setCompInstId(int aCompInstId) {
        compInstId = aCompInstId;
    }
    
    public int getProdInstId() {
        return prodInstId;
    }
    
    public void setProdInstId(int aProdInstId) {
        prodInstId = aProdInstId;
    }
    

    /**
     * Computes the hash code using qualifiedName member field
     */
    public int hashCode() {
        // With only one field in the hash, the result is 31 + qualifiedName.hashCode(), or plain
        // 31 when the name is null. Every record with a null name therefore hashes alike, which
        // agrees with equals treating those records as equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((qualifiedName == null) ? 0 : qualifiedName.hashCode());
        return result;
    }


    /**
     * Two TableConfigRecord objects are considered equal if they have the same
     * qualifiedName member field. 
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This compares getClass() rather than using instanceof, so an instance of a subclass
        // never equals a plain TableConfigRecord. That keeps equals symmetric in both directions.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TableConfigRecord other = (TableConfigRecord) obj;
        // Two null names count as equal; otherwise a case-sensitive String.equals decides. Every
        // other field is ignored, so records that differ only in tabId or cfgDate are still equal.
        if (qualifiedName == null) {
            if (other.qualifiedName != null) {
                return false;
            }
        } else if (!qualifiedName.equals(other.qualifiedName)) {
            return false;
        }
        return true;
    }


    /*
     * toString method.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints every field in declaration order, not just the qualifiedName used by equals.
        // Shorts print as plain numbers and a null cfgDate prints as null.
        StringBuffer sb = new StringBuffer();
        sb.append("TableConfigRecord [");
        sb.append("qualifiedName=").append(qualifiedName);
        sb.append(", cfgDate=").append(cfgDate);
        sb.append(", tabId=").append(tabId);
        sb.append(", tabStatus=").append(tabStatus);
        sb.append(", tabVersionKey=").append(tabVersionKey);
        sb.append(", tabDefId=").append(tabDefId);
        sb.append(", multiDef=").append(multiDef);
        sb.append(", groupId=").append(groupId);
        sb.append(", compInstId=").append(compInstId);
        sb.append(", prodInstId=").append(prodInstId);
        sb.append("]");
        return sb.toString();
    }
}
