package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.QueryRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class QueryRecordAccess {
	//	Name of table in the database
	private static final String TABLE_NAME = "queries";
	private static final String LAST_QUERY_NAME = "{<#*\\AMLastQuery/*#>}";
	private static final String DEFAULT_LAST_QUERY = " select * from";
	private static String USER_QUERY_RECORD_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE user_name = ?";
	private static String USER_QUERY_NAMES_SQL = "SELECT query_name FROM " + TABLE_NAME + " WHERE user_name = ?";
	private static String USER_QUERY_LAST_SQL =	"SELECT * FROM " + TABLE_NAME + " WHERE user_name = ? and query_name = ?";

	private static String INSERT_SQL = "INSERT INTO "	+ TABLE_NAME
		+ " (user_name, query_name, query_text, query_text2) VALUES (?,?,?,?)";

	private static String UPDATE_SQL = "UPDATE " + TABLE_NAME
		+ " SET query_text = ?, query_text2 = ? WHERE user_name = ? and query_name = ?";

	private static String DELETE_SQL = "DELETE FROM " + TABLE_NAME
		+ " WHERE user_name = ? and query_name = ?";

	private static String RENAME_SQL = "UPDATE " + TABLE_NAME
		+ " SET query_name = ? WHERE user_name = ? and query_name = ?";

	private static String[] UPGRADE_TABLE_SQL_STMTS = new String[] {
		"set legacytypesallowed = on;",
		"set truenullcreate = off;",
		"alter table " + TABLE_NAME + " in dictionary (add query_text2 note(2745));"
	};

	private JDBCHelper helper;

	QueryRecordAccess(JDBCHelper helper) {
		this.helper = helper; 
	}

	/**
	 *	Gets a list of the query records returned from the query table for the given user
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 */
	List<QueryRecord> getQueryRecords(String userName) throws AMException {
		return getQueryRecords(helper.replaceTokens(USER_QUERY_RECORD_SQL, userName.toUpperCase()), true);
	}

	/**
	 *	Attempts to upgrade the query table, to allow two-part query text.
	 *	Errors are ignored.
	 */
	void upgradeTable() {
		try {
			helper.executeStatements(UPGRADE_TABLE_SQL_STMTS);
		} catch (SQLException e) {
			// do nothing
		}
	}

	/**
	 *	Same as getQueryRecords but just gets the query text for the last query
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 */
	String getLastQuery(String userName) throws AMException	{
		List<QueryRecord> records = getQueryRecords(helper.replaceTokens(USER_QUERY_LAST_SQL,
					new Object[] { userName.toUpperCase(), LAST_QUERY_NAME }), false);
		String queryText = DEFAULT_LAST_QUERY;

		if (records.size() == 0) {
			insertLastQuery(userName);
		} else {
			queryText = records.get(0).getQueryText();
		}

		return queryText;
	}

	/**
	 *	Used by the other API methods.  Associates database table with QueryRecord class.
	 *	@param  query String - SQL Query
	 *	@param  skipLastQuery boolean - flag that will cause all hidden "latest" queries to be skipped.
	 */
	List<QueryRecord> getQueryRecords(String query, boolean skipLastQuery) throws AMException {
		List<QueryRecord> queryRecords = new ArrayList<QueryRecord>();
		ResultSet rs = null;
		String name;

		try {
			rs = helper.executeQuery(query);
			while (rs.next()) {
				name = rs.getString(3).trim();

				if (skipLastQuery && name.equals(LAST_QUERY_NAME)) { continue;}

				QueryRecord rec = new QueryRecord();
				rec.setId(rs.getInt(1));
				rec.setUserName(rs.getString(2).trim());
				rec.setName(name);

				// Query text is stored in two fields in the database table.
				StringBuilder queryText = new StringBuilder(rs.getString(4));
				queryText.append(rs.getString(5));
				if (queryText.charAt(0) != ' ') { queryText.insert(0, ' '); }

				rec.setQueryText(queryText.toString());
				queryRecords.add(rec);
			}	
		}catch (SQLException e) {
			throw new AMSQLException(e);
		} finally {
			helper.closeResultSetStmt(rs);
		}
		return queryRecords;
	}

	/**
	 *	Gets a list of the query names returned from the query table for the given user
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 */
	List<String> getQueryNames(String userName) throws AMException {
		List<String> queryRecords = new ArrayList<String>();
		ResultSet rs = null;

		try {
			rs = helper.executeQuery(helper.replaceTokens(USER_QUERY_NAMES_SQL, userName.toUpperCase()));
			while (rs.next()) {
				if (rs.getString(1).trim().equals(LAST_QUERY_NAME)) { continue; }

				queryRecords.add(rs.getString(1).trim());
			}
		} catch (SQLException e) {
			throw new AMSQLException(e);
		} finally {
			helper.closeResultSetStmt(rs);
		}

		return queryRecords;
	}

	/**
	 *	Adds a query to the table with the given information.  If up to 255 characters, text 2 portion is blank.
	 *	Query text is broken-up into two fields in the database table.
	 *	This helper method does this, always inserting two part text from the argument.
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 *	@param  queryName String - name associated with the query in the database
	 *	@param  queryText String - query text.
	 */
	void addQuery(String userName, String queryName, String queryText) throws AMException {
		String[] texts = splitQueryText(queryText);

		helper.executeStatement(INSERT_SQL, new String[]{ userName.toUpperCase(), queryName, texts[0], texts[1] });
	}

	/**
	 *	use addQuery, but with hidden query name
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 */
	void insertLastQuery(String userName) throws AMException {
		this.addQuery(userName, LAST_QUERY_NAME, DEFAULT_LAST_QUERY);
	}

	/**
	 *	use deleteQuery, but with hidden query name
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 */	
	void deleteLastQuery(String userName) throws AMException	{
		this.deleteQuery(userName, LAST_QUERY_NAME);
	}

	/**
	 *	use updateQuery, but with hidden query name
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 *	@param  queryText String - query text.
	 */
	void updateLastQuery(String userName, String queryText) throws AMException {
		this.updateQuery(userName, LAST_QUERY_NAME, queryText);
	}

	/**
	 *	Similar to addQuery, this method uses the same 255 methodology to update a query in the database
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 *	@param  queryName String - name associated with the query in the database
	 *	@param  queryText String - query text.
	 */
	void updateQuery(String userName, String queryName, String queryText) throws AMException {
		String[] texts = splitQueryText(queryText);

		helper.executeStatement(UPDATE_SQL, new String[]{ texts[0], texts[1], userName.toUpperCase(), queryName });
	}

	/**
	 *	Renames queries in database.
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 *	@param  oldQueryName String - old query name.
	 *	@param  newQueryName String - new query name.
	 */
	void renameQuery(String userName, String oldQueryName, String newQueryName) throws AMException {
		helper.executeStatement(RENAME_SQL, new String[]{ newQueryName, userName.toUpperCase(), oldQueryName });
	}

	/**
	 *	Removes a query with the given name and user name from the database.
	 *	@param  userName String - name that identifies user in database table, assumed all uppercase.
	 *	@param  queryName String - associated with the query in the database
	 */
	void deleteQuery(String userName, String queryName) throws AMException {
		helper.executeStatement(DELETE_SQL, new String[]{ userName.toUpperCase(), queryName });
	}

	private String[] splitQueryText(String queryText) {
		String[] texts = { queryText, "" };

		// The first 255 characters go to the first field, the rest to the second one.
		if (queryText.length() > 255) {
			texts[0] = queryText.substring(0, 255);
			texts[1] = queryText.substring(255);
		}

		return texts;
	}
}
