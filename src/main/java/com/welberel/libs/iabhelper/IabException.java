/*
 * Wraps an IabResult in a checked exception whose message comes from that result; each constructor
 * ends up in the (IabResult, Exception) form, with a null cause where none is given.
 */
package com.welberel.libs.iabhelper;

public class IabException extends Exception {
	IabResult mResult;

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IabResult. */
	public IabResult getResult() {
		return mResult;
	}
}
