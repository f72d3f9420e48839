/*
 * Imports an account from a packet capture file. start builds the captured packets and decrypts
 * each payload, keeping the first JSON message whose command is HubUserLogin. That message is
 * turned into an account with the monster filter and database. Any exception during the import is
 * swallowed and leaves the status failed, so getAccount then returns null. _isFinished is set
 * whether or not the import succeeded.
 */
package com.belmerio.optsw.io;

import com.belmerio.optsw.R;

import java.io.File;
import java.util.Vector;

import org.json.JSONObject;

import milelio.Decrypt;
import milelio.SWDataParser_Account;
import milelio.sjpcap.PacketBuilder;

import meldario.data.SWAccount;
import meldario.filter.FilterMonster;

public class ImportPCAPFile implements ImportAccountInterface 
{
  private String _path;
  private String _filename;
  private String _ignore;
  private ImportAccountInterface.OperationStatus status;
  boolean _isFinished;
  private String _monsterDatabase;
  private SWAccount result;
  public ImportPCAPFile(String path, String filename, String ignorefilter, String monsterDatabase)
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
	return R.string.import_pcap;
  }

  @Override
  public void start()
  {
	File file = new File(_path, _filename);
    try
    {
      PacketBuilder builder = new PacketBuilder(file);
      JSONObject login  = decryptAccount(builder.getPackets());
      if (login != null)
      {
        FilterMonster filter = new FilterMonster(_ignore);
        SWDataParser_Account parser = new SWDataParser_Account(login, filter, _monsterDatabase);
        result = parser.getAccount();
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
   * Packets that fail to decrypt or parse, whose text is two characters or fewer, or that lack a
   * command field are skipped; returns null when no packet matches.
   */
  private JSONObject decryptAccount(Vector<PacketBuilder.PacketData> data)
  {
    for (int i = 0; i < data.size(); i++)
    {
      try
	  {
    	String src = Decrypt.decrypt(new String(data.elementAt(i).data), 2);
        if (src.length() > 2)
        {
          JSONObject object = new JSONObject(src);
          if (object.getString("command").equals("HubUserLogin"))
          {
        	return object;
          }
        }
	  }
	  catch (Exception e)
	  {
	  }
    }
    return null;
  }

}
