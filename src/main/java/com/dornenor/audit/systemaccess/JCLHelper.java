package com.dornenor.audit.systemaccess;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Database;
import pervasive.database.Driver;
import pervasive.database.PsqlException;
import pervasive.database.SCursor;
import pervasive.database.Session;

/**
 * Wrapper for the actual Java Component Library (JCL).
 *
 *
 */
public class JCLHelper
{
    private static boolean loaded = false;
    private Session session;
    private Database db;
    private Object prop;
    
    /** 
     * Constructs a JCLHelper object for opening zen files using the
     * specified properties.
     */
    JCLHelper(Object prop) throws Exception
    {
        this.prop = prop;
        
        session = Driver.establishSession();
        db = session.connectToDatabase();
    }
    
    /** 
     * Loads the JCL components once by opening a zen file with a
     * temporary cursor on a background thread, so that later cursors
     * can be used quickly.
     * 
     * @param dataFilePath The file used for loading the components.
     */
    public void loadComponents(final String dataFilePath)
    {
        synchronized (JCLHelper.class)
        {
            if (loaded)
                return;
            
            new Thread(new Runnable()
            {
                public void run()
                {
                    SCursor aCursor = createCursor();
                    try
                    {
                        openFile(aCursor, dataFilePath);
                    }
                    catch (Exception ignore)
                    {
                        return;
                    }
                    finally
                    {
                        aCursor.close();
                        loaded = true;
                    }
                }
            }).start();
        }
    }
    
    /**
     * Creates a cursor with the default buffer size and maximum field size for data translation. 
     * Each created cursor must be closed by calling {@link pervasive.database.SCursor#close() SCursor.close} when finished with it.
     * @return The created cursor used for data translation.
     */
    public SCursor createCursor()
    {
        return createCursor(1024, 255);
    }
    
    // Creates a cursor with the specified buffer size and field size for data translation
    public SCursor createCursor(int buffSize, int maxFieldSize)
    {
        return db.createSCursor(buffSize, maxFieldSize);
    }
    
    // Opens a file using the specified cursor object for data translation
    public void openFile(SCursor crs, String dataFilePath) throws PsqlException
    {
        DBUtil.openDBResource(crs, new DBURI(null, null, null, null, null, null, dataFilePath, null), prop.toString());
    }
    
    /* Closes the connection to the database */
    public void close()
    {
        session.close();
        session = null;
    }
}
