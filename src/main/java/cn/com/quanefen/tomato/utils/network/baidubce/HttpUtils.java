/*
 * Sends an already-built PUT request through a new Apache HttpClient and returns the response body
 * as a UTF-8 string. It returns null when the status is not 200 or the call throws. One shared
 * instance is handed out by getInstance.
 */
package cn.com.quanefen.tomato.utils.network.baidubce;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {
	
	private static HttpUtils httpRequst = null;
	
	private HttpUtils(){}
	
	/**
	 * Creates the instance on the first call. The second null check inside the lock stops two
	 * threads that both saw null from each making an object.
	 */
	public static HttpUtils getInstance(){
		if(httpRequst == null){
			synchronized (HttpUtils.class) {
				if(httpRequst == null){
					httpRequst = new HttpUtils();
				}
			}
		}
		return httpRequst;
	}
	
	/**
	 * A new client is made on every call. Any status other than 200 returns null at once, and an
	 * exception is printed and also gives null.
	 */
	public String doPut(String uri, HttpPut putMethod){
		String resStr = null;
		HttpClient htpClient = new DefaultHttpClient();
		try {
		    HttpResponse httpResponse = htpClient.execute(putMethod);
		    if (httpResponse.getStatusLine().getStatusCode() != 200) {
			return null;
		    } else {
		        resStr = readString(httpResponse.getEntity().getContent());
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return resStr;
	}
	 
	 /**
	  * The whole stream is decoded once at the end rather than per 1024-byte read, so a multi-byte
	  * UTF-8 character split across two reads stays intact.
	  */
	 protected String readString(InputStream in) throws Exception {
	        byte[] data = new byte[1024];
	        int length = -1;
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        while ((length = in.read(data)) != -1) {
	            bout.write(data, 0, length);
	        }
	        return new String(bout.toByteArray(), "UTF-8");
	    }
}
