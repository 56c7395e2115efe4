/*
 * Round-trips a map holding a string and a byte array through NetObjectOutputStream and
 * NetObjectInputStream for every combination of the compressed and encoded flags. It also checks
 * that a stream whose first byte is not a known flag value is refused.
 */
package nc.bs.framework.comn;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class NetObjectStreamTest {

	@Test
	public void roundTripsEachFlagCombination() throws Exception {
		HashMap<String, Object> obj = new HashMap<String, Object>();
		obj.put("text", "abcabcabcabcabcabcabcabcabcabcabcabc");
		obj.put("bytes", new byte[] { 1, 2, 3 });
		byte[] plain = null;
		for (int f = 0; f < 4; f++) {
			// f runs from 0 to 3, with bit 0 meaning compressed and bit 1 meaning encoded; for
			// example f=3 sets both.
			boolean compressed = (f & 1) != 0, encoded = (f & 2) != 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// A leading int -2 and a trailing byte 42 surround the object so the checks can tell
			// that reading starts and stops in the right place.
			NetObjectOutputStream.writeInt(bout, -2);
			NetObjectOutputStream.convertObjectToBytes(obj, compressed, encoded).writeTo(bout);
			bout.write(42);
			ByteArrayInputStream in = new ByteArrayInputStream(bout.toByteArray());
			assertEquals(-2, NetObjectInputStream.readInt(in));
			NetObjectInputStream oin = new NetObjectInputStream(in);
			HashMap<?, ?> back = (HashMap<?, ?>) oin.readObject();
			assertEquals(obj.get("text"), back.get("text"));
			assertArrayEquals((byte[]) obj.get("bytes"), (byte[]) back.get("bytes"));
			// encoded data does not show the plain serial form
			byte[] body = Arrays.copyOfRange(bout.toByteArray(), 5, bout.size() - 1);
			// f=0 runs first and keeps the plain body as the baseline for the size check; for f=2,
			// the encoded body read as ISO-8859-1 must not contain the key text.
			if (f == 0)
				plain = body;
			else if (f == 2)
				assertFalse(new String(body, "ISO-8859-1").contains("text"));
			// The repeated abc text compresses well, so a compressed body must be shorter than the
			// plain one and an uncompressed body must not be.
			assertEquals("compressed is smaller", compressed, body.length < plain.length);
			// Only for uncompressed data must reading stop exactly at the end of the object,
			// leaving 42 as the next byte.
			if (!compressed)
				assertEquals("nothing read past the object", 42, in.read());
		}
	}

	@Test(expected = StreamCorruptedException.class)
	public void refusesUnknownFlags() throws Exception {
		// A first byte of 9 is not an accepted flag value, so the constructor itself throws
		// StreamCorruptedException.
		new NetObjectInputStream(new ByteArrayInputStream(new byte[] { 9, 0, 0 }));
	}
}
