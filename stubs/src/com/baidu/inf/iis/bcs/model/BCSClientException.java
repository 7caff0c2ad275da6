// Stand-in for the Baidu BCS storage SDK: a request that could not be made or read.
package com.baidu.inf.iis.bcs.model;

public class BCSClientException extends RuntimeException {

	public BCSClientException(Throwable cause) {
		super(cause);
	}
}
