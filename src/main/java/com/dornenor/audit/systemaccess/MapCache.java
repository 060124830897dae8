package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.dbaccess.IDatabaseAccess;

import java.util.Map;

/**
 * Caches several maps fetched from the audit server.
 */
public class MapCache {

    private IDatabaseAccess dbAccessProxy;
    private Map<String, String> tableDefNameLookup;
    private Map<Integer, String> tableNameLookup;
    private Map<Integer, String> productNameLookup;
    private Map<Integer, String> compNameLookup;

    MapCache(IDatabaseAccess dbAccessProxy) {
        this.dbAccessProxy = dbAccessProxy;
    }

    /**
     * Maps a combination of product id and table definition id to the table definition name.
     *
     * @return
     * @throws AMException
     */
    synchronized Map<String, String> getTableIdTableDefToNameMap() throws AMException {

        if (tableDefNameLookup == null) {
            tableDefNameLookup = dbAccessProxy.getTableIdTableDefToNameMap();
        }
        return tableDefNameLookup;
    }

    /**
     * Maps a table id to the table name.
     *
     * @return
     * @throws AMException
     */
    synchronized Map<Integer, String> getTableIdToNameMap() throws AMException {

        if (tableNameLookup == null) {
            tableNameLookup = dbAccessProxy.getTableIdToNameMap();
        }
        return tableNameLookup;
    }

    /**
     * Maps product id to the product name, including Audit itself.
     *
     * @return
     * @throws AMException
     */
    synchronized Map<Integer, String> getProductIdToNameMap() throws AMException {

        if (productNameLookup == null) {
            productNameLookup = dbAccessProxy.getProductIdToNameMap();
            // Add Audit itself.
            productNameLookup.put(1, "Audit");
        }
        return productNameLookup;
    }

    /**
     * Maps Component ID to its name.
     *
     * @return
     * @throws AMException
     */
    synchronized Map<Integer, String> getCompIdToNameMap() throws AMException {

        if (compNameLookup == null) {
            compNameLookup = dbAccessProxy.getCompIdToNameMap();
        }
        return compNameLookup;
    }

    /**
     * Drops all cached data.
     */
    synchronized void clear() {
        tableNameLookup = null;
        tableDefNameLookup = null;
        productNameLookup = null;
        compNameLookup = null;
    }

}
