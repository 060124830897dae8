package com.dornenor.audit.systemaccess;

import java.util.Collections;
import java.util.List;

/**
 * An Audit Builder product configuration group. This is a group of tables contained in a product configuration.
 */
public class ConfigGroup
{
    private ProductInfo prodInfo; // product information
    private String groupName;
    private List<AuditConfigFile> configFiles = Collections.emptyList(); // The defined list of audit configured files
    
    //Constructs a new product/component group 
    public ConfigGroup(ProductInfo prodInfo)
    {
        this.prodInfo = prodInfo;
    }
    
    //Constructs a defined product/component group
    public ConfigGroup(ProductInfo prodInfo, String groupName)
    {
        this.prodInfo = prodInfo;
        this.groupName = groupName;
    }
    
    // Gets the product information for the group
    public ProductInfo getProductInfo()
    {
        return prodInfo;
    }
    
    /**
     * @returns TRUE if this group consists of tables from the table based product/component.
     *         FALSE if this group consists of files from the generic Zen files component.
     */
    public boolean isTableBased()
    {
        return prodInfo.getId() != 10001;
    }
    
    /**
     * Gets the name of this configuration group.
     * @return The configuration group name.
     */
    public String getGroupName()
    {
        return groupName;
    }
    
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    /**
     * @return A flag indicating if this group is a new group (new group => not defined in the database).
     */
    public boolean isNewGroup()
    {
        return (groupName == null || groupName.isEmpty());
    }
    
    public void setConfigFiles(List<AuditConfigFile> configFiles)
    {
        this.configFiles = configFiles;
    }
    
    /**
     * @return The list of audit configured files/tables defined for this product/component group.  
     */
    public List<AuditConfigFile> getConfigFiles()
    {
        return configFiles;
    }
    
    @Override
    public String toString()
    {
        return "ConfigGroup [prodInfo=" + prodInfo + ", groupName=" + groupName + ", configFiles=" + configFiles + "]";
    }
}
