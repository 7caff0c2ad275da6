/*
 * Wraps a BCS storage client and a hand-built signed HTTP PUT to move files to and from one fixed
 * bucket. getInstance lazily creates the singleton and the shared static client, so it must run
 * before the download, URL and existence helpers that use that client. Uploads take a separate
 * path. BCSUploadFile fetches the server timestamp and passes it to upload2BOS. upload2BOS builds
 * the headers, and sign adds an Authorization header made by two HMAC-SHA256 rounds. The file is
 * then streamed in a PUT, and an empty response body counts as success.
 */
package cn.com.quanefen.tomato.utils.network.upload;

import android.content.Context;
import android.text.TextUtils;

import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.SucGetServerInfoBean;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.network.baidubce.DateUtils;
import cn.com.quanefen.tomato.utils.network.baidubce.HttpUtils;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList;

import com.baidu.inf.iis.bcs.BaiduBCS;
import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.auth.BCSSignCondition;
import com.baidu.inf.iis.bcs.http.HttpMethodName;
import com.baidu.inf.iis.bcs.model.BCSClientException;
import com.baidu.inf.iis.bcs.model.BCSServiceException;
import com.baidu.inf.iis.bcs.request.GenerateUrlRequest;
import com.baidu.inf.iis.bcs.request.GetObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;

public class BCSUtils {
	
	/**
	 * Static and shared by all instances; it stays null until getInstance has run.
	 */
	private static BaiduBCS baiduBCS;
	/**
	 * volatile lets the double-checked locking in getInstance publish the instance to other
	 * threads.
	 */
	private static volatile BCSUtils uniqueInstance;

	private static final String BCE_AUTH_VERSION = "bce-auth-v1";
	public static final String AUTHORIZATION = "Authorization";
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final Charset UTF8 = Charset.forName(DEFAULT_ENCODING);

	public static BCSUtils getInstance(Context context) {
		// The first check avoids taking the lock once the instance exists; the second check inside
		// the lock stops two racing threads from both creating one.
		if (uniqueInstance == null) {
			synchronized (BCSUtils.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new BCSUtils();
					
					// 在控制台的"获取Access Key ID和Secret Access Key"页面获取以下两个值
					String accessKey = "YOUR_ACCESS_KEY_ID";
					String secretKey = "YOUR_SECRET_ACCESS_KEY";

					// 创建BCSCredentials，初始化BaiduBCS
					BCSCredentials credentials = new BCSCredentials(accessKey,
							secretKey);
					
					baiduBCS = new BaiduBCS(credentials,"bj.bcebos.com/v1");
					baiduBCS.setDefaultEncoding(DEFAULT_ENCODING);
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 
	 * 上传文件到BOS
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean BCSUploadFile(String fileName , File file , Context mContext,String userId) {
		// Stays false on any failure, including a missing server timestamp, because every
		// exception is caught here and none is rethrown.
		boolean result = false;
		try {
			String stringJson = new IssRequest().getServerInfo(PhoneInfo.getAppVersion(mContext), UserInfoUtils.getToken(mContext),userId);
         	IssJsonToBean<SucGetServerInfoBean> jsonBean = new IssJsonToBean<SucGetServerInfoBean>();
         	SucGetServerInfoBean successBean = jsonBean.parseToBean(stringJson, SucGetServerInfoBean.class);
         	// The upload runs only when the server reply parses and carries a timestamp, which
         	// then becomes the signed X-BCE-Date.
         	if(successBean != null && !TextUtils.isEmpty(successBean.serverTimestamp)){
         		String timestamp = successBean.serverTimestamp;
				 
         		String response = upload2BOS(fileName,file,timestamp);
         		// Success requires a non-null, empty string from doPut; null or any body text
         		// counts as failure.
         		if(response != null && response.length() == 0){
         			result = true;
         		}
         	}
		} catch (BCSServiceException e) {
			 
		} catch (BCSClientException e) {
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 下载文件
	 * 
	 * @param fileName
	 * @return
	 */
	public int BCSDownloadFile(String fileName,String userId,String type,File file) {
		// Returns 0 on success and the service's error code on a service error, and stays 1 after
		// a client-side error.
		int result = 1;
		try {
			
			// The object key is /userId/type/fileName, so user 42, type img and name a.jpg give
			// /42/img/a.jpg.
			GetObjectRequest getObjectRequest = new GetObjectRequest("wylyunying",
					"/" + userId + "/"+type+"/" + fileName);

			baiduBCS.getObject(getObjectRequest, file);
			result = 0;

		} catch (BCSServiceException e) {
			result = e.getBcsErrorCode();

		} catch (BCSClientException e) {
		}
		return result;
	}

	/**
	 * 生成一个URL
	 * 
	 * @param buckname
	 * @param objectpath
	 * @return
	 */
	public static String generateUrl(BaiduBCS baiduBCS, String buckname,
			String objectpath) {
		GenerateUrlRequest generateUrlRequest = new GenerateUrlRequest(
				HttpMethodName.POST, buckname, objectpath);

		// 创建BCSSignCondition
		BCSSignCondition bcsSignCondition = new BCSSignCondition();
		// 设置BCSSignCondition
		generateUrlRequest.setBcsSignCondition(bcsSignCondition);
		// The URL is signed for POST with a sign condition left at its defaults.
		String tm = baiduBCS.generateUrl(generateUrlRequest);

		return tm;
	}

	/**
	 * 生成一个URL
	 * 
	 * @param fileName
	 * @return
	 */
	public String generateUrl(String fileName,String userId) {
		return generateUrl(baiduBCS, "wylyunying","/" + userId + "/"+fileName );
	}

	/**
	 * 验证文件是否存到
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean doesFileExist(String fileName) {
		// Although static, this uses the shared client, so getInstance must have been called
		// first. Unlike the other helpers, the key carries no user prefix.
		return baiduBCS.doesObjectExist("wylyunying", "/" + fileName);
	}

	public int downloadFile(String url,String file ) {
		return BitmapUtils.downloadFile(url , file);
	}

	public String upload2BOS(String fileName, File file, String timestamp) {
		ParamsList list = new ParamsList();
    	list.add(new ParamsList.HeaderParameter("Content-Type", "image/jpg"));
    	list.add(new ParamsList.HeaderParameter("Host", "bj.bcebos.com"));
    	// When the caller passes no timestamp, the local clock in ISO 8601 form is used instead.
    	if (TextUtils.isEmpty(timestamp)) {
    	    timestamp = DateUtils.formatAlternateIso8601Date(new Date());
    	}
    	list.add(new ParamsList.HeaderParameter("X-BCE-Date", timestamp));
    	// A signing failure is only printed, so the PUT is still sent, but without an
    	// Authorization header.
    	try {
			//签名
    		sign(list, fileName,timestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	HttpPut putMethod = new HttpPut("http://bj.bcebos.com/v1/"+"wylyunying/" + fileName);
        // Only header entries are copied onto the request; any other parameter kind in the list is
        // ignored.
        if(list != null && list.size() > 0){
        	int size = list.size();
        	for(int i = 0 ; i < size ; i ++){
        		ParamsList.Parameter p = list.get(i);
        		if(p instanceof ParamsList.HeaderParameter){
        			ParamsList.HeaderParameter header = (ParamsList.HeaderParameter) p;
        			putMethod.addHeader(header.name, header.value);
        		}
        	}
        }
		try {
			// The entity streams the file with its length declared; if the file is missing, the
			// error is printed and the PUT goes out with no body.
			putMethod.setEntity(new InputStreamEntity(new FileInputStream(file.getAbsoluteFile()),file.length()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String httpUtilsJson = HttpUtils.getInstance().doPut("", putMethod);
		return httpUtilsJson;
	}
	
	public void sign(ParamsList list , String fileName,String timestamp) throws Exception{
		String accessKeyId = "YOUR_ACCESS_KEY_ID";
		String secretAccessKey = "YOUR_SECRET_ACCESS_KEY";
		String method = "host:bj.bcebos.com";
		String expirationInSeconds = "3600";
		// The prefix is version/key id/timestamp/3600, which gives a one-hour validity counted
		// from the signing time.
		String authStringPrefix = BCE_AUTH_VERSION + "/" + accessKeyId
				+ "/" + timestamp + "/" + expirationInSeconds;
		// First HMAC round: the secret key signs the prefix, and the resulting hex string becomes
		// the key for the second round.
		String signingKey = sha256Hex(secretAccessKey,authStringPrefix);
		String canonicalURI = "/v1/"+"wylyunying/" + fileName; 
		String canonicalQueryString = "";
		// The canonical request joins the method, the URI, an empty query string and the single
		// signed host header with newlines.
		String canonicalRequest = "PUT\n"+canonicalURI+"\n"+canonicalQueryString+"\n"+method;
		String signature = sha256Hex(signingKey,canonicalRequest);
		String  AuthorizationFour= "host";
		// The final header value is prefix/host/signature, with host listed as the only signed
		// header.
		String authorizationHeader = authStringPrefix + "/" + AuthorizationFour + "/" + signature;
		list.add(new ParamsList.HeaderParameter(AUTHORIZATION, authorizationHeader));
	}
	
	
	/**
	 * s is the HMAC key and k the message; the result is the lowercase hex of the 32-byte digest,
	 * 64 characters long.
	 */
	private String sha256Hex(String s, String k) throws Exception { 
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256"); //创建一个mac
            sha256_HMAC.init(new SecretKeySpec(s.getBytes(UTF8), "HmacSHA256"));  //用给定密钥初始化 mac
            return new String(Hex.encodeHex(sha256_HMAC.doFinal(k.getBytes(UTF8)))); //获取消息的摘要
        } catch (Exception e) {
            throw new Exception("Fail to generate the signature", e);
        }
    }

}
