/*
 * Holds one row of component details as a mutable bean, filled through setters and read back
 * through getters. Three of its checks compare the component name with fixed bracketed labels, and
 * a fourth tests only the product id.
 */
package com.dornenor.audit.systemaccess;

import java.sql.Date;

/**
 * Component information from the COMPONENT table 
 */
public class CompInfo
{
    /**
     * The names that isSystemTableComp, isUserTableComp and isGenericBTRTableComp compare against;
     * a match must be exact and is case-sensitive.
     */
    private final static String SYSTEM_TABLES_TYPE = "<System Tables>";
    private final static String USER_TABLES_TYPE = "<User Tables>";
    private final static String GENERIC_BTR_TABLES_TYPE = "<Generic BTR Tables>";
    
    private int id;
    private String name;
    private String desc;
    private String versionKey;
    private String versionDesc;
    
    private int instId;
    private Date instDate;
    private int prodId;
    private String prodVerKey;
    
    public int getId()
    {
        return id;
    }
    public void setId(int id)
    {
        this.id = id;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getDesc()
    {
        return desc;
    }
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    public String getVersionKey()
    {
        return versionKey;
    }
    public void setVersionKey(String versionKey)
    {
        this.versionKey = versionKey;
    }
    public String getVersionDesc()
    {
        return versionDesc;
    }
    public void setVersionDesc(String versionDesc)
    {
        this.versionDesc = versionDesc;
    }
    public int getInstId()
    {
        return instId;
    }
    public void setInstId(int instId)
    {
        this.instId = instId;
    }
    public Date getInstDate()
    {
        return instDate;
    }
    public void setInstDate(Date instDate)
    {
        this.instDate = instDate;
    }
    public int getProdId()
    {
        return prodId;
    }
    public void setProdId(int prodId)
    {
        this.prodId = prodId;
    }
    public String getProdVerKey()
    {
        return prodVerKey;
    }
    public void setProdVerKey(String prodVerKey)
    {
        this.prodVerKey = prodVerKey;
    }
    /**
     * The name must be set first: a null name throws NullPointerException here and in the two
     * checks below, since equals is called on the name itself.
     */
    public boolean isSystemTableComp()
    {
        return name.equals(SYSTEM_TABLES_TYPE);
    }
    public boolean isUserTableComp()
    {
        return name.equals(USER_TABLES_TYPE);
    }
    public boolean isGenericBTRTableComp()
    {
        return name.equals(GENERIC_BTR_TABLES_TYPE);
    }
    /**
     * Unlike the three checks above, this one ignores the name and looks only at prodId, so it
     * cannot throw when the name is unset.
     */
    public boolean isGenericZenFilesComp()
    {
        return prodId == 10001;
    }
    @Override
    public String toString()
    {
        return "CompInfo [id=" + id + ", name=" + name + ", desc=" + desc + ", versionKey=" + versionKey + ", versionDesc=" + versionDesc + ", instId=" + instId + ", instDate=" + instDate + ", prodId=" + prodId + ", prodVerKey=" + prodVerKey + "]";
    }
}
