package com.dornenor.audit.systemaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dornenor.audit.systemaccess.util.MessageCatalog;
import com.dornenor.audit.utilities.acc.dialogs.props.server.ConfigKey;

import standin.SetupServer;
import standin.StandIn;

/**
 * The Control Center's system interface against a stand-in server data directory.
 */
class AMSystemInterfaceTest {

	// The key AMSystemAuthenticator passes to AMSystemInterface.connect
	private static final byte[] KEY = new byte[16];

	@TempDir
	static Path tempDir;

	private static File dataDir;
	private static Server server;

	/**
	 * One server data directory serves every test of this class. Each test must undo what it adds,
	 * because the exact lists asserted below assume only the admin user and no saved queries.
	 */
	@BeforeAll
	static void setUpServer() throws Exception {
		// Set before the catalog and the server are set up, so anything that reads the property
		// finds this class's temp directory.
		System.setProperty("standin.home", tempDir.resolve("home").toString());
		com.dornenor.ui.util.MessageCatalog.init("com.dornenor.audit.utilities.acc.resources.messages");
		dataDir = tempDir.resolve("amdata").toFile();
		SetupServer.setup(dataDir);
		// The data path is UNC, upper-cased and ends in a separator, the form the other tests use
		// for a server's data path.
		server = new Server(StandIn.hostName(), StandIn.toUnc(dataDir.getPath() + "/").toUpperCase());
	}

	private static AMSystemInterface login(String user, String password) throws Exception {
		return AMSystemInterface.connect(server, user, password, KEY);
	}

	@Test
	void logsInTheAdministratorAndRefusesAWrongPassword() throws Exception {
		AMSystemInterface sysInf = login("admin", "admin");
		try {
			assertTrue(sysInf.getConnectedUser().hasAdminRights());
		} finally {
			sysInf.close();
		}
		// The refusal is checked by its message text, which must equal the catalog's entry.
		LoginException e = assertThrows(LoginException.class, () -> login("admin", "wrong"));
		assertEquals(MessageCatalog.getMsg("UserInvalidPaswdError.Msg"), e.getMessage());
	}

	@Test
	void savesRenamesRunsAsLastAndDeletesAQuery() throws Exception {
		String text = " where ( idx 7 values [ { \"SMITH\" } ] )";
		AMSystemInterface sysInf = login("admin", "admin");
		try {
			sysInf.addQuery("admin", "Smith", text);
			// The rename keeps the stored text, which is then found under the new name only.
			sysInf.renameQuery("admin", "Smith", "Smith's changes");
			assertEquals(List.of("Smith's changes"), sysInf.getQueryNames("admin"));
			assertEquals(text, sysInf.getQueryRecords("admin").get(0).getQueryText());

			// Before any update, the last query is the stored text without criteria.
			assertEquals(" select * from", sysInf.getLastQuery("admin"));
			sysInf.updateLastQuery("admin", text);
			assertEquals(text, sysInf.getLastQuery("admin"));

			sysInf.deleteQuery("admin", "Smith's changes");
			assertTrue(sysInf.getQueryNames("admin").isEmpty());
		} finally {
			sysInf.close();
		}
	}

	@Test
	void addsListsAndRemovesAUser() throws Exception {
		AMSystemInterface sysInf = login("admin", "admin");
		try {
			sysInf.addUser(new User("jane", false), "secret");
			// Order matters: the list is expected to hold the initial admin first and the new user
			// after it, and nothing else.
			assertEquals(List.of("admin", "jane"), userNames(sysInf));
			// Removal works from a User built from the name alone, not from the object getUsers
			// returned.
			sysInf.removeUser(new User("jane", false));
			assertFalse(userNames(sysInf).contains("jane"));
		} finally {
			sysInf.close();
		}
	}

	private static List<String> userNames(AMSystemInterface sysInf) throws AMException {
		List<String> names = new ArrayList<String>();
		for (User user : sysInf.getUsers()) {
			names.add(user.getName());
		}
		return names;
	}

	@Test
	void readsAndUpdatesTheServerConfiguration() throws Exception {
		ConfigKey keep = ConfigKey.ARCHIVES_TO_KEEP;
		ConfigKey errors = ConfigKey.ERRORS_TO_LOG;
		AMSystemInterface sysInf = login("admin", "admin");
		try {
			// Setup puts the archives under the data directory, and the value ends in "/".
			assertEquals(new File(dataDir, "archive").getPath() + "/",
					sysInf.getConfigKeyValue(ConfigKey.ARCHIVE_PATH.getSection(), ConfigKey.ARCHIVE_PATH.getName()));

			sysInf.updateConfigValue(keep.getSection(), keep.getName(), "5");
			assertEquals("5", sysInf.getConfigKeyValue(keep.getSection(), keep.getName()));

			// The setup's list is replaced as a whole by the update, not merged with the new
			// values.
			assertEquals("2 18 19 30 32 46 51 54 85 120 132 161 170 171",
					sysInf.getConfigKeyValue(errors.getSection(), errors.getName()));
			sysInf.updateConfigValue(errors.getSection(), errors.getName(), "2 30 171");
			assertEquals("2 30 171", sysInf.getConfigKeyValue(errors.getSection(), errors.getName()));
		} finally {
			sysInf.close();
		}
	}
}
