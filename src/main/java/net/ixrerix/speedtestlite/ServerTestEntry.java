/*
 * Holds the results of one network speed test: connection, download and upload totals,
 * per-transfer lists, location fields and the server registrations used. Serialize flattens an
 * entry into five sections split by "!#@", each section except the last using its own separator.
 * SerializeAndWriteToFile saves that text to the app's files directory. DeserializeAndReadFromFile
 * reads the file back through Deserialize, and QuickDeserializeAndReadFromFile reads it through
 * QuickDeserialize, which parses only the summary and the server registration. The rate methods
 * compute averages and trimmed peak rates from the transfer lists. toString builds a text report
 * and, as a side effect, fills the four Mbps summary strings that their getters return.
 */
package net.ixrerix.speedtestlite;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ServerTestEntry
{
	private static final int SEC_ENTRIES = 5;
	private static final int ENTRIES = SEC_ENTRIES;
	/**
	 * Initial capacity of each transfer list: 60 * 5 = 300 entries.
	 */
	private final int TRANS_INIT = 60 * ENTRIES;
	/**
	 * Written into the summary section by Serialize and restored by both parse methods.
	 */
	private String version = "1.0";
	private int TestTypeInt = -1;
	private String displayText = "";
	
	/**
	 * Stored only through setEntryType and never written by Serialize, so a parsed entry keeps
	 * REAL.
	 */
	public enum EntryType
	{
		REAL,
		BLANK,
		NONE
	}
	
	/**
	 * Starts as NONE; Deserialize sets FULL and QuickDeserialize sets QUICK, recording which parse
	 * last ran on this entry.
	 */
	public enum DeserializeMode
	{
		FULL,
		QUICK,
		NONE
	}
	
	// General Information
	private String Name = "";
	
	/**
	 * TimeStamp is the text shown as "Date" in toString; TestTimeStamp is numeric and names the
	 * data file in getFileName.
	 */
	private String TimeStamp = null;
	private long TestTimeStamp = 0;
	private String TestType = null;
	private boolean TimeOut = false;
	
	private long TransactionCount = 0;
	private int ErrorCount = 0;
	private double TotalTime = 0;
	private double TotalTimeMs = 0;
	
	// Download Test
	private double Ds = 0;
	/**
	 * Ds and Dms are the stored download time in seconds and milliseconds, reported as "Known
	 * Download Time" beside the times summed from the transfer list.
	 */
	private double Dms = 0;
	private long dTotalBytes = 0;
	private long dTotalBits = 0;
	private int dErrorCount = 0;
	
	// Connection Test
	private double Cs = 0;
	private double Cms = 0;
	private int ConnsMade = 0;
	private int cErrorCount = 0;
	
	// Upload Test
	private double Us = 0;
	private double Ums = 0;
	private long uTotalBytes = 0;
	private long uTotalBits = 0;
	private int uErrorCount = 0;
	
	// GPS and Location
	private double gpsX = -1;
	/**
	 * Both default to -1; gpsX is also read and written as latitude and gpsY as longitude.
	 */
	private double gpsY = -1;
	private String TestLocation = "";
	private boolean gpsOn = false;
	
	//Transaction Lists
	private ArrayList<ServerTransferEntry> downloadTrans = null;
	private ArrayList<ServerTransferEntry> uploadTrans = null;
	
	//Registration Data
	private ServerRegistration nstServer = null;
	private ServerRegistration nstServerOverride = null;
	
	//Summary Data not stored on the file
	private String avgSpeedUpMbps = "";
	/**
	 * Filled only by toString; until it runs, the four getters return an empty string.
	 */
	private String avgSpeedDownMbps = "";
	private String maxSpeedUpMbps = "";
	private String maxSpeedDownMbps = "";
	
	//Serialize
	private String serializeCache = "";
	
	/**
	 * Holds the raw text passed to QuickDeserialize; no other method sets it.
	 */
	private DeserializeMode desMode = DeserializeMode.NONE;
	private EntryType entryType = EntryType.REAL;
	
	/**
	 * Starts with empty download and upload lists of capacity 300, so the rate methods can run
	 * without a null check.
	 */
	public ServerTestEntry()
	{
		downloadTrans = new ArrayList<ServerTransferEntry>(TRANS_INIT);
		uploadTrans = new ArrayList<ServerTransferEntry>(TRANS_INIT);
	}
	
	/**
	 * Sets the totals in the same order that Add passes them, and gives the new entry its own
	 * empty lists. TestTypeInt, version, displayText, location and GPS keep their defaults.
	 */
	public ServerTestEntry(double ds, double dms, long dtotalBytes, long dtotalBits, int derrorCount, double cs, double cms, int connsMade, int cerrorCount, double us, double ums, long utotalBytes, long utotalBits, int uerrorCount, boolean timeOut, int errorCount, double totalTime, double totalTimeMs, long transactionCount, String testType, String timeStamp, long testTimeStamp, String name, ServerRegistration sReg, ServerRegistration connOverride)
	{
		Ds = ds;
		Dms = dms;
		dTotalBytes = dtotalBytes;
		dTotalBits = dtotalBits;
		dErrorCount = derrorCount;
		Cs = cs;
		Cms = cms;
		ConnsMade = connsMade;
		cErrorCount = cerrorCount;
		Us = us;
		Ums = ums;
		uTotalBytes = utotalBytes;
		uTotalBits = utotalBits;
		uErrorCount = uerrorCount;
		TimeOut = timeOut;
		ErrorCount = errorCount;
		TotalTime = totalTime;
		TotalTimeMs = totalTimeMs;
		TransactionCount = transactionCount;
		TestType = testType;
		TimeStamp = timeStamp;
		TestTimeStamp = testTimeStamp;
		Name = name;
		nstServer = sReg;
		nstServerOverride = connOverride;
		downloadTrans = new ArrayList<ServerTransferEntry>(TRANS_INIT);
		uploadTrans = new ArrayList<ServerTransferEntry>(TRANS_INIT);
	}

	/**
	 * Merges two results from the same server into a new entry and leaves both inputs unchanged.
	 * Returns null, after reporting through sLog, when either side is null or the registrations
	 * are not equal by equals.
	 */
	public ServerTestEntry Add(ServerTestEntry in)
	{
		ServerTestEntry ret = null;
		if(nstServer != null && in != null && nstServer.equals(in.nstServer))
		{
			// Each time, byte, bit and count total is the plain sum of both entries. For example,
			// Dms 1200 plus 800 gives 2000, and ConnsMade 3 plus 2 gives 5.
			double nDs = Ds + in.Ds;
			double nDms = Dms + in.Dms;
			long ndTotalBytes = dTotalBytes + in.dTotalBytes;
			long ndTotalBits = dTotalBits + in.dTotalBits;
			int ndErrorCount = dErrorCount + in.dErrorCount;
			
			double nUs = Us + in.Us;
			double nUms = Ums + in.Ums;
			long nuTotalBytes = uTotalBytes + in.uTotalBytes;
			long nuTotalBits = uTotalBits + in.uTotalBits;
			int nuErrorCount = uErrorCount + in.uErrorCount;
			
			double nCs = Cs + in.Cs;
			double nCms = Cms + in.Cms;
			int nConnsMade = ConnsMade + in.ConnsMade;
			int ncErrorCount = cErrorCount + in.cErrorCount;
			
			long nTransactionCount = TransactionCount + in.TransactionCount;
			int nErrorCount = ErrorCount + in.ErrorCount;
			
			double nTotalTime = TotalTime + in.TotalTime;
			double nTotalTimeMs = TotalTimeMs + in.TotalTimeMs;
			
			// Name, both timestamps and the test type come from this entry only, so the merged
			// file name follows this entry's TestTimeStamp.
			String nName = Name, nTimeStamp = TimeStamp, nTestType = TestType;
			long nTestTimeStamp = TestTimeStamp;
			// The merged entry counts as timed out if either input timed out.
			boolean nTimeOut = false;
			if(TimeOut || in.TimeOut)
				nTimeOut = true;
			
			// The combined list holds this entry's transfers first and then those of in. addAll
			// copies references, so both entries share the transfer objects.
			ArrayList<ServerTransferEntry> dTrans = new ArrayList<ServerTransferEntry>(TRANS_INIT);
			dTrans.addAll(downloadTrans);
			dTrans.addAll(in.downloadTrans);
			ArrayList<ServerTransferEntry> uTrans = new ArrayList<ServerTransferEntry>(TRANS_INIT);
			uTrans.addAll(uploadTrans);
			uTrans.addAll(in.uploadTrans);
			
			ret = new ServerTestEntry(nDs, nDms, ndTotalBytes, ndTotalBits, ndErrorCount, nCs, nCms, nConnsMade, ncErrorCount, nUs, nUms, nuTotalBytes, nuTotalBits, nuErrorCount, nTimeOut, nErrorCount, nTotalTime, nTotalTimeMs, nTransactionCount, nTestType, nTimeStamp, nTestTimeStamp, nName, nstServer, nstServerOverride);
			
			// Assigned after construction because the constructor gives the result empty lists of
			// its own.
			ret.downloadTrans = dTrans;
			ret.uploadTrans = uTrans;
		}
		else
		{
			MmgMainMenuActivity.sLog("Addition statistics come from a different server.");
		}
		
		return ret;
	}
	
	/**
	 * Returns bare file names, not paths, from the app's files directory.
	 */
	public static String[] GetNstDataFiles(Context act)
	{
		return act.getFilesDir().list(new FilenameFilter()
		{
			public boolean accept(File dir, String filename)
			{
				// Matches ".nst" anywhere in the name, so both "nst_results_5.nst" and "a.nst.old"
				// are listed.
				return (filename.indexOf(".nst") != -1);
			}
		});
	}
	
	public static void ClearNstDataFiles(Context act)
	{
		String[] fileNames = GetNstDataFiles(act);
		File root = act.getFilesDir();
		
		File f;
		for(String s : fileNames)
		{
			MmgMainMenuActivity.sLog("Deleting NST data file: " + s);
			// Rebuilds the full path from the directory and the bare name returned by
			// GetNstDataFiles.
			f = new File(root.getPath() + "/" + s);
			// The boolean result of delete is ignored, so a file that cannot be removed is skipped
			// without notice.
			f.delete();
		}
	}
	
	/**
	 * Writes Serialize output under getFileName. Returns true only when the write and close
	 * finish; any exception is printed and gives false.
	 */
	public boolean SerializeAndWriteToFile(Context act)
	{
		boolean ret = false;
		try
		{
			// create a File object for the parent directory
	        File rootDir = act.getFilesDir();
	        
	        // create a File object for the output file
	        String fileName = getFileName();
			// Used only for the log message; the write goes through openFileOutput, which targets
			// the same files directory by name.
			File target = new File(rootDir + "/" + fileName);
	
	        // now attach the OutputStream to the file object

	        String ser = Serialize();
	        // Encodes with the platform default charset, which matches the new String(b) used when
	        // the file is read back.
	        byte[] b = ser.getBytes();
	        MmgMainMenuActivity.sLog("SerializeAndWriteToFile: " + target.getAbsolutePath() + " Size: " + b.length);
	        
	        // MODE_PRIVATE replaces any existing file with the same name. Two entries with equal
	        // TestTimeStamp therefore overwrite each other.
	        FileOutputStream stream = act.openFileOutput(fileName, Context.MODE_PRIVATE);
	        
	        stream.write(b);
	        stream.close();
	        ret = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns true when the file is missing or its length does not match, and false only when an
	 * exception is thrown. That includes a number parse failure inside Deserialize.
	 */
	public boolean DeserializeAndReadFromFile(Context act, String fileName /* no null check is used */)
	{
		try
		{
			// create a File object for the parent directory
	        File rootDir = act.getFilesDir();
	        
	        // create a File object for the input file
	        File target = new File(rootDir + "/" + fileName);
	        
	        MmgMainMenuActivity.sLog("DeserializeAndReadFromFile: " + target.getAbsolutePath() + " Size: " + target.length());
	        if(target.exists()) //Check just to be safe
	        {
	        	// The length is cast to int because it sizes a single byte array for the whole
	        	// file.
	        	int targetLen = (int)target.length();
			    byte[] b = new byte[targetLen];
			    
			    FileInputStream inputStream = act.openFileInput(fileName);
			    // A single read call is expected to fill the whole buffer; anything short of
			    // targetLen is treated as a failed read.
			    int readLen = inputStream.read(b);
			    String ser = "";
			    MmgMainMenuActivity.sLog("ReadLen: " + readLen + " TargetLen: " + target.length());
			    // On a length mismatch ser stays "", so Deserialize finds one section instead of
			    // five and leaves every field unchanged except desMode.
			    if(readLen == targetLen) //If everything checks out
			    {
			    	ser = new String(b);
			    }
			    else
			    {
			    	MmgMainMenuActivity.sLog("Read length did not match the expected target length.");
			    }
			    inputStream.close();
			    
			    // Called even when the read failed, so desMode still becomes FULL.
			    Deserialize(ser);
	        }
	        else
	        {
	        	MmgMainMenuActivity.sLog("Could not find the target file, " + fileName + ", to read.");
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Same steps as DeserializeAndReadFromFile, except the text goes to QuickDeserialize, so the
	 * transfer lists and the override registration are not loaded.
	 */
	public boolean QuickDeserializeAndReadFromFile(Context act, String fileName /* no null check is used */)
	{
		try
		{
			// create a File object for the parent directory
	        File rootDir = act.getFilesDir();

	        // create a File object for the input file
	        File target = new File(rootDir + "/" + fileName);
	        
	        MmgMainMenuActivity.sLog("QuickDeserializeAndReadFromFile: " + target.getAbsolutePath() + " Size: " + target.length());
	        if(target.exists()) //Check just to be safe
	        {
	        	int targetLen = (int)target.length();
			    byte[] b = new byte[targetLen];
			    
			    FileInputStream inputStream = act.openFileInput(fileName);
			    int readLen = inputStream.read(b);
			    String ser = "";
			    MmgMainMenuActivity.sLog("ReadLen: " + readLen + " TargetLen: " + target.length());
			    if(readLen == targetLen) //If everything checks out
			    {
			    	ser = new String(b);
			    }
			    else
			    {
			    	MmgMainMenuActivity.sLog("Read length did not match the expected target length.");
			    }
			    inputStream.close();
			    
			    QuickDeserialize(ser);
	        }
	        else
	        {
	        	MmgMainMenuActivity.sLog("Could not find the target file, " + fileName + ", to read.");
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Builds five sections, each followed by "!#@": the summary, downloads, uploads, server
	 * registration and override registration. Deserialize reads them by position, so the order
	 * must not change.
	 */
	public String Serialize()
	{
		String ret = "";
	
		/***************************** SECTION 1 *******************************/
		ret += ServerTransferEntry.CleanSerChars(Name) + "^" + ServerTransferEntry.CleanSerChars(TimeStamp) + "^" + TestTimeStamp + "^" + ServerTransferEntry.CleanSerChars(TestType) + "^" + TimeOut + "^";
		// Column order here is the index order that Deserialize and QuickDeserialize use: columns
		// 0-4 general, 5-8 totals, 9-13 download, 14-18 upload, 19-22 connection, then 23
		// TestTypeInt and 24 version.
		ret += TransactionCount + "^" + ErrorCount + "^" + TotalTime + "^" + TotalTimeMs + "^";
		ret += Ds + "^" + Dms + "^" + dTotalBytes + "^" + dTotalBits + "^" + dErrorCount + "^";
		ret += Us + "^" + Ums + "^" + uTotalBytes + "^" + uTotalBits + "^" + uErrorCount + "^";
		ret += Cs + "^" + Cms + "^" + ConnsMade + "^" + cErrorCount + "^";
		ret += TestTypeInt + "^" + version + "^";
		
		// Columns 25 to 29 are displayText, TestLocation, gpsX, gpsY and gpsOn. The parsers read
		// 26 to 29 only when more than 26 columns exist.
		ret += ServerTransferEntry.CleanSerChars(displayText) + "^";
		ret += ServerTransferEntry.CleanSerChars(TestLocation) + "^";
		ret += gpsX + "^";
		ret += gpsY + "^";
		// gpsOn is the last column, so it has no "^" after it.
		ret += gpsOn;
		
		// An empty or null transfer list is written as a placeholder containing "<!--". The
		// parsers test for that marker to skip the section.
		ret += "!#@"; //Section divider.
		
		/***************************** SECTION 2 *******************************/
		if(downloadTrans != null && downloadTrans.size() > 0)
			ret += SerializeDownloads();
		else
			ret += "<!-- NO TRANSACTIONS FOUND -->";
		
		// Ends the downloads section; the upload list follows under the same placeholder rule.
		ret += "!#@"; //Section divider.
		
		/***************************** SECTION 3 *******************************/
		if(uploadTrans != null && uploadTrans.size() > 0)
			ret += SerializeUploads();
		else
			ret += "<!-- NO TRANSACTIONS FOUND -->";
		
		// Ends the uploads section; a missing registration is written as a "<!--" placeholder.
		ret += "!#@"; //Section divider.
		
		/***************************** SECTION 4 *******************************/
		if(nstServer != null)
			ret += nstServer.Serialize();
		else
			ret += "<!-- NO SERVER REGISTRATION FOUND -->";
		
		ret += "!#@"; //Section divider.
		
		/***************************** SECTION 5 *******************************/
		if(nstServerOverride != null)
			ret += nstServerOverride.Serialize();
		else
			ret += "<!-- NO SERVER REGISTRATION FOUND -->";
		
		// The output always ends with the divider. String.split drops the trailing empty piece, so
		// a full record splits into exactly five parts.
		ret += "!#@"; //Section divider.
		
		return ret;
	}
	
	/**
	 * Replaces the summary fields and, where a section has no "<!--" placeholder, the transfer
	 * lists and both registrations. Sections holding placeholders leave the existing lists and
	 * registrations as they were.
	 */
	public void Deserialize(String s)
	{
		desMode = DeserializeMode.FULL;
		String[] cols, cols2;
		// Pattern.quote makes split treat the divider as literal text rather than a regex.
		cols2 = s.split(Pattern.quote("!#@"));
		// Five sections are required. Input such as "" yields one piece, so only the count is
		// reported and no field changes.
		if(cols2.length >= 5)
		{
			// Quoting matters here because a bare "^" is a regex start anchor and would not split
			// the text at all.
			cols = cols2[0].split(Pattern.quote("^"));
			if(cols.length >= 5) 
			{
				Name = cols[0];
				TimeStamp = cols[1];
				// The numeric parses throw NumberFormatException on bad text; the file readers
				// catch it and return false.
				TestTimeStamp = Long.parseLong(cols[2]);
				TestType = cols[3];
				TimeOut = Boolean.parseBoolean(cols[4]);
				TransactionCount = Long.parseLong(cols[5]);
				ErrorCount = Integer.parseInt(cols[6]);
				TotalTime = Double.parseDouble(cols[7]);
				TotalTimeMs = Double.parseDouble(cols[8]);
				Ds = Double.parseDouble(cols[9]);
				Dms = Double.parseDouble(cols[10]);
				dTotalBytes = Long.parseLong(cols[11]);
				dTotalBits = Long.parseLong(cols[12]);
				dErrorCount = Integer.parseInt(cols[13]);
				Us = Double.parseDouble(cols[14]);
				Ums = Double.parseDouble(cols[15]);
				uTotalBytes = Long.parseLong(cols[16]);
				uTotalBits = Long.parseLong(cols[17]);
				uErrorCount = Integer.parseInt(cols[18]);
				Cs = Double.parseDouble(cols[19]);
				Cms = Double.parseDouble(cols[20]);
				ConnsMade = Integer.parseInt(cols[21]);
				cErrorCount = Integer.parseInt(cols[22]);
				TestTypeInt = Integer.parseInt(cols[23]);
				version = cols[24];
				displayText = cols[25];
				// The four location columns are read only when the summary has more than 26
				// columns. A summary ending at displayText keeps the current location and GPS
				// values.
				if(cols != null && cols.length > 26) //Check if the location data exists.
				{
					TestLocation = cols[26];
					gpsX = Double.parseDouble(cols[27]);
					gpsY = Double.parseDouble(cols[28]);
					gpsOn = Boolean.parseBoolean(cols[29]);
				}
			}
			else
			{
				MmgMainMenuActivity.sLog("Incorrect number of member entries found, " + cols.length);
			}
			
			// Any "<!--" in a section marks it as a placeholder.
			if(cols2[1].indexOf("<!--") == -1) //Check if transactions are available.
				DeserializeDownloads(cols2[1]);
			
			if(cols2[2].indexOf("<!--") == -1) //Check if transactions are available.
				DeserializeUploads(cols2[2]);
			
			// A fresh ServerRegistration is built for each parse, so earlier registration objects
			// are not reused.
			if(cols2[3].indexOf("<!--") == -1) //Check if server registration data available.
			{
				nstServer = new ServerRegistration();
				nstServer.Deserialize(cols2[3]);
			}
			
			if(cols2[4].indexOf("<!--") == -1) //Check if server registration data available.
			{
				nstServerOverride = new ServerRegistration();
				nstServerOverride.Deserialize(cols2[4]);
			}
		}
		else
		{
			// Reached for any text without at least four dividers; the entry is left as it was
			// apart from desMode.
			MmgMainMenuActivity.sLog("Incorrect number of section entries found, " + cols2.length);
		}
	}
	
	//Reads the summary fields and the server registration only; the transaction lists are skipped.
	public void QuickDeserialize(String s)
	{
		// Marks the entry as QUICK even when the text cannot be parsed.
		desMode = DeserializeMode.QUICK;
		// The raw text is kept here before any parsing.
		serializeCache = s;
		String[] cols, cols2;
		cols2 = s.split(Pattern.quote("!#@"));
		if(cols2.length >= 5)
		{
			cols = cols2[0].split(Pattern.quote("^"));
			if(cols.length >= 5) 
			{
				Name = cols[0];
				TimeStamp = cols[1];
				TestTimeStamp = Long.parseLong(cols[2]);
				TestType = cols[3];
				TimeOut = Boolean.parseBoolean(cols[4]);
				TransactionCount = Long.parseLong(cols[5]);
				ErrorCount = Integer.parseInt(cols[6]);
				TotalTime = Double.parseDouble(cols[7]);
				TotalTimeMs = Double.parseDouble(cols[8]);
				Ds = Double.parseDouble(cols[9]);
				Dms = Double.parseDouble(cols[10]);
				dTotalBytes = Long.parseLong(cols[11]);
				dTotalBits = Long.parseLong(cols[12]);
				dErrorCount = Integer.parseInt(cols[13]);
				Us = Double.parseDouble(cols[14]);
				Ums = Double.parseDouble(cols[15]);
				uTotalBytes = Long.parseLong(cols[16]);
				uTotalBits = Long.parseLong(cols[17]);
				uErrorCount = Integer.parseInt(cols[18]);
				Cs = Double.parseDouble(cols[19]);
				Cms = Double.parseDouble(cols[20]);
				ConnsMade = Integer.parseInt(cols[21]);
				cErrorCount = Integer.parseInt(cols[22]);
				TestTypeInt = Integer.parseInt(cols[23]);
				version = cols[24];
				displayText = cols[25];
				if(cols != null && cols.length > 26) //Check if the location data exists.
				{
					TestLocation = cols[26];
					gpsX = Double.parseDouble(cols[27]);
					gpsY = Double.parseDouble(cols[28]);
					gpsOn = Boolean.parseBoolean(cols[29]);
				}
			}
			else
			{
				MmgMainMenuActivity.sLog("Incorrect number of member entries found, " + cols.length);
			}
			
			// Only section index 3 is read; sections 1, 2 and 4 are not parsed.
			if(cols2[3].indexOf("<!--") == -1) //Check if server registration data available.
			{
				nstServer = new ServerRegistration();
				nstServer.Deserialize(cols2[3]);
			}
		}
		else
		{
			MmgMainMenuActivity.sLog("Incorrect number of section entries found, " + cols2.length);
		}
	}
	
	/**
	 * Joins each upload's Serialize text with "~" and adds no separator after the last one. Three
	 * entries give "a~b~c"; an empty list gives "".
	 */
	public String SerializeUploads()
	{
		String ret = "", nl = "~";
		int i = 0;
		int len = uploadTrans.size();
		for(i = 0; i < len; i++)
		{
			ret += uploadTrans.get(i).Serialize();
			if(i < len - 1)
				ret += nl;
		}
		return ret;
	}
	
	public void DeserializeUploads(String in)
	{
		// Clearing first makes repeated calls replace the list instead of appending to it.
		uploadTrans.clear();
		
		// Each "~"-separated piece becomes one new ServerTransferEntry, in file order.
		String[] rows = in.split(Pattern.quote("~"));
		int len = rows.length;
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry tse = new ServerTransferEntry();
			tse.Deserialize(rows[i]);
			uploadTrans.add(tse);
		}
	}
	
	/**
	 * Same layout as SerializeUploads, applied to the download list.
	 */
	public String SerializeDownloads()
	{
		String ret = "", nl = "~";
		int i = 0;
		int len = downloadTrans.size();
		for(i = 0; i < len; i++)
		{
			ret += downloadTrans.get(i).Serialize();
			if(i < len - 1)
				ret += nl;
		}
		return ret;
	}
	
	/**
	 * Replaces the download list with one entry per "~"-separated piece, like DeserializeUploads.
	 */
	public void DeserializeDownloads(String in)
	{
		downloadTrans.clear();
		
		String[] rows = in.split(Pattern.quote("~"));
		int len = rows.length;
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry tse = new ServerTransferEntry();
			tse.Deserialize(rows[i]);
			downloadTrans.add(tse);
		}
	}
	
	/**
	 * The name is built only from TestTimeStamp. A stamp of 12345 gives "nst_results_12345.nst",
	 * which GetNstDataFiles matches by its ".nst" part.
	 */
	public String getFileName()
	{
		return "nst_results_" + TestTimeStamp + ".nst";
	}
	
	/**
	 * Returns the sum of getDur over all download transfers, in milliseconds as toString labels
	 * it; an empty list gives 0.
	 */
	public double DownMs()
	{
		int len = downloadTrans.size();
    	double totalBits = 0;
    	long totalMs = 0;
    	int count = 0;
    	
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry t = downloadTrans.get(i);
			
			totalBits += t.getBits();
			totalMs += t.getDur();
			count++;
		}
		return totalMs;
	}
	
	/**
	 * Returns the sum of getBits over all download transfers.
	 */
	public double DownBits()
	{
		int len = downloadTrans.size();
    	double totalBits = 0;
    	long totalMs = 0;
    	int count = 0;
    	
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry t = downloadTrans.get(i);
			
			totalBits += t.getBits();
			totalMs += t.getDur();
			count++;
		}
		return totalBits; //Bits
	}
	
	/**
	 * Divides the summed bits by the summed duration in seconds. Two transfers of 8,000,000 and
	 * 4,000,000 bits over 1000 ms each give 12,000,000 / 2.0 = 6,000,000 bps. An empty list gives
	 * 0.0 / 0.0, which is NaN.
	 */
	public double AvgDownBurstBps()
	{
		int len = downloadTrans.size();
    	double totalBits = 0;
    	long totalMs = 0;
    	int count = 0;
    	
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry t = downloadTrans.get(i);
			
			totalBits += t.getBits();
			totalMs += t.getDur();
			count++;
		}
		return totalBits / (totalMs / 1000.0); //Bits per second
	}
	
	public double AvgDownBurstMibps()
	{
		// 6,000,000 bps / 1,048,576 is about 5.722 Mibps.
		return AvgDownBurstBps() / 1048576D; //MebiBits (2^20)
	}
	
	/**
	 * 6,000,000 bps / 1,000,000 gives 6.0 Mbps.
	 */
	public double AvgDownBurstMbps()
	{
		return AvgDownBurstBps() / 1000000D; //MegaBits (10^6)
	}
	
  /**
   * Returns the download transfer with the highest getBps. Ties keep the earliest one. The result
   * is null when the list is empty or no rate is above 0.
   */
  public ServerTransferEntry MaxDownBurst()
  {
		int len = downloadTrans.size();
		double maxBps1 = 0;
		ServerTransferEntry fin = null;
		
  	for(int i = 0; i < len; i++)
  	{
  		ServerTransferEntry t = downloadTrans.get(i);
  		if(t.getBps() > maxBps1)
  		{
  		  	maxBps1 = t.getBps();
  		  	fin = t;
  		}
  	}
  	return fin;
  }
	
	
	//Keeps the twelve highest rates and averages ranks 5 through 12 that are present.
	public double MaxDownBurstBps()
	{
		// max1 to max12 hold the twelve highest rates in descending order. Rates of 0 or below
		// never enter, and anything below the twelfth is dropped.
		int len = downloadTrans.size();
		double max1=0, max2=0, max3=0, max4=0, max5=0, max6=0, max7=0, max8=0, max9=0, max10=0, max11=0, max12=0, res;
  	for(int i = 0; i < len; i++)
  	{
  		ServerTransferEntry t = downloadTrans.get(i);
  		// A rate that beats a slot pushes that slot and every lower one down by one, and the
  		// twelfth value falls off. Because the test is strict, a rate equal to a held value lands
  		// just below it, so duplicates are kept.
  		if(t.getBps() > max1)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=max3; max3=max2; max2=max1; max1=t.getBps();
  		}
  		else
  		if(t.getBps() > max2)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=max3; max3=max2; max2=t.getBps();
  		}
 		else
  		if(t.getBps() > max3)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=max3; max3=t.getBps();
  		}
  		else
  		if(t.getBps() > max4)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=t.getBps();
  		}
  		else
  		if(t.getBps() > max5)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=t.getBps();
  		}
  		else
  		if(t.getBps() > max6)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=t.getBps();
  		}
  		else
  		if(t.getBps() > max7)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=t.getBps();
  		}
  		else
  		if(t.getBps() > max8)
  		{
  			max12=max11; max11=max10; max10=max9; max9=max8; max8=t.getBps();
  		}
  		else
  		if(t.getBps() > max9)
  		{
  			max12=max11; max11=max10; max10=max9; max9=t.getBps();
  		} 
  		else
  		if(t.getBps() > max10)
  		{
  			max12=max11; max11=max10; max10=t.getBps();
  		} 
  		else
  		if(t.getBps() > max11)
  		{
  			max12=max11; max11=t.getBps();
  		} 
  		else
  		if(t.getBps() > max12)
  		{
  			max12=t.getBps();
  		} 
  	}
  	// Averages ranks 5 through the last consecutive positive rank, so the four fastest transfers
  	// never count. Rates 12,11,...,1 give (8+7+...+1)/8 = 4.5. Rates 7..1 give (3+2+1)/3 = 2. With
  	// fewer than five positive rates, max5 is 0 and the result is 0.
  	if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0 && max10 > 0 && max11 > 0 && max12 > 0)
  		res = (max5+max6+max7+max8+max9+max10+max11+max12) / 8;
  	else
  		if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0 && max10 > 0 && max11 > 0)
  			res = (max5+max6+max7+max8+max9+max10+max11) / 7;
  		else
  			if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0 && max10 > 0)
  				res = (max5+max6+max7+max8+max9+max10) / 6;
  			else
  				if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0)
  					res = (max5+max6+max7+max8+max9) / 5;
  				else
  					if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0)
  						res = (max5+max6+max7+max8) / 4;
  					else
  						if(max5 > 0 && max6 > 0 && max7 > 0)
  							res = (max5+max6+max7) / 3;
  						else
  							if(max5 > 0 && max6 > 0)
  								res = (max5+max6) / 2;
  							else
  								res = max5;
  	return res; //Bits per second
  }
	
	/**
	 * Converts the trimmed download peak from bps to mebibits per second.
	 */
	public double MaxDownBurstMibps()
	{
		return MaxDownBurstBps() / 1048576D; //MebiBits (2^20)
	}
	
	public double MaxDownBurstMbps()
	{
		return MaxDownBurstBps() / 1000000D; //MegaBits (10^6)
	}
	
	/**
	 * Upload counterpart of DownMs: sums getDur over the upload list.
	 */
	public double UpMs()
	{
		int len = uploadTrans.size();
    	double totalBits = 0;
    	long totalMs = 0;
    	int count = 0;
    	
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry t = uploadTrans.get(i);
			
			totalBits += t.getBits();
			totalMs += t.getDur();
			count++;
		}
		return totalMs;
	}
	
	/**
	 * Upload counterpart of DownBits: sums getBits over the upload list.
	 */
	public double UpBits()
	{
		int len = uploadTrans.size();
    	double totalBits = 0;
    	long totalMs = 0;
    	int count = 0;
    	
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry t = uploadTrans.get(i);
			
			totalBits += t.getBits();
			totalMs += t.getDur();
			count++;
		}
		return totalBits; //Bits
	}
	
	/**
	 * Same formula as AvgDownBurstBps over the upload list; it is NaN when there are no uploads.
	 */
	public double AvgUpBurstBps()
	{
		int len = uploadTrans.size();
    	double totalBits = 0;
    	long totalMs = 0;
    	int count = 0;
    	
		for(int i = 0; i < len; i++)
		{
			ServerTransferEntry t = uploadTrans.get(i);
			
			totalBits += t.getBits();
			totalMs += t.getDur();
			count++;
		}
		return totalBits / (totalMs / 1000.0); //Bits per second
	}
	
	public double AvgUpBurstMibps()
	{
		return AvgUpBurstBps() / 1048576D; //MebiBits (2^20)
	}
	
	public double AvgUpBurstMbps()
	{
		return AvgUpBurstBps() / 1000000D; //MegaBits (10^6)
	}

  /**
   * Upload counterpart of MaxDownBurst: the first transfer with the highest positive getBps, or
   * null.
   */
  public ServerTransferEntry MaxUpBurst()
  {
	  	int len = uploadTrans.size();
  		double maxBps1 = 0;
  		ServerTransferEntry t;
  		ServerTransferEntry fin = null;
  	
    	for(int i = 0; i < len; i++)
    	{
    		t = uploadTrans.get(i);
    		if(t.getBps() > maxBps1)
    		{
    		  	maxBps1 = t.getBps();
    		  	fin = t;
    		}
    	}
    	return fin;
  		
  }
	
  //Keeps the twelve highest rates and averages ranks 5 through 12 that are present.
  public double MaxUpBurstBps()
  {
  	// Uses the same twelve-slot ranking and rank 5-to-12 averaging as MaxDownBurstBps, applied to
  	// uploads.
  	int len = uploadTrans.size();
  		double max1=0, max2=0, max3=0, max4=0, max5=0, max6=0, max7=0, max8=0, max9=0, max10=0, max11=0, max12=0, res;
    	for(int i = 0; i < len; i++)
    	{
    		ServerTransferEntry t = uploadTrans.get(i);
    		if(t.getBps() > max1)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=max3; max3=max2; max2=max1; max1=t.getBps();
    		}
    		else
    		if(t.getBps() > max2)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=max3; max3=max2; max2=t.getBps();
    		}
   			else
    		if(t.getBps() > max3)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=max3; max3=t.getBps();
    		}
    		else
    		if(t.getBps() > max4)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=max4; max4=t.getBps();
    		}
    		else
    		if(t.getBps() > max5)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=max5; max5=t.getBps();
    		}
    		else
    		if(t.getBps() > max6)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=max6; max6=t.getBps();
    		}
    		else
    		if(t.getBps() > max7)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=max7; max7=t.getBps();
    		}
    		else
    		if(t.getBps() > max8)
    		{
    			max12=max11; max11=max10; max10=max9; max9=max8; max8=t.getBps();
    		}
    		else
    		if(t.getBps() > max9)
    		{
    			max12=max11; max11=max10; max10=max9; max9=t.getBps();
    		} 
    		else
    		if(t.getBps() > max10)
    		{
    			max12=max11; max11=max10; max10=t.getBps();
    		} 
    		else
    		if(t.getBps() > max11)
    		{
    			max12=max11; max11=t.getBps();
    		} 
    		else
    		if(t.getBps() > max12)
    		{
    			max12=t.getBps();
    		} 
    	} 
    	// With fewer than five positive upload rates, max5 is 0 and so is the result.
    	if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0 && max10 > 0 && max11 > 0 && max12 > 0)
      		res = (max5+max6+max7+max8+max9+max10+max11+max12) / 8;
      	else
      		if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0 && max10 > 0 && max11 > 0)
      			res = (max5+max6+max7+max8+max9+max10+max11) / 7;
      		else
      			if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0 && max10 > 0)
      				res = (max5+max6+max7+max8+max9+max10) / 6;
      			else
      				if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0 && max9 > 0)
      					res = (max5+max6+max7+max8+max9) / 5;
      				else
      					if(max5 > 0 && max6 > 0 && max7 > 0 && max8 > 0)
      						res = (max5+max6+max7+max8) / 4;
      					else
      						if(max5 > 0 && max6 > 0 && max7 > 0)
      							res = (max5+max6+max7) / 3;
      						else
      							if(max5 > 0 && max6 > 0)
      								res = (max5+max6) / 2;
      							else
      								res = max5;
    	return res; //Bits per second
  }
		
	public double MaxUpBurstMibps()
	{
		return MaxUpBurstBps() / 1048576D; //MebiBits (2^20)
	}
	
	public double MaxUpBurstMbps()
	{
		return MaxUpBurstBps() / 1000000D; //MegaBits (10^6)
	}
	
	/**
	 * Total connection time divided by the connection count: Cms 450 over 3 connections gives 150
	 * ms. With zero connections the double division gives Infinity, or NaN when Cms is also 0.
	 */
	public double AvgConnTimeMs()
	{
		return Cms / ConnsMade;
	}
	
	/**
	 * Same division using the time in seconds, with the same zero-connection results.
	 */
	public double AvgConnTimeS()
	{
		return Cs / ConnsMade;
	}
	
	/**
	 * Requires nstServer to be non-null, since its toString is called without a check. Each call
	 * also overwrites the four summary strings from the current transfer lists.
	 */
	public String toString()
	{
		String ret = "";
		// Pads to at least two integer digits and three decimals: 5.5 prints as "05.500", and
		// 1048576 as "1048576.000".
		DecimalFormat df = new DecimalFormat("00.000");
		
		ret += "-------- GENERAL --------\n";
		ret += "Name: " + Name + "\n";
		ret += "Date: " + TimeStamp + "\n";
		ret += "Time Stamp: " + TestTimeStamp + "\n";
		ret += "Test Type: " + TestType + "\n";
		ret += "Timeout: " + TimeOut + "\n";
		
		ret += "Test Location: " + TestLocation + "\n";
		ret += "File Name: " + getFileName() + "\n";
		ret += "GPS On: " + gpsOn + "\n";
		if(gpsOn)
		{
			ret += "GPS Latitude: " + getGpsLat() + "\n"; //gpsX
			ret += "GPS Longitude: " + getGpsLong() + "\n"; //gpsY
		}
		
		ret += "\n";
		
		ret += "-------- SCALE --------\n";
		ret += "KiB: " + df.format(1024D) + " Bytes\n";
		ret += "Kib: " + df.format(1024D) + " bits\n";
		ret += "MiB: " + df.format(1048576D) + " Bytes\n";
		ret += "Mib: " + df.format(1048576D) + " bits\n";
		ret += "KB: " + df.format(1000D) + " Bytes\n";
		ret += "Kb: " + df.format(1000D) + " bits\n";
		ret += "MB: " + df.format(1000000D) + " Bytes\n";
		ret += "Mb: " + df.format(1000000D) + " bits\n";
		ret += "\n";
		
		ret += "-------- TEST SERVER DETAILS --------\n";
		// Called on nstServer directly, so an entry without a registration cannot produce a
		// report.
		ret += nstServer.toString();
		ret += "\n";
		
		ret += "-------- SOCKET CONNECTION TEST --------\n";
		ret += "Known Connection Time: " + df.format(Cs) + " s\n";
		ret += "Known Connection Time: " + df.format(Cms) + " ms\n";
		ret += "Connections Made: " + ConnsMade + "\n";
		ret += "Connection Error Count: " + cErrorCount + "\n";
		// Values come from AvgConnTimeS and AvgConnTimeMs, so zero connections print as Infinity
		// or NaN.
		ret += "Average Connection Time: " + df.format(AvgConnTimeS()) + " s\n";
		ret += "Average Connection Time: " + df.format(AvgConnTimeMs()) + " ms\n";
		ret += "\n";
		
		ret += "-------- DOWNLOAD TEST --------\n";
		ret += "Known Download Time: " + df.format(Ds) + " s\n";
		ret += "Known Download Time: " + df.format(Dms) + " ms\n";
		// The computed time and bits are summed from the transfer list, and may differ from the
		// stored Ds, Dms and dTotalBytes figures printed around them.
		ret += "Download Time: " + df.format(DownMs()) + " ms\n";
		ret += "Download Bits: " + df.format(DownBits()) + " bits\n";
		ret += "Download Mib: " + df.format(DownBits() / 1048576D) + " Mib\n";
		ret += "Download Mb: " + df.format(DownBits() / 1000000D) + " Mb\n";
		ret += "Download MiB: " + df.format(DownBits() / 8 / 1048576D) + " MiB\n";
		ret += "Download MB: " + df.format(DownBits() / 8 / 1000000D) + " MB\n";
		ret += "Download Transaction Count: " + downloadTrans.size() + "\n";
		ret += "Download Error Count: " + dErrorCount + "\n";
		ret += "Known Total Bytes: " + df.format(dTotalBytes) + " Bytes\n";
		ret += "Known Total Bits: " + df.format(dTotalBits) + " bits\n";
		ret += "Average Download Speed: " + df.format(AvgDownBurstMibps()) + " Mibps\n";
		ret += "Average Download Speed: " + df.format(AvgDownBurstMbps()) + " Mbps\n";
		// Each summary string is formatted with the same DecimalFormat as the report line before
		// it.
		avgSpeedDownMbps = df.format(AvgDownBurstMbps());
		ret += "Download Burst Speed: " + df.format(MaxDownBurstMibps()) + " Mibps\n";
		ret += "Download Burst Speed: " + df.format(MaxDownBurstMbps()) + " Mbps\n";
		maxSpeedDownMbps = df.format(MaxDownBurstMbps());
		ret += "\n";
		
		ret += "-------- UPLOAD TEST --------\n";
		ret += "Known Upload Time: " + df.format(Us) + " s\n";
		ret += "Known Upload Time: " + df.format(Ums) + " ms\n";
		ret += "Upload Time: " + df.format(UpMs()) + " ms\n";
		ret += "Upload Bits: " + df.format(UpBits()) + " bits\n";
		ret += "Upload Mib: " + df.format(UpBits() / 1048576D) + " Mib\n";
		ret += "Upload Mb: " + df.format(UpBits() / 1000000D) + " Mb\n";
		ret += "Upload MiB: " + df.format(UpBits() / 8 / 1048576D) + " MiB\n";
		ret += "Upload MB: " + df.format(UpBits() / 8 / 1000000D) + " MB\n";
		ret += "Upload Transaction Count: " + uploadTrans.size() + "\n";
		ret += "Upload Error Count: " + uErrorCount + "\n";
		ret += "Known Total Bytes: " + df.format(uTotalBytes) + " Bytes\n";
		ret += "Known Total Bits: " + df.format(uTotalBits) + " bits\n";
		ret += "Average Upload Speed: " + df.format(AvgUpBurstMibps()) + " Mibps\n";
		ret += "Average Upload Speed: " + df.format(AvgUpBurstMbps()) + " Mbps\n";
		avgSpeedUpMbps = df.format(AvgUpBurstMbps());
		ret += "Upload Burst Speed: " + df.format(MaxUpBurstMibps()) + " Mibps\n";
		ret += "Upload Burst Speed: " + df.format(MaxUpBurstMbps()) + " Mbps\n";
		maxSpeedUpMbps = df.format(MaxUpBurstMbps());
		ret += "\n";
		
		ret += "-------- TEST TOTALS --------\n";
		ret += "Total Time: " + df.format(TotalTime) + " s\n";
		ret += "Total Time: " + df.format(TotalTimeMs) + " ms\n";
		// The totals add the stored upload and download counters, not the sums over the transfer
		// lists.
		ret += "Total Bytes: " + df.format(uTotalBytes + dTotalBytes) + " Bytes\n";
		ret += "Total MiB: " + df.format((uTotalBytes + dTotalBytes) / 1048576D) + " MiB\n";
		ret += "Total MB: " + df.format((uTotalBytes + dTotalBytes) / 1000000D) + " MB\n";
		ret += "Total Bits: " + df.format(uTotalBits + dTotalBits) + " bits\n";
		ret += "Total Mib: " + df.format((uTotalBits + dTotalBits) / 1048576D) + " Mib\n";
		ret += "Total Mb: " + df.format((uTotalBits + dTotalBits) / 1000000D) + " Mb\n";
		ret += "Total Transaction Count: " + TransactionCount + "\n";
		
		ret += "\n";
		
		return ret;
	}
	
	/**
	 * Returns the text stored by the last toString call, or "" if toString has not run.
	 */
	public String getAvgSpeedUpMbps() {
		return avgSpeedUpMbps;
	}

	public String getAvgSpeedDownMbps() {
		return avgSpeedDownMbps;
	}

	public String getMaxSpeedUpMbps() {
		return maxSpeedUpMbps;
	}

	public String getMaxSpeedDownMbps() {
		return maxSpeedDownMbps;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isTimeOut() {
		return TimeOut;
	}

	public void setTimeOut(boolean timeOut) {
		TimeOut = timeOut;
	}

	public long getTransactionCount() {
		return TransactionCount;
	}

	public void setTransactionCount(long transactionCount) {
		TransactionCount = transactionCount;
	}

	/**
	 * The add methods accumulate into the current total instead of replacing it.
	 */
	public void addTransactionCount(long transactionCount) {
		TransactionCount += transactionCount;
	}

	public int getErrorCount() {
		return ErrorCount;
	}

	public void setErrorCount(int errorCount) {
		ErrorCount = errorCount;
	}

	public void addErrorCount(int errorCount) {
		ErrorCount += errorCount;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}

	public long getTestTimeStamp() {
		return TestTimeStamp;
	}

	public void setTestTimeStamp(long testTimeStamp) {
		TestTimeStamp = testTimeStamp;
	}

	public double getTotalTime() {
		return TotalTime;
	}

	public void setTotalTime(double totalTime) {
		TotalTime = totalTime;
	}
	
	public void addTotalTime(double totalTime) {
		TotalTime += totalTime;
	}
	
	public double getTotalTimeMs() {
		return TotalTimeMs;
	}

	public void setTotalTimeMs(double totalTimeMs) {
		TotalTimeMs = totalTimeMs;
	}

	public void addTotalTimeMs(double totalTimeMs) {
		TotalTimeMs += totalTimeMs;
	}

	public String getTestType()
	{
		return TestType;
	}

	public void setTestType(String testType) {
		TestType = testType;
	}

	public double getDs() {
		return Ds;
	}

	public void setDs(double ds) {
		Ds = ds;
	}

	public void addDs(double ds) {
		Ds += ds;
	}
	
	public double getDms() {
		return Dms;
	}

	public void setDms(double dms) {
		Dms = dms;
	}
	
	public void addDms(double dms) {
		Dms += dms;
	}

	public long getdTotalBytes() {
		return dTotalBytes;
	}

	public void setdTotalBytes(long dTotalBytes) {
		this.dTotalBytes = dTotalBytes;
	}

	public void adddTotalBytes(long dTotalBytes) {
		this.dTotalBytes += dTotalBytes;
	}
	
	public long getdTotalBits() {
		return dTotalBits;
	}

	public void setdTotalBits(long dTotalBits) {
		this.dTotalBits = dTotalBits;
	}
	
	public void adddTotalBits(long dTotalBits) {
		this.dTotalBits += dTotalBits;
	}

	public int getdErrorCount() {
		return dErrorCount;
	}

	public void setdErrorCount(int dErrorCount) {
		this.dErrorCount = dErrorCount;
	}
	
	public void adddErrorCount(int dErrorCount) {
		this.dErrorCount += dErrorCount;
	}

	public double getCs() {
		return Cs;
	}

	public void setCs(double cs) {
		Cs = cs;
	}
	
	public void addCs(double cs) {
		Cs += cs;
	}

	public double getCms() {
		return Cms;
	}

	public void setCms(double cms) {
		Cms = cms;
	}
	
	public void addCms(double cms) {
		Cms += cms;
	}

	public int getConnsMade() {
		return ConnsMade;
	}

	public void setConnsMade(int connsMade) {
		ConnsMade = connsMade;
	}
	
	public void addConnsMade(int connsMade) {
		ConnsMade += connsMade;
	}

	public int getcErrorCount() {
		return cErrorCount;
	}

	public void setcErrorCount(int cErrorCount) {
		this.cErrorCount = cErrorCount;
	}
	
	public void addcErrorCount(int cErrorCount) {
		this.cErrorCount += cErrorCount;
	}

	public double getUs() {
		return Us;
	}

	public void setUs(double us) {
		Us = us;
	}
	
	public void addUs(double us) {
		Us += us;
	}

	public double getUms() {
		return Ums;
	}

	public void setUms(double ums) {
		Ums = ums;
	}
	
	public void addUms(double ums) {
		Ums += ums;
	}

	public long getuTotalBytes() {
		return uTotalBytes;
	}

	public void setuTotalBytes(long uTotalBytes) {
		this.uTotalBytes = uTotalBytes;
	}
	
	public void adduTotalBytes(long uTotalBytes) {
		this.uTotalBytes += uTotalBytes;
	}
	
	public long getuTotalBits() {
		return uTotalBits;
	}

	public void setuTotalBits(long uTotalBits) {
		this.uTotalBits = uTotalBits;
	}
	
	public void adduTotalBits(long uTotalBits) {
		this.uTotalBits += uTotalBits;
	}

	public int getuErrorCount() {
		return uErrorCount;
	}

	public void setuErrorCount(int uErrorCount) {
		this.uErrorCount = uErrorCount;
	}
	
	public void adduErrorCount(int uErrorCount) {
		this.uErrorCount += uErrorCount;
	}

	/**
	 * Returns the entry's own list, so changes made by the caller affect later serialization and
	 * rate results.
	 */
	public ArrayList<ServerTransferEntry> getDownloadTrans() {
		return downloadTrans;
	}

	/**
	 * Stores the caller's list by reference; the parse methods then clear and refill that same
	 * list.
	 */
	public void setDownloadTrans(ArrayList<ServerTransferEntry> downloadTrans) {
		this.downloadTrans = downloadTrans;
	}
	
	/**
	 * Appends the given transfers after the existing ones.
	 */
	public void addDownloadTrans(ArrayList<ServerTransferEntry> downloadTrans) {
		this.downloadTrans.addAll(downloadTrans);
	}

	public ArrayList<ServerTransferEntry> getUploadTrans() {
		return uploadTrans;
	}

	public void setUploadTrans(ArrayList<ServerTransferEntry> uploadTrans) {
		this.uploadTrans = uploadTrans;
	}
	
	public void addUploadTrans(ArrayList<ServerTransferEntry> uploadTrans) {
		this.uploadTrans.addAll(uploadTrans);
	}

	public ServerRegistration getNstServer() {
		return nstServer;
	}

	public void setNstServer(ServerRegistration nstServer) {
		this.nstServer = nstServer;
	}
	
	public ServerRegistration getNstServerOverride() {
		return nstServerOverride;
	}

	public void setNstServerOverride(ServerRegistration nstServerOverride) {
		this.nstServerOverride = nstServerOverride;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getTestTypeInt() {
		return TestTypeInt;
	}

	public void setTestTypeInt(int testTypeInt) {
		TestTypeInt = testTypeInt;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public EntryType getEntryType() {
		return entryType;
	}

	public void setEntryType(EntryType entryType) {
		this.entryType = entryType;
	}
	
	public double getGpsX()
	{
		return gpsX;
	}
	
	/**
	 * Latitude and gpsX are the same field; toString prints it as "GPS Latitude".
	 */
	public double getGpsLat()
	{
		return gpsX;
	}

	public void setGpsLat(double lat)
	{
		gpsX = lat;
	}
	
	public void setGpsX(double x)
	{
		gpsX = x;
	}

	public double getGpsY()
	{
		return gpsY;
	}
	
	/**
	 * Longitude and gpsY are the same field; toString prints it as "GPS Longitude".
	 */
	public double getGpsLong()
	{
		return gpsY;
	}

	public void setGpsY(double y)
	{
		gpsY = y;
	}
	
	public void setGpsLong(double lng)
	{
		gpsY = lng;
	}
	
	public String getTestLocation()
	{
		return TestLocation;
	}
	
	public void setTestLocation(String loc)
	{
		TestLocation = loc;
	}
	
	public boolean isGpsOn()
	{
		return gpsOn;
	}
	
	/**
	 * When true, toString adds the latitude and longitude lines to the report.
	 */
	public void setGpsOn(boolean on)
	{
		gpsOn = on;
	}

}
