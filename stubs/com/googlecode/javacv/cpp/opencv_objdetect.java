package com.googlecode.javacv.cpp;

/**
 * Stand-in for JavaCV 0.x's opencv_objdetect: org.bytedeco's opencv_objdetect, whose loading loads OpenCV's natives.
 */
public class opencv_objdetect extends org.bytedeco.opencv.global.opencv_objdetect {
}
