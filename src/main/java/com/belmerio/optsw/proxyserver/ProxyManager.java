package com.belmerio.optsw.proxyserver;

import android.content.Context;

import com.belmerio.optsw.io.FileOperations;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The proxy's address, its captures and the premium state, all kept in the app's files dir.
 * A capture is the file proxy/<wizard id>_<time in ms>.dat, so that ImportProxyFile's name check
 * passes for its own content. premium.dat holds one line "<start> <end>" (ms) per payment; a
 * capture is unlocked only if its time lies in one of these periods.
 */
public class ProxyManager
{
	static final String DIR = "proxy";
	static final String PREMIUM_FILE = "premium.dat";
	static final Pattern NAME = Pattern.compile("(\\d+)_(\\d+)\\.dat");

	static String ip = "";

	public static void setIP(String address) { ip = address; }
	public static String getIP() { return ip; }
	public static int getPort() { return 8080; }

	// The list is read from disk on each call, so it shows what the proxy saved since.
	public static int size() { return entries().size(); }
	public static ProxyAccountFile get(int i) { return entries().elementAt(i); }

	public static void removeEntry(String key)
	{
		FileOperations.DeleteFile(key);
	}

	/** Saves a capture made now. */
	static void addEntry(int wizardId, String content)
	{
		FileOperations.DirChecker(DIR);
		FileOperations.WriteFile(DIR + "/" + wizardId + "_" + System.currentTimeMillis() + ".dat", content);
	}

	/** The captures on disk, oldest first, so that a new one is added at the end. */
	static Vector<ProxyAccountFile> entries()
	{
		Vector<ProxyAccountFile> entries = new Vector<ProxyAccountFile>();
		String[] names = new File(FileOperations.getFilesDir(), DIR).list();
		if (names == null) return entries;
		Arrays.sort(names, new Comparator<String>()
		{
			@Override public int compare(String a, String b)
			{
				return a.substring(a.indexOf('_') + 1).compareTo(b.substring(b.indexOf('_') + 1));
			}
		});
		Vector<long[]> periods = getPremiumPeriods();
		for (String name : names)
		{
			Matcher m = NAME.matcher(name);
			if (!m.matches()) continue;
			long time = Long.parseLong(m.group(2));
			ProxyAccountFile entry = new ProxyAccountFile();
			entry.filename = DIR + "/" + name;
			entry.key = entry.filename;
			entry.wizardId = Integer.parseInt(m.group(1));
			entry.date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
			for (long[] period : periods)
			{
				if (period[0] <= time && time < period[1]) entry.unlocked = true;
			}
			entries.addElement(entry);
		}
		return entries;
	}

	/** The paid periods, each {start, end} in ms. */
	static Vector<long[]> getPremiumPeriods()
	{
		Vector<long[]> periods = new Vector<long[]>();
		for (String line : FileOperations.ReadFile(PREMIUM_FILE).split("\n"))
		{
			String[] times = line.trim().split(" ");
			if (times.length == 2) periods.addElement(new long[] {Long.parseLong(times[0]), Long.parseLong(times[1])});
		}
		return periods;
	}

	/** When premium ends; before any payment the start of 1970. */
	public static Date getUnlockDate()
	{
		long end = 0;
		for (long[] period : getPremiumPeriods()) end = Math.max(end, period[1]);
		return new Date(end);
	}

	/**
	 * Called by MainActivity's paid PayPal result only: premium runs for a year from now, or from
	 * the end of a premium still running.
	 */
	public static void updateToPremium()
	{
		long now = System.currentTimeMillis();
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(Math.max(now, getUnlockDate().getTime()));
		end.add(Calendar.YEAR, 1);
		FileOperations.WriteFile(PREMIUM_FILE, FileOperations.ReadFile(PREMIUM_FILE) + now + " " + end.getTimeInMillis() + "\n");
	}

	public static String getEndOfPremium(Context context)
	{
		return android.text.format.DateFormat.getDateFormat(context).format(getUnlockDate());
	}
}
