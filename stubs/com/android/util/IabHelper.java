/*
 * Stand-in for the in-app billing helper, a billing service that is not rebuilt here. Nothing is
 * bought through it; the app only disposes of it when it ends.
 */
package com.android.util;

public class IabHelper {

	/**
	 * This does nothing here. The real helper unbinds from the billing service.
	 */
	public void dispose() {
	}
}
