package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AuditRecord;
import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.audit.utilities.acc.views.auditrecords.converter.RecordDataBufferReader;

import java.util.List;

public class DetailsHelper {
    
    DetailsHelper() {
        
    }
    
    
    public static boolean isThreadIdField(DatFldRecord fld){
        return ((fld.getTabId() == 1)&& fld.getDatFldName().equals("THREAD_ID")) ;
        
    }
    
    Object createDetails(AuditRecord record, AuditRecord[] searchResults) throws AMException {

        Object result = null;
        if (record.dataBufSize == 0) {
            return result;
        }

        final AuditOp op = AuditOp.getAuditOp(record.opCode);
        if (AuditOp.MODITY_BEFORE == op) {
            result = createModifyBeforeDetails(record, searchResults);
        }
        else if (AuditOp.MODITY_AFTER == op) {
            result = createModifyAfterDetails(record, searchResults);
        }
        else {
            result = createDetails(record);
        }
        return result;
    }

    /**
     * Returns a {@link TableDetails} object compatible with this view's table
     * viewer to display Audit Record details for a Create type operation. The
     * details data is determined from the databuffer and Table Layouts managed
     * by the AM system interface. Records of product 10001, or records whose
     * table layout is unknown, are returned as {@link BinaryDetails}.
     * 
     * @param record
     *            the Audit Record whose details are created
     * @return a {@link TableDetails} or {@link BinaryDetails} object compatible
     *         with this view, or null if the databuffer could not be parsed
     * @throws AMException
     *             if an error occurs while getting table layout information
     */
    private Object createDetails(AuditRecord record) throws AMException {
        if (record.prodId == 10001) {
            return new BinaryDetails(record.databuffer);
        }

        final List<DatFldRecord> fields = Controller.INSTANCE.getAMSystemInterface()
                .getDatFldRecordsForTabIdTabDefId(record.tabId, record.tabDefId);
        // Couldn't find the table layout information, display the databuffer as
        // hex
        if (fields.size() == 0) {
            return new BinaryDetails(record.databuffer);
        }

        final TableDetails dtls = new TableDetails();

        if ((record.tabId == 1)
                || (record.tabId == 2)) {
            AMMsgLayoutUtil.fixLayout(record);
        }
        RecordDataBufferReader reader = new RecordDataBufferReader(fields);
        try {
            List<String> dataEntries = reader.readDataBuffer(record.databuffer);
            for (int i = 0; i < dataEntries.size(); i++) {
                // skip the thread id field
                if (!DetailsHelper.isThreadIdField(fields.get(i))) {
                    dtls.addEntry(fields.get(i).getDatFldName(), dataEntries.get(i));
                }
            }
        }
        catch (Throwable t) {
            Logger.INSTANCE.logError(
                    "Error parsing databuffer for table " + record.tabId + ":" + record.tabDefId + " (tabId:tabDefId)"
                            + " databuffer size: " + record.dataBufSize, t);
            return null;
        }
        return dtls;
    }

    /**
     * When the Audit record passed as an argument to this method represents the
     * 'before' state of a Modify record type, this method can be used to return
     * a suitable object as input to the TableViewer used in this view to
     * display Audit Record details for a Modify type operation. The after
     * record is looked up in the AuditRecord[] arg result set of the previous
     * search; if found, its field entries appear beside the before state. The
     * details data is determined from the databuffer and Table Layouts managed
     * by the AM system interface.
     * 
     * @param beforeRecord
     *            an {@link AuditRecord} that has an AuditOp type of MODIFY_BEFORE
     * @param searchResults
     *            an AuditRecord[] containing the search results from the last
     *            search
     * @return a {@link TableDetails} or {@link BinaryDetails} object compatible with this view
     * @throws AMException if an error occurs while getting table layout information
     */
    private Object createModifyBeforeDetails(final AuditRecord beforeRecord,
            final AuditRecord[] searchResults) throws AMException {
        final AuditRecord afterRecord = findAfterRecord(beforeRecord.recId, searchResults);
        byte[] beforeBuffer = (beforeRecord != null)?beforeRecord.databuffer:null;
        byte[] afterBuffer = (afterRecord != null)?afterRecord.databuffer:null;

        if (beforeRecord.prodId == 10001) {
            return new BinaryDetails(beforeBuffer, afterBuffer);
        }

        final List<DatFldRecord> fields = Controller.INSTANCE.getAMSystemInterface()
                .getDatFldRecordsForTabId(beforeRecord.tabId);
        RecordDataBufferReader reader = new RecordDataBufferReader(fields);
        final TableDetails dtls = new TableDetails();

        final List<String> beforeValues = reader.readDataBuffer(beforeBuffer);
        List<String> afterValues = null;
        if (afterBuffer != null) {
            afterValues = reader.readDataBuffer(afterBuffer);
        }
        for (int i = 0; i < beforeValues.size(); i++) {
            String beforeValue = beforeValues.get(i);
            String afterValue = null;
            if (afterValues != null) {
                afterValue = afterValues.get(i);
            }
            dtls.addEntry(fields.get(i).getDatFldName(), beforeValue, afterValue);
        }

        return dtls;
    }

    /**
     * When the Audit record passed as an argument to this method represents the
     * 'after' state of a Modify record type, this method returns a suitable
     * object as input to the TableViewer used in this view. The before record
     * is looked up in the AuditRecord[] arg result set of the previous search;
     * if found, the before and after field entries are shown side-by-side. If
     * it is not found, the passed record's data is shown as the only data.
     * The details data is determined from the databuffer and Table Layouts
     * managed by the AM system interface.
     * 
     * @param afterRecord
     *            an {@link AuditRecord} that has an AuditOp type of MODIFY_AFTER
     * @param searchResults
     *            an AuditRecord[] containing the search results from the last
     *            search
     * @return a {@link TableDetails} or {@link BinaryDetails} object compatible with this view
     * @throws AMException
     *             if an error occurs while getting table layout information
     */
    private Object createModifyAfterDetails(AuditRecord afterRecord,
            final AuditRecord[] searchResults) throws AMException {
        AuditRecord beforeRecord = findBeforeRecord(afterRecord.depRecId, searchResults);
        // without a before image the after record's data is shown on its own
        if (beforeRecord == null) {
            beforeRecord = afterRecord;
            afterRecord = null;
        }

        byte[] beforeBuffer = (beforeRecord != null)?beforeRecord.databuffer:null;
        byte[] afterBuffer = (afterRecord != null)?afterRecord.databuffer:null;

        if (beforeRecord.prodId == 10001) {
            return new BinaryDetails(beforeBuffer, afterBuffer);
        }    
        final List<DatFldRecord> fields = Controller.INSTANCE.getAMSystemInterface()
                .getDatFldRecordsForTabId(beforeRecord.tabId);
        RecordDataBufferReader reader = new RecordDataBufferReader(fields);
        final TableDetails dtls = new TableDetails();

        
        final  List<String> beforeValues = reader.readDataBuffer(beforeBuffer);
        List<String> afterValues = null;
        if (afterBuffer != null)
            afterValues = reader.readDataBuffer(afterBuffer);
        for (int i = 0; i < beforeValues.size(); i++) {
            String beforeValue = beforeValues.get(i);
            String afterValue = null;
            if (afterValues != null) {
                afterValue = afterValues.get(i);
            }
            dtls.addEntry(fields.get(i).getDatFldName(), beforeValue, afterValue);
        }

        return dtls;
    }


    /**
     * Utility method used to retrieve the after record of a Modify operation
     * from the list of search result records based on the before record.
     * 
     * @param recId
     *            the record Id of the 'before' operation. A record whose
     *            depRecId matches this value is the after side of the
     *            operation.
     * @param searchResults
     *            the AuditRecord[] results from the last search.
     * @return the after record, or null if none is found
     */
    private AuditRecord findAfterRecord(final int recId, final AuditRecord[] searchResults) {
        for (final AuditRecord record : searchResults) {
            if (record.depRecId == recId) {
                return record;
            }
        }
        return null;
    }
    
    /**
     * Utility method used to retrieve the before record of a Modify operation
     * from the list of search result records based on the after record.
     * 
     * @param depRecId
     *            the dependent record Id of the 'after' operation. A record
     *            whose recId matches this value is the before side of the
     *            operation.
     * @param searchResults
     *            the AuditRecord[] results from the last search.
     * @return the before record, or null if none is found
     */
    private AuditRecord findBeforeRecord(final int depRecId, final AuditRecord[] searchResults) {
        for (final AuditRecord record : searchResults) {
            if (record.recId == depRecId) {
                return record;
            }
        }
        return null;
    }

}
