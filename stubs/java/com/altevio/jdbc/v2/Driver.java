/*
 * Stand-in for the PSQL JDBC driver (com.altevio.jdbc.v2.Driver). A URL
 * jdbc:pervasive://SERVER/<UNC data path> opens the H2 database of that stand-in server data
 * directory (standin.StandIn.connect). Every statement goes to H2; only what H2 refuses is
 * translated: "set owner", "set legacytypesallowed", "set truenullcreate" and
 * "alter table ... in dictionary" are accepted and do nothing, "select @@identity from t" becomes
 * SCOPE_IDENTITY(), bytes set into a parameter are stored as an ISO-8859-1 string, and getBytes on a
 * character column answers its ISO-8859-1 bytes (padded to n for CAST(column AS BINARY(n))).
 */
package com.altevio.jdbc.v2;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

public class Driver implements java.sql.Driver {

	private static final String PREFIX = "jdbc:pervasive:";

	private static final Pattern IGNORED = Pattern.compile(
			"(?is)\\s*(set\\s+(owner|legacytypesallowed|truenullcreate)\\b.*|alter\\s+table\\s.*\\sin\\s+dictionary\\b.*)");
	private static final Pattern IDENTITY = Pattern.compile("(?is)\\s*select\\s+@@identity\\b.*");
	private static final Pattern CAST_BINARY = Pattern.compile(
			"(?i)cast\\s*\\(\\s*(\\w+)\\s+as\\s+binary\\s*\\(\\s*(\\d+)\\s*\\)\\s*\\)");

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String rest = url.substring(PREFIX.length());
		if (rest.startsWith("//")) {
			rest = rest.substring(2);
		}
		String path = rest.substring(rest.indexOf('/') + 1);
		File dataDir = StandIn.toLocal(path);
		if (!new File(dataDir, "amdb.mv.db").isFile()) {
			throw new SQLException("No database at " + path);
		}
		return (Connection) wrap(StandIn.connect(dataDir), Connection.class, 0);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 2;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/* The statement H2 is given for a PSQL statement. */
	private static String translate(String sql) {
		if (IDENTITY.matcher(sql).matches()) {
			return "SELECT SCOPE_IDENTITY()";
		}
		return CAST_BINARY.matcher(sql).replaceAll("$1");
	}

	/* The n of CAST(column AS BINARY(n)) in the statement, 0 if there is none. */
	private static int binaryLength(String sql) {
		Matcher m = CAST_BINARY.matcher(sql);
		return m.find() ? Integer.parseInt(m.group(2)) : 0;
	}

	private static Object wrap(Object target, Class<?> type, int binaryLength) {
		return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { type },
				new Handler(target, binaryLength));
	}

	/* Passes every call to the H2 object, changing only the calls named above. */
	private static class Handler implements InvocationHandler {

		private final Object target;
		private final int binaryLength;

		Handler(Object target, int binaryLength) {
			this.target = target;
			this.binaryLength = binaryLength;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (target instanceof Connection && name.equals("createStatement")) {
				return wrap(call(method, args), Statement.class, 0);
			}
			if (target instanceof Connection && name.equals("prepareStatement")) {
				String sql = (String) args[0];
				args[0] = translate(sql);
				return wrap(call(method, args), PreparedStatement.class, binaryLength(sql));
			}
			if (target instanceof Statement && args != null && args.length > 0 && args[0] instanceof String
					&& (name.startsWith("execute") || name.equals("addBatch"))) {
				String sql = (String) args[0];
				if (IGNORED.matcher(sql).matches() && (name.equals("execute") || name.equals("addBatch"))) {
					return name.equals("execute") ? Boolean.FALSE : null;
				}
				args[0] = translate(sql);
				return wrapResult(call(method, args), binaryLength(sql));
			}
			if (target instanceof PreparedStatement && (name.equals("setBinaryStream") || name.equals("setBytes"))) {
				byte[] bytes = args[1] instanceof InputStream ? ((InputStream) args[1]).readAllBytes() : (byte[]) args[1];
				((PreparedStatement) target).setString((Integer) args[0], new String(bytes, StandardCharsets.ISO_8859_1));
				return null;
			}
			if (target instanceof ResultSet && name.equals("getBytes")) {
				ResultSet rs = (ResultSet) target;
				int column = args[0] instanceof Integer ? (Integer) args[0] : rs.findColumn((String) args[0]);
				if (isCharacter(rs.getMetaData().getColumnType(column))) {
					String value = rs.getString(column);
					if (value == null) {
						return null;
					}
					byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
					return binaryLength > bytes.length ? Arrays.copyOf(bytes, binaryLength) : bytes;
				}
			}
			return wrapResult(call(method, args), binaryLength);
		}

		private Object call(Method method, Object[] args) throws Throwable {
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}

		private static Object wrapResult(Object result, int binaryLength) {
			return result instanceof ResultSet ? wrap(result, ResultSet.class, binaryLength) : result;
		}

		private static boolean isCharacter(int type) {
			return type == Types.CHAR || type == Types.VARCHAR;
		}
	}
}
