package com.dornenor.audit.systemaccess;

/**
 * Provides a high level overview of a table loaded on a server.
 */
public class TableInfo {

    private int id;

    private String location;

    private String desc;

    private int prodId;

    private String versionKey;

    private String prodVerKey;

    private int tableDefId;

    private String tableName;

    private String tableDefDesc;

    private boolean systemTable;

    private boolean tableBased;

    /**
     * Returns the ID of the table.
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the ID of the table.
     *
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the location of the table.
     *
     * @return
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the location of the table.
     *
     * @param location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the description of the table.
     *
     * @return
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Sets the description of the table.
     *
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the ID of the product which this table belongs to.
     *
     * @return
     */
    public int getProdId() {
        return prodId;
    }

    /**
     * Sets the ID of the product which this table belongs to.
     *
     * @param prodId
     */
    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    /**
     * Returns the version key.
     *
     * @return
     */
    public String getVersionKey() {
        return versionKey;
    }

    /**
     * Sets the version key.
     */
    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    /**
     * Returns the product version key of this table.
     *
     * @return
     */
    public String getProdVerKey() {
        return prodVerKey;
    }

    /**
     * Sets the product version key of this table.
     */
    public void setProdVerKey(String prodVerKey) {
        this.prodVerKey = prodVerKey;
    }

    /**
     * Returns the table definition ID for this table.
     *
     * @return
     */
    public int getTableDefId() {
        return tableDefId;
    }

    /**
     * Sets the table name.
     *
     * @param tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    /**
     * Returns the table name.
     *
     * @return
     */
    public String getTableName() {
        return this.tableName;
    }
    
    /**
     * Returns the table definition description for this table.
     *
     * @return
     */
    public String getTableDefDesc() {
        return tableDefDesc;
    }

    /**
     * Sets the table definition description for this table.
     */
    public void setTableDefDesc(final String tableDefDesc) {
        this.tableDefDesc = tableDefDesc;
    }

    /**
     * Sets the table definition ID for this table
     *
     * @param tableDefId
     */
    public void setTableDefId(int tableDefId) {
        this.tableDefId = tableDefId;
    }

    /**
     * Gives a hint on if this table is a system table or not.
     *
     * @return
     */
    public boolean isSystemTable() {
        return systemTable;
    }

    /**
     * Sets whether this table is a system table.
     *
     * @param systemTable
     */
    public void setSystemTable(boolean systemTable) {
        this.systemTable = systemTable;
    }

    /**
     * Returns true iff the table should be treated as a table based view.
     */
    public boolean isTableBased() {
        return tableBased;
    }

    /**
     * Sets if this table represents a table based view.
     */
    public void setTableBased(boolean tableBased) {
        this.tableBased = tableBased;
    }

    @Override
    public String toString() {
        return "TableInfo [id=" + id + ", location=" + location + ", desc=" + desc + ", prodId=" + prodId
                + ", versionKey=" + versionKey + ", prodVerKey=" + prodVerKey + ", tableDefId=" + tableDefId
                + ", tableName=" + tableName + ", tableDefDesc=" + tableDefDesc + ", systemTable=" + systemTable
                + ", tableBased=" + tableBased + "]";
    }
}
