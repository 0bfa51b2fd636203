package net.ixrerix.speedtestlite;

/**
 * Phase ids for bandwidth testing, ordered by data size from 0 (small) to 2 (large).
 */
public class NetworkWorkerThreadJobs {
	/*
	 * Sets the parts of bandwidth testing. We need to test large, medium, and small data.
	 * So we track our testing status by using these variables.
	 * */
	public static final int BANDWIDTH_TEST_SML = 0;
	public static final int BANDWIDTH_TEST_MED = 1;
	public static final int BANDWIDTH_TEST_LRG = 2;
}
