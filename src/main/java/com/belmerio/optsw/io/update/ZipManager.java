package com.belmerio.optsw.io.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks zip archives into a folder and packs files into a flat archive.
 */
public class ZipManager
{
	/**
	 * Entry names are appended to targetDir as they are, so targetDir must end with a separator.
	 * Folders are created as needed and existing files are replaced.
	 */
	public void unzip(final InputStream in, final String targetDir) throws Exception
	{
		final ZipInputStream zin = new ZipInputStream(in);
		try
		{
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null)
			{
				final File file = new File(targetDir + entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				write(zin, file);
			}
		}
		finally
		{
			zin.close();
		}
	}

	/**
	 * Unpacks an account archive (.swmo): only the account's own files are written into
	 * targetDir, so that an archive replaces no other file of the app. A file that is no zip
	 * archive raises a ZipException.
	 */
	public void unzip(final String zipFile, final String targetDir) throws Exception
	{
		final ZipFile zip = new ZipFile(zipFile);
		try
		{
			for (final String name : new String[] {"monsters.dat", "runes.dat"})
			{
				final ZipEntry entry = zip.getEntry(name);
				if (entry != null) write(zip.getInputStream(entry), new File(targetDir, name));
			}
		}
		finally
		{
			zip.close();
		}
	}

	/**
	 * Each file is stored under its base name.
	 */
	public void zip(final String[] files, final String zipFile) throws Exception
	{
		final ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{
			for (final String name : files)
			{
				zout.putNextEntry(new ZipEntry(new File(name).getName()));
				final InputStream in = new FileInputStream(name);
				try
				{
					copy(in, zout);
				}
				finally
				{
					in.close();
				}
				zout.closeEntry();
			}
		}
		finally
		{
			zout.close();
		}
	}

	private static void write(final InputStream in, final File file) throws Exception
	{
		final OutputStream out = new FileOutputStream(file);
		try
		{
			copy(in, out);
		}
		finally
		{
			out.close();
		}
	}

	private static void copy(final InputStream in, final OutputStream out) throws Exception
	{
		final byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, count);
		}
	}
}
