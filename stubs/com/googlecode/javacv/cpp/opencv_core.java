package com.googlecode.javacv.cpp;

import static org.bytedeco.opencv.global.opencv_core.*;

import java.util.ArrayList;
import java.util.List;

import org.bytedeco.opencv.opencv_core.Mat;

/**
 * Stand-in for JavaCV 0.x's opencv_core, which no registry serves: each image is an org.bytedeco OpenCV Mat,
 * which does the work.
 */
public class opencv_core {
	/**
	 * 8-bit unsigned pixels, as OpenCV's depth code.
	 */
	public static final int IPL_DEPTH_8U = CV_8U;

	public static void cvAbsDiff(IplImage src1, IplImage src2, IplImage dst) {
		absdiff(src1.mat(), src2.mat(), dst.mat());
	}

	public record IplImage(Mat mat) {
		public static IplImage create(int width, int height, int depth, int channels) {
			return new IplImage(new Mat(height, width, CV_MAKETYPE(depth, channels)));
		}

		public int width() {
			return mat.cols();
		}

		public int height() {
			return mat.rows();
		}

		public boolean isNull() {
			return mat.isNull();
		}

		public void release() {
			mat.release();
		}
	}

	public static void cvClearMemStorage(CvMemStorage storage) {
		storage.points.forEach(Mat::release);
		storage.points.clear();
	}

	/**
	 * Holds the points of the contours found in it until it is cleared or released.
	 */
	public static class CvMemStorage {
		final List<Mat> points = new ArrayList<>();

		public static CvMemStorage create() {
			return new CvMemStorage();
		}

		public void release() {
			cvClearMemStorage(this);
		}
	}

	/**
	 * A contour in the list that cvFindContours fills; null until it holds points.
	 */
	public static class CvSeq {
		Mat points;
		CvSeq next;

		public CvSeq(Object pointer) {
		}

		public boolean isNull() {
			return points == null;
		}

		public int elem_size() {
			return (int) points.elemSize();
		}

		public CvSeq h_next() {
			return next;
		}
	}

	public static class CvContour extends org.bytedeco.opencv.opencv_core.CvContour {
	}

	public record CvBox2D(CvPoint2D32f center) {
	}

	public record CvPoint2D32f(float x, float y) {
		public String toString() {
			return "(" + x + ", " + y + ")";
		}
	}
}
