/*
 * Makes sure the app's files directory holds the resources bundled in the package. On first start,
 * or when the installed version differs from the bundled one, resources.zip is unpacked from the
 * assets into that directory. Both versions come from a version.dat table: the table is parsed
 * into blocks, the first block is parsed again, and its second element is taken. Failures are
 * printed to standard output and otherwise ignored.
 */
package com.belmerio.optsw.io.update;

import android.content.Context;
import android.content.res.AssetManager;

import com.belmerio.optsw.base.GUI;
import com.belmerio.optsw.io.FileOperations;
import com.belmerio.optsw.io.Parser;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public class UpdateManager 
{
	

	public static  void initApplication(final Context context)
	{
		// A missing version.dat marks a first start; the version check below still runs against
		// the freshly unpacked copy.
		if(!new File(context.getFilesDir() + "/resources/version.dat").exists())
		{
			createFirstResources(context);
			GUI.first_start = true;
		}
		
		String folder_resource_version = UpdateManager.getRessourceVersion("/resources/version.dat");
		String ap_resource_version = UpdateManager.getAppRessourceVersion(context);		
		// Any mismatch, newer or older, triggers unpacking again.
		if(!folder_resource_version.equals(ap_resource_version))
		{
			createFirstResources(context);
		}
	}
	
	public static String getRessourceVersion(final String filename)
	{
		final String table			= FileOperations.ReadFile(filename);
		final Vector<String> tableEntries 	= Parser.ReadBlock(table);						
					
		final Vector<String> version_block   = Parser.ReadBlock(tableEntries.firstElement());	
					
		return version_block.elementAt(1);
	}
	
	public static String getAppRessourceVersion(final Context context)
	{
		final AssetManager assetManager = context.getResources().getAssets();
		String table					= "";			
		
		// If the asset cannot be read, the table stays empty and is still parsed below.
		try (final InputStream is = assetManager.open("version.dat"))
		{
			
			final byte[] buffer = new byte[is.available()];
			
			is.read(buffer);	
			
			table = new String(buffer);
		} 
		catch (final Exception e)
		{ 
			System.out.println(e);
		}
		
		final Vector<String> table_entries   	= Parser.ReadBlock(table);					
		final Vector<String> version_block   	= Parser.ReadBlock(table_entries.firstElement());						
		return version_block.elementAt(1);
	}
	
	/**
	 * Unpacks the bundled resources.zip into the app's files directory. Errors, also those of the
	 * unpacking, are only printed.
	 */
	public static void createFirstResources(final Context context)
	{
		final AssetManager assets = context.getResources().getAssets();
		
		try 
		{
			final InputStream is	= assets.open("resources.zip");
			updateRessorces(is, context);
		}
		catch (final Exception e)
		{ 
			System.out.println(e);
		}	
	}
	
	public static void updateResourcesFromURL()
	{
	}
	
	private static void updateRessorces(final InputStream fin, final Context context)
	{
		final String target = context.getFilesDir().getAbsolutePath()+"/";
		
		final ZipManager zip 	= new ZipManager();	
		try
		{
			zip.unzip(fin, target);
		}
		catch (final Exception e)
		{ 
			System.out.println(e);
		}
	}
}
