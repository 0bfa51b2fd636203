/*
 * Holds the totals of a speed test, or of several merged by Add, and turns them into report text.
 * Per-transfer samples live in two TransactionStatEntry lists. Each list can be flattened to a
 * ~-joined string and rebuilt from it. The burst methods read those lists, while the average rates
 * in ToStrings and ToString come from the byte and time totals. Both report methods also read
 * static socket settings from NetworkWorkerThread, so the reports show those values as they stand
 * at the time of the call.
 */
package net.ixrerix.speedtestlite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DownloadStats {
	public float Ds = 0;
	public float dTotalBytes = 0;
	public float Cs = 0;
	public float ConnsMade = 0;
	public String Name = "";
	public boolean TimeOut = false;
	public float TransactionCount = 0;
	public float Us = 0;
	public float uTotalBytes = 0;
	/**
	 * Stays null with the no-argument constructor, and then the Date line prints null.
	 */
	public String TimeStamp = null;
	public float TotalTime = 0;
	/**
	 * Add copies this from the left operand, and each report shows it twice.
	 */
	public String TestType = "Full";
	public int ErrorCount = 0;
	
	/**
	 * Per-transfer samples. Add copies their references into new lists, so merged objects share
	 * the same entry objects.
	 */
	public ArrayList<TransactionStatEntry> downloadTrans = new ArrayList<TransactionStatEntry>();
	public ArrayList<TransactionStatEntry> uploadTrans = new ArrayList<TransactionStatEntry>();
	
	public DownloadStats() { }
	
	public DownloadStats(float ds, float dtotalBytes, float cs, 
			float connsMade, String name, boolean timeOut, 
			float transactionCount, float us, float utotalBytes) {
		
		Ds = ds;
		dTotalBytes = dtotalBytes;
		Cs = cs;
		ConnsMade = connsMade;
		Name = name;
		TimeOut = timeOut;
		TransactionCount = transactionCount;
		Us = us;
		uTotalBytes = utotalBytes;
		// Records the time of construction as display text in the default locale's format.
		TimeStamp = Calendar.getInstance().getTime().toLocaleString();
	}
	
	/**
	 * Takes the timestamp as given instead of reading the clock.
	 */
	public DownloadStats(float ds, float dtotalBytes, float cs, 
			float connsMade, String name, boolean timeOut, 
			float transactionCount, float us, float utotalBytes, String timeStamp) {
		
		Ds = ds;
		dTotalBytes = dtotalBytes;
		Cs = cs;
		ConnsMade = connsMade;
		Name = name;
		TimeOut = timeOut;
		TransactionCount = transactionCount;
		Us = us;
		uTotalBytes = utotalBytes;
		TimeStamp = timeStamp;
	}
	
	/**
	 * Returns a new object whose byte totals, times, counts and error counts are sums of both
	 * sides. Name, TestType and TimeStamp come from this object only, and TimeOut is true if
	 * either side timed out. Neither input's lists are changed.
	 */
	public DownloadStats Add(DownloadStats in) {
		float nDs = Ds + in.Ds;
		float ndTotalBytes = dTotalBytes + in.dTotalBytes;
		float nUs = Us + in.Us;
		float nuTotalBytes = uTotalBytes + in.uTotalBytes;
		float nCs = Cs + in.Cs;
		float nConnsMade = ConnsMade + in.ConnsMade;
		float nTransactionCount = TransactionCount + in.TransactionCount;
		String nName = Name;
		
		boolean nTimeOut = false;
		if (TimeOut || in.TimeOut)
			nTimeOut = true;
		
		int nErrorCount = ErrorCount + in.ErrorCount;
		
		// The capacity of 100 is only an initial size, and more entries still fit.
		ArrayList<TransactionStatEntry> dTrans = new ArrayList<TransactionStatEntry>(100);
		dTrans.addAll(downloadTrans);
		dTrans.addAll(in.downloadTrans);
		
		ArrayList<TransactionStatEntry> uTrans = new ArrayList<TransactionStatEntry>(100);
		uTrans.addAll(uploadTrans);
		uTrans.addAll(in.uploadTrans);
		
		DownloadStats ret = new DownloadStats(nDs, ndTotalBytes, nCs, 
				nConnsMade, nName, nTimeOut, nTransactionCount, 
				nUs, nuTotalBytes, TimeStamp);
		
		ret.TestType = TestType;
		// TotalTime and ErrorCount are set after construction because neither constructor takes
		// them.
		ret.TotalTime = TotalTime + in.TotalTime;
		ret.ErrorCount = nErrorCount;
		ret.downloadTrans = dTrans;
		ret.uploadTrans = uTrans;
		
		return ret;
	}

	
	/**
	 * Joins each entry's Serialize output with ~ between entries and none at the end, so three
	 * entries give a~b~c.
	 */
	public String SerializeUploads() {
		String ret = "";
		int len = uploadTrans.size();
		for (int i = 0; i < len; i++) {
			ret += uploadTrans.get(i).Serialize();
			if (i < len - 1)
				ret += "~";				
		}		
		return ret;
	}
	
	public void DeserializeUploads(String in) {
		// Replaces the current list rather than appending to it.
		uploadTrans.clear();
		if (in.length() == 0) return; // an empty list serializes to ""
		// Each serialized entry must not itself contain ~, or it would be split into two entries.
		// String.split also drops trailing empty rows.
		String[] rows = in.split("\\~");
		int len = rows.length;
		for (int i = 0; i < len; i++) {
			TransactionStatEntry tse = new TransactionStatEntry();
			tse.Deserialize(rows[i]);
			uploadTrans.add(tse);
		}
	}
	
	/**
	 * Same format as SerializeUploads, applied to the download list.
	 */
	public String SerializeDownloads() {
		String ret = "";
		int len = downloadTrans.size();
		for (int i = 0; i < len; i++) {
			ret += downloadTrans.get(i).Serialize();
			if (i < len - 1)
				ret += "~";
		}
		return ret;
	}
	
	/**
	 * Mirror of DeserializeUploads for the download list.
	 */
	public void DeserializeDownloads(String in) {
		downloadTrans.clear();
		if (in.length() == 0) return; // an empty list serializes to ""
		String[] rows = in.split("\\~");
		int len = rows.length;
		for (int i = 0; i < len; i++) {
			TransactionStatEntry tse = new TransactionStatEntry();
			tse.Deserialize(rows[i]);
			downloadTrans.add(tse);
		}		
	}
	
	/**
	 * Uses only samples over 4096 bytes and divides total bytes by total dur, so larger transfers
	 * weigh more than in a mean of per-sample rates. The formula reduces to 8 * bytes / totalMs.
	 * For example, 10000 bytes over 20 gives 80000000 / 20000 = 4000, which the reports divide by
	 * 1000 and print as 4 Mbps.
	 */
	public double AvgDownBurst() {
		int len = downloadTrans.size();
		TransactionStatEntry t;
		double totalBytes = 0;
		long totalMs = 0;
		int count = 0;
		for (int i = 0; i < len; i++) {
			t = downloadTrans.get(i);
			if (t.bytes > 4096) {
				totalBytes += t.bytes;
				totalMs += t.dur;
				count++;
			}
		}
		
		if (count == 0) return 0; // no sample over 4096 bytes
		return (8 * 1000) * totalBytes / (1000 * totalMs);
	}
	
	/**
	 * Keeps the three highest bps values seen, shifting them down when a higher one arrives, and
	 * returns the third highest, not the top. With rates 9, 5, 7, 3 the slots end as 9, 7, 5, and
	 * 5 is returned. With fewer than three positive samples it returns 0.
	 */
	public double MaxDownBurst() {
		int len = downloadTrans.size();
		TransactionStatEntry t;
		double maxBps1 = 0, maxBps2 = 0, maxBps3 = 0;
		for (int i = 0; i < len; i++) {
			t = downloadTrans.get(i);
			if (t.bps > maxBps1) {
				maxBps3 = maxBps2; 
				maxBps2 = maxBps1; 
				maxBps1 = t.bps;
			} else if (t.bps > maxBps2) {
				maxBps3 = maxBps2; 
				maxBps2 = t.bps;
			} else if (t.bps > maxBps3) {
				maxBps3 = t.bps;
			}
		}
		
		return maxBps3;
	}
	

	/**
	 * Same sample filter and formula as AvgDownBurst, applied to the upload list.
	 */
	public double AvgUpBurst() {
		int len = uploadTrans.size();
		TransactionStatEntry t;
		double totalBytes = 0;
		long totalMs = 0;
		int count = 0;
		for (int i = 0; i < len; i++) {
			t = uploadTrans.get(i);
			if (t.bytes > 4096) {
				totalBytes += t.bytes;
				totalMs += t.dur;
				count++;
			}
		}
		
		if (count == 0) return 0; // no sample over 4096 bytes
		return (8 * 1000) * totalBytes / (1000 * totalMs);
	}
	
	/**
	 * Same three-slot scan as MaxDownBurst, applied to the upload list.
	 */
	public double MaxUpBurst() {
		int len = uploadTrans.size();
		TransactionStatEntry t;
		double maxBps1 = 0, maxBps2 = 0, maxBps3 = 0;
		for (int i = 0; i < len; i++) {
			t = uploadTrans.get(i);
			if (t.bps > maxBps1) {
				maxBps3 = maxBps2; 
				maxBps2 = maxBps1; 
				maxBps1 = t.bps;
			} else if (t.bps > maxBps2) {
				maxBps3 = maxBps2; 
				maxBps2 = t.bps;
			} else if (t.bps > maxBps3) {
				maxBps3 = t.bps;
			}
		}
		
		return maxBps3;
	}

	/**
	 * Builds the report in two parts. Element 0 holds the results and details, and element 1 holds
	 * the socket settings and a glossary. ToString builds the same text as one string.
	 */
	public String[] ToStrings() {
		String[] ret = new String[2];
		
		float ndMb = dTotalBytes / (1024 * 1024);
		float ndTotalBits = dTotalBytes * 8;
		// Picks the largest unit that keeps the value at 1 or more. For example, 65536 bytes with
		// Ds = 2 gives 524288 bits / 2 = 262144. Divided by 1048576 that is 0.25, so the code
		// falls back to 262144 / 1000, shown as 262.14 kbps.
		float nRateDs = (ndTotalBits / Ds) / (1024 * 1024);
		
		String nDprx = "Mbps";
		if (nRateDs < 1) {
			nRateDs = (ndTotalBits / Ds) / 1000;
			nDprx = "kbps";
			
			if (nRateDs < 1) {
				nRateDs = (ndTotalBits / Ds);
				nDprx = "bps";
			}
		}
		
		float nuMb = uTotalBytes / (1024 * 1024);
		float nuTotalBits = uTotalBytes * 8;
		// Same unit choice as for downloads, using uTotalBytes and Us.
		float nRateUs = (nuTotalBits / Us) / (1024 * 1024);
		
		String nUprx = "Mbps";
		if (nRateUs < 1) {
			nRateUs = (nuTotalBits / Us) / 1000;
			nUprx = "kbps";
			
			if (nRateUs < 1) {
				nRateUs = (nuTotalBits / Us);
				nUprx = "bps";
			}
		}
		
		// Average connection time per connection, printed times 1000 as ms/Conn. For example, Cs =
		// 0.5 over 4 connections shows 125.
		float nRateCs = (Cs / ConnsMade);
				
		// These patterns show at most two, one or zero decimals and drop trailing zeros, so
		// 262.144 prints as 262.14 and 3.0 prints as 3.
		DecimalFormat df2 = new DecimalFormat("#.##");
		DecimalFormat df1 = new DecimalFormat("#.#");
		DecimalFormat df0 = new DecimalFormat("#");
		
		ret[0] = "";
		ret[0] += "Date: " + TimeStamp + "\n";
		ret[0] += "Type:                     " + TestType + "\n";
		
		// Only values over 60 switch to minutes. The cast binds before the division, so 125.7
		// prints as 2 min and 5 s, while exactly 60 stays 60 s.
		if (TotalTime > 60) {
			int min = (int)TotalTime / 60;
			int sec = ((int)TotalTime % 60);
			String val = min + " min and " + sec + " s";
			ret[0] += "Duration:                 " + val + "\n";	
		} else {
			ret[0] += "Duration:                 " + df1.format(TotalTime) + " s\n";			
		}
		
		// The rate is printed only when Ds is positive; otherwise the line reads Error.
		if (Ds > 0) {
			ret[0] += "Avg Download Speed:       " + df2.format(nRateDs) + " " + nDprx + "\n";
		} else {
			ret[0] += "Avg Download Speed:       Error\n";
		}
		
		// The burst results are divided by 1000 before being labeled Mbps.
		ret[0] += "Avg Burst Download Speed: " + df2.format(AvgDownBurst()/1000) + " Mbps\n";
		// MaxDownBurst yields the third highest sample rate.
		ret[0] += "Max Burst Download Speed: " + df2.format(MaxDownBurst()/1000) + " Mbps\n";
		
		if (Us > 0) {
			ret[0] += "Avg Upload Speed:         " + df2.format(nRateUs) + " " + nUprx + "\n";
		} else {
			ret[0] += "Avg Upload Speed:         Error\n";
		}
		
		ret[0] += "Avg Burst Upload Speed:   " + df2.format(AvgUpBurst()/1000) + " Mbps\n";
		ret[0] += "Max Burst Upload Speed:   " + df2.format(MaxUpBurst()/1000) + " Mbps\n\n";
		
		ret[0] += "Details:\n\n";
		ret[0] += "Test Type:         " + TestType + "\n";
		ret[0] += "Error Count:       " + ErrorCount + "\n";
		ret[0] += "Download Amount:   " + df2.format(ndMb) + " MB\n";
		ret[0] += "Download Time:     " + df2.format(Ds) + " s\n";
		
		if (Ds > 0) {
			ret[0] += "Download Speed:    " + df2.format(nRateDs) + " " + nDprx + "\n";
		} else {
			ret[0] += "Download Speed:    Error\n";
		}
		
		ret[0] += "Upload Amount:     " + df2.format(nuMb) + " MB\n";
		ret[0] += "Upload Time:       " + df2.format(Us) + " s\n";
		
		if (Us > 0) {
			ret[0] += "Upload Speed:      " + df2.format(nRateUs) + " " + nUprx + "\n";
		} else {
			ret[0] += "Upload Speed:      Error\n";
		}
		
		ret[0] += "Connections:       " + df0.format(ConnsMade) + "\n";
		ret[0] += "Connection Time:   " + df1.format(Cs) + " s\n";
		ret[0] += "Connection Speed:  " + df2.format(nRateCs * 1000) + " ms/Conn\n";
		ret[0] += "Network Type:      " + Name + "\n";				
		ret[0] += "Timed Out:         " + TimeOut + "\n";
		
		ret[1] = "";
		ret[1] += "\nSocket Settings:\n\n";
		// These lines read static fields of NetworkWorkerThread at call time, not values stored in
		// this object.
		ret[1] += "Up-Buffer Size:         " + df2.format(NetworkWorkerThread.SocketOutBufferLen / 1024) + " KB \n";
		ret[1] += "Down-Buffer Size:       " + df2.format(NetworkWorkerThread.SocketInBufferLen / 1024) + " KB \n";
		ret[1] += "Slow Timeout:           " + NetworkWorkerThread.SlowNetworkTimeout + " s\n";
		ret[1] += "Socket Timeout:         " + NetworkWorkerThread.SocketTimeout + " ms\n";
		ret[1] += "Socket Connect Timeout: " + NetworkWorkerThread.SocketConnectTimeout + " ms\n";
		ret[1] += "\n";
		ret[1] += "Glossary of Terms:\n\n";
		ret[1] += "MB:       Mega byte, 1,048,576 bytes.\n";
		ret[1] += "Mbps:     Mega bits per second, 1,048,576 bits per second.\n";
		ret[1] += "kbps:     Kilo bits per second, 1,024 bits per second.\n";
		ret[1] += "bps:      Bits per second, 1 bit.\n";
		ret[1] += "s:        Seconds.\n";
		ret[1] += "ms:       Millisecond, 1 thousandth of a second.\n";
		ret[1] += "s/Conn:   Seconds per connection.\n";
		ret[1] += "ms/Conn:  Milliseconds per connection.\n\n";
	
		return ret;
    }
	
	/**
	 * Produces the same report as a single string, without the max burst lines and with labels
	 * padded to different widths.
	 */
	public String ToString() {
		String ret = "";
		
		float ndMb = dTotalBytes / (1024 * 1024);
		float ndTotalBits = dTotalBytes * 8;
		float nRateDs = (ndTotalBits / Ds) / (1024 * 1024);
		
		String nDprx = "Mbps";
		if (nRateDs < 1) {
			nRateDs = (ndTotalBits / Ds) / 1000;
			nDprx = "kbps";
			
			if (nRateDs < 1) {
				nRateDs = (ndTotalBits / Ds);
				nDprx = "bps";
			}
		}
		
		float nuMb = uTotalBytes / (1024 * 1024);
		float nuTotalBits = uTotalBytes * 8;
		float nRateUs = (nuTotalBits / Us) / (1024 * 1024);
		
		String nUprx = "Mbps";
		if (nRateUs < 1) {
			nRateUs = (nuTotalBits / Us) / 1000;
			nUprx = "kbps";
			
			if (nRateUs < 1) {
				nRateUs = (nuTotalBits / Us);
				nUprx = "bps";
			}
		}
		
		float nRateCs = (Cs / ConnsMade);
				
		DecimalFormat df2 = new DecimalFormat("#.##");
		DecimalFormat df1 = new DecimalFormat("#.#");
		DecimalFormat df0 = new DecimalFormat("#");
				
		ret += "Date: " + TimeStamp + "\n";
		ret += "Type:                 " + TestType + "\n";			
		
		if (TotalTime > 60) {
			int min = (int)TotalTime / 60;
			int sec = ((int)TotalTime % 60);
			String val = min + " min and " + sec + " s";
			ret += "Duration:             " + val + "\n";	
		} else {
			ret += "Duration:             " + df1.format(TotalTime) + " s\n";			
		}
		
		if (Ds > 0) {
			ret += "Avg Download Speed:   " + df2.format(nRateDs) + " " + nDprx + "\n";
		} else {
			ret += "Avg Download Speed:   Error\n";
		}
		
		ret += "Burst Download Speed: " + df2.format(AvgDownBurst()/1000) + " Mbps\n";
		
		if (Us > 0) {
			ret += "Avg Upload Speed:     " + df2.format(nRateUs) + " " + nUprx + "\n";
		} else {
			ret += "Avg Upload Speed:     Error\n";
		}
		
		ret += "Burst Upload Speed:   " + df2.format(AvgUpBurst()/1000) + " Mbps\n\n";
		
		ret += "Details:\n\n";
		ret += "Test Type:           " + TestType + "\n";	
		ret += "Error Count:         " + ErrorCount + "\n";
		ret += "Download Amount:     " + df2.format(ndMb) + " MB\n";
		ret += "Download Time:       " + df2.format(Ds) + " s\n";
		
		if (Ds > 0) {
			ret += "Download Speed:    " + df2.format(nRateDs) + " " + nDprx + "\n";
		} else {
			ret += "Download Speed:    Error\n";
		}
		
		ret += "Upload Amount:     " + df2.format(nuMb) + " MB\n";
		ret += "Upload Time:       " + df2.format(Us) + " s\n";
		
		if (Us > 0) {
			ret += "Upload Speed:      " + df2.format(nRateUs) + " " + nUprx + "\n";
		} else {
			ret += "Upload Speed:      Error\n";
		}
		
		ret += "Connections:       " + df0.format(ConnsMade) + "\n";
		ret += "Connection Time:   " + df1.format(Cs) + " s\n";
		ret += "Connection Speed:  " + df2.format(nRateCs * 1000) + " ms/Conn\n";
		ret += "Network Type:      " + Name + "\n";				
		ret += "Timed Out:         " + TimeOut + "\n";
		
		ret += "\nSocket Settings:\n\n";
		ret += "Up-Buffer Size:         " + df2.format(NetworkWorkerThread.SocketOutBufferLen / 1024) + " KB \n";
		ret += "Down-Buffer Size:       " + df2.format(NetworkWorkerThread.SocketInBufferLen / 1024) + " KB \n";
		ret += "Slow Timeout:           " + NetworkWorkerThread.SlowNetworkTimeout + " s\n";
		ret += "Socket Timeout:         " + NetworkWorkerThread.SocketTimeout + " ms\n";
		ret += "Socket Connect Timeout: " + NetworkWorkerThread.SocketConnectTimeout + " ms\n";
		ret += "\n";
		ret += "Glossary of Terms:\n\n";
		ret += "MB:       Mega byte, 1,048,576 bytes.\n";
		ret += "Mbps:     Mega bits per second, 1,048,576 bits per second.\n";
		ret += "kbps:     Kilo bits per second, 1,024 bits per second.\n";
		ret += "bps:      Bits per second, 1 bit.\n";
		ret += "s:        Seconds.\n";
		ret += "ms:       Millisecond, 1 thousandth of a second.\n";
		ret += "s/Conn:   Seconds per connection.\n";
		ret += "ms/Conn:  Milliseconds per connection.\n\n";
	
		return ret;
	}
}
