/*
 * Imports an account from an archive: start unpacks it into the app's files directory and reads
 * the account from there. On any exception the status stays failed, getAccount returns null and
 * the main activity's writeAccount is called.
 */
package com.belmerio.optsw.io;

import com.belmerio.optsw.R;
import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.io.update.ZipManager;

import meldario.data.SWAccount;
import meldario.imports.SWFile;

public class ImportSWMOFile implements ImportAccountInterface 
{
  private String _path;
  private String _filename;
  private String _ignore;
  private ImportAccountInterface.OperationStatus status;
  boolean _isFinished;
  private String _monsterDatabase;
  private SWAccount result;
  public ImportSWMOFile(String path, String filename)
  {
    super();
    _path = path;
    _filename = filename;
    _isFinished = false;
    status = OperationStatus.operation_faild;
  }

  @Override
  public int progressTextId()
  {
	return R.string.import_swmo;
  }

  @Override
  public void start()
  {
    try
    {
      ZipManager manager = new ZipManager();
      // The same directory is passed to both unzip and readAccount, so the account is read from
      // where the archive was extracted.
      String path = GUI.main.getFilesDir().getAbsolutePath();
      manager.unzip(_path + "/" + _filename, path);
      result = SWFile.readAccount(path, true);
      status = OperationStatus.operation_ok;
    }
    catch (Exception e)
    {
      GUI.main.writeAccount();
    }
    _isFinished = true;
  }

  @Override
  public SWAccount getAccount()
  {
	if (status != OperationStatus.operation_ok) return null;
	return result;
  }
}
