/*
 * Checks ZipManager.unzip on an archive built in memory with a folder entry and one file. The file
 * must land under the target path and replace an existing longer file whole, not just its leading
 * bytes.
 */
package com.belmerio.optsw.io.update;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unzipMakesFoldersAndReplacesFiles() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// A name ending in a slash is a directory entry in the zip format and carries no data.
		zip.putNextEntry(new ZipEntry("resources/"));
		zip.putNextEntry(new ZipEntry("resources/tabels/monster.txt"));
		zip.write("{0}{unknown}{monster/unknown.bmp}".getBytes());
		zip.close();
		// The target ends with a slash because the test joins it to entry paths as a plain string.
		String target = folder.getRoot().getAbsolutePath() + "/";
		File table = new File(target + "resources/tabels/monster.txt");
		table.getParentFile().mkdirs();
		// The old content is longer than the 33 new bytes, so a write without truncation would
		// leave a tail and fail the equality check.
		Files.write(table.toPath(), "old and longer content than the new one".getBytes());

		new ZipManager().unzip(new ByteArrayInputStream(bytes.toByteArray()), target);
		assertEquals("{0}{unknown}{monster/unknown.bmp}", new String(Files.readAllBytes(table.toPath())));
	}
}
