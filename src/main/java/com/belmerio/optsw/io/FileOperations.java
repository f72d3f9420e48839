/*
 * Reads, writes and deletes files under the app's private files directory, and reads files under
 * any directory it is given. The directory is looked up once, from the main activity or from the
 * global context when there is no main activity, and is then cached in a static field. WriteFile
 * replaces the whole content of a file. ReadFile and ReadGlobalFile return empty text when the
 * file is missing or an IOException occurs, while ReadFileOrNull returns null on failure. Errors
 * are logged rather than thrown to the caller.
 */
package com.belmerio.optsw.io;

import android.util.Log;

import com.belmerio.optsw.base.GUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileOperations
{
  /**
   * Set on the first getFilesDir call and never reset, so every later call reuses the first
   * directory found.
   */
  private static String path = null;
  
/**
* Gets the base filesystem path.
*
* @return The base filesystem path.
*/
  public static String getFilesDir()
  {
	if (path == null)
	{
	  if (GUI.main != null) {
		path = GUI.main.getFilesDir().getAbsolutePath();
	  }
	  else
	  {
	    // Fallback solution!!
		path = GUI.globalContext.getFilesDir().getAbsolutePath();
	  }
	}
    return path;
  }

/**
* Delete File Operation.
*/
  public static void DeleteFile(String filename)
  {
    String path = getFilesDir();
    File file = new File(path, filename);
    if(file.exists())
      file.delete();
  }

/**
* Create folder if it does not exist.
*/
  public static void DirChecker(String dir)
  {
	String path = getFilesDir();
    File file = new File (path, dir);

    if(!file.exists())
      file.mkdir();
  }

/**
* Writing data to the internal file.
*
* @param filename The name of the file.
*/
  public static void WriteFile(String filename, String src)
  {
    String path = getFilesDir();
    String absfilename = path + "/" + filename;
    // A leading slash serves as the separator, so "/a.ini" gives path + "/a.ini" rather than a
    // doubled slash.
    if (filename.startsWith("/")) absfilename = path + filename;
    try
    {
      File file = new File(absfilename);
      if (!file.exists())
  	  {
  	    file.createNewFile();
  	  }
      // FileWriter without append mode truncates the file, so the previous content is fully
      // replaced.
      FileWriter fw = new FileWriter(file.getAbsoluteFile());
      BufferedWriter bw = new BufferedWriter(fw);
      try
      {
        bw.write(src);
        bw.flush();
      }
      finally
      {
        bw.close();
      }
    }
    catch(IOException e)
    {
      Log.e("FileOperations", "writeFile: " + e);
    }
  }

/**
* Reading an internal file.
*
* @param filename The name of the file.
*/
  public static String ReadFile(String filename)
  {
    // Resolves the name against the same directory WriteFile uses, so names may include subfolders
    // such as "proxy/...".
    return ReadGlobalFile(getFilesDir(), filename);
  }
  
  public static String ReadGlobalFile(String path, String filename)
  {
    try
    {
      File file = new File(path, filename);      
      if (!file.exists())
  	  {
  	    return "";
  	  }

  	  FileReader fr = new FileReader(file.getAbsoluteFile());
      BufferedReader br = new BufferedReader(fr);
      StringBuffer result = new StringBuffer();
      char[] buffer = new char[4096];
      int offset = 0;
      // Reads chunks of up to 4096 characters while the reader reports data ready; each chunk
      // fills the buffer from index 0, and only the count actually read is appended.
      while (br.ready()){
        int length = br.read(buffer, offset, buffer.length);
        result.append(buffer, 0, length);  
      }
      fr.close();
      return result.toString();
    }
    catch(IOException e)
    {
      Log.e("FileOperations", "readFile: " + e);
    }
    return "";
  }
  
  /**
   * Reads the whole file into one buffer sized by its byte length; returns null when the file
   * cannot be opened or read.
   */
  public static String ReadFileOrNull(String path, String filename)
  {
    File file = new File(path, filename);
    
    String result = null;
      FileReader fr = null;
      try
      {
        fr = new FileReader(file.getAbsoluteFile());
        // no file has more characters than bytes; reads go on to the file's end
        char[] chars = new char[(int) file.length()];
        int n = 0, r;
        while ((r = fr.read(chars, n, chars.length - n)) > 0) n += r;
        // Only the n characters actually read are kept, which drops the unused tail of the buffer.
        result = new String(chars, 0, n);
        fr.close();
      }
      catch (IOException e) {
          e.printStackTrace();
      } finally {
          // Closes the reader when an exception left it open; on success it was already closed
          // above.
          if (fr != null)
          {
            try {
              fr.close();
            }
            catch (Exception e1)
            {
              Log.e("FileOperations", "readFile: " + e1);
            }
          }
      }
      return result;
  }
}
