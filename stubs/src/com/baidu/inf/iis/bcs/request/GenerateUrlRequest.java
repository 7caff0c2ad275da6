// Stand-in for the Baidu BCS storage SDK: which object to make a URL for.
package com.baidu.inf.iis.bcs.request;

import com.baidu.inf.iis.bcs.auth.BCSSignCondition;
import com.baidu.inf.iis.bcs.http.HttpMethodName;

public class GenerateUrlRequest {

	private final String bucket;
	private final String object;

	public GenerateUrlRequest(HttpMethodName method, String bucket, String object) {
		this.bucket = bucket;
		this.object = object;
	}

	/**
	 * Ignored; the SDK puts these limits into the signed URL.
	 */
	public void setBcsSignCondition(BCSSignCondition bcsSignCondition) {
	}

	public String getBucket() {
		return bucket;
	}

	public String getObject() {
		return object;
	}
}
