package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.systemaccess.JDBCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to {@link DatFldRecord} records
 */
class DataFldRecordAccess {

    /*
     * Columns and query constants
     */
    private static final String TABLE_NAME = "datflds";
    private static final String TAB_ID_COL = "tab_id";
    private static final String TAB_DEF_ID_COL = "tabdef_id";
    private static final String QUERY_TAB_ID_RECORDS_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE " + TAB_ID_COL
            + " = ?";
    private static final String QUERY_TAB_RECORDS_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE " + TAB_ID_COL
            + " = ? and tabverkey = ?" + " ORDER BY datfld_name";
            
    private static final String QUERY_TAB_ID_TAB_DEFID_RECORDS_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE "
            + TAB_ID_COL + " = ? AND " + TAB_DEF_ID_COL + " = ?";

    private JDBCHelper helper;

    /**
     * Creates DatFldRecordAccess object.
     * 
     * @param helper
     */
    DataFldRecordAccess(JDBCHelper helper) {
        this.helper = helper;
    }

    List<DatFldRecord> getDatFldRecords() throws AMException {
        return getRecords("select * from  " + TABLE_NAME);
    }

    /**
     * Get a list of data fields for a table id.
     * 
     * @param tableId
     * @return list of fields for the table
     * @throws AMException if an error processing the statement
     */
    List<DatFldRecord> getDatFldRecordsForTabId(int tableId) throws AMException {
        return getRecords(helper.replaceTokens(QUERY_TAB_ID_RECORDS_SQL, tableId));
    }

    /**
     * Get a list of data fields for a table id and table version key.
     * 
     * @param tableId
     * @param tableVerKey table version key
     * @return list of fields for the table
     * @throws AMException if an error processing the statement
     */
    List<DatFldRecord> getDatFldRecordsForTab(int tableId, String tableVerKey) throws AMException {
        return getRecords(helper.replaceTokens(QUERY_TAB_RECORDS_SQL, tableId, tableVerKey));
    }

    /**
     * Get a list of data fields for a table id and table def id.
     * 
     * @param tableId
     * @param tableDefId
     * @return list of fields for the table
     * @throws AMException if an error processing the statement
     */
    List<DatFldRecord> getDatFldRecordsForTabIdTabDefId(int tableId, int tableDefId) throws AMException {
        return getRecords(helper.replaceTokens(QUERY_TAB_ID_TAB_DEFID_RECORDS_SQL, tableId, tableDefId));
    }

    /**
     * Performs records retrieval from the datflds table and converts the retrieved columns to DatFldRecord objects
     * 
     * @param query to run on the datflds table
     * @return list of DatFldRecord populated from query results
     * @throws AMException if any error processing query
     */
    private List<DatFldRecord> getRecords(String query) throws AMException {
        List<DatFldRecord> datFlds = new ArrayList<DatFldRecord>();
        ResultSet rs = null;

        try {
            rs = helper.executeQuery(query);

            while (rs.next()) {
                // skip fields with a negative type
                int typeCol = rs.getInt(6);
                if (typeCol < 0)
                    continue;
                DatFldRecord dfr = new DatFldRecord();
                dfr.setTabId(rs.getInt(1));
                dfr.setTabVerKey(rs.getString(2).trim());
                dfr.setTabDefId(rs.getInt(3));
                dfr.setDatFldId(rs.getInt(4));
                dfr.setDatFldName(rs.getString(5).trim());
                dfr.setDatFldType(typeCol);
                dfr.setDatFldOffset(rs.getInt(7));
                dfr.setDatFldSize(rs.getInt(8));
                dfr.setDataFldFlags(rs.getInt(9));
                dfr.setDataFldDec(rs.getInt(10));
                datFlds.add(dfr);
            }
        } catch (SQLException e) {
            throw new AMSQLException(e);
        } finally {
            helper.closeResultSetStmt(rs);
        }
        return datFlds;
    }
}
