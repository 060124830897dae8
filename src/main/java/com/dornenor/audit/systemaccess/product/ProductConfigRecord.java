/*
 * Carries one product row as mutable bean fields: the ints instId and prodId, a version key
 * string, a java.sql.Date and an info string. Callers fill it through the setters in any order and
 * read it back through the getters, and no value is checked. A field that was never set stays 0 or
 * null.
 */
package com.dornenor.audit.systemaccess.product;

/**
 * Holds one product installation record.
 */
public class ProductConfigRecord {
    
    private int instId;
    private int prodId;
    private String versionKey;
    private java.sql.Date instDate;
    private String instInfo;
    
    public int getInstId() {
        return instId;
    }
    
    public void setInstId(int aInstId) {
        instId = aInstId;
    }
    
    public int getProdId() {
        return prodId;
    }
    
    public void setProdId(int aProdId) {
        prodId = aProdId;
    }
    
    public String getVersionKey() {
        return versionKey;
    }
    
    public void setVersionKey(String aVersionKey) {
        versionKey = aVersionKey;
    }
    
    public java.sql.Date getInstDate() {
        return instDate;
    }
    
    public void setInstDate(java.sql.Date aInstDate) {
        instDate = aInstDate;
    }
    
    public String getInstInfo() {
        return instInfo;
    }
    
    public void setInstInfo(String aInstInfo) {
        instInfo = aInstInfo;
    }
    
    /*
     * toString method.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Lists the fields in declaration order inside brackets. Null references print as the text
        // null and the date prints in java.sql.Date's yyyy-mm-dd form, so a fresh object gives
        // ProductConfigRecord [instId=0, prodId=0, versionKey=null, instDate=null, instInfo=null].
        StringBuffer sb = new StringBuffer();
        sb.append("ProductConfigRecord [");
        sb.append("instId=").append(instId);
        sb.append(", prodId=").append(prodId);
        sb.append(", versionKey=").append(versionKey);
        sb.append(", instDate=").append(instDate);
        sb.append(", instInfo=").append(instInfo);
        sb.append("]");
        return sb.toString();
    }
}
