package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.dbaccess.DatabaseAccess;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler for dynamic proxy calls to a DatabaseAccess object. The handler
 * enables automatic reconnecting to the database. This handler will automatically reconnect
 * the DatabaseAccess object if the session has become invalid and retry the call.
 *
 * @see DatabaseAccess
 */
public class DatabaseAccessHandler implements InvocationHandler
{
    private DatabaseAccess dbAccess; // The database access object
    
    /*  Constructs a new instance of the  DatabaseAccessHandler object. */
    public DatabaseAccessHandler(DatabaseAccess dbAccess)
    {
        this.dbAccess = dbAccess;
    }
    
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        Object retVal = null;
        
        try
        {
            retVal = doInvocation(method, args);
        }
        catch (AMSQLException ex)
        {
            if (ex.isInvalidSession())
            {
                dbAccess.reconnect();
                retVal = doInvocation(method, args);
            }
            else
            {
                throw ex; // continue handling exception
            }
        }
        return retVal;
    }
    
    // Executes the actual DatabaseAccess method with saved arguments
    private Object doInvocation(Method method, Object[] args) throws Throwable
    {
        Object retVal = null;
        
        try
        {
            retVal = method.invoke(dbAccess, args);
        }
        catch (InvocationTargetException ex)
        {
            throw ex.getCause(); // decapsulate the exception from reflection
        }
        return retVal;
    }
}
