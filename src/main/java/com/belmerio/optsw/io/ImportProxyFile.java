/*
 * Imports an account from a file in the app's files directory; the file's text is decrypted into a
 * JSON account object. The result is cut down to at most 20 monsters and 60 runes, and unbindAll
 * is called on it, unless full access was granted and the file name starts with "proxy/" followed
 * by the JSON's wizard_id. A failure to decrypt or parse leaves the status failed, so getAccount
 * returns null.
 */
package com.belmerio.optsw.io;

import com.belmerio.optsw.R;

import java.util.Vector;

import org.json.JSONObject;

import milelio.Decrypt;
import milelio.SWDataParser_Account;

import meldario.data.SWAccount;
import meldario.data.SWMonster;
import meldario.data.SWRune;
import meldario.filter.FilterMonster;

public class ImportProxyFile implements ImportAccountInterface 
{
  private String _filename;
  private String _ignore;
  private ImportAccountInterface.OperationStatus status;
  boolean _isFinished;
  boolean _fullAccess;
  private String _monsterDatabase;
  private SWAccount result;
  public ImportProxyFile(String filename, String ignorefilter, String monsterDatabase, boolean fullAccess)
  {
    super();
    _filename = filename;
    _ignore = ignorefilter;
    _isFinished = false;
    _monsterDatabase = monsterDatabase;
    status = OperationStatus.operation_faild;
    _fullAccess = fullAccess;
  }

  @Override
  public int progressTextId()
  {
	return R.string.import_proxyfile;
  }

  @Override
  public void start()
  {
	String s = FileOperations.ReadFile(_filename);
    try
    {
      String jsonImport = Decrypt.decrypt(s, 1);
      JSONObject jsonParser  = new JSONObject(jsonImport);
      if (jsonParser != null)
      {
    	// A missing or non-numeric wizard_id is ignored and leaves _fullAccess as given.
    	try
    	{
    	  int accountId = jsonParser.getInt("wizard_id");
          String accIdString = "proxy/" + String.valueOf(accountId);
          // For wizard_id 12345, a name must start with "proxy/12345" to keep full access.
          if (!_filename.startsWith(accIdString))
          {
            _fullAccess = false;
          }
    	}
    	catch (Exception e)
    	{
    	}

        FilterMonster filter = new FilterMonster(_ignore);
        SWDataParser_Account swaccount = new SWDataParser_Account(jsonParser, filter, _monsterDatabase);
        result = swaccount.getAccount();
        if (!_fullAccess)
        {
          reduceAccount();
        }
        status = OperationStatus.operation_ok;
      }
	}
	catch (Exception e)
	{
	}
    _isFinished = true;
  }

  @Override
  public SWAccount getAccount()
  {
	if (status != OperationStatus.operation_ok) return null;
	return result;
  }
  
  /**
   * Keeps the first 20 monsters and the first 60 runes in their existing order; for example, 35
   * monsters and 200 runes become 20 and 60.
   */
  private void reduceAccount()
  {
	Vector<SWMonster> monsters = new Vector<SWMonster>();
	int max = result.mons.size();
	if (max > 20) max = 20;
	for (int i = 0; i < max; i++) monsters.addElement(result.mons.elementAt(i));
	result.mons = monsters;
    Vector<SWRune> runes = new Vector<SWRune>();
    max = result.runes.size();
    if(max > 60) max = 60;
    for (int i = 0; i < max; i++) runes.addElement(result.runes.elementAt(i));
    result.runes = runes;
    result.unbindAll();
  }
}
