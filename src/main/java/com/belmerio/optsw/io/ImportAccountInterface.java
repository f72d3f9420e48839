/*
 * Common contract for account importers: start runs the import, and getAccount returns its result.
 */
package com.belmerio.optsw.io;

import meldario.data.SWAccount;

public interface ImportAccountInterface 
{
  public enum OperationStatus
  {
	operation_ok,
	operation_faild
  }
  
  public int progressTextId();
  
  public void start();
  
  public SWAccount getAccount();
}
