package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.JCLHelper;

import java.util.ArrayList;
import java.util.List;

import pervasive.database.PsqlException;
import pervasive.database.PsqlOperationException;
import pervasive.database.PsqlSecurityException;
import pervasive.database.SCursor;

/**
 * Retrieves unique names from archived files. This is accessed using the JCLHelper because it access the archived data
 * files.
 */
class ArchiveQueryInfoAccess {

    private static final int MACHINE_COL_OFFSET = 180;
    private static final int USER_COL_OFFSET = 220;
    private static final int PROCESS_COL_OFFSET = 260;
    private static final int COL_LEN = 40;

    private JCLHelper helper;
    private String dataFilePath;

    ArchiveQueryInfoAccess(JCLHelper helper, String dataFilePath) {
        this.helper = helper;
        this.dataFilePath = dataFilePath;
    }

    /**
     * Gets the set of unique user names in the archived data file
     * 
     * @return list of unique names
     * @throws AMException if an error occurs accessing the file.
     */

    List<String> getUserNames() throws AMException {
        return getDistinctColumnValues(USER_COL_OFFSET);
    }

    /**
     * Gets the set of unique machine names in the archived data file
     * 
     * @return list of unique names
     * @throws AMException if an error occurs accessing the file.
     */
    List<String> getMachineNames() throws AMException {
        return getDistinctColumnValues(MACHINE_COL_OFFSET);
    }

    /**
     * Gets the set of unique process names in the archived data file
     * 
     * @return list of unique names
     * @throws AMException if an error occurs accessing the file.
     */
    List<String> getProcessNames() throws AMException {
        return getDistinctColumnValues(PROCESS_COL_OFFSET);
    }

    /**
     * Gets a list of unique names from a column in the data file.
     * 
     * @param offset offset from the start of the audit record of the name column
     * @return list of unique names
     * @throws AMException
     */
    private List<String> getDistinctColumnValues(int offset) throws AMException {
        List<String> uniqueValues = new ArrayList<String>();
        SCursor fileCursor = helper.createCursor();
        try {
            helper.openFile(fileCursor, dataFilePath);
            // 12: get first record
            int status = fileCursor.BTRV(12);
            if (status != 0 && status != 22)
                throw new PsqlOperationException(12, status);
            do {
                String name = fileCursor.getDString(offset, COL_LEN).trim();
                if (!uniqueValues.contains(name))
                    uniqueValues.add(name);
                // 6: get next record
                status = fileCursor.BTRV(6);
                if (status == 9) // we've read all records
                    break;
                if (status != 0 && status != 22)
                    throw new PsqlOperationException(6, status);
            } while (status == 0 || status == 22);
        } catch (PsqlSecurityException pse) {
            if (pse.getErrorCode() != 95) {
                throw new AMException(pse);
            }
        } catch (PsqlException pe) {
            throw new AMException(pe);
        } finally {
            fileCursor.close();
        }
        return uniqueValues;
    }

}
