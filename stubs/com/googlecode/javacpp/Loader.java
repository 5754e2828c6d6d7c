package com.googlecode.javacpp;

/**
 * Stand-in for JavaCV 0.x's Loader, which no registry serves: org.bytedeco's JavaCPP Loader does the work.
 */
public class Loader {
	/**
	 * Loads the native libraries of the given class.
	 */
	public static String load(Class c) {
		return org.bytedeco.javacpp.Loader.load(c);
	}

	/**
	 * Size in bytes of the native struct of the given class.
	 */
	public static int sizeof(Class c) {
		return org.bytedeco.javacpp.Loader.sizeof(c);
	}
}
