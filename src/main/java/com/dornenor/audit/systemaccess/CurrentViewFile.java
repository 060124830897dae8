/*
 * Describes the current view file, whose query name is always the fixed value "amview".
 */
package com.dornenor.audit.systemaccess;

/**
 * The current view file.
 *
 */
public class CurrentViewFile extends BaseFile
{
    
    public static final String VIEW_FILE = "amview";
    
    /**
     * The match ignores case, so "AMVIEW" counts, and a null filename gives false.
     */
    public static boolean isCurrentView(String filename)
    {
        return VIEW_FILE.equalsIgnoreCase(filename);
    }
    
    /**
     * Package-private, so only classes in this package can create one.
     */
    CurrentViewFile()
    {
        setName("Current View File");
    }
    
    /**
     * @return The current view of the file. 
     */
    @Override
    public String getQueryFilename()
    {
        return VIEW_FILE;
    }
    
    @Override
    public String toString()
    {
        return "CurrentViewFile [toString()=" + super.toString() + "]";
    }
}
