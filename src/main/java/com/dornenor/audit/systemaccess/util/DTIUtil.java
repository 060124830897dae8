package com.dornenor.audit.systemaccess.util;

import com.dornenor.audit.systemaccess.DatabaseInfo;
import com.dornenor.audit.systemaccess.SystemFiles;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DBCatalogInfo;
import com.altevio.psql.utilities.javadti.DBDetails;
import com.altevio.psql.utilities.javadti.DBDictionary;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.javadti;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs retrieval of information about the user databases of an engine
 * through DTI.
 */
public class DTIUtil {
    
    /**
     * Array of names for system user databases.
     */
    private static final String [] SYSTEM_DB_NAMES = new String[] {
            "TEMPDB",
            "DEFAULTDB" 
    };
    
    /**
     * Default constructor. Marked as private to prevent
     * instantiation as all members are static.
     */
    private DTIUtil() {
        
    }

    /**
     * Retrieves a list of the user databases of the given engine, leaving
     * out system databases and databases containing AM system files.
     * @param engineName The server name, i.e. engine where to retrieve the 
     *              databases.
     * @return List with DatabaseInfo objects.  
     * @throws DTIException When an error occurred
     */
    public static List<DatabaseInfo> getDatabases(String engineName) throws DTIException {
        Connection con = null;
        List<DatabaseInfo> databases = null;
        try {            
            con = new Connection(engineName, "", "", "");
            DBCatalogInfo catalogInfo = DBCatalogInfo.getObj(con);
            catalogInfo.BuildDBList();
            
            DBDetails [] dbDetails = catalogInfo.getDbList();
            databases = new ArrayList<DatabaseInfo>(dbDetails.length);
            for (DBDetails detail : dbDetails) {
                if (!isSystemDB(detail.getDbname())) {
                    DatabaseInfo dbInfo = new DatabaseInfo(detail);
                    dbInfo.setSecuredType(getSecuritySetting(con, detail
                            .getDbname()));
                    if (!isAMDB(dbInfo.getName(), con)) {
                        databases.add(dbInfo);
                    }
                }
            }
            
            return databases;
        } finally {
            closeConnection(con);
        }
    }
    
    /**
     * Determines if the database contains AM system files.
     * @param name
     * @param con
     * @return true if AM system files exist in the database.
     */
    private static boolean isAMDB(String name, Connection con) {
        boolean ret = false;
        DBDictionary dbDict = null; 
        try{
            dbDict = new DBDictionary(con, name, "","");
            if(SystemFiles.listContainsAMSystemFiles(dbDict.getTableNames())) {
                ret = true;
            }
        } catch (DTIException ex) {
        } finally {
            if(dbDict != null) {
                try {
                    dbDict.free();
                } catch (Exception ex) {} //ignore
            }
        }
        
        return ret;
    }

    /**
     * Close the given DTILib connection.
     * @param con The connection to close.
     */
    private static void closeConnection(Connection con) {
        if (con != null) {
            try {
                con.dispose();
            } catch (DTIException e) {
                // Exception on dispose to be ignored.
            }
        }
    }

    /**
     * Retrieves the security setting for the database with the given name.
     * @param con DTI connection to get the setting from.
     * @param dbName The name of the database to check.
     * @return The type of security set on the database; 0 in case of error.
     */
    private static int getSecuritySetting(Connection con, String dbName) {
        long [] security = new long[]{0};
        if (javadti.JPvIsDatabaseSecured(con.getHandle(), dbName, security) == 0) {
            return (int)security[0];
        }
        
        return 0;
    }
    
    /**
     * Checks if the database with the given name is a system database.
     * @param name The database to be checked. 
     * @return True when the database is a system database; False otherwise.
     */
    private static boolean isSystemDB(String name){
        for (String sysDbName : SYSTEM_DB_NAMES) {
            if(sysDbName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        
        return false;
    }
}
