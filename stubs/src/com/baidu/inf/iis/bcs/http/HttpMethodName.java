// Stand-in for the Baidu BCS storage SDK: the HTTP method a generated URL is meant for.
package com.baidu.inf.iis.bcs.http;

public enum HttpMethodName {
	/**
	 * Only POST, where the SDK's enum also has GET, PUT and DELETE.
	 */
	POST
}
