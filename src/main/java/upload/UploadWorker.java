package upload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UploadWorker implements Runnable {
	private boolean uploading = false;
	private String url = System.getProperty("upload.url");
	private List<File> files = Collections.synchronizedList(new ArrayList<>());
	private Thread thread;
	
	/**
	 * A new thread is made when none is running, so files queued after the last one finished are sent too.
	 */
	public final void start() {
		if (!isRunning()) {
			this.thread = new Thread(this);
			System.out.println("Starting thread...");
			this.thread.start();
			System.out.println("Thread started!");
		}
	}

	/**
	 * False before start and after run returns.
	 */
	public final boolean isRunning() {
		if (this.thread != null) {
			return this.thread.isAlive();
		}
		return false;
	}
	
	/**
	 * Sends the queued files, oldest first, each as an HTTP PUT to the upload URL followed by the file's name.
	 * Without the setting upload.url only the missing URL is reported.
	 */
	public final void run() {
		if (this.url == null) {
			System.err.println("File upload URL is NULL!!!");
			return;
		}
		while (!this.files.isEmpty()) {
			File file = this.files.remove(0);
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(this.url + file.getName()).openConnection();
				connection.setRequestMethod("PUT");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(Files.readAllBytes(file.toPath()));
				}
				if (connection.getResponseCode() >= 300) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
			} catch (IOException e) {
				System.err.println("Upload failed: " + file.getName() + ": " + e);
			}
		}
	}

	/**
	 * Returns the live list, so callers add files to it directly.
	 */
	public final List<File> getFiles() {
		return this.files;
	}
}
