/*
 * Builds kevinsawicki HttpRequest objects from a ParamsList of string, header, stream and file
 * parameters, and reads their bodies. GET puts the string parameters into the query string. POST
 * first passes the url through getSign, which moves any m, c and a pairs into the url and appends
 * a timestamp and an MD5 sign over the string parameters; the remaining parameters are then sent
 * as multipart parts. PUT sends parts without signing. In every method, headers are applied before
 * any part is written, and getRequestResult returns the body only for a 200 reply.
 */
package cn.com.quanefen.tomato.utils.network.iss.httpclient;

import cn.com.quanefen.tomato.utils.encrypt.Md5Util;
import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.FileParameter;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.HeaderParameter;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.InputStreamParameter;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.Parameter;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.ParamsList.StringParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class HttpRequestUtil {

    /**
     * 新建请求参数容器
     * 
     * @return 请求参数容器
     */
    public static ParamsList newParams() {
        return new ParamsList();
    }

    /**
     * 以GET方式获取请求
     * 
     * @param url 请求地址
     * @param paramsList 请求参数
     * @return HttpRequest
     * @throws HttpRequestException
     */
    public static HttpRequest getMethod(String url, ParamsList paramsList)
            throws HttpRequestException {
        String baseUrl = url.toString();
        ArrayList<HeaderParameter> headerList = new ArrayList<HeaderParameter>();
        StringBuilder result = new StringBuilder(baseUrl);
        if (paramsList != null && paramsList.size() > 0) {
            if (baseUrl.indexOf(':') + 2 == baseUrl.lastIndexOf('/')) {
                result.append('/');
            }
            // A url with no '?' gets one. A url that already has a query not ending in '&' gets an
            // '&' so the new pairs join the existing ones.
            int queryStart = baseUrl.indexOf('?');
            int lastChar = result.length() - 1;
            if (queryStart == -1) {
                result.append('?');
            } else if (queryStart < lastChar && baseUrl.charAt(lastChar) != '&') {
                result.append('&');
            }
            for (int i = 0; i < paramsList.size(); i++) {
                Parameter param = paramsList.get(i);
                if (param instanceof StringParameter) {
                    StringParameter strParam = (StringParameter) param;
                    // The separator depends on the list index, so the parameter at index 0 never
                    // gets a leading '&'.
                    if (i != 0) {
                        result.append('&');
                    }
                    result.append(strParam.name);
                    result.append('=');
                    try {
                        // Values are URL-encoded as UTF-8, while names are appended as given. An
                        // encoding failure is rethrown as HttpRequestException.
                        result.append(URLEncoder.encode(strParam.value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new HttpRequestException(e);
                    }
                }
                // Header parameters are collected and applied only after HttpRequest.get has been
                // given the finished url.
                if (param instanceof HeaderParameter) {
                    HeaderParameter headParam = (HeaderParameter) param;
                    headerList.add(headParam);
                }
            }
        }
        HttpRequest request = HttpRequest.get(result.toString());
        for (HeaderParameter param : headerList) {
            request.header(param.name, param.value);
        }
        return request;
    }

    /**
     * 以POST方式获取请求
     * 
     * @param url 请求地址
     * @param paramsList 请求参数
     * @return HttpRequest
     */
    public static HttpRequest postMethod(String url, ParamsList paramsList) {
        // getSign runs before the part loop and removes m, c and a from paramsList. Those pairs
        // therefore travel only in the url and are not sent again as parts.
        HttpRequest request = HttpRequest.post(getSign(url, paramsList));
        ArrayList<HeaderParameter> headerList = new ArrayList<HeaderParameter>();
        if (paramsList != null && paramsList.size() > 0) {
            for (int i = 0; i < paramsList.size(); i++) {
                Parameter param = paramsList.get(i);
                if (param instanceof HeaderParameter) {
                    headerList.add((HeaderParameter) param);
                }
            }

        }
        // Headers go on before any part, because a part starts the request body and headers can no
        // longer be set after that.
        for (HeaderParameter param : headerList) {
            request.header(param.name, param.value);
        }
        // Any exception while writing parts is dropped here, so the request is still returned to
        // the caller.
        try {
            if (paramsList != null && paramsList.size() > 0) {
                for (int i = 0; i < paramsList.size(); i++) {
                    Parameter param = paramsList.get(i);
                    if (param instanceof StringParameter) {
                        StringParameter strParam = (StringParameter) param;
                        request.part(strParam.name, strParam.value);
                    }
                    if (param instanceof InputStreamParameter) {
                        InputStreamParameter ipsParam = (InputStreamParameter) param;
                        // Stream parts use the given fileName and a null content type, while file
                        // parts take the file's own name.
                        request.part(ipsParam.name, ipsParam.fileName, null, ipsParam.value);
                    }
                    if (param instanceof FileParameter) {
                        FileParameter fileParam = (FileParameter) param;
                        request.part(fileParam.name, fileParam.value.getName(), fileParam.value);
                    }
                }
            }
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * 以PUT的方式获取请求
     * 
     * @param url
     * @param paramsList
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static HttpRequest putMethod(String url, ParamsList paramsList) {
        // Unlike postMethod, the url is used as given, with no timestamp or sign, and errors while
        // writing parts reach the caller.
        HttpRequest request = HttpRequest.put(url);

        ArrayList<HeaderParameter> headerList = new ArrayList<HeaderParameter>();
        if (paramsList != null && paramsList.size() > 0) {
            for (int i = 0; i < paramsList.size(); i++) {
                Parameter param = paramsList.get(i);
                if (param instanceof HeaderParameter) {
                    headerList.add((HeaderParameter) param);
                }
            }
        }
        for (HeaderParameter param : headerList) {
            request.header(param.name, param.value);
        }

        if (paramsList != null && paramsList.size() > 0) {
            for (int i = 0; i < paramsList.size(); i++) {
                Parameter param = paramsList.get(i);
                if (param instanceof StringParameter) {
                    StringParameter strParam = (StringParameter) param;
                    request.part(strParam.name, strParam.value);
                }
                if (param instanceof InputStreamParameter) {
                    InputStreamParameter ipsParam = (InputStreamParameter) param;
                    request.part(ipsParam.name, ipsParam.fileName, null, ipsParam.value);
                }
                if (param instanceof FileParameter) {
                    FileParameter fileParam = (FileParameter) param;
                    request.part(fileParam.name, fileParam.value.getName(), fileParam.value);
                }
            }
        }
        return request;
    }

    /**
     * 获取请求结果
     * 
     * @param request
     * @return
     */
    public static String getRequestResult(HttpRequest request) {
        String s = null;

        try {
            // Any exception from the read, such as a failed connection, is swallowed and reported
            // as null.
            s = getRequestResult(request, "UTF-8");
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * 获取请求结果
     * 
     * @param request
     * @param charset
     * @return
     */
    public static String getRequestResult(HttpRequest request, String charset) {
        // ok() holds only for status 200; every other code gives null rather than the body.
        return request.ok() ? request.body(charset) : null;
    }

    /**
     * Returns the url with the m, c and a pairs moved from paramsList to its end, followed by
     * &timestamp= and &sign=. The caller's list is changed in place. The url must already hold a
     * query, since every pair is joined with '&'.
     */
    @SuppressWarnings("unchecked")
    public static String getSign(String url, ParamsList paramsList) {
        StringBuilder urlBuilder = new StringBuilder(url);

        // 如果请求参数中有'm','c','a' 选项;需要从参数列表中移除,转置url尾部
        if (paramsList != null && paramsList.size() > 0) {
            for (int i = 0; i < paramsList.size(); i++) {
                Parameter param = paramsList.get(i);
                if (param instanceof StringParameter) {
                    if (param.name.equals("m") || param.name.equals("c") || param.name.equals("a")) {
                        // Removing an entry shifts the later ones left, so i is stepped back to
                        // recheck the same index. The moved values are appended without URL
                        // encoding.
                        paramsList.remove(i);
                        i--;
                        // 将'm','c','a'选项放入url尾部
                        StringParameter strParam = (StringParameter) param;
                        urlBuilder.append('&');
                        urlBuilder.append(strParam.name);
                        urlBuilder.append('=');
                        urlBuilder.append(strParam.value);
                    }
                }
            }
        }

        ParamsList newParamsList = paramsList != null ? (ParamsList) paramsList.clone() : new ParamsList();
        StringBuilder sign = new StringBuilder();
        if (newParamsList != null && newParamsList.size() > 0) {

            // 签名只使用字符串参数,移除其他类型的参数
            for (int i = 0; i < newParamsList.size(); i++) {
                Parameter param = newParamsList.get(i);
                if (!(param instanceof StringParameter)) {
                    newParamsList.remove(i);
                    i--;
                }
            }

        }

        // When no string parameters remain, the url comes back with only the moved m, c and a
        // pairs and no timestamp or sign.
        if (newParamsList.size() != 0) {
            // 取得时间戳，加入参数后排序拼接成待签名字符串
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            StringParameter stringParameter = new StringParameter("timestamp", timestamp);
            newParamsList.add(stringParameter);
            Object[] a = newParamsList.toArray();
            // Entries are sorted by the parameters' own ordering and then joined as name=value
            // with no separator, so x=1 and y=2 give "x=1y=2".
            Arrays.sort(a);
            for (int i = 0; i < a.length; i++) {
                sign.append(((StringParameter) a[i]).name + "=" + ((StringParameter) a[i]).value);
            }

            try {
                // A fixed string is appended before encoding, so it is hashed into the sign but
                // never sent.
                sign.append("SIGN_SALT_PLACEHOLDER");
                // URLEncoder writes a space as '+' and leaves '*' as it is. The replacements turn
                // these into %20 and %2A before hashing.
                String v = URLEncoder.encode(sign.toString(), "UTF-8").replaceAll("\\+", "%20")
                        .replaceAll("\\!", "%21").replaceAll("\\~", "%7E").replaceAll("\\*", "%2A");

                // 拼装到url后面
                urlBuilder.append("&timestamp=" + timestamp);
                urlBuilder.append("&sign=" + Md5Util.getMD5Str(v));
               
                url = urlBuilder.toString();

            } catch (Exception e) {
                // On failure the url argument is returned unchanged, without the timestamp, the
                // sign or the moved m, c and a pairs, even though those pairs have already been
                // removed from paramsList.
                e.printStackTrace();
                return url;
            }
            
        } else {
           
            return urlBuilder.toString();
        }

        return url;
    }

}
