package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.systemaccess.JDBCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to {@link ArchiveFile} records
 */
class ArchivedFileAccess {

    /*
     * Archive table columns and statement constants
     */
    private static final String TABLE_NAME = "archives";
    private static final String ID_COL = "arch_id";
    private static final String NAME_COL = "arch_name";
    private static final String DESC_COL = "arch_desc";
    private static final String START_DATE_COL = "start_date";
    private static final String END_DATE_COL = "end_date";
    private static final String NUM_RECS_COL = "num_recs";
    private static final String FILE_SIZE_COL = "file_size";
    private static final String ORG_SIZE_COL = "org_size";
    private static final String COMPRESS_COL = "compress_flag";
    private static final String STATUS_COL = "arch_status";
    
    /*
     * Archive statement constants
     */
    private static String GET_ARCHIVE_BY_ID_SQL = "SELECT * FROM " + TABLE_NAME  + " WHERE " + ID_COL + "= ?"; 
    private static String GET_ARCHIVE_BY_NAME_SQL = "SELECT * FROM " + TABLE_NAME  + " WHERE " + NAME_COL + "= ?";
    private static String DELETE_ARCHIVE_SQL = "DELETE FROM " + TABLE_NAME  + " WHERE " + NAME_COL+ "= ?";
    private static String UPDATE_COMPRESS_SQL = "UPDATE " + TABLE_NAME  + " SET " + COMPRESS_COL  + " = ?" + " WHERE " + NAME_COL + " = ?";

    private JDBCHelper helper;

    /**
     * Creates a ArchivedFileAccess object.
     * 
     * @param helper
     */
    ArchivedFileAccess(JDBCHelper helper) {
        this.helper = helper;
    }

    /**
     * Gets an ArchiveFile record for the passed id.
     * 
     * @param id ArchiveFile id
     * @return ArchiveFile with the passed id; <code>null</code> if no ArchiveFile is found.
     * @throws AMException
     */
    public ArchiveFile getArchivedFile(int id) throws AMException {
        List<ArchiveFile> files = getArchivedFiles(helper.replaceTokens(GET_ARCHIVE_BY_ID_SQL, id));
        if (files.size() > 0)
            return files.get(0);
        return null;
    }

    /**
     * Gets an ArchiveFile record with the passed name
     * 
     * @param name name of the ArchiveFile
     * @return ArchiveFile with the passed name; <code>null</code> if no ArchiveFile is found.
     * @throws AMException
     */
    public ArchiveFile getArchivedFile(String name) throws AMException {
        List<ArchiveFile> files = getArchivedFiles(helper.replaceTokens(GET_ARCHIVE_BY_NAME_SQL, name));
        if (files.size() > 0)
            return files.get(0);
        return null;
    }

    /**
     * Gets a list off all the ArchiveFile records ordered by descending end date. That is, the newest ArchiveFile is
     * first and oldest is last.
     * 
     * @return list of the ArchiveFile records; blank list if none found.
     * @throws AMException
     */
    public List<ArchiveFile> getArchivedFiles() throws AMException {
        // order by end date, most recent first
        return getArchivedFiles("select * from  " + TABLE_NAME + " order by " + END_DATE_COL + " DESC");
    }

    private List<ArchiveFile> getArchivedFiles(String query) throws AMException {
        List<ArchiveFile> archiveFiles = new ArrayList<ArchiveFile>();
        ResultSet resultSet = null;
        try {
            resultSet = helper.executeQuery(query);
            while (resultSet.next()) {
                ArchiveFile aFile = new ArchiveFile();
                aFile.setId(resultSet.getInt(ID_COL));
                aFile.setName(resultSet.getString(NAME_COL).trim());
                aFile.setDescription(resultSet.getString(DESC_COL).trim());
                aFile.setFirstRecordDate(resultSet.getDate(START_DATE_COL));
                aFile.setLastRecordDate(resultSet.getDate(END_DATE_COL));
                aFile.setNumRecords(resultSet.getInt(NUM_RECS_COL));
                aFile.setSize(resultSet.getLong(FILE_SIZE_COL));
                aFile.setOrigSize(resultSet.getLong(ORG_SIZE_COL));
                aFile.setCompressed(resultSet.getShort(COMPRESS_COL) == 1);
                aFile.setStatus(resultSet.getInt(STATUS_COL));

                try {
                    setFirstRecordId(aFile);
                } catch (Exception e) {
                    throw new AMException(e);
                }
                archiveFiles.add(aFile);
            }

        } catch (SQLException e) {
            throw new AMSQLException(e);
        } finally {
            helper.closeResultSetStmt(resultSet);
        }

        return archiveFiles;
    }

    /**
     * Update the archived file with this new compression flag.
     * 
     * @param fileName name of the ArchiveFile to update
     * @param newFlag new compression flag.
     * @throws AMException if an error occurs updating the archive record
     */
    public void updateArchivedFileCompressFlag(String fileName, boolean newFlag) throws AMException {
        // need to convert to numerical value for DB
        int i = newFlag ? 1 : 0;
        helper.executeStatement(UPDATE_COMPRESS_SQL, new Object[] { (short) i, fileName });
    }

    /**
     * Deletes the ArchiveFile record form the database. This does not delete the archived file from the file system
     * 
     * @param fileName file name to be delete from arhives table
     * @throws AMException if an error occurs deleting the archive.
     */
    public void deleteArchiveFile(String fileName) throws AMException {
        helper.executeStatement(DELETE_ARCHIVE_SQL, new Object[] {fileName});
    }

    /**
     * Sets the record id of the first record in the archived file.
     * 
     * @param archiveFile ArchiveFile to use for the record id
     */
    private void setFirstRecordId(ArchiveFile archiveFile) {
        String desc = archiveFile.getDescription();
        String[] desc_parts = desc.split("=");
        // get the last id from the description, found between the "=" and the following ")"
        long lastId = Long.parseLong(desc_parts[1].substring(0, desc_parts[1].indexOf(")")));
        // calculate first id = lastId - (total recs - 1)
        archiveFile.setFirstRecordId(lastId - (archiveFile.getNumRecords() - 1));
    }

}
