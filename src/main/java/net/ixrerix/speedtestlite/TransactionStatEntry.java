package net.ixrerix.speedtestlite;

/**
 * One timed transfer sample of the quick test; bps holds bits per millisecond.
 * DownloadStats joins the serialized rows with '~'.
 */
public class TransactionStatEntry {
	public long start = 0;
	public long stop = 0;
	public long dur = 0;
	public int bytes = 0;
	public float bps = 0;

	public String Serialize() {
		return start + "^" + stop + "^" + dur + "^" + bytes + "^" + bps;
	}

	public void Deserialize(String in) {
		String[] cols = in.split("\\^");
		if (cols.length >= 5) {
			start = Long.parseLong(cols[0]);
			stop = Long.parseLong(cols[1]);
			dur = Long.parseLong(cols[2]);
			bytes = Integer.parseInt(cols[3]);
			bps = Float.parseFloat(cols[4]);
		}
	}
}
