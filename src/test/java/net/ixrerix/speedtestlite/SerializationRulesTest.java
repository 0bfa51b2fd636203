/*
 * Robolectric tests of the app's text and byte formats. Test entries and quick test results must
 * come back equal after a serialize and deserialize round trip, the separator helpers must find
 * and strip the characters those formats reserve, and the byte converter must decode lengths the
 * same way on repeated calls.
 */
package net.ixrerix.speedtestlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.ixrerix.Encryption.ConverterLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SerializationRulesTest
{
	/**
	 * Builds a transfer whose fields agree with each other: for idx 1, 100000 bytes and 13 ms,
	 * bits is 800000 and bps is 800000 / 0.013, about 61.5 million bits per second.
	 */
	private static ServerTransferEntry Transfer(int idx, int bytes, long dur)
	{
		ServerTransferEntry t = new ServerTransferEntry();
		t.setStart(1000L * idx);
		t.setStop(1000L * idx + dur);
		t.setDur(dur);
		t.setNanoStart(5L);
		t.setNanoStop(9L);
		t.setNanoDiff(4L);
		t.setBytes(bytes);
		t.setBits(bytes * 8);
		// dur / 1000.0 turns milliseconds into seconds in floating point, so short durations do
		// not round to zero.
		t.setBytesps(bytes / (dur / 1000.0));
		t.setBps(bytes * 8 / (dur / 1000.0));
		t.setIdx(idx);
		return t;
	}

	@Test
	public void TransferRowsSurviveTheTestFile()
	{
		ServerRegistration reg = new ServerRegistration("host.example", 49986, "Alias", "US", "Region", 1, 2, 3, 4, 5, true, 6, 7);
		// Only the registration and the two transfer lists matter here; the result is checked
		// through values derived from them.
		ServerTestEntry in = new ServerTestEntry(0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0, "TEST_10", "now", 42L, "name", reg, null);
		ArrayList<ServerTransferEntry> down = new ArrayList<ServerTransferEntry>();
		for (int i = 1; i <= 9; i++)
			down.add(Transfer(i, 100000 * i, 10 * i + 3));
		in.addDownloadTrans(down);
		ArrayList<ServerTransferEntry> up = new ArrayList<ServerTransferEntry>();
		up.add(Transfer(1, 204800, 17));
		in.addUploadTrans(up);

		ServerTestEntry out = new ServerTestEntry();
		// The copy is built only from the serialized text, so every compared value had to survive
		// it.
		out.Deserialize(in.Serialize());

		assertEquals(9, out.getDownloadTrans().size());
		assertEquals(1, out.getUploadTrans().size());
		assertEquals(in.DownBits(), out.DownBits(), 0);
		assertEquals(in.DownMs(), out.DownMs(), 0);
		assertEquals(in.MaxDownBurstBps(), out.MaxDownBurstBps(), 0);
		// The maximum must be non-zero, so the equality above cannot pass with both burst figures
		// empty.
		assertTrue(out.MaxDownBurstBps() > 0);
		assertEquals(in.AvgUpBurstBps(), out.AvgUpBurstBps(), 0);
		assertEquals("host.example", out.getNstServer().getIpHost());
	}

	@Test
	public void QuickTestRowsSurviveTheStoredResults()
	{
		DownloadStats in = new DownloadStats();
		for (int i = 1; i <= 4; i++)
		{
			TransactionStatEntry t = new TransactionStatEntry();
			t.start = 100 * i;
			t.stop = 100 * i + 7 * i;
			t.dur = 7 * i;
			t.bytes = 8192 * i;
			// Every row has the same rate, 8192i * 8 / 7i ≈ 9362.3 bits per ms, while sizes and
			// times differ.
			t.bps = (float) (t.bytes * 8 * 1000) / (1000L * t.dur);
			in.downloadTrans.add(t);
			in.uploadTrans.add(t);
		}

		DownloadStats out = new DownloadStats();
		// Downloads and uploads are serialized separately, and each is read back into its own
		// list.
		out.DeserializeDownloads(in.SerializeDownloads());
		out.DeserializeUploads(in.SerializeUploads());

		assertEquals(4, out.downloadTrans.size());
		for (int i = 0; i < 4; i++)
		{
			TransactionStatEntry a = in.downloadTrans.get(i), b = out.downloadTrans.get(i);
			assertEquals(a.start, b.start);
			assertEquals(a.stop, b.stop);
			assertEquals(a.dur, b.dur);
			assertEquals(a.bytes, b.bytes);
			// A zero delta holds because Float.toString writes enough digits for Float.parseFloat
			// to return the same float.
			assertEquals(a.bps, b.bps, 0);
		}
		assertEquals(in.MaxUpBurst(), out.MaxUpBurst(), 0);
	}

	@Test
	public void SeparatorsAreFoundAndCleaned()
	{
		assertTrue(ServerTransferEntry.ContainsSerChars("a^b"));
		assertTrue(ServerTransferEntry.ContainsSerChars("a~b"));
		// The three-character sequence !#@ counts as a separator, while !# alone, % and : do not,
		// as the next line shows.
		assertTrue(ServerTransferEntry.ContainsSerChars("a!#@b"));
		assertFalse(ServerTransferEntry.ContainsSerChars("Home % office: 2nd floor!#"));

		// CleanSerChars removes ^, ~ and !#@ but keeps %; CleanInnerSerChars also removes %, and
		// both keep the colon.
		assertEquals("ab%c:d", ServerTransferEntry.CleanSerChars("a^b~%c!#@:d"));
		assertEquals("abc:d", ServerTransferEntry.CleanInnerSerChars("a^b~%c!#@:d"));
	}

	@Test
	public void LengthsDecodeAlikeTwice()
	{
		// The same value, 200, is encoded as an int, a short and a long, with the same flag passed
		// to each.
		byte[] i = ConverterLocal.toByte(200, false), s = ConverterLocal.toByte((short) 200, false), l = ConverterLocal.toByte(200L, false);
		// Decoding twice checks that a call changes neither the arrays nor any converter state
		// that the next call reads.
		for (int pass = 0; pass < 2; pass++)
		{
			assertEquals(200, ConverterLocal.toInt(i));
			assertEquals(200, ConverterLocal.toShort(s));
			assertEquals(200L, ConverterLocal.toLong(l));
		}
	}
}
