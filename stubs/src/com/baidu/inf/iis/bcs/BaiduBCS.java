// Stand-in for the Baidu BCS storage SDK (BaiduBCS): reads objects over plain HTTP from
// http://<host>/<bucket><object>, the same URL form the app uploads to (object names start with
// "/"). Requests are not signed.
package com.baidu.inf.iis.bcs;

import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.model.BCSClientException;
import com.baidu.inf.iis.bcs.model.BCSServiceException;
import com.baidu.inf.iis.bcs.request.GenerateUrlRequest;
import com.baidu.inf.iis.bcs.request.GetObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class BaiduBCS {

	private final String host;
	private String defaultEncoding = "UTF-8";

	public BaiduBCS(BCSCredentials credentials, String host) {
		this.host = host;
	}

	/** The encoding of object names in URLs. */
	public void setDefaultEncoding(String encoding) {
		defaultEncoding = encoding;
	}

	public String generateUrl(GenerateUrlRequest request) {
		// Gives the plain object URL with no signature in its query, unlike the SDK, which signs
		// the generated URL with the account's keys.
		return url(request.getBucket(), request.getObject());
	}

	/** Downloads the object into destFile. */
	public void getObject(GetObjectRequest request, File destFile) {
		HttpURLConnection conn = open(request.getBucket(), request.getObject());
		try {
			int status = conn.getResponseCode();
			if (status / 100 != 2) {
				throw new BCSServiceException(status);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			throw new BCSClientException(e);
		} finally {
			conn.disconnect();
		}
	}

	public boolean doesObjectExist(String bucket, String object) {
		HttpURLConnection conn = open(bucket, object);
		try {
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				return false;
			}
			if (status / 100 != 2) {
				throw new BCSServiceException(status);
			}
			return true;
		} catch (IOException e) {
			throw new BCSClientException(e);
		} finally {
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String bucket, String object) {
		try {
			return (HttpURLConnection) new URL(url(bucket, object)).openConnection();
		} catch (IOException e) {
			throw new BCSClientException(e);
		}
	}

	private String url(String bucket, String object) {
		String path = object.startsWith("/") ? object.substring(1) : object;
		StringBuilder url = new StringBuilder("http://").append(host).append('/').append(bucket);
		try {
			for (String part : path.split("/", -1)) {
				url.append('/').append(URLEncoder.encode(part, defaultEncoding).replace("+", "%20"));
			}
		} catch (IOException e) {
			throw new BCSClientException(e);
		}
		return url.toString();
	}
}
