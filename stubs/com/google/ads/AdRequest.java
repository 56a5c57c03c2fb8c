/*
 * Stand-in for the ad service's AdRequest (com.google.ads), not the real library: a request
 * that asks for nothing.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
