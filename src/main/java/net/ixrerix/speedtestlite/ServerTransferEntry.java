/*
 * Holds the times, byte and bit counts and rates of one transfer sample, and turns them into one
 * delimited text row and back. Serialize writes eleven fields in a fixed order, and Deserialize
 * reads them back by the same positions, so both orders must change together. Fields are filled
 * one at a time through setters, and only the duration, bits and bits per second can be read back.
 */
package net.ixrerix.speedtestlite;

import java.util.regex.Pattern;

/**
 * One timed transfer sample of a speed test, kept as a row of the download or upload
 * section of a ServerTestEntry file.
 */
public class ServerTransferEntry
{
	/**
	 * Shared with ServerRegistration, so rows of both classes split on the same delimiter.
	 */
	public static final String colDelim = ServerRegistration.colDelim;
	
	private long start = 0;
	private long stop = 0;
	private long dur = 0;
	private long nanoStart = 0;
	private long nanoStop = 0;
	private long nanoDiff = 0;
	private int bytes = 0;
	private int bits = 0;
	private int idx = 0;
	private double bytesps = 0;
	private double bps = 0;
	
	public ServerTransferEntry()
	{ }
	
	public static boolean ContainsSerChars(String s)
	{
		return ServerRegistration.ContainsSerChars(s);
	}
	
	public static String CleanSerChars(String s)
	{
		return ServerRegistration.CleanSerChars(s);
	}
	
	//Also removes the '%' that divides the display text of a test.
	public static String CleanInnerSerChars(String s)
	{
		// If CleanSerChars gives null, that null is returned as is and the '%' step is skipped.
		String ret = CleanSerChars(s);
		
		if(ret != null)
		{
			ret = ret.replace("%", "");
		}
		
		return ret;
	}
	
	public String Serialize()
	{
		return start + colDelim + stop + colDelim + dur + colDelim
			+ nanoStart + colDelim + nanoStop + colDelim + nanoDiff + colDelim
			+ bytes + colDelim + bits + colDelim + idx + colDelim
			+ bytesps + colDelim + bps;
	}
	
	public void Deserialize(String in)
	{
		// Pattern.quote makes split match the delimiter as literal text, even if it holds regex
		// characters; split also drops trailing empty columns, which lowers the count checked
		// next.
		String[] cols = in.split(Pattern.quote(colDelim));
		
		// Columns past the eleventh are ignored. With fewer columns no field changes and only the
		// count is logged. A column that is not a number throws NumberFormatException partway
		// through, and the fields parsed before it keep their new values.
		if(cols.length >= 11)
		{
			start = Long.parseLong(cols[0]);
			stop = Long.parseLong(cols[1]);
			dur = Long.parseLong(cols[2]);
			nanoStart = Long.parseLong(cols[3]);
			nanoStop = Long.parseLong(cols[4]);
			nanoDiff = Long.parseLong(cols[5]);
			bytes = Integer.parseInt(cols[6]);
			bits = Integer.parseInt(cols[7]);
			idx = Integer.parseInt(cols[8]);
			bytesps = Double.parseDouble(cols[9]);
			bps = Double.parseDouble(cols[10]);
		}
		else
		{
			MmgMainMenuActivity.sLog("Incorrect number of transfer entries found, " + cols.length);
		}
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setStop(long stop) {
		this.stop = stop;
	}

	public long getDur() {
		return dur;
	}

	public void setDur(long dur) {
		this.dur = dur;
	}

	public void setNanoStart(long nanoStart) {
		this.nanoStart = nanoStart;
	}

	public void setNanoStop(long nanoStop) {
		this.nanoStop = nanoStop;
	}

	public void setNanoDiff(long nanoDiff) {
		this.nanoDiff = nanoDiff;
	}

	public void setBytes(int bytes) {
		this.bytes = bytes;
	}

	public int getBits() {
		return bits;
	}

	public void setBits(int bits) {
		this.bits = bits;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setBytesps(double bytesps) {
		this.bytesps = bytesps;
	}

	public double getBps() {
		return bps;
	}

	public void setBps(double bps) {
		this.bps = bps;
	}
}
