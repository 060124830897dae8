package com.dornenor.audit.systemaccess;

import com.dornenor.audit.nativeaccess.amqrylibJava;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Extends the normal Engine-API with query execution and result presentation that is needed in the client.
 */
public class QueryExecutionHelper {

    private static final int RECORDS_EOF = 9;

    private String configPath;

    private String archivePath;

    private String initData;

    QueryExecutionHelper(final String configPath, final String archivePath, final String initData) {

        this.configPath = configPath;
        this.archivePath = archivePath;
        this.initData = initData;
    }

    /**
     * Executes the query and returns the spawned records array.
     *
     * @param targetFiles
     * @param whereStr
     * @return
     * @throws AMException
     */
    AuditRecord[] executeQuery(final String[] targetFiles, final String whereStr) throws AMException {

        final String query = buildQueryStatement(targetFiles, whereStr);
        final AuditRecordConverter converter = new AuditRecordConverter();
        final byte[] dataBuffer = new byte[65659];
        final int result = amqrylibJava.AMQrylibViewOpen(this.configPath, this.initData, query);

        if (result != 0) {
            throw new AMBtrvException(MessageCatalog.getMsg("OperationFailed.Msg", "AMQrylibViewOpen"), result);
        }
        final List<AuditRecord> records = new ArrayList<>();
        try {
            int status = amqrylibJava.AMQrylibViewGetFirst();
            if (status != 0 && status != RECORDS_EOF) { // no records is the error returned by AMQrylibViewGetFirst()
        		throw new AMBtrvException(MessageCatalog.getMsg("OperationFailed.Msg", "AMQrylibViewGetFirst"), status);
        	}
            while (status == 0) {
                final int resultDataError = amqrylibJava.AMQrylibViewGetDatabuffer(dataBuffer);
                if (resultDataError != 0) {
                    throw new AMBtrvException(MessageCatalog.getMsg("OperationFailed.Msg", "AMQrylibViewGetDatabuffer"),
                            resultDataError);
                }
                records.add(converter.convert(dataBuffer));

                status = amqrylibJava.AMQrylibViewGetNext();
            }
            if (status != RECORDS_EOF) {
            	throw new AMBtrvException(MessageCatalog.getMsg("OperationFailed.Msg", "AMQrylibViewGetNext"), status);
            }
        } finally {
            amqrylibJava.AMQrylibViewClose();
        }
        return records.toArray(new AuditRecord[records.size()]);
    }

    /*
     * Constructs a query statement used to select the audit records to load.
     */
    private String buildQueryStatement(final String targetFiles[], final String whereStr) {

        final StringBuilder strBld = new StringBuilder("select * from ");
        strBld.append(buildFromClause(targetFiles));
        if (whereStr.contains("where")) {
            strBld.append(whereStr);
        }
        strBld.append(" ");
        return strBld.toString();
    }

    /*
     * Aid function to create a suitable table specification for a join query, where the number of audit files to
     * query is varying.
     */
    private CharSequence buildFromClause(final String[] targetFiles) {

        final StringBuilder selectedFilesSeq = new StringBuilder();
        final CharSequence auditFilesSeq = createArchiveFilesSeq(targetFiles);

        if (auditFilesSeq.length() > 0) {
            selectedFilesSeq.append("[ " + this.archivePath + " , " + this.configPath + " ]" + " { " + auditFilesSeq + " }");
        }
        // amview file is supplied explicitly last
        if (CurrentViewFile.isCurrentView(targetFiles[0])) {
            if (auditFilesSeq.length() > 0) {
                selectedFilesSeq.append(" + ");
            }
            selectedFilesSeq.append("[ " + this.configPath + " ]" + " { " + "amview" + " }");
        }
        return selectedFilesSeq;
    }

    /*
     * Add tables in reverse order to construct query for the amquery library
     */
    private CharSequence createArchiveFilesSeq(final String[] targetFiles) {

        final List<String> fileList = new ArrayList<>();
        for (int i = targetFiles.length - 1; i >= 0; i--) {
            final String targetFile = targetFiles[i];
            if (!CurrentViewFile.isCurrentView(targetFile)) {
                fileList.add(targetFile + 'v');
            }
        }
        final StringBuilder strBld = new StringBuilder();
        for (int i = 0; i < fileList.size(); i++) {
            strBld.append(fileList.get(i));
            if (i < fileList.size() - 1) {
                strBld.append(" + ");
            }
        }
        return strBld;
    }
}
