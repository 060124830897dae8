package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.login.LoginException;

/**
 * This class provides access to the database for all user records and also
 * to validate the login
 */
class UserAccess 
{
	
	private static final String SUPPORT_USER = "AMSupport";
	
	/**
	 * The database table name for applications users and privileges
	 */	
	private static final String TABLE_NAME = "amusers";

	/**
	 * The name of the column in the {@link #TABLE_NAME} for the user name
	 */		
	private static final String USER_NAME_COL = "user_name";
	
	/**
	 * The name of the column in the {@link #TABLE_NAME} for the user security level
	 */	
	private static final String SEC_LEVEL_COL = "sec_level";
	
	/**
	 * The name of the column in the {@link #TABLE_NAME} for the user password
	 */	
	private static final String PWD_COL = "pass_word";

	/**
	 * Security level value to indicate user has normal rights
	 */
	private static final short USER_RIGHTS = 1;
	/**
	 * Special security level value to indicate user has all rights
	 */
	private static final short ADMIN_RIGHTS = 127;
	
	/**
	 * SQL used to find a user record
	 */
	private static String QUERY_USER_SQL = "SELECT * FROM " + TABLE_NAME + " WHERE " + USER_NAME_COL + " = ?";
	
	/**
	 * SQL used to insert a user record
	 */
	private static String INSERT_USER_SQL = "INSERT INTO " + TABLE_NAME +"(" + USER_NAME_COL + "," 
	                                        + PWD_COL + "," + SEC_LEVEL_COL+ ") VALUES(?,?,?)";

	
	/**
	 * SQL used to update a user record
	 */
	private static String UPDATE_USER_SQL = "UPDATE " + TABLE_NAME + " SET " + PWD_COL + " = ? "
										+ "WHERE " + USER_NAME_COL + " = ?";
	/**
	 * SQL used to delete a user record
	 */
	private static String DELETE_USER_SQL = "DELETE FROM " + TABLE_NAME
												+ " WHERE " + USER_NAME_COL + "= ?";

	/**
	 * Encryption data for the support user
	 */
	private byte[] data = {14, -80, -90, -6, 12, -51, 94, 80, 61, 3, 21, -64, 43, 64, 10, -57};
	

	/**
	 * object used to access the datadbase via JDBC connection.
	 */
    private JDBCHelper helper;

	
	/**
	 * Contructor used to initialize the database access
	 * @param helper	<code>JDBCHelper</code> used to access the database
	 */
	UserAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}
	
	/**
	 * Validate a users login and password combination
	 * 
	 * @param strUserLoginName	the login name for the user
	 * @param strPassword		the password for the user
	 * 
	 * @return the security level of the user
	 * @exception LoginException 
	 * @exception AMSQLException
	*/
	public int authenticateUser(String strUserLoginName, String strPassword)
									 throws LoginException, AMException
	{
	    
		// See if we are trying to log in as AMSupport
	    if (this.checkData(strUserLoginName, strPassword))
	    {
	        return 255;
	    }
	    
		
		int iSecLevel = -1;
		ResultSet rs = null;
		try
		{
			rs = findUser(strUserLoginName);
							
			// see if we got a record
			if (rs.next())
			{
				// we did - make sure the password is correct
				String strStoredPassword = rs.getString(PWD_COL).trim();
				if (strStoredPassword.compareTo(strPassword) == 0)
				{
					// the password is correct - set return value
					iSecLevel = rs.getInt(SEC_LEVEL_COL);
				}
				else
				{
					throw new LoginException(MessageCatalog.getMsg("UserInvalidPaswdError.Msg"));
				}
			}
			else
			{
				// we didn't get a record - this is a bad message
				throw new LoginException(MessageCatalog.getMsg("UserUnknownError.Msg"));
			}
		}
		catch (SQLException ex)
		{
			throw new AMSQLException(ex);
		}
		finally
		{
			helper.closeResultSetStmt(rs);
		}		
		
		return iSecLevel;
	}

	/**
	 * Is the specified user a administrator user
	 * 
	 * @param strUserLoginName	the login name for the user
	 * 
	 * @return <code> true</code> is a administrator user, <code>false</code> otherwise
	 * @exception AMSQLException
	*/
	public boolean hasAdminRights(String strUserLoginName) throws AMException
	{
		
		short secLevel = 0;
		ResultSet rs = null;
		try
		{
			   rs = findUser(strUserLoginName);
							
				// see if we got a record
				if (rs.next())
				{
					secLevel = rs.getShort(SEC_LEVEL_COL);					
				}
				
		}
		catch (SQLException ex)
		{
			throw new AMSQLException(ex);
		}
		finally
		{
			helper.closeResultSetStmt(rs);
		}
				
		
		return secLevel == ADMIN_RIGHTS;
	}
	
	/**
	 * Add a new user
	 * 
	 * @param username		the login name for the user
	 * @param password		the password for the user
	 * @param admin			<code> true</code> for a administrator user, <code>false</code> for a normal user
	 * 
	 * @exception AMSQLException
	*/	
	public void addUser(String username, String password, boolean admin) throws AMException
	{
		short secLevel = USER_RIGHTS;
		if (admin)
		{
			secLevel = ADMIN_RIGHTS;
		}
		
		helper.executeStatement(INSERT_USER_SQL, username, password, secLevel);		
	}
	
	/**
	 * delete a user
	 * 
	 * @param username the name of the user to delete
	 * 
	 * @exception AMSQLException
	 */
	public void delete(String username) throws AMException
	{
		helper.executeStatement(DELETE_USER_SQL, username);

	}
	
	/**
	 * Get all users and their security levels
	 * 
	 * @return the list of users
	 * 
	 * @exception AMSQLException
	 */
	public List<User> getUsers() throws AMException
	{
		List<User> users = new ArrayList<User>();
		ResultSet rs = null;
		
		try
		{
			// execute query to get all users
			rs = helper.executeQuery("select * from  " + TABLE_NAME);
			while (rs.next())
			{
				// get the names of the users and their privileges
				String username = rs.getString(USER_NAME_COL).trim();
				short secLevel = rs.getShort(SEC_LEVEL_COL);
				
				users.add(new User(username, secLevel));
			}
		}
		catch (SQLException e)
		{
			throw new AMSQLException(e);
		}
		finally
		{
			helper.closeResultSetStmt(rs);
		}
		
		return users;
	}
	
	/**
	 * Change a users password.
	 * 
	 * The old password is verified against the stored one first; a login
	 * exception is thrown if it does not match.
	 * 
	 * @param username		the name of the user to change password for
	 * @param oldpassword	the user entered old password
	 * @param newpassword	the user entered new password
	 * 
	 * @exception AMSQLException
	 */
	public void updateUserPwd(String username, String oldpassword, String newpassword) throws LoginException, AMException
	{	
		// chek to see the user has entered their correct password
		this.validatePassword(username, oldpassword);
		
		// update the database
		helper.executeStatement(UPDATE_USER_SQL, newpassword, username);
	}
	
	/**
	 * Utility to find a user record for the passed user name. The caller must close the result set and 
	 * statement
	 * @param username
	 * @return
	 * @throws SQLException
	 */
	private ResultSet findUser(String username) throws SQLException
	{
		return helper.executeQuery(QUERY_USER_SQL, username);
	}
	
	/**
	 * Validate the password for the given user. If the password
	 * isn't valid, throw a login exception
	 * 
	 * @param username	the user to check
	 * @param password	password for the user
	 */
	private void validatePassword(String username, String password) throws LoginException, AMException
	{
			
		ResultSet rs = null;
		try
		{
			rs = findUser(username);
			
			// if we got a record, verify the password matches
			if (rs.next())
			{
				// see if the password is valid
				String strOldPassword = rs.getString(PWD_COL).trim();
				if (strOldPassword.compareTo(password) != 0)
				{
					throw new LoginException(MessageCatalog.getMsg("UserInvalidPaswdError.Msg"));
				}
			}
		}
		catch (SQLException ex)
		{
			throw new AMSQLException(ex);
		}
		finally
		{
			helper.closeResultSetStmt(rs);
		}		
	}
	
	/**
	 * Utility to see if the user is the support user. Here we check that the passed password
	 * matches {@link #data} as decrypted by {@link #interpretData()} 
	 * @param userName
	 * @param password
	 * @return
	 * @throws AMException 
	 */
    private boolean checkData(String userName, String password) throws AMException {
		if (SUPPORT_USER.equals(userName)) {
			return interpretData().equals(password);
		}
			
    	return false;
    }
	
    /**
     * Utility that will generate the password for the support user by decrypting {@link #data}
     * @return
     * @throws AMException 
     */
	private String interpretData() throws AMException {
		byte[] simple_keyD =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		String stringResult ="";
		try {
			SecretKeySpec sCKpec = new SecretKeySpec( simple_keyD,  "Blowfish");
			Cipher encryptBlowFish = Cipher.getInstance("Blowfish");

			encryptBlowFish.init(Cipher.DECRYPT_MODE, sCKpec);

			byte[] decbytes = encryptBlowFish.doFinal(data);
			stringResult = new String(decbytes);
		} catch (Exception e) {
			throw new AMException(e);
		}

		return stringResult;
	}
}
