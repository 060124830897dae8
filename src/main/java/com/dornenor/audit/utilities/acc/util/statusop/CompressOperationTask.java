/*
 * Starts compressing or decompressing one server archive file through the system interface, asks
 * the server whether that work has finished, and then records the new compressed state on the file
 * model. The single compress flag picks the label, the request sent, the status query used and the
 * end state expected.
 */
package com.dornenor.audit.utilities.acc.util.statusop;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.ArchiveCompressStatusInfo;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.ui.util.MessageCatalog;

/**
 * CompressOperationTask is used to run asynchronous compression or decompression tasks
 * and update the  UI for the status of the compression of each archive file.
 * 
 */
public class CompressOperationTask extends FacetOperationTask {
	
	private static final String COMPRESSING_PRESENT_TEXT = MessageCatalog.getMsg("ArchiveCompressingDecoration.Text");
	private static final String DECOMPRESSING_PRESENT_TEXT = MessageCatalog.getMsg("ArchiveDecompressingDecoration.Text");

	private AMSystemInterface	sysInf;
	/**
	 * True to compress and false to decompress; it is set only in the constructor.
	 */
	private boolean				compress;

	public CompressOperationTask(AMSystemInterface sysInf, ServerArchiveFile archFile, boolean compress) {
		super(compress ? COMPRESSING_PRESENT_TEXT : DECOMPRESSING_PRESENT_TEXT, archFile,
				0);
		this.sysInf = sysInf;
		this.compress = compress;
	}

	@Override
	protected void doOperation() throws AMException {
		// Each server request in this task is preceded by this check.
		sysInf.checkClosed();
		ServerArchiveFile archFile = (ServerArchiveFile)getFacet();
		if (compress) {
			sysInf.compressArchiveFile((ArchiveFile)archFile.getSystemFile());
		} else {
			sysInf.decompressArchiveFile((ArchiveFile)archFile.getSystemFile());
		}
	}

	@Override
	protected boolean checkCompleted() throws AMException {
		sysInf.checkClosed();
		ServerArchiveFile archFile = (ServerArchiveFile)getFacet();
		ArchiveCompressStatusInfo statusInfo;
		if (compress) {
			statusInfo = sysInf.getCompressArchiveFileStatus(archFile.getId());
		} else {
			statusInfo = sysInf.getDecompressArchiveFileStatus(archFile.getId());
		}
		// Finished only when the status is zero and the reported flag matches the request;
		// decompressing, for example, waits until isCompressed returns false.
		return (statusInfo.getStatus() == 0 && statusInfo.isCompressed() == compress);
	}

	/**
	 * A failed task leaves the file's compressed flag unchanged.
	 */
	@Override
	protected void doCompleted() {
		// mark as compressed when done
		if (this.getSuccess()) {
			((ServerArchiveFile)getFacet()).setCompressed(compress);
		}
	}

}
