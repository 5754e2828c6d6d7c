/*
 * Tests UploadWorker against a local HTTP server whose address goes in the upload.url property.
 * Files queued in getFiles() are sent to that URL plus their name. A worker that has finished can
 * be started again for files queued later. Without the property, an error is printed and nothing
 * is sent.
 */
package upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UploadWorkerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Map<String, byte[]> received = new ConcurrentHashMap<>();
	private HttpServer server;

	@Before
	public void startReceiver() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Keyed by the full path, for example "/up/a.jpg", so the test can check the URL
			// prefix as well.
			received.put(exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopReceiver() {
		server.stop(0);
		// Cleared so the test that runs without a URL doesn't pick up this one.
		System.clearProperty("upload.url");
	}

	@Test
	public void sendsFilesQueuedBeforeAndAfterTheWorkerFinished() throws Exception {
		// The trailing slash matters, because the file name is appended straight after it.
		System.setProperty("upload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/up/");
		UploadWorker worker = new UploadWorker();
		File first = file("a.jpg", "first");
		File second = file("b.jpg", "second");
		worker.getFiles().add(first);
		// A file that can't be read is reported and the worker goes on with the next.
		worker.getFiles().add(new File(tmp.getRoot(), "missing.jpg"));
		worker.getFiles().add(second);
		runToEnd(worker);
		File later = file("c.jpg", "later");
		worker.getFiles().add(later);
		// A second start must send the file queued after the first run ended.
		runToEnd(worker);
		for (File file : new File[] {first, second, later}) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), received.get("/up/" + file.getName()));
		}
		// The unreadable file is also removed from the queue, not left behind.
		assertTrue(worker.getFiles().isEmpty());
	}

	@Test
	public void withoutUploadUrlNothingIsSent() throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			UploadWorker worker = new UploadWorker();
			worker.getFiles().add(file("a.jpg", "first"));
			runToEnd(worker);
		} finally {
			// Restored in finally, so a failure can't leave System.err redirected for other tests.
			System.setErr(old);
		}
		assertTrue(err.toString().contains("File upload URL is NULL!!!"));
		assertTrue(received.isEmpty());
	}

	private File file(String name, String content) throws Exception {
		File file = tmp.newFile(name);
		Files.writeString(file.toPath(), content);
		return file;
	}

	/**
	 * Polls every 10 ms with no time limit, so a worker that never stops hangs the test.
	 */
	private static void runToEnd(UploadWorker worker) throws InterruptedException {
		worker.start();
		while (worker.isRunning()) {
			Thread.sleep(10);
		}
	}
}
