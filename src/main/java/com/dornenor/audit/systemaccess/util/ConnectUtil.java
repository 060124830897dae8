package com.dornenor.audit.systemaccess.util;

import com.dornenor.audit.systemaccess.AMConnectTimeoutException;
import com.dornenor.audit.systemaccess.Server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Utility to open database connections with a timeout and to close them.
 */
public class ConnectUtil {
    
    /**
     * Cannot be instantiated.
     */
    private ConnectUtil() {
        
    }
    
    /**
     * Creates a connection to the specified server and database, setting
     * the owner for that connection session if one is given.
     * @param server Server to connect to.
     * @param connectTimeout Timeout in seconds.
     * @param pid Owner to set on the connection, or null.
     * @return A connection to the server.
     * @throws Exception When connection cannot be made.
     */
    public static Connection connect(Server server, int connectTimeout, Object pid) 
        throws Exception {
        return doTimedConnect(server, connectTimeout, pid);
    }
    
    /**
     * Closes the passed connection.
     * @param conn The connection to close.
     */
    public static void close(Connection conn) {
        // Accepts null, and close failures are swallowed so callers can use this in cleanup code.
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ex) {
            // Ignore connection close errors.
        } 
    }
    
    /**
     * Connects to the database with a timeout.
     * @param server Server to connect to.
     * @param connectTimeout Timeout in seconds.
     * @param pid Owner to set on the connection, or null.
     * @return Connection to the server.
     * @throws Exception Thrown if there is a problem connecting.
     */
    private static Connection doTimedConnect(Server server, int connectTimeout, Object pid) 
        throws Exception {
        return new TimedConnection().connect(server, 
                connectTimeout, pid);
    }
    
    // Create the connection but don't worry about a timeout.
    private static Connection createConnection(Server server, Object pid) 
        throws Exception {
        Connection conn = null;
        
        Class.forName("com.altevio.jdbc.v2.Driver");
        String connectUrl  = "jdbc:pervasive://" + server.getName() + "/" + 
            server.getUncDataPath();
        conn = DriverManager.getConnection(connectUrl);
        
        if (pid != null) {
            Statement stmt = null;
            try {
                stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
                // Quotes are doubled so the owner stays a single string literal.
                stmt.execute("set owner='" + String.valueOf(pid).replace("'", "''") + "'");
            } finally {
                closeStatement(stmt);
            }
        }
        
        return conn;
    }
    
    private static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
            }
        }
    }
    
    /**
     * Opens the connection on its own thread and signals the waiting caller.
     */
    static class ConnectTask implements Runnable {
        private Connection conn;
        private Exception ex;
        private Server server;
        private boolean timedOut = false;
        private Lock lock;
        private Condition cond;
        private Object pid;
        
        ConnectTask(Server server, Object pid, Lock lock, Condition cond) {
            this.server = server;
            this.pid = pid;
            this.lock = lock;
            this.cond = cond;
        }
        
        void timedOut() {
            this.timedOut = true;
        }

        public void run() {
            try {
                this.conn = createConnection(server, pid);
            } catch (Exception ex) {
                this.ex = ex;
            } finally {
                // Taking the same lock as the caller means the timedOut flag and the
                // close-or-signal choice cannot interleave with the caller giving up.
                lock.lock();
                // After a timeout nobody will read conn, so it is closed here. A failed attempt
                // after a timeout leaves nothing to close.
                if (this.conn != null && this.timedOut) {
                    // The caller has already given up - discard the connection.
                    close(this.conn);
                } else {
                    cond.signalAll();
                }
                lock.unlock();
            }
        }
    }
    
    /**
     * A class to handle a timed connection.
     */
    static class TimedConnection {
        Connection connect(Server server, int connectTimeout, Object pid) 
            throws Exception {
            Lock lock = new ReentrantLock();
            Condition cond = lock.newCondition();
            ConnectTask task = new ConnectTask(server, pid, lock, cond);
            // The attempt runs on its own thread so the caller can stop waiting; that thread is
            // not stopped and may still finish after a timeout.
            new Thread(task).start();
            boolean gotIt = true;
            lock.lock();
            try {
                // The task may finish before this thread takes the lock, and a signal sent with no
                // waiter is lost, so wait only when it has produced neither a connection nor an
                // error.
                if (task.conn == null && task.ex == null) {
                    // Returns false only when connectTimeout seconds pass without a signal; a
                    // value of 30 waits at most 30 seconds.
                    gotIt = cond.await(connectTimeout, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // See if we got a connection
            } finally {
                // Only flagged while still holding the lock, so a connection that arrives later is
                // closed by the task rather than leaked.
                if (!gotIt) {
                    task.timedOut();
                }
                lock.unlock();
            }

            // A timeout is reported before any stored error.
            if (!gotIt) {
                throw new AMConnectTimeoutException();
            } else if (task.ex != null) {
                throw task.ex;
            } else {
                return task.conn;
            }
        }
    }    
}
