// Stand-in for the Baidu BCS storage SDK: the storage host refused a request (its HTTP status is
// the error code).
package com.baidu.inf.iis.bcs.model;

public class BCSServiceException extends RuntimeException {

	private final int bcsErrorCode;

	public BCSServiceException(int bcsErrorCode) {
		super("storage answered HTTP " + bcsErrorCode);
		this.bcsErrorCode = bcsErrorCode;
	}

	public int getBcsErrorCode() {
		return bcsErrorCode;
	}
}
