/*
 * Holds one server's connection settings and converts them to and from one text row. The fields
 * are joined by colDelim in a fixed order of ENTRIES columns. Serialize strips all three delimiter
 * strings from the text fields so they cannot shift columns. Deserialize reads the same order back
 * and leaves the object unchanged when a row has too few columns. Instances sort by alias through
 * both Comparable and Comparator, and the equals overload matches on host and port only.
 */
package net.ixrerix.speedtestlite;

import java.util.Comparator;
import java.util.regex.Pattern;

public class ServerRegistration implements Comparable, Comparator {
	/**
	 * Number of columns Serialize writes and the minimum Deserialize accepts.
	 */
	public static final int ENTRIES = 13;
	
	/*
	 * We need some special chars to seperate 
	 * the fields of the data for serialization.
	 * */
	public static final String rowDelim = "~";
	/**
	 * colDelim separates fields inside one row; rowDelim and secDelim are only stripped here and
	 * are presumably used by callers to join rows and sections.
	 */
	public static final String colDelim = "^";
	public static final String secDelim = "!#@";
	
	private String ipHost = "";
	private int port = 0;
	/**
	 * Text form of port, kept in step by setPort.
	 */
	private String portStr = "";
	private String alias = "";
	private String country = "";
	private String region = "";
	private int timeout = 0;
	private int connTimeout = 0;
	private int inBuffer = 0;
	private int outBuffer = 0;
	private int maxXfer = 0;
	private boolean publicServer = false;
	private int serverInBuffer = 0;
	private int serverOutBuffer = 0;
	
	public ServerRegistration() {
	}
	
	public ServerRegistration(String IpHost, 
			int Port,
			String Alias,
			String Country,
			String Region,
			int Timeout,
			int ConnTimeout,
			int InBuffer,
			int OutBuffer,
			int MaxXfer,
			boolean PublicServer,
			int SvrInBuffer,
			int SvrOutBuffer) {
		this.setIpHost(IpHost);
		this.setPort(Port);
		this.setAlias(Alias);
		this.setCountry(Country);
		this.setRegion(Region);
		this.setTimeout(Timeout);
		this.setConnTimeout(ConnTimeout);
		this.setInBuffer(InBuffer);
		this.setOutBuffer(OutBuffer);
		this.setMaxXfer(MaxXfer);
		this.setPublicServer(PublicServer);
		this.setServerInBuffer(SvrInBuffer);
		this.setServerOutBuffer(SvrOutBuffer);
	}
	
	@Override
	public String toString() {
		String ret = "";
		
		ret += "IpHost: " + this.getIpHost() + "\n";
		ret += "Port: " + this.getPort() + "\n";
		ret += "Timeout: " + this.getTimeout() + "\n";
		ret += "ConnTimeout: " + this.getConnTimeout() + "\n";
		ret += "InBuffer: " + this.getInBuffer() + "\n";
		ret += "OutBuffer: " + this.getOutBuffer() + "\n";
		ret += "MaxXfer: " + this.getMaxXfer() + "\n";
		ret += "IsPublic: " + this.isPublicServer() + "\n";
		ret += "ServerInBuffer: " + this.getServerInBuffer() + "\n";
		ret += "ServerOutBuffer: " + this.getServerOutBuffer() + "\n";
		
		return ret;
	}
	
	/**
	 * Null or empty input gives false.
	 */
	public static boolean ContainsSerChars(String s) {
		boolean ret = false;
		
		if(s != null && !s.equals("")) {
			if(s.contains(rowDelim) || s.contains(colDelim) || s.contains(secDelim)) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Order matters for overlapping input: "!#^@" loses "^" first, which forms "!#@", and that is
	 * then removed, giving "". Null or empty input is returned as is.
	 */
	public static String CleanSerChars(String s) {
		String ret = s;
		
		if(ret != null && !ret.equals("")) {
			ret = ret.replace(colDelim, "").replace(rowDelim, "").replace(secDelim, "");
		} 
		
		return ret;
	}
	
	public void Deserialize(String in) {
		// Pattern.quote is needed because "^" is a regex anchor, and an unquoted split would not
		// break on it.
		String[] cols = in.split(Pattern.quote(colDelim));
		
		MmgMainMenuActivity.sLog("Deserialize: Found " + cols.length + " server registration cols to process in this row: " + in);
		
		// Rows with fewer than 13 columns are ignored. Number columns throw NumberFormatException
		// when not numeric, and parseBoolean gives false for anything but "true" in any case.
		if(cols.length >= ServerRegistration.ENTRIES) {
			this.setIpHost(cols[0]);
			this.setPort(Integer.parseInt(cols[1]));
			this.setAlias(cols[2]);
			this.setCountry(cols[3]);
			this.setRegion(cols[4]);
			this.setTimeout(Integer.parseInt(cols[5]));
			this.setConnTimeout(Integer.parseInt(cols[6]));
			this.setInBuffer(Integer.parseInt(cols[7]));
			this.setOutBuffer(Integer.parseInt(cols[8]));
			this.setMaxXfer(Integer.parseInt(cols[9]));
			this.setPublicServer(Boolean.parseBoolean(cols[10]));
			
			// Store the extra 'comminucated' information from last scanned server if there is some
			if(cols.length >= ServerRegistration.ENTRIES - 1) {
				this.setServerInBuffer(Integer.parseInt(cols[11]));
				this.setServerOutBuffer(Integer.parseInt(cols[12]));
			}
		} 
	}
	
	/**
	 * Writes the 13 columns in the order Deserialize reads them; for example
	 * "host^80^alias^US^east^…".
	 */
	public String Serialize() {
		return ServerRegistration.CleanSerChars(this.getIpHost()) + colDelim
		    + this.getPort() + colDelim
		    + ServerRegistration.CleanSerChars(this.getAlias()) + colDelim
		    + ServerRegistration.CleanSerChars(this.getCountry()) + colDelim
		    + ServerRegistration.CleanSerChars(this.getRegion()) + colDelim
		    + this.getTimeout() + colDelim
		    + this.getConnTimeout() + colDelim
		    + this.getInBuffer() + colDelim
		    + this.getOutBuffer() + colDelim
		    + this.getMaxXfer() + colDelim
		    + this.isPublicServer() + colDelim
		    + this.getServerInBuffer() + colDelim
		    + this.getServerOutBuffer();
	}

	public String getIpHost() {
		return ipHost;
	}

	public void setIpHost(String ipHost) {
		this.ipHost = ipHost;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
		// Keeps portStr in step, for example 8080 gives "8080"; setPortStr does not change port.
		this.portStr = "" + port;
	}

	public String getPortStr() {
		return portStr;
	}

	public void setPortStr(String portStr) {
		this.portStr = portStr;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		// Always upper-cased; a null country becomes "NULL" because of the string concatenation.
		this.country = ("" + country).toUpperCase();
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getConnTimeout() {
		return connTimeout;
	}

	public void setConnTimeout(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public int getInBuffer() {
		return inBuffer;
	}

	public void setInBuffer(int inBuffer) {
		this.inBuffer = inBuffer;
	}

	public int getOutBuffer() {
		return outBuffer;
	}

	public void setOutBuffer(int outBuffer) {
		this.outBuffer = outBuffer;
	}

	public int getMaxXfer() {
		return maxXfer;
	}

	public void setMaxXfer(int maxXfer) {
		this.maxXfer = maxXfer;
	}

	public boolean isPublicServer() {
		return publicServer;
	}

	public void setPublicServer(boolean publicServer) {
		this.publicServer = publicServer;
	}

	public int getServerInBuffer() {
		return serverInBuffer;
	}

	public void setServerInBuffer(int serverInBuffer) {
		this.serverInBuffer = serverInBuffer;
	}

	public int getServerOutBuffer() {
		return serverOutBuffer;
	}

	public void setServerOutBuffer(int serverOutBuffer) {
		this.serverOutBuffer = serverOutBuffer;
	}

	@Override
	public int compareTo(Object another) {
		ServerRegistration sv2  = (ServerRegistration) another;
		// Case-sensitive ordering of alias strings.
		return this.getAlias().compareTo(sv2.getAlias());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		ServerRegistration sv1 = (ServerRegistration) lhs;
		ServerRegistration sv2 = (ServerRegistration) rhs;
		return sv1.getAlias().compareTo(sv2.getAlias());
	}
	
	/**
	 * Overload taking a ServerRegistration: true only when both hosts are equal strings and ports
	 * match, and false for null or a null host on this side.
	 */
	public boolean equals(ServerRegistration sReg) {
		boolean ret = false;
		
		if(sReg != null) {
			if(this.ipHost != null && this.ipHost.equals(sReg.ipHost) && this.port == sReg.port) {
				ret = true;
			}
		}
		
		return ret;
	}
}
