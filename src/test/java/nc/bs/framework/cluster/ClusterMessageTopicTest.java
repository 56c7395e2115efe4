/*
 * Checks how ClusterMessageTopic spills messages to files and reloads them, and how
 * FileSyncMessageFilter checks headers. The spill case points the server location and name system
 * properties at a temporary folder and publishes four messages to a topic built with 4. It then
 * checks which messages were written as files and starts a second topic on the same store to
 * consume them again. A helper builds messages from alternating header names and values.
 */
package nc.bs.framework.cluster;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nc.bs.framework.cluster.impl.ClusterMessageProxy;
import nc.bs.framework.cluster.impl.ClusterMessageTopic;
import nc.bs.framework.cluster.impl.ClusterUtil;
import nc.bs.framework.cluster.impl.FileSyncMessageFilter;
import nc.bs.framework.cluster.itf.ClusterMessage;
import nc.bs.framework.cluster.itf.DefaultClusterMessage;

public class ClusterMessageTopicTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * headers must have an even length; with an odd count the last name has no value and the i + 1
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	private static ClusterMessage msg(String id, String... headers) {
		ClusterMessage m = new DefaultClusterMessage(id);
		for (int i = 0; i < headers.length; i += 2) {
			m.addHeader(headers[i], headers[i + 1]);
		}
		return m;
	}

	@Test
	public void spillsToFilesAndReloadsAfterStop() throws Exception {
		System.setProperty("nc.server.location", tmp.getRoot().getPath());
		System.setProperty("nc.server.name", "s1");
		// The store path contains placeholders that resolveToFile expands from the two properties
		// set above, giving the msg/s1 folder under the canonical temporary root.
		String store = "${NC_HOME}/msg/${server}";
		File dir = new File(tmp.getRoot().getCanonicalFile(), "msg/s1");
		assertEquals(dir, ClusterUtil.resolveToFile(store));

		ClusterMessageTopic topic = new ClusterMessageTopic(store, 4);
		topic.start();
		topic.publish(msg("m1", "critical", "true"));
		for (int i = 2; i <= 4; i++) {
			topic.publish(msg("m" + i, "h", "v" + i));
		}
		// Exactly two files are expected: one for m1, which carried the critical header, and one
		// for m4 ending in .y. Sorting the names makes the index checks independent of directory
		// order.
		String[] files = dir.list();
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0].startsWith("msg_m1_") && files[1].startsWith("msg_m4_") && files[1].endsWith(".y"));
		// The first consume gives back m1 as a ClusterMessageProxy that still carries its critical
		// header.
		ClusterMessage first = topic.consume();
		assertTrue(first instanceof ClusterMessageProxy);
		assertEquals("m1", first.getMessageId());
		assertEquals("true", first.getHeader("critical").getValue());

		// After the first topic is stopped, a new topic on the same store must return m2 to m4 in
		// publish order, each as a proxy with its own header value.
		topic.stop();
		ClusterMessageTopic next = new ClusterMessageTopic(store, 4);
		next.start();
		for (int i = 2; i <= 4; i++) {
			ClusterMessage m = next.consume();
			assertTrue(m instanceof ClusterMessageProxy);
			assertEquals("m" + i, m.getMessageId());
			assertEquals("v" + i, m.getHeaderValue("h"));
		}
		// each reloaded message is read once: nothing stays behind
		assertEquals(0, dir.list().length);
	}

	@Test
	public void fileSyncFilterNeedsBothHeaders() {
		FileSyncMessageFilter f = new FileSyncMessageFilter();
		// accept needs both the fileName and the fileSync headers; either one alone is rejected.
		assertTrue(f.accept(msg("a", "fileName", "x.txt", "fileSync", "1")));
		assertFalse(f.accept(msg("b", "fileName", "x.txt")));
		assertFalse(f.accept(msg("c", "fileSync", "1")));
	}
}
