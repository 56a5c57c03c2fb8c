/*
 * Stand-in for the ad service's AdSize (com.google.ads), not the real library: the banner
 * size that Main asks for, in dp.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
