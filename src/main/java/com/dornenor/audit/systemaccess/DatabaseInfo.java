/*
 * Holds a database's name, data path and dictionary path, built either from three strings or from
 * a DBDetails object. A security type, 0 unless set later, drives isSecured.
 */
package com.dornenor.audit.systemaccess;

import com.altevio.psql.utilities.javadti.DBDetails;

/**
 * Database information for the system connection 
 */
public class DatabaseInfo
{
    private String name;
    private String dataPath;
    private String dictPath;
    /**
     * Zero means unsecured; neither constructor sets this, so it stays 0 until setSecuredType is
     * called.
     */
    private int securityType = 0;
    
    public DatabaseInfo(String name, String dp, String dd)
    {
        this.name = name;
        dataPath = dp;
        dictPath = dd;
    }
    
    /**
     * Copies only the name and the two paths, so security stays 0; a null dbInfo throws
     * NullPointerException.
     */
    public DatabaseInfo(DBDetails dbInfo)
    {
        name = dbInfo.getDbname();
        dataPath = dbInfo.getDbDataPath();
        dictPath = dbInfo.getDbDictPath();
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDataPath()
    {
        return dataPath;
    }
    
    public String getDictPath()
    {
        return dictPath;
    }
    
    /**
     * Any non-zero value counts as secured, so setSecuredType(2) or setSecuredType(-1) both make
     * this true.
     */
    public boolean isSecured()
    {
        return securityType != 0;
    }
    
    public int getSecuredType()
    {
        return securityType;
    }
    public void setSecuredType(int type)
    {
        securityType = type;
    }
    
    @Override
    public String toString()
    {
        return "DatabaseInfo [name=" + name + ", dataPath=" + dataPath + ", dictPath=" + dictPath + ", securityType=" + securityType + "]";
    }
}
