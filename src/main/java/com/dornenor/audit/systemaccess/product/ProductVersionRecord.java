/*
 * Mutable bean for a product version row holding prodId, a version key string and desc, set and
 * read through plain accessors with no checks. It does not override equals or hashCode, so two
 * instances with identical values are still unequal, as with Object.
 */
package com.dornenor.audit.systemaccess.product;

/**
 * Holds one product version record.
 */
public class ProductVersionRecord {
    
    private int prodId;
    private String versionKey;
    private String desc;
    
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
    
    public String getDesc() {
        return desc;
    }
    
    public void setDesc(String aDesc) {
        desc = aDesc;
    }
    
    /*
     * toString method.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Null fields print as null, so a record with only prodId set to 3 gives
        // ProductVersionRecord [prodId=3, versionKey=null, desc=null].
        StringBuffer sb = new StringBuffer();
        sb.append("ProductVersionRecord [");
        sb.append("prodId=").append(prodId);
        sb.append(", versionKey=").append(versionKey);
        sb.append(", desc=").append(desc);
        sb.append("]");
        return sb.toString();
    }

}
