/*
 * Value object attached to list views as a tag, carrying an action kind together with either a
 * server registration or a test entry, a list position and a free-form tag. Each typed constructor
 * sets only one of the two payloads; the no-argument constructor leaves everything unset, so
 * callers fill it through the setters.
 */
package net.ixrerix.speedtestlite;

public class MmgButtonAction {
	
	//ACTIONS THAT CAN BE TAKEN FOR ENTRIES
	public enum MmgActionTypes {
		DELETE, VIEW, EMAIL, NONE, OTHER, ADD, RUN;
	}
	
	private MmgActionTypes action = null;
	private ServerRegistration serverInfo = null;
	private ServerTestEntry testStats = null;
	/**
	 * -1 means no position; only the constructors taking pos or setIndex change it.
	 */
	private int index = -1;
	private Object tag = null;
	
	public MmgButtonAction() { }
	
	public MmgButtonAction(MmgActionTypes act, ServerRegistration s) {
		this.action = act;
		this.serverInfo = s;
	}
	
	public MmgButtonAction(MmgActionTypes act, ServerRegistration s, int pos) {
		this.action = act;
		this.serverInfo = s;
		this.index = pos;
	}

	public MmgButtonAction(MmgActionTypes act, ServerTestEntry ts) {
		this.action = act;
		this.testStats = ts;
	}
	
	public MmgButtonAction(MmgActionTypes act, ServerTestEntry ts, int pos) {
		this.action = act;
		this.testStats = ts;
		this.index = pos;
	}

	public MmgActionTypes getAction() {
		return action;
	}

	public void setAction(MmgActionTypes action) {
		this.action = action;
	}

	public ServerRegistration getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(ServerRegistration serverInfo) {
		this.serverInfo = serverInfo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public ServerTestEntry getTestStats() {
		return testStats;
	}

	public void setTestStats(ServerTestEntry testStats) {
		this.testStats = testStats;
	}
}
