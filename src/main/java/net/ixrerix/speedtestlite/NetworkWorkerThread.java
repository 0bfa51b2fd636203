/*
 * Runs a background speed test against one TCP server. Integer job codes wait in a static queue.
 * For each of three test sizes, the thread runs a download phase and then an upload phase, merges
 * the two DownloadStats, and posts text, progress, status changes and graphs to the UI through the
 * app's handler. A download sends a header, reads a 4-byte length, then reads that many bytes. An
 * upload sends a header, a 4-byte length and a zero-filled payload, then reads a 4-byte reply. The
 * socket, streams, buffers, queue and flags are static, so every instance shares them, while
 * synchronized methods lock only their own instance.
 */
package net.ixrerix.speedtestlite;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.androidplot.xy.XYSeries;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import net.ixrerix.Encryption.ConverterLocal;

/**
 * Failures in run are retried by creating a new instance and calling its run method directly. That
 * nests the retry on the current thread instead of starting another thread, and the static state
 * carries over.
 */
public class NetworkWorkerThread extends Thread {

	/**
	 * Compared with elapsed milliseconds after integer division by 1000. A connection taking 20999
	 * ms gives 20, which trips the connection-test check (>=). The transfer checks use >, so they
	 * need at least 21000 ms.
	 */
	public static int SlowNetworkTimeout = 20; // seconds

	/**
	 * Joined with Server in Connect to form the address for every socket this class opens.
	 */
	public static int ServerPort = 49986;

	/**
	 * Applied through setSoTimeout, so any blocking read on is (including ReadNextInt, the drain
	 * in SafeClose and DownloadFile) throws after 15 s without data instead of hanging.
	 */
	public static int SocketTimeout = 15000; //msec
	public static int SocketConnectTimeout = 15000; //msec

	/**
	 * Chunk size for each read in DownloadFile, 200 * 1024 = 204800 bytes.
	 */
	public static int SocketInBufferLen = 200 * 1024;

	/**
	 * Largest slice UploadFile writes per call. A 5 MB upload packet of 5242880 payload bytes plus
	 * the length prefix and header goes out as 25 full slices and one short one.
	 */
	public static int SocketOutBufferLen = 200 * 1024;

	/**
	 * Upper bound of 20 * 1024 * 1024 = 20971520 bytes, checked against the length a server
	 * announces in DownloadFile and against the packet size in UploadFile.
	 */
	public static int MaxXferSize = 20 * 1024 * 1024;

	/**
	 * Overwritten at the start of run from the server spinner, so this initial value matters only
	 * if Connect runs before run does.
	 */
	public static String Server = "primary.example";

	/**
	 * Static initializers run in textual order, so these are set before inBuffer and outBuffer
	 * further down are allocated from them.
	 */
	public static int inBufferLen = SocketInBufferLen;
	public static int outBufferLen = SocketOutBufferLen;
	/**
	 * Set true when a transfer loop starts and false only when it returns normally, so an
	 * exception inside the loop leaves the flag true.
	 */
	public static boolean downloading = false;
	public static boolean uploading = false;

	/**
	 * Counts consecutive failed passes of run across retry instances because it is static. The
	 * local variables of the same name in DownloadTest and UploadTest hide it there.
	 */
	public static int errorCount = 0;

	/**
	 * Reads four single bytes without checking for end of stream. A closed stream makes read
	 * return -1, which becomes a byte with every bit set, so the caller gets four such bytes
	 * rather than an exception.
	 */
	public byte[] ReadNextInt() throws Exception {
		byte[] tmp = new byte[4];

		tmp[0] = ((byte) is.read());
		tmp[1] = ((byte) is.read());
		tmp[2] = ((byte) is.read());
		tmp[3] = ((byte) is.read());

		return tmp;
	}

	/**
	 * Returns its argument unchanged, so both EncodeMessage overloads place the payload bytes into
	 * the packet as given.
	 */
	public synchronized byte[] EncodeData(byte[] data) throws Exception {
		return data;
	}

	/**
	 * String.getBytes uses the platform default charset.
	 */
	public byte[] BytesFromString(String s) {
		return s.getBytes();
	}

	/**
	 * Null yields the empty string. Otherwise the bytes are decoded with the platform default
	 * charset.
	 */
	public String StringFromBytes(byte[] s) {
		if (s == null) {
			return "";
		}

		return new String(s);
	}

	/**
	 * With altCopy true, the first size bytes go into a new array, and System.arraycopy throws if
	 * data is shorter than size. With false, the same array comes back and the caller shares it.
	 * Both callers in this class pass false with a 4-byte array.
	 */
	public synchronized byte[] DecodeData(byte[] data, int size, boolean altCopy)
			throws Exception {
		byte[] ret = null;

		if (altCopy) {
			ret = new byte[size];
			System.arraycopy(data, 0, ret, 0, size);
		} else {
			ret = data;

		}

		return ret;
	}

	/**
	 * Builds a packet of header bytes followed by message bytes. Only whether message is empty
	 * matters: an empty message gives a packet that is just the header, which is how DownloadTest
	 * and SafeClose send header-only requests.
	 */
	public synchronized byte[] EncodeMessage(String header, String message)
			throws Exception {
		byte[] hdr = null;
		byte[] pkt = null;
		byte[] msg = null;

		// Character count of message, used only to choose between the two branches below.
		int len = message.length();

		hdr = BytesFromString(header);

		if (len > 0) {
			msg = EncodeData(BytesFromString(message));

			pkt = new byte[hdr.length + msg.length];
			System.arraycopy(hdr, 0, pkt, 0, hdr.length);
			System.arraycopy(msg, 0, pkt, hdr.length, msg.length);

		} else {
			pkt = new byte[hdr.length];
			System.arraycopy(hdr, 0, pkt, 0, hdr.length);
		}

		return pkt;
	}

	/**
	 * Same layout as the String overload, for raw payloads such as the length-prefixed upload
	 * body. A null array throws at the length read.
	 */
	public synchronized byte[] EncodeMessage(String header, byte[] messageBytes)
			throws Exception {
		byte[] hdr = null;
		byte[] pkt = null;
		byte[] msg = null;

		int len = messageBytes.length;

		hdr = BytesFromString(header);

		if (len > 0) {
			msg = EncodeData(messageBytes);

			pkt = new byte[hdr.length + msg.length];
			System.arraycopy(hdr, 0, pkt, 0, hdr.length);
			System.arraycopy(msg, 0, pkt, hdr.length, msg.length);

		} else {
			pkt = new byte[hdr.length];
			System.arraycopy(hdr, 0, pkt, 0, hdr.length);
		}

		return pkt;
	}

	/**
	 * Ends the shared connection in three guarded stages. If connected, it sends a header-only
	 * packet and drains input until end of stream. It then shuts down and closes the socket, and
	 * finally clears the static references. Every failure is swallowed, and a null socket only
	 * makes the middle stage throw internally. Clearing s is what makes the next PrepSocket open a
	 * new connection.
	 */
	public synchronized void SafeClose() {

		if (s != null && s.isConnected()) {

			try {
				outBuffer = EncodeMessage("3??", "");
				os.write(outBuffer);
				os.flush();
			} catch (Exception ex) {
			}

			try {
				// Waits for the server to close its side. Each read can block for up to
				// SocketTimeout, and the resulting exception is swallowed, so a silent server adds
				// about 15 s here.
				while (is.read() != -1) {
				}
			} catch (Exception ex) {
			}

		}

		try {
			// setSoLinger(false, ...) turns lingering off, so close returns at once and the
			// timeout argument is ignored.
			s.setTcpNoDelay(true);
			s.setSoLinger(false, 1);

			s.shutdownInput();
			s.shutdownOutput();
			s.close();
		} catch (Exception e) {
		}

		try {
			// Nulling the fields makes PrepSocket's s == null test true, forcing Connect on its
			// next call.
			s = null;
			os = null;
			is = null;
		} catch (Exception e) {
		}

	}

	/**
	 * Shared by all instances. outBuffer is later replaced by each encoded packet, so its length
	 * is that packet's size rather than outBufferLen.
	 */
	public static byte[] inBuffer = new byte[inBufferLen];
	public static byte[] outBuffer = new byte[outBufferLen];

	/**
	 * One static socket and its two streams serve every instance. Instance-level synchronized
	 * methods do not keep two instances from using them at once.
	 */
	public static Socket s = null;
	public static OutputStream os = null;
	public static InputStream is = null;

	/**
	 * Holds Integer job codes. run peeks the head, runs it and removes it afterwards, while other
	 * code appends. LinkedList has no locking of its own.
	 */
	public static LinkedList<Object> jobs = new LinkedList<Object>();

	/**
	 * Closing ends the loop in run at its next check. Running and Waiting tell whether the loop is
	 * active or idling between jobs. Error records that the last pass ended in an exception.
	 */
	public static boolean Closing = false;
	public static boolean Running = false;
	public static boolean Error = false;
	/**
	 * Cancels the current test: CheckSkipping clears the queue while it is set, and only run's
	 * idle code sets it back to false.
	 */
	public static boolean SkipJob = false;
	public static boolean Waiting = false;
	public static boolean WIFI_ON = false;

	/**
	 * Reset with = at the start of each job, then appended to by the test phases and by the
	 * exception handler's stack trace.
	 */
	public static String log = "";

	/**
	 * Code of the job being run, taken from the queue head.
	 */
	public int job = -1;
	/**
	 * Holds the most recent 4-byte reply read from the server, shared by DownloadTest and
	 * UploadTest.
	 */
	public byte[] decoded = null;
	public byte[] encoded = null;
	public int bytesRead = 0;

	public final int MAX_TRIES;

	public NetworkWorkerThread() {
		MAX_TRIES = 25;
	}

	/**
	 * Skips the system query entirely and returns false when FakeNoNetwork is set. Otherwise it
	 * checks network types in a fixed order, and the first one CONNECTED or CONNECTING wins and
	 * its label goes into name. For example, with both mobile and Wi-Fi connected, name becomes
	 * the mobile subtype name. When nothing matches, name keeps its previous value.
	 */
	public final synchronized boolean isConnected() {
		boolean ret = false;

		if (!MainDll.cApp.FakeNoNetwork) {
			ConnectivityManager cn = (ConnectivityManager) MainDll.cApp
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobile = null;
			NetworkInfo wimax = null;
			NetworkInfo ethernet = null;
			NetworkInfo dun = null;
			NetworkInfo hipri = null;
			NetworkInfo mms = null;
			NetworkInfo supl = null;

			// ###### Get all of these types
			mobile = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo returns null for types the device does not support, which is why
			// every branch below tests for null first.
			wimax = cn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			ethernet = cn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			dun = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN);
			hipri = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
			mms = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
			supl = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL);
			// Queried last but tested second, right after mobile, in the chain below.
			NetworkInfo wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// ###### Test each
			if (mobile != null
					&& (mobile.getState() == NetworkInfo.State.CONNECTED || mobile
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### mobile
				name = mobile.getSubtypeName();
				// A CONNECTING state counts as connected here, so a network that is still coming
				// up passes the check.
				ret = true;
			} else if (wifi != null
					&& (wifi.getState() == NetworkInfo.State.CONNECTED || wifi
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### wifi
				name = "WIFI";
				ret = true;
			} else if (wimax != null
					&& (wimax.getState() == NetworkInfo.State.CONNECTED || wimax
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### wimax
				name = "WiMAX";
				ret = true;
			} else if (ethernet != null
					&& (ethernet.getState() == NetworkInfo.State.CONNECTED || ethernet
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### ethernet
				name = "Ethernet";
				ret = true;
			} else if (dun != null
					&& (dun.getState() == NetworkInfo.State.CONNECTED || dun
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### dial-up networking
				name = "DUN";
				ret = true;

			} else if (hipri != null
					&& (hipri.getState() == NetworkInfo.State.CONNECTED || hipri
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### high priority mobile
				name = "HSPRI";
				ret = true;

			} else if (mms != null
					&& (mms.getState() == NetworkInfo.State.CONNECTED || mms
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### mms
				name = "MMS";
				ret = true;
			} else if (supl != null
					&& (supl.getState() == NetworkInfo.State.CONNECTED || supl
							.getState() == NetworkInfo.State.CONNECTING)) {
				// ###### supl
				name = "SUPL";
				ret = true;
			} else {

				// ###### Default, no connected network of a known type
				ret = false;
			}

		}

		return ret;
	}

	/**
	 * Selects the server, then loops: check the network, run the job at the queue head, remove it,
	 * and wait for the next one. Any exception that escapes a job reaches the outer catch. That
	 * handler either retries through a fresh instance or, after five failures, shows a general
	 * error and clears the queue. The method is synchronized on this instance only.
	 */
	@Override
	public final synchronized void run() {
		try {

			Closing = false;

			// Spinner position 0 picks the first host. Any other position picks the second.
			int pos = MainDll.cApp.servers.getSelectedItemPosition();
			if (pos == 0) {
				Server = "primary.example";
			} else {
				Server = "secondary.example";
			}

			while (!Closing) {

				Running = true;
				Error = false;
				Waiting = false;

				// Checked once per loop pass, before each job. Losing the network clears the
				// queue, shows the error state and returns without closing the socket.
				if (!isConnected()) {
					errorCount = 0;
					jobs.clear();

					MainDll.cApp.errorDesc = "No network access.";
					MainDll.cApp.errorDetail = "Could not find a WIFI or mobile network, please check your connection.";
					MainDll.cApp.errorStack = "No stacktrace.";

					MainDll.cApp.listViewHandler.post(new Runnable() {
						public void run() {
							MainDll.cApp.SwitchState(AppStates.ERROR);
						}
					});

					MainDll.cApp.listViewHandler.post(new Runnable() {
						public void run() {
							MainDll.cApp.SetStatus(-1);
						}
					});

					Running = false;
					Waiting = false;
					Closing = false;

					return;
				}

				// peek leaves the job queued while it runs. If a test error is rethrown to the
				// outer catch, the job is still at the head, so the retry instance runs it again.
				Object tmp = jobs.peek();
				if (tmp != null) {
					// Assumes every queued element is an Integer. A code matching no case runs
					// nothing and is then removed like a finished job.
					job = (Integer) tmp;
					log = "Run Job: " + job + "\n";
					switch (job) {
					// Small test: one connection test and one transfer in each direction, so each
					// progress bar runs 0 to 2.
					case NetworkWorkerThreadJobs.BANDWIDTH_TEST_SML:

						try {

							MainDll.cApp.downloadMessageTemp = "Downloads: ";
							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(0);
								}
							});

							MainDll.cApp.messageTemp = "Main Menu: ";

							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(1);
								}
							});
							MainDll.cApp.messageTemp = "Test Results: ";
							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(5);
								}
							});
							MainDll.cApp.uploadMessageTemp = "Uploads: ";

							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(4);
								}
							});

							MainDll.cApp.uploadProgress.setProgress(0);
							MainDll.cApp.downloadProgress.setProgress(0);

							// The maximum equals connsAttempted + tranAttempted of the test calls
							// below, which set progress to 1 after the connection test and 2 after
							// the transfer.
							MainDll.cApp.downloadProgress.setMax(2);
							MainDll.cApp.uploadProgress.setMax(2);

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(2);
										}
									});

							// ttt accumulates only the two timed phase durations. For example,
							// 3200 ms of download and 4100 ms of upload give ttt = 7300 and
							// TotalTime = 7.3 s.
							long t1 = 0;
							long t2 = 0;

							long ttt = 0;

							t1 = System.currentTimeMillis();
							// Captures the network label from the check at the top of the loop.
							// The isConnected call that follows refreshes name, which the test
							// records in its result.
							String ln = name;

							isConnected();

							MainDll.cApp.messageTemp = "Phase 1: Downloads 5 MB";

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(1);
										}
									});

							log += "Download Extra Large Test\n";

							t1 = System.currentTimeMillis();
							// Arguments are connection tests, transfers, progress offset and size
							// in KB. The size 5 * 1024 also selects the request header inside
							// DownloadTest.
							DownloadStats xxl = DownloadTest(1, 1, 0, 5 * 1024);
							t2 = System.currentTimeMillis();
							log += "+++++++++++++++++++++++++++++++++++ Us: "
									+ xxl.Us + "\n";
							ttt += t2 - t1;

							// The test methods already throw on a skip during their own steps.
							// This catches a SkipJob set after the phase returned, before the
							// upload starts.
							if (CheckSkipping()) {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw new Exception("Found skip job...");
							}

							// Appends the test's network label only when ln does not already
							// contain it. For example, ln "LTE" and a test label "WIFI" give
							// "LTE,WIFI".
							if (ln.indexOf(xxl.Name) == -1) {
								ln = ln + "," + xxl.Name;
								xxl.Name = ln;
							}

							MainDll.cApp.downloadProgress.setProgress(2);

							isConnected();

							MainDll.cApp.messageTemp = "Phase 2: Uploads 5 MB";

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(1);
										}
									});

							t1 = System.currentTimeMillis();
							DownloadStats xxlu = UploadTest(1, 1, 0, 5 * 1024);
							t2 = System.currentTimeMillis();

							// The upload result is replaced by what Add returns for it and the
							// download result, and that combined object becomes the final result.
							xxlu = xxlu.Add(xxl);
							log += "+++++++++++++++++++++++++++++++++++ Us: "
									+ xxlu.Us + "\n";
							ttt += t2 - t1;

							if (CheckSkipping()) {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw new Exception("Found skip job...");
							}

							if (ln.indexOf(xxlu.Name) == -1) {
								ln = ln + "," + xxlu.Name;
								xxlu.Name = ln;
							}

							DownloadStats fin = xxlu;
							// Converts summed milliseconds to seconds with a float division.
							fin.TotalTime = (float) ttt / 1000;
							fin.TestType = "Small";

							// Only the first two entries of the array are read: one for the
							// summary text, one for the detail text.
							String[] res = fin.ToStrings();

							MainDll.cApp.messageTemp = "Test Results: \n\n"
									+ res[0];
							MainDll.cApp.messageTemp1 = res[1];
							MainDll.cApp.uploadTrans = fin
									.SerializeUploads();
							MainDll.cApp.downloadTrans = fin
									.SerializeDownloads();

							// Must come after fin's fields are final, because it reads the
							// per-chunk transfer lists and posts the graph update.
							PrepResultScreen(fin);

							MainDll.cApp.uploadProgress.setProgress(2);

							// Posted, so preferences are stored on the handler's thread after the
							// result fields above are already set.
							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.StorePreferences();
										}
									});

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(5);
										}
									});

							MainDll.cApp
									.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(3);
										}
									});

						} catch (Exception e1) {
							// The message is compared case-insensitively against the two texts
							// this class throws. A slow network or a cancel shows a result message
							// and continues to the results screen. Anything else is rethrown. An
							// exception with a null message throws from this comparison itself and
							// also reaches run's outer catch.
							if (e1.getMessage().toLowerCase(Locale.getDefault()).equals(
									"slow network exception")) {
								MainDll.cApp.downloadMessageTemp = "Downloads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(0);
									}
								});

								MainDll.cApp.messageTemp = "Test Results: \n"
										+ "\nNetwork speeds are too slow or the network is too unstable to run a good test."
										+ "\n\nA simple transaction took longer than 20 seconds.";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(5);
									}
								});

								MainDll.cApp.uploadMessageTemp = "Uploads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(4);
									}
								});

								MainDll.cApp.uploadProgress.setProgress(0);
								MainDll.cApp.downloadProgress.setProgress(0);

								MainDll.cApp.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

							} else if (e1.getMessage().toLowerCase(Locale.getDefault())
									.equals("found skip job...")) {
								MainDll.cApp.downloadMessageTemp = "Downloads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(0);
									}
								});

								MainDll.cApp.messageTemp = "Test Results: \n\nNetwork test has been cancelled.";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(5);
									}
								});

								MainDll.cApp.uploadMessageTemp = "Uploads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(4);
									}
								});

								MainDll.cApp.uploadProgress.setProgress(0);
								MainDll.cApp.downloadProgress.setProgress(0);

								MainDll.cApp.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

							} else {

								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								// Rethrown so run's outer catch logs the stack and retries the
								// still-queued job.
								throw e1;
							}
						}

						// Reached after success and after a handled slow-network or cancel case.
						// Both lead to the results screen.
						MainDll.cApp.listViewHandler.post(new Runnable() {
							public void run() {
								MainDll.cApp.SwitchState(AppStates.RESULTS);
							}
						});

						break;

					// Medium test: two connection tests and two 5 MB transfers in each direction,
					// so each progress bar runs 0 to 4.
					case NetworkWorkerThreadJobs.BANDWIDTH_TEST_MED:
						try {

							MainDll.cApp.downloadMessageTemp = "Downloads: ";
							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(0);
								}
							});

							MainDll.cApp.messageTemp = "Main Menu: ";

							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(1);
								}
							});
							MainDll.cApp.messageTemp = "Test Results: ";
							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(5);
								}
							});
							MainDll.cApp.uploadMessageTemp = "Uploads: ";

							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(4);
								}
							});

							MainDll.cApp.uploadProgress.setProgress(0);
							MainDll.cApp.downloadProgress.setProgress(0);

							MainDll.cApp.downloadProgress.setMax(4);
							MainDll.cApp.uploadProgress.setMax(4);

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(2);
										}
									});

							long t1 = 0;
							long t2 = 0;

							long ttt = 0;

							t1 = System.currentTimeMillis();

							String ln = name;

							isConnected();

							MainDll.cApp.messageTemp = "Phase 1: Downloads 5 MB";

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(1);
										}
									});

							log += "Download Extra Large Test\n";
							t1 = System.currentTimeMillis();
							// With two transfers, this phase downloads the 5 MB body twice over
							// one connection when neither attempt fails.
							DownloadStats xxxl = DownloadTest(2, 2, 0, 5 * 1024);
							t2 = System.currentTimeMillis();

							log += "+++++++++++++++++++++++++++++++++++ Us: "
									+ xxxl.Us + "\n";
							ttt += t2 - t1;

							if (CheckSkipping()) {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw new Exception("Found skip job...");
							}

							if (ln.indexOf(xxxl.Name) == -1) {
								ln = ln + "," + xxxl.Name;
								xxxl.Name = ln;
							}

							MainDll.cApp.downloadProgress.setProgress(4);

							isConnected();

							MainDll.cApp.messageTemp = "Phase 2: Uploads 5 MB";

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(1);
										}
									});

							t1 = System.currentTimeMillis();
							DownloadStats xxxlu = UploadTest(2, 2, 0, 5 * 1024);
							t2 = System.currentTimeMillis();

							xxxlu = xxxlu.Add(xxxl);
							log += "+++++++++++++++++++++++++++++++++++ Us: "
									+ xxxlu.Us + "\n";
							ttt += t2 - t1;

							if (CheckSkipping()) {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw new Exception("Found skip job...");
							}

							if (ln.indexOf(xxxlu.Name) == -1) {
								ln = ln + "," + xxxlu.Name;
								xxxlu.Name = ln;
							}

							DownloadStats fin = xxxlu;
							fin.TotalTime = (float) ttt / 1000;
							fin.TestType = "Medium";

							String[] res = fin.ToStrings();

							MainDll.cApp.messageTemp = "Test Results: \n\n"
									+ res[0];
							MainDll.cApp.messageTemp1 = res[1];
							MainDll.cApp.uploadTrans = fin
									.SerializeUploads();
							MainDll.cApp.downloadTrans = fin
									.SerializeDownloads();

							PrepResultScreen(fin);

							MainDll.cApp.uploadProgress.setProgress(4);

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.StorePreferences();
										}
									});

							MainDll.cApp
									.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(5);
										}
									});

							MainDll.cApp
									.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(3);
										}
									});

						} catch (Exception e1) {
							if (e1.getMessage().toLowerCase(Locale.getDefault()).equals(
									"slow network exception")) {
								MainDll.cApp.downloadMessageTemp = "Downloads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(0);
									}
								});

								MainDll.cApp.messageTemp = "Test Results: \n"
										+ "\nNetwork speeds are too slow or the network is too unstable to run a good test."
										+ "\n\nA simple transaction took longer than 20 seconds.";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(5);
									}
								});

								MainDll.cApp.uploadMessageTemp = "Uploads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(4);
									}
								});

								MainDll.cApp.uploadProgress.setProgress(0);
								MainDll.cApp.downloadProgress.setProgress(0);

								MainDll.cApp.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

							} else if (e1.getMessage().toLowerCase(Locale.getDefault())
									.equals("found skip job...")) {
								MainDll.cApp.downloadMessageTemp = "Downloads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(0);
									}
								});

								MainDll.cApp.messageTemp = "Test Results: \n\nNetwork test has been cancelled.";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(5);
									}
								});

								MainDll.cApp.uploadMessageTemp = "Uploads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(4);
									}
								});

								MainDll.cApp.uploadProgress.setProgress(0);
								MainDll.cApp.downloadProgress.setProgress(0);

								MainDll.cApp.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

							} else {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw e1;
							}
						}

						MainDll.cApp.listViewHandler.post(new Runnable() {
							public void run() {
								MainDll.cApp.SwitchState(AppStates.RESULTS);
							}
						});

						break;

					// Large test: three connection tests and three 5 MB transfers in each
					// direction, so each progress bar runs 0 to 6.
					case NetworkWorkerThreadJobs.BANDWIDTH_TEST_LRG:

						try {

							MainDll.cApp.downloadMessageTemp = "Downloads: ";
							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(0);
								}
							});

							MainDll.cApp.messageTemp = "Main Menu: ";

							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(1);
								}
							});
							MainDll.cApp.messageTemp = "Test Results: ";
							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(5);
								}
							});
							MainDll.cApp.uploadMessageTemp = "Uploads: ";

							MainDll.cApp.listViewHandler.post(new Runnable() {
								public void run() {
									MainDll.cApp.SetStatus(4);
								}
							});

							MainDll.cApp.uploadProgress.setProgress(0);
							MainDll.cApp.downloadProgress.setProgress(0);

							MainDll.cApp.downloadProgress.setMax(6);
							MainDll.cApp.uploadProgress.setMax(6);

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(2);
										}
									});

							long t1 = 0;
							long t2 = 0;

							long ttt = 0;

							t1 = System.currentTimeMillis();

							String ln = name;

							isConnected();

							MainDll.cApp.messageTemp = "Phase 1: Downloads 5 MB";

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(1);
										}
									});

							log += "Download Extra Large Test\n";
							t1 = System.currentTimeMillis();
							DownloadStats xxl = DownloadTest(3, 3, 0, 5 * 1024);
							t2 = System.currentTimeMillis();

							log += "+++++++++++++++++++++++++++++++++++ Us: "
									+ xxl.Us + "\n";
							ttt += t2 - t1;

							if (CheckSkipping()) {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw new Exception("Found skip job...");
							}

							if (ln.indexOf(xxl.Name) == -1) {
								ln = ln + "," + xxl.Name;
								xxl.Name = ln;
							}

							MainDll.cApp.downloadProgress.setProgress(6);

							isConnected();

							MainDll.cApp.messageTemp = "Phase 2: Uploads 5 MB";

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(1);
										}
									});

							t1 = System.currentTimeMillis();
							DownloadStats xxlu = UploadTest(3, 3, 0, 5 * 1024);
							t2 = System.currentTimeMillis();

							xxlu = xxlu.Add(xxl);
							log += "+++++++++++++++++++++++++++++++++++ Us: "
									+ xxlu.Us + "\n";
							ttt += t2 - t1;

							if (CheckSkipping()) {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw new Exception("Found skip job...");
							}

							if (ln.indexOf(xxlu.Name) == -1) {
								ln = ln + "," + xxlu.Name;
								xxlu.Name = ln;
							}

							DownloadStats fin = xxlu;
							fin.TotalTime = (float) ttt / 1000;
							fin.TestType = "Large";

							String[] res = fin.ToStrings();

							MainDll.cApp.messageTemp = "Test Results: \n\n"
									+ res[0];
							MainDll.cApp.messageTemp1 = res[1];
							MainDll.cApp.uploadTrans = fin
									.SerializeUploads();
							MainDll.cApp.downloadTrans = fin
									.SerializeDownloads();

							PrepResultScreen(fin);

							MainDll.cApp.uploadProgress.setProgress(6);

							MainDll.cApp.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.StorePreferences();
										}
									});

							MainDll.cApp
									.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(5);
										}
									});

							MainDll.cApp
									.listViewHandler
									.post(new Runnable() {
										public void run() {
											MainDll.cApp.SetStatus(3);
										}
									});

						} catch (Exception e1) {
							if (e1.getMessage().toLowerCase(Locale.getDefault()).equals(
									"slow network exception")) {
								MainDll.cApp.downloadMessageTemp = "Downloads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(0);
									}
								});

								MainDll.cApp.messageTemp = "Test Results: \n"
										+ "\nNetwork speeds are too slow or the network is too unstable to run a good test."
										+ "\n\nA simple transaction took longer than 20 seconds.";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(5);
									}
								});

								MainDll.cApp.uploadMessageTemp = "Uploads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(4);
									}
								});

								MainDll.cApp.uploadProgress.setProgress(0);
								MainDll.cApp.downloadProgress.setProgress(0);

								MainDll.cApp.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

							} else if (e1.getMessage().toLowerCase(Locale.getDefault())
									.equals("found skip job...")) {
								MainDll.cApp.downloadMessageTemp = "Downloads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(0);
									}
								});

								MainDll.cApp.messageTemp = "Test Results: \n\nNetwork test has been cancelled.";

								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(5);
									}
								});

								MainDll.cApp.uploadMessageTemp = "Uploads: ";
								MainDll.cApp.listViewHandler.post(new Runnable() {
									public void run() {
										MainDll.cApp.SetStatus(4);
									}
								});

								MainDll.cApp.uploadProgress.setProgress(0);
								MainDll.cApp.downloadProgress.setProgress(0);

								MainDll.cApp.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

							} else {
								MainDll.cApp
										.listViewHandler
										.post(new Runnable() {
											public void run() {
												MainDll.cApp.SetStatus(3);
											}
										});

								throw e1;
							}
						}

						MainDll.cApp
								.listViewHandler
								.post(new Runnable() {
									public void run() {
										MainDll.cApp.SwitchState(AppStates.RESULTS);
									}
								});

						break;

					}

					// LinkedList.remove throws NoSuchElementException on an empty list, which is
					// why this step is guarded. When SkipJob is set, the queue was already cleared
					// and removal is skipped.
					try {

						errorCount = 0;

						if (!SkipJob) {
							jobs.remove();
						}

					} catch (Exception ex) {
					}

				}

				// Polls every 100 ms until a job is queued or Closing is set.
				while (jobs.size() == 0) {
					Waiting = true;

					Thread.sleep(100);

					if (CheckClosing())
						break;
					// Called for its side effect: while SkipJob is set, this clears anything
					// queued. Resetting SkipJob afterwards lets the next queued job run.
					if (CheckSkipping()) {
					}
					if (SkipJob) {
						SkipJob = false;
					}
				}

				if (CheckClosing())
					break;
				if (CheckSkipping()) {
				}
				if (SkipJob) {
					SkipJob = false;
				}

			}

			try {
				// Closes the static socket, and with it the connection for every instance.
				SafeClose();
			} catch (Exception ex) {
			}

			Running = false;
			Waiting = false;
			Closing = false;
			Error = false;

		} catch (Exception iox) {

			// Stores the full stack trace in log before deciding whether to retry.
			Error = true;
			log += "\n";

			StringWriter errors = new StringWriter();
			iox.printStackTrace(new PrintWriter(errors));
			log += errors.toString();

			// errorCount goes 0 to 5 over five failures, each followed by a retry. The sixth
			// consecutive failure sees 5 and takes the give-up branch.
			if (errorCount < 5) {

				try {
					Thread.sleep(1000);
				} catch (Exception ex) {
				}

				try {
					// Only the references are dropped here, so the retry's PrepSocket sees a null
					// socket and opens a new connection.
					s = null;
					is = null;
					os = null;
				} catch (Exception ex) {
				}

				// Static, so the new instance started below sees the incremented count. That
				// instance's run executes nested on this thread and leaves the failed job at the
				// head of the queue.
				errorCount++;

				MainDll.cApp.listViewHandler.post(new Runnable() {
					public void run() {
						MainDll.cApp.SetStatus(-1);
					}
				});

				// ###### Retry
				new NetworkWorkerThread().run();

			} else {

				// Giving up discards all queued jobs and resets the count so a later request
				// starts fresh.
				errorCount = 0;
				jobs.clear();

				MainDll.cApp.errorDesc = "General network error.";
				MainDll.cApp.errorDetail = "General network error, please retry your last action.";
				MainDll.cApp.errorStack = "No stacktrace.";

				MainDll.cApp.listViewHandler.post(new Runnable() {
					public void run() {
						MainDll.cApp.SwitchState(AppStates.ERROR);
					}
				});

				MainDll.cApp.listViewHandler.post(new Runnable() {
					public void run() {
						MainDll.cApp.SetStatus(-1);
					}
				});

				Running = false;
				Waiting = false;
				Closing = false;
			}

		}
	}

	/**
	 * Returns the flag and clears the queue while it is set, but leaves SkipJob itself set. That
	 * lets every later check in the same test see the cancel too.
	 */
	public synchronized boolean CheckSkipping() {
		boolean ret = SkipJob;

		if (SkipJob) {
			jobs.clear();
		}

		return ret;
	}

	/**
	 * Like CheckSkipping, but for Closing, so closing drops all pending jobs.
	 */
	public synchronized boolean CheckClosing() {
		boolean ret = Closing;

		if (Closing) {
			jobs.clear();
		}

		return ret;
	}

	/**
	 * Null until isConnected finds a network. run only reaches a job after isConnected returned
	 * true, and every true branch sets this field.
	 */
	public String name = null;

	/**
	 * First loop: opens and closes a connection connsAttempted times, summing connect time into
	 * ctt. Second loop: requests tranAttempted downloads and sums only the receive time into ttt.
	 * A slow step is rethrown as "Slow Network Exception". Any other failure is counted in the
	 * local errorCount and the loop goes on. tCount counts successful connection tests plus
	 * completed transfers, and tem collects the per-chunk entries.
	 */
	public synchronized DownloadStats DownloadTest(int connsAttempted, int tranAttempted,
			int jobOffset, int size) throws Exception {
		long ttt = 0;
		DownloadStats ret = null;

		long ctt = 0;

		boolean timeOut = false;

		float tCount = 0;

		float tBytes = 0;

		int errorCount = 0;
		int connsMade = 0;

		DownloadStats tem = new DownloadStats();

		for (int i = 0; i < connsAttempted; i++) {

			MainDll.cApp.downloadMessageTemp = "Downloads: " + "Connection Test "
					+ (i + 1) + " of " + connsAttempted;

			MainDll.cApp.listViewHandler.post(new Runnable() {
				public void run() {
					MainDll.cApp.SetStatus(0);
				}
			});

			try {

				long ct1 = System.currentTimeMillis();

				// SafeClose nulls the socket at the end of each pass, so every pass here connects
				// anew, and ct1 to ct2 times a full connect.
				PrepSocket();

				long ct2 = System.currentTimeMillis();
				ctt += ct2 - ct1;

				// A connect of 20 s or more, such as 20500 ms giving 20, marks timeOut and aborts
				// the whole test.
				if (((ct2 - ct1) / 1000) >= SlowNetworkTimeout) {
					timeOut = true;

					throw new Exception("Slow Network Exception");
				}

				// Closed immediately, so this loop measures only connection setup.
				SafeClose();

				tCount++;

				connsMade++;

			} catch (Exception x) {

				SafeClose();

				errorCount++;

				// timeOut is set only just before the slow-network throw, so only that exception
				// leaves the method. Other errors are absorbed.
				if (timeOut) throw x;
			}

			try {
				// The 250 ms pause falls outside every timed interval.
				Thread.sleep(250);
			} catch (Exception ex) {
				;
			}

			if (CheckSkipping()) {
				throw new Exception("Found skip job...");
			}

			// Progress after the i-th connection test. For example, with jobOffset 0 the first
			// test sets 1.
			MainDll.cApp.downloadProgress.setProgress((i + 1) + jobOffset);
		}

		for (int i = 0; i < tranAttempted; i++) {

			MainDll.cApp.downloadMessageTemp = "Downloads: " + "Test "
					+ (i + 1) + " of " + tranAttempted;

			MainDll.cApp.listViewHandler.post(new Runnable() {
				public void run() {
					MainDll.cApp.SetStatus(0);
				}
			});

			try {

				// After a successful transfer the socket stays open, so the next transfer reuses
				// it. After a failure, SafeClose nulls it and this reconnects.
				PrepSocket();

				// Chooses the request header by size. Sizes not listed get the same header as 50.
				// The tests pass 5 * 1024 = 5120, which takes the second branch.
				if (size == 10 * 1024) {
					outBuffer = EncodeMessage("8??", "");
				} else if (size == 5 * 1024) {
					outBuffer = EncodeMessage("7??", "");
				} else if (size == 1 * 1024) {
					outBuffer = EncodeMessage("6??", "");
				} else if (size == 100) {
					outBuffer = EncodeMessage("2??", "");
				} else if (size == 50) {
					outBuffer = EncodeMessage("4??", "");
				} else if (size == 10) {
					outBuffer = EncodeMessage("5??", "");
				} else if (size == 1) {
					outBuffer = EncodeMessage("1??", "");
				} else {
					outBuffer = EncodeMessage("4??", "");
				}

				os.write(outBuffer);
				byte[] len = ReadNextInt();
				decoded = DecodeData(len, 4, false);

				if (decoded.length == 1 && decoded[0] == 0) {
					throw new Exception("Bad length returned by server.");
				}

				// ConverterLocal.toInt turns the four reply bytes into the byte count DownloadFile
				// must read, and DownloadFile rejects counts outside 1 to MaxXferSize.
				int expected = ConverterLocal.toInt(decoded);

				// Only DownloadFile is timed: sending the request and reading the length fall
				// outside the interval.
				long tt1 = System.currentTimeMillis();

				DownloadFile(expected, tem);

				long tt2 = System.currentTimeMillis();
				long diff = (tt2 - tt1);
				ttt += diff;

				// Adds the announced length, not a count of bytes actually received.
				tBytes += expected;

				tCount++;

				// Uses > unlike the connection check, so a transfer must take at least 21 s after
				// integer division to count as slow.
				if (((tt2 - tt1) / 1000) > SlowNetworkTimeout) {
					timeOut = true;

					throw new Exception("Slow Network Exception");
				}

			} catch (Exception x) {

				x.printStackTrace();
				// Forces a fresh connection for the next transfer after any failure, including the
				// cancel thrown inside DownloadFile.
				SafeClose();

				errorCount++;

				if (timeOut) throw x;
			}

			try {
				Thread.sleep(250);
			} catch (Exception ex) {
				;
			}

			// When DownloadFile stopped on a cancel, the catch above swallowed it, so this is
			// where the cancel leaves the method as "Found skip job...".
			if (CheckSkipping()) {
				throw new Exception("Found skip job...");
			}

			// Progress continues after the connection tests. For example, with 2 of each, the
			// transfers set 3 and then 4.
			MainDll.cApp.downloadProgress.setProgress((connsAttempted + i + 1)
					+ jobOffset);
		}

		float ts = 0;
		float cs = 0;

		// Both figures stay 0 unless some bytes were counted and some receive time passed. With
		// every transfer failing, the connect time is reported as 0 too.
		if (tBytes > 0 && ttt > 0) {
			ts = (float) ttt / 1000;
			cs = (float) ctt / 1000;
		}

		SafeClose();

		// Download figures fill the first two positions and zeros the last two, the reverse of the
		// constructor call at the end of UploadTest.
		ret = new DownloadStats(ts, tBytes, cs, connsMade, name, timeOut,
				tCount, 0, 0);
		ret.ErrorCount = errorCount;
		// Hands over the chunk entries DownloadFile gathered into tem.
		ret.downloadTrans = tem.downloadTrans;
		ret.uploadTrans = tem.uploadTrans;

		return ret;
	}

	/**
	 * Same two-loop layout as DownloadTest. Each transfer sends a header, a 4-byte length and a
	 * payload of size KB, then waits for a 4-byte reply. The timed interval covers building the
	 * packet, writing it and reading the reply.
	 */
	public synchronized DownloadStats UploadTest(int connsAttempted, int tranAttempted,
			int jobOffset, int size) throws Exception {
		DownloadStats ret = null;

		float tCount = 0;

		long ttt = 0;
		long tBytes = 0;

		int connsMade = 0;

		long ctt = 0;

		int errorCount = 0;

		DownloadStats tem = new DownloadStats();

		boolean timeOut = false;

		for (int i = 0; i < connsAttempted; i++) {

			MainDll.cApp.uploadMessageTemp = "Uploads: " + "Connection Test "
					+ (i + 1) + " of " + connsAttempted;

			MainDll.cApp.listViewHandler.post(new Runnable() {
				public void run() {
					MainDll.cApp.SetStatus(4);
				}
			});

			try {

				long ct1 = System.currentTimeMillis();

				PrepSocket();

				long ct2 = System.currentTimeMillis();
				ctt += ct2 - ct1;

				if (((ct2 - ct1) / 1000) >= SlowNetworkTimeout) {
					timeOut = true;

					throw new Exception("Slow Network Exception");
				}

				SafeClose();

				tCount++;

				connsMade++;

			} catch (Exception x) {

				SafeClose();

				errorCount++;

				if (timeOut) throw x;
			}

			try {
				Thread.sleep(250);
			} catch (Exception ex) {
				;
			}

			if (CheckSkipping()) {
				throw new Exception("Found skip job...");
			}

			MainDll.cApp.uploadProgress.setProgress((i + 1) + jobOffset);
		}

		// New Java arrays are zero-filled, so the payload is size * 1024 zero bytes: 5242880 for
		// the 5 * 1024 used by the tests. The same array is reused for every transfer.
		byte[] sMsg = new byte[size * 1024];

		for (int i = 0; i < tranAttempted; i++) {

			MainDll.cApp.uploadMessageTemp = "Uploads: " + "Test " + (i + 1)
					+ " of " + tranAttempted;

			MainDll.cApp.listViewHandler.post(new Runnable() {
				public void run() {
					MainDll.cApp.SetStatus(4);
				}
			});

			try {

				PrepSocket();

				byte[] cMsg = sMsg;

				int msgLen = cMsg.length;

				// The first four bytes of the result become the length prefix, so the copy below
				// needs toByte to return at least four bytes.
				byte[] msgLenB = ConverterLocal.toByte(msgLen, false);

				byte[] uMsg = new byte[msgLen + 4];

				// 4 byte length prefix followed by the payload
				System.arraycopy(msgLenB, 0, uMsg, 0, 4);
				System.arraycopy(cMsg, 0, uMsg, 4, msgLen);

				long tt1 = System.currentTimeMillis();

				// outBuffer becomes the whole packet: header bytes, then the 4-byte length, then
				// the payload.
				outBuffer = EncodeMessage("0??", uMsg);

				// ###### Upload
				UploadFile(outBuffer, tem);

				// Blocks until the server replies or SocketTimeout expires, so the time includes
				// the server receiving the full payload.
				byte[] len = ReadNextInt();

				long tt2 = System.currentTimeMillis();
				ttt += (tt2 - tt1);

				decoded = DecodeData(len, 4, false);

				// Each upload adds 2, where a download transfer adds 1.
				tCount += 2.0;

				// Counts the whole packet, so a 5242880-byte payload contributes 5242884 bytes
				// plus the header's length.
				tBytes += outBuffer.length;

				ConverterLocal.toInt(decoded);

				if (((tt2 - tt1) / 1000) > SlowNetworkTimeout) {
					timeOut = true;

					throw new Exception("Slow Network Exception");
				}

			} catch (Exception x) {

				x.printStackTrace();
				SafeClose();

				errorCount++;

				if (timeOut) throw x;
			}

			try {
				Thread.sleep(250);
			} catch (Exception ex) {
				;
			}

			if (CheckSkipping()) {
				throw new Exception("Found skip job...");
			}

			MainDll.cApp.uploadProgress.setProgress((connsAttempted + i + 1)
					+ jobOffset);
		}

		float ts = 0;
		float cs = 0;

		// As in DownloadTest, both times stay 0 unless some upload bytes and time were counted.
		if (ttt > 0 && tBytes > 0) {
			ts = (float) ttt / 1000;
			cs = (float) ctt / 1000;
		}

		SafeClose();

		// Upload time and byte count go in the last two positions, and the download positions get
		// zero.
		ret = new DownloadStats(0, 0, cs, connsMade, name, timeOut, tCount, ts,
				tBytes);
		ret.ErrorCount = errorCount;
		ret.downloadTrans = tem.downloadTrans;
		ret.uploadTrans = tem.uploadTrans;

		return ret;
	}

	public synchronized void ResetBuffer(byte[] b, int len) {
		b = new byte[len];
	}

	/**
	 * Opens a new connection and stores it and its streams in the static fields. A refused or
	 * timed-out connect throws to the caller, leaving s pointing at the unconnected socket, which
	 * PrepSocket will replace next time.
	 */
	public synchronized void Connect() throws Exception {

		MainDll.cApp.listViewHandler.post(new Runnable() {
			public void run() {
				MainDll.cApp.SetStatus(8);
			}
		});

		s = new Socket();
		s.setSoTimeout(SocketTimeout); // 15 second timeout
		// Keep-alive and traffic class are set only when osName is not "qnx". The read timeout
		// applies on every platform.
		if (!MainDll.cApp.osName.equals("qnx")) {
			s.setKeepAlive(true);
			s.setTrafficClass(10); // 0x08 = throughput | 0x02 = low cost
		}

		// InetSocketAddress resolves the host name here. If it cannot be resolved, connect throws
		// UnknownHostException.
		SocketAddress sa = new InetSocketAddress(Server, ServerPort);

		// Connection setup is bounded separately from reads by SocketConnectTimeout.
		s.connect(sa, SocketConnectTimeout );
		os = s.getOutputStream();
		is = s.getInputStream();

		ResetBuffer(outBuffer, outBufferLen);
		ResetBuffer(inBuffer, inBufferLen);
	}

	/**
	 * Posts its status on every call, but reconnects only when the shared socket is missing,
	 * unconnected, unbound, closed, or shut down in either direction.
	 */
	public synchronized void PrepSocket() throws Exception {

		MainDll.cApp.listViewHandler.post(new Runnable() {
			public void run() {
				MainDll.cApp.SetStatus(7);
			}
		});

		if (s == null || !s.isConnected() || !s.isBound() || s.isClosed()
				|| s.isInputShutdown() || s.isOutputShutdown()) {

			Connect();
		}

	}

	/**
	 * Reads from the shared stream until exactly expected bytes have arrived or read returns -1.
	 * For each read that waited more than 2 ms, it records its duration, size and rate in a local
	 * list that is merged into tem only on a normal return. The method returns null; results
	 * travel through tem and the progress text.
	 */
	public byte[] DownloadFile(int expected, DownloadStats tem)
			throws Exception {
		int read = 0;

		// Rejects zero, negative and oversized lengths. For example, 20971521 bytes or more throws
		// before anything is read.
		if (expected <= 0 || expected > MaxXferSize) {
			throw new Exception("Expecting too much data.");
		}

		String startMsg = MainDll.cApp.downloadMessageTemp;

		// A fresh 204800-byte array per call, so the static inBuffer is not touched.
		byte[] buffer = new byte[SocketInBufferLen];

		int Total = 0;

		ArrayList<TransactionStatEntry> trs = new ArrayList<TransactionStatEntry>(
				100);
		int count = 0;

		downloading = true;

		MainDll.cApp.downloadMessageTemp = startMsg;
		MainDll.cApp.downloadMessageTemp = MainDll.cApp.downloadMessageTemp
				+ " 0%";
		MainDll.cApp
				.listViewHandler
				.post(new Runnable() {
					public void run() {
						MainDll.cApp.SetStatus(0);
					}
				});

		long start = System.currentTimeMillis();

		while (true) {

			read = is.read(buffer);

			// With a non-empty buffer, read returns 0 only in unusual cases, so this mainly
			// catches -1 at end of stream. Breaking here returns normally even if Total <
			// expected.
			if (read <= 0) {
				break;
			}

			long stop = System.currentTimeMillis();

			if (start > 0 && stop > 0) {
				long diff = stop - start;
				// Reads that return within 2 ms are skipped, so only reads that actually waited on
				// the network are recorded.
				if (diff > 2) {

					TransactionStatEntry t = new TransactionStatEntry();
					t.stop = stop;
					t.start = start;
					t.dur = diff;

					t.bytes = read;
					// Equals bits per millisecond, numerically kilobits per second. A 65536-byte
					// read over 40 ms gives 524288000 / 40000 = 13107.2. The largest read, 204800
					// * 8000 = 1638400000, still fits in an int.
					t.bps = (float) (read * 8 * 1000) / (1000L * diff);
					trs.add(t);
					count++;
				}
			}

			if (read == -1) {
				break;
			}

			Total += read;

			MainDll.cApp.downloadMessageTemp = startMsg;
			MainDll.cApp.downloadMessageTemp = MainDll.cApp.downloadMessageTemp
					+ " " + (int) (((float) Total / (float) expected) * 100)
					+ "%";
			MainDll.cApp
					.listViewHandler
					.post(new Runnable() {
						public void run() {
							MainDll.cApp.SetStatus(0);
						}
					});

			// Only an exact match ends the loop here. Otherwise it continues until read returns -1
			// or the socket timeout throws.
			if (Total == expected) {
				break;
			}

			// On cancel, closes and drops the connection and throws. DownloadTest catches this,
			// and its own CheckSkipping then throws "Found skip job...".
			if (CheckSkipping()) {
				try {
					s.close();
					s = null;
					is = null;
					os = null;
				} catch (Exception ex) {
				}

				throw new Exception("SkippingJobs....");
			}

			// Restarted after the status post, so the next interval measures only the wait for the
			// next read.
			start = System.currentTimeMillis();
		}

		tem.downloadTrans.addAll(trs);

		downloading = false;

		return null;
	}

	/**
	 * Builds one graph per direction. Each series starts with a (0, 0) point, then has one point
	 * per recorded chunk: x is seconds since the first chunk's stop time and y is chunk bytes
	 * divided by 1000. Download chunks whose rate exceeds MaxDownBurst leave their slots null. The
	 * plot views are updated in a posted runnable.
	 */
	private void PrepResultScreen(DownloadStats fin) {

		int len = fin.downloadTrans.size();

		Float[] yDataDl = new Float[len + 1];
		Float[] xDataDl = new Float[len + 1];

		double max = fin.MaxDownBurst();

		// The first chunk's stop time is the zero point. For example, stops at 1000 ms and 1250 ms
		// map to x = 0 and 0.25.
		long start = (len > 0 ? fin.downloadTrans.get(0).stop : 0);

		xDataDl[0] = 0f;
		yDataDl[0] = 0f;

		for (int i = 1; i < (len + 1); i++) {

			TransactionStatEntry en = fin.downloadTrans.get(i - 1);

			// Only download points are filtered this way. Upload points are always filled.
			if (en.bps <= max) {
				xDataDl[i] = (float) (en.stop - start) / 1000;
				yDataDl[i] = (float) (en.bytes) / 1000;
			}
		}

		len = fin.uploadTrans.size();

		Float[] yDataUl = new Float[len + 1];
		Float[] xDataUl = new Float[len + 1];

		start = (len > 0 ? fin.uploadTrans.get(0).stop : 0);

		xDataUl[0] = 0f;
		yDataUl[0] = 0f;

		for (int i = 1; i < (len + 1); i++) {
			TransactionStatEntry en = fin.uploadTrans.get(i - 1);

			xDataUl[i] = (float) (en.stop - start) / 1000;
			yDataUl[i] = (float) (en.bytes) / 1000;
		}

		final XYSeries dl = new SimpleXYSeries(Arrays.asList(xDataDl),
				Arrays.asList(yDataDl), "download");
		final XYSeries ul = new SimpleXYSeries(Arrays.asList(xDataUl),
				Arrays.asList(yDataUl), "upload");

		// Both formatters draw the same green line with a transparent point fill, one instance per
		// plot.
		final LineAndPointFormatter lp1 = new LineAndPointFormatter(
				Color.rgb(0, 200, 0), Color.TRANSPARENT, null, null);
		final LineAndPointFormatter lp2 = new LineAndPointFormatter(
				Color.rgb(0, 200, 0), Color.TRANSPARENT, null, null);

		// The plots are views: set them on the UI thread.
		MainDll.cApp.listViewHandler.post(new Runnable() {
			public void run() {
				SetXYPlot(ul, lp1, "ul");
				SetXYPlot(dl, lp2, "dl");
			}
		});

		return;
	}

	/**
	 * Target "ul" or "dl" selects the upload or download plot, and any other target, a null
	 * argument or a missing plot view does nothing. clear runs before addSeries, so a new test
	 * replaces the previous series. It touches views, so it must run on the UI thread.
	 */
	public void SetXYPlot(XYSeries xy, LineAndPointFormatter lpf, String target) {

		if (xy == null || lpf == null || target == null) {
			return;
		}

		if (target.equals("ul")) {

			if (MainDll.cApp.ulPlot != null) {
				MainDll.cApp.ulPlot.clear();
				MainDll.cApp.ulPlot.addSeries(xy, lpf);
				MainDll.cApp.ulPlot.setDomainLabel("Time (s)");
				MainDll.cApp.ulPlot.setRangeLabel("KB");
				MainDll.cApp.ulPlot.setTitle("Upload");
				MainDll.cApp.ulPlot.setDomainValueFormat(new DecimalFormat(
						"#.##"));
				MainDll.cApp.ulPlot.setRangeValueFormat(new DecimalFormat(
						"#.##"));
				MainDll.cApp.ulPlot
						.setDomainLowerBoundary(0f, BoundaryMode.FIXED);
				MainDll.cApp.ulPlot.setMarkupEnabled(false);
				MainDll.cApp.ulPlot.setGridPadding(15, 15, 15, 15);

				MainDll.cApp.ulPlot.redraw();

				MainDll.cApp.ulPlot.setVisibility(View.VISIBLE);
			}

		} else if (target.equals("dl")) {

			if (MainDll.cApp.dlPlot != null) {
				MainDll.cApp.dlPlot.clear();
				MainDll.cApp.dlPlot.addSeries(xy, lpf);
				MainDll.cApp.dlPlot.setDomainLabel("Time (s)");
				MainDll.cApp.dlPlot.setRangeLabel("KB");
				MainDll.cApp.dlPlot.setTitle("Download");
				MainDll.cApp.dlPlot.setDomainValueFormat(new DecimalFormat(
						"#.##"));
				MainDll.cApp.dlPlot.setRangeValueFormat(new DecimalFormat(
						"#.##"));
				MainDll.cApp.dlPlot
						.setDomainLowerBoundary(0f, BoundaryMode.FIXED);
				MainDll.cApp.dlPlot.setMarkupEnabled(false);
				MainDll.cApp.dlPlot.setGridPadding(15, 15, 15, 15);

				MainDll.cApp.dlPlot.redraw();

				MainDll.cApp.dlPlot.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Writes file to the shared stream in slices of up to SocketOutBufferLen bytes, copying each
	 * into a local buffer first. Only the time each write call blocks is measured, which ends once
	 * the bytes are accepted by the socket. It returns the bytes written, equal to file.length on
	 * completion.
	 */
	public int UploadFile(byte[] file, DownloadStats tem) throws Exception {

		int read = 0;

		// Null and oversized input throw. An empty array passes, ends the loop at once and returns
		// 0.
		if (file == null || file.length > MaxXferSize) {
			throw new Exception("Expecting too much data.");
		}

		String startMsg = MainDll.cApp.uploadMessageTemp;

		MainDll.cApp.listViewHandler.post(new Runnable() {
			public void run() {
				MainDll.cApp.SetStatus(4);
			}
		});

		int expected = file.length;

		byte[] buffer = new byte[SocketOutBufferLen];

		int Total = 0;

		ArrayList<TransactionStatEntry> trs = new ArrayList<TransactionStatEntry>(
				100);

		uploading = true;

		MainDll.cApp.uploadMessageTemp = startMsg;
		MainDll.cApp.uploadMessageTemp = MainDll.cApp.uploadMessageTemp
				+ " 0%";
		MainDll.cApp
				.listViewHandler
				.post(new Runnable() {
					public void run() {
						MainDll.cApp.SetStatus(4);
					}
				});

		while (true) {

			if (Total == file.length) {
				break;
			}

			int numCopy;

			// A full slice unless fewer bytes remain. For example, with 5242887 bytes and Total at
			// 5120000 (25 slices), the last slice is 122887 bytes.
			if ((Total + buffer.length) < file.length) {
				numCopy = buffer.length;
			} else {
				numCopy = file.length - Total;
			}

			System.arraycopy(file, Total, buffer, 0, numCopy);

			long t1 = System.currentTimeMillis();

			os.write(buffer, 0, numCopy);

			long t2 = System.currentTimeMillis();

			read = numCopy;

			if (read == -1) {
				break;
			}

			Total += read;

			long start = t1;
			long stop = t2;

			if (start > 0 && stop > 0) {
				long df = stop - start;
				// Same 2 ms filter as DownloadFile, so writes that return at once are not
				// recorded.
				if (df > 2) {

					TransactionStatEntry t = new TransactionStatEntry();
					t.stop = stop;
					t.start = start;
					t.dur = df;

					t.bytes = read;
					// Same bits-per-millisecond formula as DownloadFile. A full 204800-byte slice
					// stays within int range.
					t.bps = (float) (read * 8 * 1000) / (1000L * df);

					trs.add(t);
				}
			}

			MainDll.cApp.uploadMessageTemp = startMsg;
			MainDll.cApp.uploadMessageTemp = MainDll.cApp.uploadMessageTemp
					+ " "
					+ (int) (((float) Total / (float) expected) * 100) + "%";
			MainDll.cApp
					.listViewHandler
					.post(new Runnable() {
						public void run() {
							MainDll.cApp.SetStatus(4);
						}
					});

			// Same cancel handling as DownloadFile. UploadTest catches the exception and its own
			// CheckSkipping rethrows it as "Found skip job...".
			if (CheckSkipping()) {
				try {
					s.close();
					s = null;
					is = null;
					os = null;
				} catch (Exception ex) {
				}

				throw new Exception("SkippingJobs....");
			}

		}

		// Entries reach tem only when every slice was written without an exception or cancel.
		tem.uploadTrans.addAll(trs);

		uploading = false;

		return Total;
	}
}
