// Stand-in for the Baidu BCS storage SDK: the account's access key pair.
package com.baidu.inf.iis.bcs.auth;

public class BCSCredentials {

	/**
	 * Both keys are dropped; the SDK class keeps them for signing.
	 */
	public BCSCredentials(String accessKey, String secretKey) {
	}
}
