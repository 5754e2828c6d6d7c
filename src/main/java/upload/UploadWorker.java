package upload;

import java.util.ArrayList;
import java.util.List;

public final class UploadWorker implements Runnable {
	private boolean uploading = false;
	private String url = null;
	private List files = new ArrayList();
	private Thread thread;
	
	/**
	 * A thread is made only once; later calls do nothing, even after it has finished.
	 */
	public final void start() {
		if (this.thread == null) {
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
	 * No upload URL is configured, so only the missing URL is reported.
	 */
	public final void run() {
		System.err.println("File upload URL is NULL!!!");
	}

	/**
	 * Returns the live list, so callers add files to it directly.
	 */
	public final List getFiles() {
		return this.files;
	}
}
