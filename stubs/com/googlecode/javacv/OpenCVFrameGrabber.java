package com.googlecode.javacv;

import static org.bytedeco.opencv.global.opencv_imgcodecs.imread;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.io.File;
import java.util.Arrays;

/**
 * Plain stand-in for camera N, a device this machine lacks: it plays, in name order, the image files of the folder
 * that the system property camera.N names, one a grab at 25 frames a second, and then gives null.
 */
public class OpenCVFrameGrabber {
	private final String property;
	private File[] images;
	private int next = 0;

	public OpenCVFrameGrabber(int device) {
		this.property = "camera." + device;
	}

	public void start() throws Exception {
		String folder = System.getProperty(this.property);
		if (folder != null) {
			this.images = new File(folder).listFiles((dir, name) -> name.matches("(?i).*\\.(png|jpe?g|bmp)"));
		}
		if (this.images == null || this.images.length == 0) {
			throw new IllegalStateException("No image files in the folder of " + this.property + ": " + folder + " (set it with -D" + this.property + "=FOLDER)");
		}
		Arrays.sort(this.images);
	}

	public IplImage grab() throws Exception {
		if (this.next == this.images.length) {
			return null;
		}
		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return new IplImage(imread(this.images[this.next++].getPath()));
	}

	public void flush() throws Exception {
	}

	public void release() throws Exception {
		this.images = new File[0];
	}
}
