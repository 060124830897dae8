package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.util.ConnectUtil;
import com.dornenor.audit.systemaccess.util.ServiceUtil;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wrapper for the actual JDBC Driver.
 *
 *
 */
public class JDBCHelper
{
    /**
     * The first connect gets the longer timeout; reconnect uses the shorter one below.
     */
    private final static int CONNECT_TIMEOUT_SECS = 30; // timeout in seconds for initial server connect
    private final static int RECONNECT_TIMEOUT_SECS = 10; // timeout in seconds for reconnect attempt on lost connection (shorter timeout value)
    
    private Connection conn;
    private Object prop;
    private Server server;
    
    /**
     * Constructs a JDBCHelper
     */
    JDBCHelper(Server server, Object prop) throws Exception
    {
        // Set before connecting, because ConnectUtil.connect is given the server.
        this.server = server;
        // Attempt to create JDBC connection with specific timeout value
        this.conn = ConnectUtil.connect(server, CONNECT_TIMEOUT_SECS, prop);
        this.prop = prop;
    }
    
    /** Reconnect (with specific timeout value), only if the needed services are running */
    public void reconnect() throws Exception
    {
        // When services are not running this returns normally and keeps the old connection.
        if (checkServicesRunning()) // attempt to reconnect to JDBC/DB engine, only if needed services running
        {
            this.conn = ConnectUtil.connect(server, RECONNECT_TIMEOUT_SECS, prop);
        }
    }
    
    /**
     * Gets the underlying JDBC Connection
     */
    public Connection getConnection()
    {
        return conn;
    }
    
    /* Starts a transaction */
    public void startTrans() throws AMSQLException
    {
        try
        {
            // Turning auto-commit off starts the transaction; endTrans or rollbackTrans must
            // follow.
            conn.setAutoCommit(false);
        }
        catch (SQLException ex)
        {
            throw new AMSQLException(ex);
        }
    }
    
    /* Ends a transaction */
    public void endTrans() throws AMSQLException
    {
        try
        {
            conn.commit();
            // Auto-commit is restored so later single statements commit immediately; if commit
            // throws, it stays off.
            conn.setAutoCommit(true);
        }
        catch (SQLException ex)
        {
            throw new AMSQLException(ex);
        }
    }
    
    /* Rollback a transaction */
    public void rollbackTrans() throws AMSQLException
    {
        try
        {
            conn.rollback();
            // Same restore as in endTrans, so that later statements are not left in an open
            // transaction.
            conn.setAutoCommit(true);
        }
        catch (SQLException ex)
        {
            throw new AMSQLException(ex);
        }
    }
    
    /**
     * Gets the last auto-incremented field value for a table.
     */
    public int getLastInsertedRecordIdenity(String tableName) throws AMException
    {
        ResultSet rs = null;
        int value = -1;
        try
        {
            // @@identity is the last identity value generated on this connection; selecting it
            // from tableName returns one row per table row, so an empty table yields -1.
            rs = executeQuery("SELECT  @@identity from " + tableName);
            if (rs.next())
                value = rs.getInt(1);
        }
        catch (SQLException ex)
        {
            throw new AMSQLException(ex);
        }
        finally
        {
            // Closing the creating statement also closes rs.
            closeResultSetStmt(rs);
        }
        return value;
    }
    
    /* Executes one or more statements as a single batch */
    public void executeStatements(String[] statements) throws SQLException
    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            for (String statement : statements)
                stmt.addBatch(statement);
            // All statements are sent to the driver in a single batch.
            stmt.executeBatch();
        }
        finally
        {
            closeStatement(stmt);
        }
    }
    
    /* Executes one statement */
    public void executeStatement(String statement) throws SQLException
    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            stmt.execute(statement);
        }
        finally
        {
            closeStatement(stmt);
        }
    }
    
    /* Creates a PreparedStatement*/
    public PreparedStatement createPreparedStatement(String sql) throws SQLException
    {
        return this.conn.prepareStatement(sql);
    }
    
    /* Creates a PreparedStatement with type and concurrency*/
    public PreparedStatement createPreparedStatement(String sql, int resultSetType,
                                                     int resultSetConcurrency) throws SQLException
    {
        return this.conn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }
    
    /* Execute a query */
    public ResultSet executeQuery(String sqlQuery) throws SQLException
    {
        // The statement is not kept; close it with closeResultSetStmt rather than closeResultSet.
        return conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sqlQuery);
    }
    
    /** Execute a query with a SQL query format string */
    public ResultSet executeQuery(String formatStr, Object... args) throws SQLException
    {
        return executeQuery(replaceTokens(formatStr, args));
    }
    
    /* Execute a parameterized SQL statement with automatically escaping of single quotes in string arguments */
    public void executeStatement(String formatStr, Object... args) throws AMException
    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            stmt.execute(replaceTokens(formatStr, args));
        }
        catch (SQLException ex)
        {
            throw new AMSQLException(ex);
        }
        finally
        {
            closeStatement(stmt);
        }
    }
    
    /**
     * Unlike executeStatement, args are bound as real JDBC parameters, with no quoting or
     * escaping; indexes are 1-based.
     */
    public void executeUpdateStatement(String formatStr, Object... args) throws AMException
    {
        PreparedStatement stmtPrepd = null;
        try
        {
            // Create prepared statement
            stmtPrepd = createPreparedStatement(formatStr);
            
            // Set prepared statement parameters
            for (int i = 0; i < args.length; i++)
            {
                // Don't let driver guess binary data type (Java byte array instead of CHAR (string) type)
                if (args[i] instanceof byte[])
                {
                    byte[] bytes = (byte[])args[i];
                    ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
                    // The explicit length lets the driver read exactly bytes.length bytes.
                    stmtPrepd.setBinaryStream(i + 1, inStream, bytes.length);
                }
                else
                {
                    stmtPrepd.setObject(i + 1, args[i]);
                }
            }
            
            // Execute update
            stmtPrepd.executeUpdate();
        }
        catch (SQLException ex)
        {
            throw new AMSQLException(ex);
        }
        finally
        {
            closeStatement(stmtPrepd);
        }
    }
    
    public void closeResultSet(ResultSet rs)
    {
        if (rs == null)
            return;
        
        try
        {
            rs.close();
        }
        catch (SQLException ignore)
        {

        }
    }
    
    public void closeStatement(Statement stmt)
    {
        if (stmt == null)
            return;
        
        try
        {
            stmt.close();
        }
        catch (SQLException ignore)
        {

        }
    }
    
    public void closeResultSetStmt(ResultSet rs)
    {
        if (rs == null)
            return;
        
        try
        {
            // Close the statement as well, since executeQuery leaves no other reference to it.
            Statement stmt = rs.getStatement(); // get the statement that created this result set 
            if (stmt != null)
            {
                closeStatement(stmt);
            }
        }
        catch (SQLException ignore)
        {

        }
    }
    
    /* Closes the connection to the database */
    public void close()
    {
        ConnectUtil.close(conn);
    }
    
    /* Replaces each occurrence of '?' with the specified arg */
    public String replaceTokens(String formatStr, Object arg)
    {
        return replaceTokens(formatStr, new Object[] { arg });
    }
    
    /* Replaces each occurrence of '?' with  the specified args */
    public String replaceTokens(String formatStr, Object... args)
    {
        // % is doubled first so literal percent signs survive String.format; each ? becomes a
        // quoted '%s'. Example: "a = ?" with "O'Brien" gives "a = 'O''Brien'".
        formatStr = formatStr.replace("%", "%%").replace("?", "'%s'");
        
        for (int i = 0; i < args.length; i++)
        {
            // Non-strings are formatted with %s, inside the quotes: 5 becomes '5' and null becomes
            // 'null'.
            if (args[i] instanceof String)
                args[i] = escapeSingleQuote((String)args[i]);
        }
        return String.format(formatStr, args);
    }
    
    /* Replaces each occurrence of ''' with '''' */
    public String escapeSingleQuote(String arg)
    {
        return arg.replace("'", "''");
    }
    
    private boolean checkServicesRunning()
    {
        if (!ServiceUtil.isLocalServer(server.getName()))
        {
            // Services on remote servers cannot be checked, so reconnect is always attempted for
            // them.
            return true; // can't do service control on remote servers, assume local services started already 
        }
        
        return ServiceUtil.areInstalledServicesRunning();
    }
}
