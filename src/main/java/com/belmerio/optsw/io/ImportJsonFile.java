/*
 * Imports an account from a JSON file in a given directory: start reads the text, then parses it
 * with a monster filter built from the ignore string and the monster database, and keeps the
 * account. getAccount returns null until start has completed.
 */
package com.belmerio.optsw.io;

import com.belmerio.optsw.R;

import meldario.data.SWAccount;
import meldario.filter.FilterMonster;
import meldario.imports.SWDataParser_JSON;

public class ImportJsonFile implements ImportAccountInterface
{
  private String _path;
  private String _filename;
  private String _ignore;
  private ImportAccountInterface.OperationStatus status;
  boolean _isFinished;
  private String _monsterDatabase;
  private SWAccount result;
  public ImportJsonFile(String path, String filename, String ignorefilter, String monsterDatabase)
  {
    super();
    _path = path;
    _filename = filename;
    _ignore = ignorefilter;
    _isFinished = false;
    _monsterDatabase = monsterDatabase;
    status = OperationStatus.operation_faild;
  }

  @Override
  public int progressTextId()
  {
	return R.string.import_json;
  }

  @Override
  public void start()
  {
	String data = FileOperations.ReadGlobalFile(_path, _filename);
    FilterMonster filter = new FilterMonster(_ignore);
    SWDataParser_JSON parser = new SWDataParser_JSON();
    result = parser.GetAccount(data, filter, _monsterDatabase);
    // Set once GetAccount returns without throwing, whatever it returned; an exception leaves
    // status failed and _isFinished false.
    status = OperationStatus.operation_ok;
    _isFinished = true;
  }

  @Override
  public SWAccount getAccount()
  {
	if (status != OperationStatus.operation_ok) return null;
	return result;
  }
}
