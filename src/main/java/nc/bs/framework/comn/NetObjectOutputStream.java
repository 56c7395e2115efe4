/*
 * Serializes objects behind a one-byte flag header. The static wrap runs before the
 * ObjectOutputStream constructor, so the flag byte goes out raw while the serialization header
 * already passes through the chosen layers. With both flags set, GZIP output feeds CodeStream, so
 * the compressed bytes are the ones that get masked. Call finish after the last writeObject.
 */
package nc.bs.framework.comn;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 网络对象输出流：先写一个标志字节(bit0 压缩, bit1 编码)，再写对象；
 * 压缩用GZIP，编码为逐字节的滚动异或。NetObjectInputStream按标志读回。
 */
public class NetObjectOutputStream extends ObjectOutputStream {
	static final int COMPRESSED = 1;

	static final int ENCODED = 2;

	private final OutputStream target;

	public NetObjectOutputStream(OutputStream out, boolean compressed, boolean encoded) throws IOException {
		this(wrap(out, compressed, encoded));
	}

	private NetObjectOutputStream(OutputStream target) throws IOException {
		super(target);
		this.target = target;
	}

	private static OutputStream wrap(OutputStream out, boolean compressed, boolean encoded) throws IOException {
		// Flags combine by OR: compressed and encoded give 1 | 2 = 3, and neither gives 0.
		out.write((compressed ? COMPRESSED : 0) | (encoded ? ENCODED : 0));
		if (encoded)
			out = new CodeStream(out);
		if (compressed)
			out = new GZIPOutputStream(out);
		return out;
	}

	/** 写完压缩数据(不关闭底层流) */
	public void finish() throws IOException {
		// Pushes ObjectOutputStream's buffered block data into the GZIP layer before finish writes
		// the trailer.
		flush();
		if (target instanceof DeflaterOutputStream)
			((DeflaterOutputStream) target).finish();
		target.flush();
	}

	public static ByteArrayOutputStream convertObjectToBytes(Object obj, boolean compressed, boolean encoded)
			throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		NetObjectOutputStream out = new NetObjectOutputStream(bout, compressed, encoded);
		out.writeObject(obj);
		out.finish();
		out.close();
		return bout;
	}

	/** 写4字节长度(高位在前)，与NetObjectInputStream.readInt对应 */
	public static void writeInt(OutputStream out, int v) throws IOException {
		out.write(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
	}

	/** 第i个字节异或的值 */
	static int mask(long i) {
		// For example, mask(0) = 0x5A and mask(1) = (31 + 0x5A) & 0xff = 0x79.
		return (int) ((i * 31 + 0x5A) & 0xff);
	}

	private static class CodeStream extends FilterOutputStream {
		/**
		 * Both write methods advance this, so the mask sequence continues across calls.
		 */
		private long pos;

		CodeStream(OutputStream out) {
			super(out);
		}

		public void write(int b) throws IOException {
			out.write(b ^ mask(pos++));
		}

		public void write(byte[] b, int off, int len) throws IOException {
			byte[] c = new byte[len];
			for (int i = 0; i < len; i++)
				c[i] = (byte) (b[off + i] ^ mask(pos++));
			// Masks a copy, so the caller's array is left unchanged.
			out.write(c);
		}
	}
}
