// Stand-in for the speed-test server (a server that can't be had): speaks the app's TCP wire protocol for real.
// Commands are 3 ASCII bytes padded with '?'; lengths are 4-byte big-endian ints.
//   "3??"            goodbye: the server closes the connection (so does a plain EOF)
//   "0??" N + N bytes upload: the server reads N bytes and answers N
//   download codes   the server sends a length L, then L bytes
// It sends and reads at most RATE bits per second, as over a network link: on loopback a read would
// otherwise take less than the 2 ms a quick-test sample needs.
// Start it on its own with: java -cp target/classes servers.SpeedTestServer [port]
package servers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SpeedTestServer extends Thread
{
	public static final int PORT = 49986;
	private static final int KIB = 1024;
	private static final int MIB = 1024 * 1024;
	public static final long RATE = 100000000L;

	private ServerSocket listener;

	public SpeedTestServer(int port) throws IOException
	{
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.setReceiveBufferSize(64 * KIB);
		listener.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setDaemon(true);
		setName("SpeedTestServer:" + port);
	}

	public static void main(String[] args) throws Exception
	{
		SpeedTestServer server = new SpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Speed-test server listening on " + server.listener.getLocalSocketAddress());
		server.run();
	}

	// The number of bytes a download code asks for, or -1 when the code is not one.
	public static int DownloadSize(String code)
	{
		if (code.equals("1??")) return KIB;
		if (code.equals("5??")) return 10 * KIB;
		if (code.equals("4??")) return 50 * KIB;
		if (code.equals("2??")) return 100 * KIB;
		if (code.equals("6??")) return MIB;
		if (code.equals("7??")) return 5 * MIB;
		if (code.equals("8??")) return 10 * MIB;
		try
		{
			int n = Integer.parseInt(code.replace("?", ""));
			if (n >= 9 && n <= 16)
				return (n - 6) * 5 * MIB;
		}
		catch (NumberFormatException e)
		{ }
		return -1;
	}

	public void Stop() throws IOException
	{
		listener.close();
	}

	@Override
	public void run()
	{
		while (!listener.isClosed())
		{
			try
			{
				final Socket s = listener.accept();
				Thread session = new Thread(new Runnable()
				{
					public void run()
					{
						Serve(s);
					}
				});
				session.setDaemon(true);
				session.start();
			}
			catch (IOException e)
			{
				// Closed by Stop().
			}
		}
	}

	// Waits until bytes sent since start are due at RATE.
	private static void Pace(long start, long bytes) throws IOException
	{
		long wait = start + bytes * 8 * 1000000000L / RATE - System.nanoTime();
		try
		{
			if (wait > 0)
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		}
		catch (InterruptedException e)
		{
			throw new IOException(e);
		}
	}

	private void Serve(Socket s)
	{
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] cmd = new byte[3];
			byte[] buf = new byte[64 * KIB];
			while (true)
			{
				in.readFully(cmd);
				String code = new String(cmd, "US-ASCII");
				if (code.equals("0??"))
				{
					int n = in.readInt();
					long start = System.nanoTime();
					for (int left = n; left > 0; left -= Math.min(left, buf.length))
					{
						in.readFully(buf, 0, Math.min(left, buf.length));
						Pace(start, n - left + Math.min(left, buf.length));
					}
					out.writeInt(n);
					out.flush();
					continue;
				}
				int size = DownloadSize(code);
				if (size < 0)
					break; // "3??" or an unknown command ends the session
				out.writeInt(size);
				long start = System.nanoTime();
				for (int left = size; left > 0; left -= Math.min(left, buf.length))
				{
					out.write(buf, 0, Math.min(left, buf.length));
					Pace(start, size - left + Math.min(left, buf.length));
				}
				out.flush();
			}
		}
		catch (EOFException e)
		{
			// The client ended the session.
		}
		catch (IOException e)
		{
			// The client went away mid-command.
		}
		finally
		{
			try
			{
				s.close();
			}
			catch (IOException e)
			{ }
		}
	}
}
