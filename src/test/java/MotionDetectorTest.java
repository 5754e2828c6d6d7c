/*
 * Runs MotionDetector end to end, and checks its button listeners and its argument parsing. A
 * local HTTP server collects the uploads, and the frames are PNGs in a folder that the camera.1
 * property names. The child process's log gives the centres of the moving square, and each file
 * saved in captured must match the bytes uploaded under its name.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MotionDetectorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainLogsTheMovingSquareAndSavesAndUploadsTheFrames() throws Exception {
		// Keyed by file name; concurrent because the server's handler runs on its own threads
		// while the test thread reads.
		Map<String, byte[]> received = new ConcurrentHashMap<>();
		// Port 0 lets the system pick a free port, which is read back for upload.url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// substring(1) drops the leading slash, so the key is the bare file name that the
			// saved files are compared with.
			received.put(exchange.getRequestURI().getPath().substring(1), exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		server.start();
		File frames = tmp.newFolder("frames");
		Set<String> squares = new TreeSet<>();
		// The square moves for six frames and then stands still, which gives the uploads time before the exit.
		for (int i = 0; i < 16; i++) {
			BufferedImage image = new BufferedImage(400, 120, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = image.getGraphics();
			g.setColor(Color.WHITE);
			// The x position is 10 + 60 * min(i, 5): 10 at i = 0, up to 310 at i = 5, then fixed.
			g.fillRect(10 + 60 * Math.min(i, 5), 40, 40, 40);
			// Names run fa to fp, so sorting by name keeps frame order.
			ImageIO.write(image, "png", new File(frames, "f" + (char) ('a' + i) + ".png"));
			// The first frame only sizes the window and the second is the first one compared.
			if (i > 0 && i < 6) {
				// A 40-pixel square at x 10 + 60i spans pixels up to 49 + 60i, so its centre is at
				// x 29.5 + 60i and y 59.5; i = 1 gives "(89.5, 59.5)".
				squares.add("(" + (29.5 + 60 * i) + ", 59.5)");
			}
		}
		// The child uses the same JVM and classpath. The arguments set save and upload on and
		// realImage off, by the order the third test checks.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "-Dcamera.1=" + frames,
				"-Dupload.url=http://127.0.0.1:" + server.getAddress().getPort() + "/", "MotionDetector", "true", "true", "false").directory(tmp.getRoot()).redirectErrorStream(true).start();
		// Output is read to its end before waitFor, so the child can't block on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		Set<String> centres = new TreeSet<>();
		// Captures the bracketed point that follows each timestamp; the TreeSet ignores repeats
		// and order.
		Matcher line = Pattern.compile("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d{3} (\\(.*\\))").matcher(output);
		while (line.find()) {
			centres.add(line.group(1));
		}
		assertEquals(output, squares, centres);
		server.stop(0);
		File[] saved = new File(tmp.getRoot(), "captured").listFiles();
		assertTrue(saved.length > 0);
		// Equal counts plus the per-name byte match below mean every saved frame was uploaded
		// once.
		assertEquals(saved.length, received.size());
		for (File file : saved) {
			assertTrue(file.getName(), file.getName().matches("\\d{4}-\\d\\d-\\d\\d__\\d\\d_\\d\\d_\\d{3}__\\d+\\.jpg"));
			assertArrayEquals(Files.readAllBytes(file.toPath()), received.get(file.getName()));
		}
	}

	@Test
	public void buttonsFlipTheirFlagAndNameTheNewState() throws Exception {
		// No arguments leaves every flag off, so the first click must turn each flag on.
		MotionDetector mt = create();
		assertClicks(new RecordToggleListener(mt), () -> mt.saveEnabled, "Tallennus päällä. Kytke pois, painamalla tästä.", "Tallennus poissa. Kytke päälle, painamalla tästä.");
		assertClicks(new UploadToggleListener(mt), () -> mt.uploadEnabled, "Upload päällä. Kytke pois, painamalla tästä.", "Upload poissa. Kytke päälle, painamalla tästä.");
		assertClicks(new ImageModeListener(mt), () -> mt.realImage, "Värikuva. Kytke liikekuva päälle, painamalla tästä.", "Liikekuva. Kytke oikeakuva päälle, painamalla tästä.");
	}

	@Test
	public void onlyTrueInAnyCaseTurnsAParameterOn() throws Exception {
		MotionDetector mt = create("true", "TRUE", "yes");
		assertTrue(mt.saveEnabled);
		assertTrue(mt.uploadEnabled);
		assertFalse(mt.realImage);
		mt = create("TRUE");
		assertTrue(mt.saveEnabled);
		assertFalse(mt.uploadEnabled);
	}

	private static MotionDetector create(String... args) throws Exception {
		Constructor<MotionDetector> constructor = MotionDetector.class.getDeclaredConstructor(String[].class);
		constructor.setAccessible(true);
		// The cast passes the array as the single String[] argument instead of spreading it as
		// varargs.
		return constructor.newInstance((Object) args);
	}

	private static void assertClicks(ActionListener listener, BooleanSupplier flag, String onLabel, String offLabel) {
		JButton button = new JButton();
		button.addActionListener(listener);
		// doClick runs the listener on this thread, so the flag and label can be checked right
		// away.
		button.doClick();
		assertTrue(flag.getAsBoolean());
		assertEquals(onLabel, button.getText());
		button.doClick();
		assertFalse(flag.getAsBoolean());
		assertEquals(offLabel, button.getText());
	}
}
