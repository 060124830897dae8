/*
 * Carries one field record as ten plain values with getters and setters, plus a toString for
 * logging. The first three values point to the owning table by id, version key and definition id.
 * The rest describe the field: its id, name, type code, offset, size, flags and decimals.
 */
package com.dornenor.audit.systemaccess;

/**
 * Database Dictionary Dat_Fld record information 
 */
public class DatFldRecord
{
    /**
     * Int fields start at 0 and strings at null until their setters run, so a partly filled record
     * still prints and reads without error.
     */
    private int tabId;
    private String tabVerKey;
    private int tabDefId;
    private int datFldId;
    private String datFldName;
    private int datFldType;
    private int datFldOffset;
    private int datFldSize;
    private int dataFldFlags;
    private int dataFldDec;
    public int getTabId()
    {
        return tabId;
    }
    public void setTabId(int tabId)
    {
        this.tabId = tabId;
    }
    public String getTabVerKey()
    {
        return tabVerKey;
    }
    public void setTabVerKey(String tabVerKey)
    {
        this.tabVerKey = tabVerKey;
    }
    public int getTabDefId()
    {
        return tabDefId;
    }
    public void setTabDefId(int tabDefId)
    {
        this.tabDefId = tabDefId;
    }
    public int getDatFldId()
    {
        return datFldId;
    }
    public void setDatFldId(int datFldId)
    {
        this.datFldId = datFldId;
    }
    public String getDatFldName()
    {
        return datFldName;
    }
    public void setDatFldName(String datFldName)
    {
        this.datFldName = datFldName;
    }
    public int getDatFldType()
    {
        return datFldType;
    }
    public void setDatFldType(int datFldType)
    {
        this.datFldType = datFldType;
    }
    public int getDatFldOffset()
    {
        return datFldOffset;
    }
    /**
     * Stores the value as given; neither offset nor size is checked against each other or for
     * sign.
     */
    public void setDatFldOffset(int datFldOffset)
    {
        this.datFldOffset = datFldOffset;
    }
    public int getDatFldSize()
    {
        return datFldSize;
    }
    public void setDatFldSize(int datFldSize)
    {
        this.datFldSize = datFldSize;
    }
    public int getDataFldFlags()
    {
        return dataFldFlags;
    }
    /**
     * Stores the value as given; no flag bits are read or checked anywhere in this record.
     */
    public void setDataFldFlags(int dataFldFlags)
    {
        this.dataFldFlags = dataFldFlags;
    }
    public int getDataFldDec()
    {
        return dataFldDec;
    }
    public void setDataFldDec(int dataFldDec)
    {
        this.dataFldDec = dataFldDec;
    }
    @Override
    public String toString()
    {
        return "DatFldRecord [tabId=" + tabId + ", tabVerKey=" + tabVerKey + ", tabDefId=" + tabDefId + ", datFldId=" + datFldId + ", datFldName=" + datFldName + ", datFldType=" + datFldType + ", datFldOffset=" + datFldOffset + ", datFldSize=" + datFldSize + ", dataFldFlags=" + dataFldFlags + ", dataFldDec=" + dataFldDec + "]";
    }
}
