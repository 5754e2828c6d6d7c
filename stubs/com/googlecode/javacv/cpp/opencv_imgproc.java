package com.googlecode.javacv.cpp;

import static org.bytedeco.opencv.global.opencv_core.ALGO_HINT_DEFAULT;
import static org.bytedeco.opencv.global.opencv_core.BORDER_DEFAULT;
import static org.bytedeco.opencv.global.opencv_imgproc.*;

import com.googlecode.javacv.cpp.opencv_core.CvBox2D;
import com.googlecode.javacv.cpp.opencv_core.CvMemStorage;
import com.googlecode.javacv.cpp.opencv_core.CvPoint2D32f;
import com.googlecode.javacv.cpp.opencv_core.CvSeq;
import com.googlecode.javacv.cpp.opencv_core.IplImage;
import org.bytedeco.opencv.opencv_core.MatVector;
import org.bytedeco.opencv.opencv_core.RotatedRect;
import org.bytedeco.opencv.opencv_core.Size;

/**
 * Stand-in for JavaCV 0.x's opencv_imgproc, which no registry serves: the calls are handed to org.bytedeco's OpenCV.
 */
public class opencv_imgproc {
	public static final int CV_GAUSSIAN = 2;
	public static final int CV_BGR2GRAY = COLOR_BGR2GRAY;
	public static final int CV_THRESH_BINARY = THRESH_BINARY;
	public static final int CV_RETR_LIST = RETR_LIST;
	public static final int CV_CHAIN_APPROX_SIMPLE = CHAIN_APPROX_SIMPLE;

	/**
	 * Gaussian smoothing, the only type that is called.
	 */
	public static void cvSmooth(IplImage src, IplImage dst, int smoothType, int width, int height, double sigma1, double sigma2) {
		// The smoothType is ignored and every call blurs with a Gaussian, unlike JavaCV's
		// cvSmooth, which picks its filter by that type.
		GaussianBlur(src.mat(), dst.mat(), new Size(width, height), sigma1, sigma2, BORDER_DEFAULT, ALGO_HINT_DEFAULT);
	}

	public static void cvCvtColor(IplImage src, IplImage dst, int code) {
		cvtColor(src.mat(), dst.mat(), code);
	}

	public static double cvThreshold(IplImage src, IplImage dst, double threshold, double maxValue, int type) {
		return threshold(src.mat(), dst.mat(), threshold, maxValue, type);
	}

	/**
	 * Fills first, and the list behind its h_next, with the contours found, kept in the storage; returns their count.
	 */
	public static int cvFindContours(IplImage image, CvMemStorage storage, CvSeq first, int headerSize, int mode, int method) {
		MatVector contours = new MatVector();
		findContours(image.mat(), contours, mode, method);
		CvSeq contour = first;
		for (long i = 0; i < contours.size(); i++) {
			if (i > 0) {
				contour = contour.next = new CvSeq(null);
			}
			storage.points.add(contour.points = contours.get(i).clone());
		}
		return (int) contours.size();
	}

	public static CvBox2D cvMinAreaRect2(CvSeq contour, CvMemStorage storage) {
		RotatedRect box = minAreaRect(contour.points);
		// Only the centre is kept, while JavaCV's CvBox2D also holds the size and angle.
		return new CvBox2D(new CvPoint2D32f(box.center().x(), box.center().y()));
	}
}
