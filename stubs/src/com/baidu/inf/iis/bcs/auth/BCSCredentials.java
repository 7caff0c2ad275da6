// Stand-in for the Baidu BCS storage SDK: the account's access key pair.
package com.baidu.inf.iis.bcs.auth;

public class BCSCredentials {

	private final String accessKey;
	private final String secretKey;

	public BCSCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}
}
