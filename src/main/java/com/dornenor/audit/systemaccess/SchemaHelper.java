package com.dornenor.audit.systemaccess;

import com.dornenor.audit.nativeaccess.amextbtrJava;
import com.dornenor.audit.nativeaccess.popverJava;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

import java.io.File;
import java.io.IOException;

/**
 * Provides highlevel access to the Audit Schema server API.
 * Allows addition and deletion of auditable schemas.
 */
public class SchemaHelper {

    private Server server;

    /**
     * Construct new instance that will connect to audit schema server for the given server.
     *
     * @param server
     * @throws AMException
     */
    SchemaHelper(final Server server) throws AMException {

        this.server = server;
        init(server.getUncDataPath());
    }

    private void init(final String dataPath) throws AMException {

        final int result = popverJava.AMPOPInit(dataPath);
        if (result != 0) {
            throw new AMNativeException(MessageCatalog.getMsg("OperationFailed.Msg", "AMPOPInit"), result);
        }
    }

    /**
     * Add the supplied schema to the server.
     *
     * @param schemaName Name of schema to add.
     * @param owner Owner of the schema, may be null.
     * @param dictionary Dictionary file to use.
     * @param ddf Table definition document to use.
     * @param password Password to apply to the supplied schema.
     * @throws AMException
     */
    void importSchema(final String schemaName, final String owner, final String dictionary, final String ddf,
            final String password) throws AMException {

        File tempDDFSchema = null;
        String exportDDFSchemaFile = null;
        try {
            tempDDFSchema = File.createTempFile(server.getName() + "_" + schemaName + "_", ".export",
                    new File(System.getProperty("user.home")));
            exportDDFSchemaFile = tempDDFSchema.getCanonicalPath();
        } catch (IOException e) {
            throw new AMException(e);
        }
        try {
            final int result = amextbtrJava.AMExtBTRDDFEx(exportDDFSchemaFile, this.server.getName(), schemaName,
                    owner != null ? owner : "", dictionary, ddf, password);
            if (result != 0) {
                throw new AMNativeException(MessageCatalog.getMsg("OperationFailed.Msg", "AMExtBTRDDFEx"), result);
            }

            final int resultFinal = popverJava.AMPopulateData(exportDDFSchemaFile);
            if (resultFinal != 0) {
                throw new AMNativeException(MessageCatalog.getMsg("OperationFailed.Msg", "AMPopulateData"), resultFinal);
            }
        } finally {
            tempDDFSchema.delete();
        }
    }

    /**
     * Remove the supplied schema version from the server.
     * 
     * @throws AMException
     */
    void deleteSchema(final ProductInfo schemaInfo) throws AMException {

        final String productName = String.format("%s [%s]", schemaInfo.getName(), schemaInfo.getVersionKey());
        final int result = popverJava.AMPOPDeleteProdVer(productName);
        if (result != 0) {
            throw new AMNativeException(MessageCatalog.getMsg("DeleteSchemaOpFailed.Msg"), result);
        }
    }

    void close() {

        popverJava.AMPOPDeinit();
    }
}
