/*
 * Reads objects from a stream that starts with one flag byte saying whether the rest is encoded,
 * gzip-compressed, both or neither. wrap reads that byte and stacks the decoders before
 * ObjectInputStream's constructor reads its header, so the decoding must be in place by then.
 * readInt reads the length prefix that callers use to frame a whole answer.
 */
package nc.bs.framework.comn;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;

/**
 * 读回NetObjectOutputStream写的对象：按首字节的标志解码、解压。
 */
public class NetObjectInputStream extends ObjectInputStream {

	public NetObjectInputStream(InputStream in) throws IOException {
		super(wrap(in));
	}

	private static InputStream wrap(InputStream in) throws IOException {
		int flags = in.read();
		if (flags < 0)
			throw new EOFException();
		// Any bit other than the two known flags is rejected.
		if ((flags & ~(NetObjectOutputStream.COMPRESSED | NetObjectOutputStream.ENCODED)) != 0)
			throw new StreamCorruptedException("bad flags: " + flags);
		// Decoding wraps the raw stream and gunzip wraps that, so bytes are decoded first and
		// gunzipped second.
		if ((flags & NetObjectOutputStream.ENCODED) != 0)
			in = new DecodeStream(in);
		if ((flags & NetObjectOutputStream.COMPRESSED) != 0)
			in = new GZIPInputStream(in);
		return in;
	}

	/** 读NetObjectOutputStream.writeInt写的4字节长度 */
	public static int readInt(InputStream in) throws IOException {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0)
				throw new EOFException();
			// Big-endian, so the bytes 00 00 01 02 give 258.
			v = (v << 8) | b;
		}
		return v;
	}

	private static class DecodeStream extends FilterInputStream {
		/**
		 * Counts the bytes decoded so far, and the mask depends on it. skip therefore reads byte
		 * by byte, and mark is refused, to keep the count in step.
		 */
		private long pos;

		DecodeStream(InputStream in) {
			super(in);
		}

		public int read() throws IOException {
			int b = in.read();
			return b < 0 ? b : (b ^ NetObjectOutputStream.mask(pos++)) & 0xff;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			int n = in.read(b, off, len);
			for (int i = 0; i < n; i++)
				b[off + i] = (byte) (b[off + i] ^ NetObjectOutputStream.mask(pos++));
			return n;
		}

		public long skip(long n) throws IOException {
			long k = 0;
			while (k < n && read() >= 0)
				k++;
			return k;
		}

		public boolean markSupported() {
			return false;
		}
	}
}
