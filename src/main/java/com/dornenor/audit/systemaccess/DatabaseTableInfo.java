/*
 * Pairs a table's display name with its file name and records once whether that file is a system
 * table.
 */
package com.dornenor.audit.systemaccess;

/**
 * Database table information for the system database connection
 */
public class DatabaseTableInfo
{
    private String name;
    private String fileName;
    private boolean isSysTable;
    
    public DatabaseTableInfo(String name, String fileName)
    {
        this.name = name;
        this.fileName = fileName;
        // Worked out a single time from the file name through SystemFiles; there are no setters,
        // so the flag cannot later drift from the file name.
        isSysTable = SystemFiles.isSystemTableName(fileName);
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getFileName()
    {
        return fileName;
    }
    
    public boolean isSysTable()
    {
        return isSysTable;
    }
    
    @Override
    public String toString()
    {
        return "DatabaseTableInfo [name=" + name + ", fileName=" + fileName + ", isSysTable=" + isSysTable + "]";
    }
}
