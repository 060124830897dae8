package com.dornenor.audit.systemaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.altevio.core.os.NetworkPath;
import com.dornenor.audit.utilities.acc.util.AMUtil;

import standin.RecordAudit;
import standin.SetupServer;
import standin.StandIn;

/**
 * The auditing server's jobs (servers, recording, archives, monitor) through AMSystemInterface,
 * against the stand-ins of the native libraries and of the server. Each test has its own stand-in home
 * and server data directory.
 */
class AuditServerStandInTest {

	// The key AMSystemAuthenticator passes to AMSystemInterface.connect
	private static final byte[] KEY = new byte[16];

	// The current view file
	private static final String[] CURRENT_VIEW = { "amview" };

	// The stored query text without criteria
	private static final String ALL_RECORDS = " select * from";

	@TempDir
	Path tempDir;

	private File dataDir;
	private Server server;

	@BeforeAll
	static void initCatalog(@TempDir Path prefsDir) {
		// Set once for the class, before the first use of java.util.prefs, which reads the user
		// root when it starts. This keeps the tests' preferences in a temp directory.
		System.setProperty("java.util.prefs.userRoot", prefsDir.toString());
		com.dornenor.ui.util.MessageCatalog.init("com.dornenor.audit.utilities.acc.resources.messages");
	}

	@BeforeEach
	void setUpServer() throws Exception {
		System.setProperty("standin.home", tempDir.resolve("home").toString());
		dataDir = tempDir.resolve("amdata").toFile();
		SetupServer.setup(dataDir);
		server = new Server(StandIn.hostName(), StandIn.toUnc(dataDir.getPath() + "/").toUpperCase());
	}

	@Test
	void addsAServerFromItsAmserverFileAndRemovesIt() throws Exception {
		// as the Add Server dialog computes them
		File amserver = new File(dataDir, "amserver");
		String dataPath = new NetworkPath(amserver.getParent()).getUNCPath().toUpperCase() + "\\";
		// The server's name is taken from that data path, not given separately.
		String serverName = AMUtil.extractServerName(dataPath);

		Server added = AMSystemInterface.addServer(serverName, dataPath);
		Server found = AMSystemInterface.getServer(serverName);
		assertEquals(dataPath, found.getUncDataPath());

		// Removal uses the object addServer returned. Afterwards the lookup by name answers null.
		AMSystemInterface.removeServer(added);
		assertNull(AMSystemInterface.getServer(serverName));
	}

	@Test
	void queriesTheRecordedRecordsOfTheCurrentView() throws Exception {
		recordThree();
		AMSystemInterface sysInf = login();
		try {
			AuditRecord[] records = sysInf.executeQuery(CURRENT_VIEW, ALL_RECORDS);
			assertEquals(3, records.length);
			for (int i = 0; i < 3; i++) {
				// Records come back in recording order, with ids from 1 and the values recordThree
				// gave each one.
				assertEquals(i + 1, records[i].recId);
				assertEquals("user" + (i + 1), records[i].netUserId);
				assertEquals("machine" + (i + 1), records[i].netId);
				assertEquals("process" + (i + 1) + ".exe", records[i].processName);
				assertEquals("amview", records[i].viewFile);
			}
		} finally {
			sysInf.close();
		}
	}

	@Test
	void archivesTheCurrentView() throws Exception {
		recordThree();
		AMSystemInterface sysInf = login();
		try {
			ArchiveFile archive = archive(sysInf);
			assertEquals(3, archive.getNumRecords());
			assertEquals(1, archive.getFirstRecordId());

			AuditRecord[] records = sysInf.executeQuery(new String[] { archive.getQueryFilename() }, ALL_RECORDS);
			assertEquals(3, records.length);
			assertEquals("user3", records[2].netUserId);
			// Archiving moves the records: the current view is left empty.
			assertEquals(0, sysInf.executeQuery(CURRENT_VIEW, ALL_RECORDS).length);
		} finally {
			sysInf.close();
		}
	}

	@Test
	void compressesAndDecompressesAnArchive() throws Exception {
		recordThree();
		AMSystemInterface sysInf = login();
		try {
			ArchiveFile archive = archive(sysInf);

			sysInf.compressArchiveFile(archive);
			ArchiveCompressStatusInfo compressed = sysInf.getCompressArchiveFileStatus(archive.getId());
			assertEquals(0, compressed.getStatus());
			assertTrue(compressed.isCompressed());
			// Compression replaces archive/<name>V with compress/<name>Z.
			assertTrue(new File(dataDir, "compress/" + archive.getName() + "Z").isFile());
			assertFalse(new File(dataDir, "archive/" + archive.getName() + "V").exists());

			sysInf.decompressArchiveFile(archive);
			ArchiveCompressStatusInfo decompressed = sysInf.getDecompressArchiveFileStatus(archive.getId());
			assertEquals(0, decompressed.getStatus());
			assertFalse(decompressed.isCompressed());
			// After decompression the archive can be queried again and still holds all three
			// records.
			assertEquals(3, sysInf.executeQuery(new String[] { archive.getQueryFilename() }, ALL_RECORDS).length);
		} finally {
			sysInf.close();
		}
	}

	@Test
	void reportsTheMonitorRunningAndDisabled() throws Exception {
		AMSystemInterface sysInf = login();
		try {
			// A newly set-up server reports the monitor running until disableMonitor is called.
			assertEquals(AMSystemInterface.MONITOR_STATUS_RUNNING, sysInf.getMonitorStatus());
			sysInf.disableMonitor();
			assertEquals(AMSystemInterface.MONITOR_STATUS_DISABLED, sysInf.getMonitorStatus());
			assertTrue(sysInf.isMonitorDisabled());
		} finally {
			sysInf.close();
		}
	}

	private AMSystemInterface login() throws Exception {
		return AMSystemInterface.connect(server, "admin", "admin", KEY);
	}

	private void recordThree() throws Exception {
		// Three records, numbered 1 to 3, each with its own user, machine and process, all on the
		// same file.
		for (int i = 1; i <= 3; i++) {
			RecordAudit.record(dataDir, "user" + i, "machine" + i, "process" + i + ".exe", "Insert",
					new File(dataDir, "root/orders.mkd").getPath(), "order " + i);
		}
	}

	/* Archives the current view as ArchiveAction does: the new archive's id is the highest one + 1. */
	private static ArchiveFile archive(AMSystemInterface sysInf) throws AMException {
		// size() + 1 equals the highest id + 1 only while the ids run 1..n without gaps, as on a
		// fresh server: 0 archives gives id 1.
		int expectedId = sysInf.getArchivedFiles().size() + 1;
		sysInf.archiveCurrentFile(false);
		assertEquals(0, sysInf.getArchivingCompleted(expectedId));
		List<ArchiveFile> archives = sysInf.getArchivedFiles();
		// Exactly one archive, because each test starts from a fresh data directory.
		assertEquals(1, archives.size());
		assertEquals(expectedId, archives.get(0).getId());
		return archives.get(0);
	}
}
