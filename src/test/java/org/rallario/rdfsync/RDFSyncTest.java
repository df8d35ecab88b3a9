/*
 * Runs RDFSync's main in this JVM against a peer algorithm that serves one connection on its own
 * thread, then checks that the updated model holds exactly the union of both models' MSG sums.
 * Before each test, writeModels puts the paths of two fresh temporary models in a and b; sync
 * prepares the peer on b, opens the server socket, starts the peer thread and only then calls
 * main. The exit-code test instead runs main in a child JVM.
 */
package org.rallario.rdfsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.rallario.rdfsync.syncalgo.AbstractSyncAlgo;
import org.rallario.rdfsync.syncalgo.MSGHashesSync;
import org.rallario.rdfsync.syncalgo.RDFRsync;
import org.rallario.rdfsync.syncalgo.SimpleRsync;
import org.rallario.tests.sync.ByteString;

/**
 * Runs RDFSync against a peer on a thread of its own; a and b each hold triples the other
 * lacks and share a blank-node MSG.
 */
public class RDFSyncTest {

	/**
	 * Both files start with this head: namespaces plus one description whose parseType Resource
	 * makes a blank node. write appends each body and the closing tag.
	 */
	private static final String HEAD = "<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:ex=\"http://ex.org/t#\">\n"
			+ "<rdf:Description rdf:about=\"http://ex.org/x\"><ex:addr rdf:parseType=\"Resource\"><ex:city>Rome</ex:city></ex:addr></rdf:Description>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String a, b;

	@Before
	public void writeModels() throws IOException {
		// a adds a plain literal on y and a second blank-node MSG under y.
		a = write("a.rdf", "<rdf:Description rdf:about=\"http://ex.org/y\"><ex:onlyA>1</ex:onlyA>"
				+ "<ex:onlyA rdf:parseType=\"Resource\"><ex:k>2</ex:k></ex:onlyA></rdf:Description>");
		// b adds a language-tagged literal and a link to y, which only a describes.
		b = write("b.rdf", "<rdf:Description rdf:about=\"http://ex.org/z\"><ex:onlyB xml:lang=\"it\">3</ex:onlyB>"
				+ "<ex:onlyB rdf:resource=\"http://ex.org/y\"/></rdf:Description>");
	}

	private String write(String name, String body) throws IOException {
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(HEAD + body + "\n</rdf:RDF>\n");
		writer.close();
		return file.getPath();
	}

	/**
	 * Serves one connection with the peer on b while RDFSync runs with the given options.
	 */
	private void sync(final AbstractSyncAlgo peer, String... options) throws Exception {
		peer.execute(b, false);
		// The socket is bound before the thread starts and before main runs, so main's connection
		// cannot come before the peer is listening.
		final ServerSocket server = new ServerSocket(Constants.PORT);
		// An exception on the peer thread cannot reach the test, so it is kept here and rethrown
		// after the join.
		final Exception[] failure = new Exception[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					peer.serve(server);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		thread.start();
		// Six fixed arguments name the host and the two models; the test's own options follow from
		// index 6.
		String[] args = new String[options.length + 6];
		System.arraycopy(new String[] {"-h", "localhost", "-l", a, "-u", b}, 0, args, 0, 6);
		System.arraycopy(options, 0, args, 6, options.length);
		try {
			RDFSync.main(args);
			// The wait is capped at 30 seconds, and the finally closes the socket even when main
			// throws, freeing the port for the next test.
			thread.join(30000);
		} finally {
			server.close();
		}
		if (failure[0] != null)
			throw failure[0];
	}

	private void assertHoldsBoth(String merged) {
		// A sorted set gives the same union whatever order the sums come in.
		Set<ByteString> union = new TreeSet<ByteString>(new MSGModel(a).getSums());
		union.addAll(new MSGModel(b).getSums());
		assertEquals(union, new MSGModel(merged).getSums());
	}

	private String updated(String model) {
		// For example, a path ending in a.rdf becomes one ending in a_UP.rdf.
		return model.replace(".rdf", "_UP.rdf");
	}

	@Test
	public void slavePullsTheMSGsItLacks() throws Exception {
		String log = new File(folder.getRoot(), "log.txt").getPath();
		sync(new MSGHashesSync(), "-s", "-L", log);
		assertHoldsBoth(updated(a));
		// The log's first line must parse as an integer above zero.
		assertTrue(Integer.parseInt(new java.util.Scanner(new File(log)).nextLine()) > 0);
	}

	@Test
	public void masterPushesTheMSGsThePeerLacks() throws Exception {
		sync(new MSGHashesSync());
		assertHoldsBoth(updated(b));
	}

	@Test
	public void rsyncSlavePullsTheMSGsItLacks() throws Exception {
		sync(new RDFRsync(), "-r", "-s");
		assertHoldsBoth(updated(a));
	}

	@Test
	public void simpleRsyncPullsTheLinesItLacks() throws Exception {
		sync(new SimpleRsync(), "-R");
		assertHoldsBoth(updated(a));
	}

	@Test
	public void missingOptionsAndFilesExitWithTheirCodes() throws Exception {
		// A missing -u option and a missing local file both give 2; an unknown option gives 3.
		assertEquals(2, run("-h", "localhost", "-l", a));
		assertEquals(2, run("-h", "localhost", "-l", a + ".none", "-u", b));
		assertEquals(3, run("-x"));
	}

	private static int run(String... args) throws Exception {
		String[] command = new String[args.length + 4];
		System.arraycopy(new String[] {"java", "-cp", System.getProperty("java.class.path"), RDFSync.class.getName()}, 0, command, 0, 4);
		System.arraycopy(args, 0, command, 4, args.length);
		// Exit codes are read as a child JVM's status; it shares this test's class path, and its
		// output, merged with errors, is discarded.
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}
}
