package com.dornenor.audit.utilities.acc.dialogs;

/**
 * An object which can be authenticated with a set of parameters.
 */
public interface IAuthenticator
{
  public String getObjectName();
  
  public void authenticate(Object[] params) throws Exception;
}
