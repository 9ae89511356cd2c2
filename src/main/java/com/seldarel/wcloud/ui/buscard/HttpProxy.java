/*
 * Builds and sends requests to the app's interface endpoint. craeteRequestParams adds shared
 * device and login fields under "commpre" and encrypts the JSON with 3DES, using a key derived
 * from the current second. It signs the URL, ciphertext and timestamp, then wraps the ciphertext
 * in a multipart body with any images. excuteRequest sends this through HttpUtils and parses the
 * reply as JSON. Login state and the cached base fields are static, so init must run before the
 * first request, and every caller shares one login.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import com.cc.android.util.StringUtils;
import org.json.JSONObject;

public class HttpProxy {
    private static Context _context;
    
    private static String _loginType;
    /**
     * Cached result of getBaseJsonParams; it is set to null whenever the login type or token
     * changes, so the next request rebuilds it.
     */
    private static JSONObject _baseJson;
    
    private static String _token;
    
    public static void init(Context context){
    	_context = context;
    }
    
    public static void setLoginInfo(String type, String token){
    	set_loginType(type);
    	set_token(token);
    	_baseJson = null;
    }
    
    public static void clearToken(){
    	set_token(null);
    	_baseJson = null;
    }
    
    /**
     * Builds the shared field set once and returns the same instance after that, so a caller that
     * modifies it changes what every later request sends.
     */
    public static JSONObject getBaseJsonParams(){
    	try{
    		if (_baseJson != null){
    			return _baseJson;
    		}
    		
    		_baseJson = new JSONObject();
    		_baseJson.put("wtp", "--");
    		_baseJson.put("dnm", UtilApk.getDeviceModel());
    		_baseJson.put("did", UtilApk.getDeviceId(_context));
    		_baseJson.put("src", "--");
    		_baseJson.put("ver", UtilApk.getVersion(_context));
    		_baseJson.put("dtp", "android");
    		_baseJson.put("dver", UtilApk.getDeviceVersion());
    		_baseJson.put("ltp", get_loginType());
    		
    		// The token field "v" is only sent while a non-empty token is set.
    		if (!StringUtils.isEmpty(get_token())){
    			_baseJson.put("v", get_token());
    		}
    		return _baseJson;
    	}
    	catch(JSONException e){
    		return null;
    	}
    }

    public static JSONObject excuteRequest(String baseUrl, JSONObject params, boolean needCache, boolean needLog) throws Exception {
        HttpUtils.RequestParams requestParams = craeteRequestParams(baseUrl, params, null);
        return excuteRequest(requestParams, needCache, needLog);
    }
    
    public static JSONObject excuteRequest(String baseUrl, JSONObject params, boolean needCache) throws Exception {
        return excuteRequest(baseUrl, params, needCache, false);
    }
    
    public static JSONObject excuteRequest(String baseUrl, JSONObject params, List<Bitmap> bitmapList) throws Exception {
        return excuteRequest(craeteRequestParams(baseUrl, params, bitmapList), false);
    }

    public static JSONObject excuteRequest(HttpUtils.RequestParams requestParams, boolean needCache) throws Exception {
    	return excuteRequest(requestParams, needCache, false);
    }
    
    public static JSONObject excuteRequest(HttpUtils.RequestParams requestParams, boolean needCache, boolean needLog) throws Exception {
        long beginTime = System.currentTimeMillis();

        String responseString = "", requestHash;
        
        try {
            requestHash = requestParams.getHashString();
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("URL: ").append(requestParams.getUrl());
            responseString = HttpUtils.excuteRequest(requestParams);
            logBuilder.append(", Result: ").append(requestParams.getUrl());
            JSONObject jobjResult = new JSONObject(responseString);

            return jobjResult;
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    public static HttpUtils.RequestParams craeteRequestParams(String baseUrl, JSONObject params, List<Bitmap> bitmapList) throws Exception {
        // An empty or null baseUrl gives the bare endpoint with no query string.
        String url = AppConst.server("http://service.example") + "/interface.php" + (StringUtils.isEmpty(baseUrl) ? "" : "?" + baseUrl);

        if (params == null) {
            params = new JSONObject();
        }
        if (bitmapList == null) {
            bitmapList = new ArrayList<Bitmap>();
        }

        // The hash is taken before the shared fields and timestamp are added, so two requests with
        // the same URL and params hash the same whatever the device, login or time.
        String queryStringHashCode = HashUtils.getMD5(url + params.toString());

        params.put("commpre", getBaseJsonParams());

        long timestamp = System.currentTimeMillis() / 1000;
        // Removing all whitespace from the encoded ciphertext keeps the signed text identical to
        // what is sent in the "input" part.
        String encryptedString = encryptStringEntity(params.toString(), timestamp).replaceAll("\\s", "");
        // The signature covers the URL as it is before t and sign are appended.
        String signature = generateSign(url, encryptedString, timestamp);
        
        // The separator depends on whether baseUrl already opened a query string: "?" when it did
        // not, "&" when it did.
        url += (StringUtils.isEmpty(baseUrl) ? "?" : "&") + "t=" + timestamp + "&sign=" + signature;
        HttpEntity httpEntity = null;
        if (bitmapList.size() > 0) {
            httpEntity = HttpUtils.createMultipartEntity("input", encryptedString, "Filedata", bitmapList);
        }
        else {
            httpEntity = HttpUtils.createMultipartEntity("input", encryptedString);
        }
        HttpUtils.RequestParams httpParams = new HttpUtils.RequestParams(url, queryStringHashCode, httpEntity);
        return httpParams;
    }

    public static String encryptStringEntity(String jsondata, long timestamp) throws Exception {
        String key = timestamp + "SECRET_SALT" + timestamp;

        // the 3DES key is the last 24 characters of the salted timestamp
        key = key.substring(key.length() - 24);

        return encryptStringEntity(jsondata, key);
    }

    public static String encryptStringEntity(String jsondata, String key) throws Exception {
        // The IV is the key's first 8 characters; DESede needs an 8-byte IV here, so a key shorter
        // than 8 characters fails in substring. getBytes uses the platform's default charset.
        byte[] keyiv = key.substring(0, 8).getBytes();

        String encstring = HashUtils.encrypt_base64("DESede", jsondata, key, keyiv);

        return encstring;
    }

    public static String generateSign(String commonHeader, String postData, long timestamp) throws Exception {
        // The whole input is URL-encoded before hashing. The MD5 text is then Base64-encoded and
        // URL-encoded again, because Base64 output can contain +, / and =, and with Base64.DEFAULT
        // a trailing newline.
        String decStr = URLEncoder.encode(commonHeader + "SECRET_SALT" + postData + timestamp, "UTF-8");
        String md5DecStr = HashUtils.getMD5(decStr);
        String signature =  URLEncoder.encode(Base64.encodeToString(md5DecStr.getBytes(), Base64.DEFAULT), "UTF-8");
        return signature;
    }

	public static String get_loginType() {
		return _loginType;
	}

	public static void set_loginType(String _loginType) {
		HttpProxy._loginType = _loginType;
	}

	public static String get_token() {
		return _token;
	}

	public static void set_token(String _token) {
		HttpProxy._token = _token;
	}
}
