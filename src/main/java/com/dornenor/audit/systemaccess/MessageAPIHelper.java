package com.dornenor.audit.systemaccess;

import com.dornenor.audit.nativeaccess.SWIGTYPE_p_C_HANDLE;
import com.dornenor.audit.nativeaccess.ammsg32Java;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

/**
 * Provides highlevel access to the Audit Message server API.
 */
public class MessageAPIHelper {

    private final static short PRODUCT_ID = 1;
    private SWIGTYPE_p_C_HANDLE connectHandle;

    /*
     * Pings the messaging service in the given data path.
     */
    static int pingMessageAPI(final String dataPath) {
        return ammsg32Java.tnAmMsgPingEx(dataPath + "ammsg.msg");
    }

    /**
     * Construct new instance that will connect to audit messaging server for the given server.
     *
     * @param server
     * @throws AMException
     */
    MessageAPIHelper(Server server) throws AMException {
        this.connectHandle = createConnection(server);
    }

    /**
     * Creates an archive from the current view.
     *
     * @param archiveInUse Set to true if queries are concurrently executed on archive files.
     * @throws AMException
     */
    void createArchive(final boolean archiveInUse) throws AMException {

        final byte[] errorMsg = new byte[100];
        final short[] errorCode = new short[1];

        final short result = ammsg32Java.tnAMArchiveFileEx(this.connectHandle, errorMsg, errorCode, (short) (archiveInUse ? 1 : 0));

        final String exceptionMsg = MessageCatalog.getMsg("MessageAPICreateArchiveError.Msg");
        if (result != 0) {
            throw new AMNativeException(exceptionMsg, result);
        }
        if (errorCode[0] != 0) {
            throw new AMNativeException(getExceptionMsg(exceptionMsg, errorMsg), errorCode[0]);
        }
    }

    /**
     * Compresses the given file.
     *
     * @param fileName The name of the file to compress.
     */
    void compressFile(final String fileName) throws AMException {

        final byte[] errorMsg = new byte[100];
        final short[] errorCode = new short[1];

        final short result = ammsg32Java.tnAMCompressFileEx(this.connectHandle, fileName, errorMsg, errorCode);
        final String exceptionMsg = MessageCatalog.getMsg("MessageAPICompressArchiveError.Msg");
        if (result != 0) {
            throw new AMNativeException(exceptionMsg, result);
        }
        if (errorCode[0] != 0) {
            throw new AMNativeException(getExceptionMsg(exceptionMsg, errorMsg), errorCode[0]);
        }
    }

    /**
     * Decompresses the given file.
     *
     * @param fileName The name of the compressed file.
     * @throws AMException
     */
    void decompressFile(final String fileName) throws AMException {

        final byte[] errorMsg = new byte[100];
        final short[] errorCode = new short[1];

        final short result = ammsg32Java.tnAMDecompressFileEx(this.connectHandle, fileName, errorMsg, errorCode);
        final String exceptionMsg = MessageCatalog.getMsg("MessageAPIDecompressArchiveError.Msg");
        if (result != 0) {
            throw new AMNativeException(exceptionMsg, result);
        }
        if (errorCode[0] != 0) {
            throw new AMNativeException(getExceptionMsg(exceptionMsg, errorMsg), errorCode[0]);
        }
    }

    /**
     * Updates the map filtering caches inside the engine.
     *
     * @throws AMException
     */
    void updateCurrentView() throws AMException {

        final byte[] errorMsg = new byte[100];
        final short[] errorCode = new short[1];

        final short result = ammsg32Java.tnAMMapFileEx(this.connectHandle, errorMsg, errorCode);
        final String exceptionMsg = MessageCatalog.getMsg("MessageAPIUpdateCurrentViewError.Msg");
        if (result != 0) {
            throw new AMNativeException(exceptionMsg, result);
        }
        if (errorCode[0] != 0) {
            throw new AMNativeException(getExceptionMsg(exceptionMsg, errorMsg), errorCode[0]);
        }
    }

    /**
     * Returns current status of updating the map filtering caches inside the engine.
     *
     * @throws AMException
     */
    StatusUpdate getUpdateStatus() throws AMException {

        final byte[] errorMsg = new byte[100];
        final short[] errorCode = new short[1];
        final short[] status = new short[1];
        final long[] current = new long[1];
        final long[] total = new long[1];

        final short result = ammsg32Java.tnAMGetMapStatusEx(this.connectHandle, errorMsg, errorCode, status, current, total);
        final String exceptionMsg = MessageCatalog.getMsg("MessageAPIUpdateStatusError.Msg");
        if (result != 0) {
            throw new AMNativeException(exceptionMsg, result);
        }
        if (errorCode[0] != 0) {
            throw new AMNativeException(getExceptionMsg(exceptionMsg, errorMsg), errorCode[0]);
        }
        return new StatusUpdate(status[0], current[0], total[0]);
    }

    /**
     * Refreshes the cached file definitions for the amform engine.
     *
     * @throws AMException
     */
    void refreshAMCache() throws AMException {

        final byte[] errorMsg = new byte[100];
        final short[] errorCode = new short[1];
        final short result = ammsg32Java.tnAMRefreshAMCacheEx(this.connectHandle, errorMsg, errorCode);
        final String exceptionMsg = MessageCatalog.getMsg("MessageAPIRefreshCacheError.Msg");
        if (result != 0) {
            throw new AMNativeException(exceptionMsg, result);
        }
        if (errorCode[0] != 0) {
            throw new AMNativeException(getExceptionMsg(exceptionMsg, errorMsg), errorCode[0]);
        }
    }

    /**
     * Closes this helper.
     */
    void close() {

        if (this.connectHandle != null) {
            ammsg32Java.tnAmMsgDisconnect(this.connectHandle);
        }
    }

    private SWIGTYPE_p_C_HANDLE createConnection(final Server server) throws AMException {

        final StringBuilder strBld = new StringBuilder(":EXT /amsrv ");
        strBld.append(server.getUncDataPath() + "amserver");
        final short[] errorCode = new short[1];
        final SWIGTYPE_p_C_HANDLE connect = ammsg32Java.tnAmMsgConnectEx(strBld.toString(), errorCode, PRODUCT_ID);

        if (errorCode[0] != 0) {
            throw new AMNativeException(MessageCatalog.getMsg("MessageAPIServiceConnectError.Msg"), errorCode[0]);
        }
        return connect;
    }

    private String getExceptionMsg(String exceptionMsg, byte[] errorMsg) {

        String excpMsg = exceptionMsg;
        final String msg = new String(errorMsg).trim();
        if (!msg.isEmpty()) {
            excpMsg += " - " + msg;
        }
        return excpMsg;
    }
}
