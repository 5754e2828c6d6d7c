package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.awt.Dimension;

import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * Stand-in for JavaCV 0.x's CanvasFrame, which no registry serves: the window is org.bytedeco's CanvasFrame.
 */
public class CanvasFrame extends org.bytedeco.javacv.CanvasFrame {
	private final OpenCVFrameConverter.ToMat converter = new OpenCVFrameConverter.ToMat();

	public CanvasFrame(String title) {
		super(title);
	}

	/**
	 * The window grows to hold the image and the buttons added after setCanvasSize, also when a label grows.
	 */
	public void showImage(IplImage image) {
		getCanvas().setPreferredSize(new Dimension(image.width(), image.height()));
		Dimension need = getContentPane().getPreferredSize();
		Dimension size = getContentPane().getSize();
		if (size.width < need.width || size.height < need.height) {
			pack();
		}
		showImage(converter.convert(image.mat()));
	}
}
