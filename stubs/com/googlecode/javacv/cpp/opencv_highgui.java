package com.googlecode.javacv.cpp;

import static org.bytedeco.opencv.global.opencv_imgcodecs.imwrite;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

/**
 * Stand-in for JavaCV 0.x's opencv_highgui: saving an image, handed to org.bytedeco's OpenCV.
 */
public class opencv_highgui {
	/**
	 * Writes the image to the file, in the format its ending names; 1 when it was written.
	 */
	public static int cvSaveImage(String filename, IplImage image) {
		return imwrite(filename, image.mat()) ? 1 : 0;
	}
}
