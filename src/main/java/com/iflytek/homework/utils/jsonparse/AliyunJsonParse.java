/*
 * Turns a JSON object string into an UploadInfo that holds a bucket name and one SignatureInfo for
 * each "tokenlist" entry. Any exception is printed and swallowed. If parsing fails before the
 * UploadInfo is created, the caller gets null; if it fails later, the caller gets a partly filled
 * object.
 */
package com.iflytek.homework.utils.jsonparse;

import com.iflytek.homework.model.SignatureInfo;
import com.iflytek.homework.model.UploadInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 阿里云解释类
 * 
 */
public class AliyunJsonParse {
	public static UploadInfo parseToken(String jsonstr) {
		UploadInfo info = null;
		try {
			JSONTokener tokener = new JSONTokener(jsonstr);
			JSONObject jsonobj = (JSONObject) tokener.nextValue();
			info = new UploadInfo();
			String buckname = jsonobj.optString("buckname");
			info.setBuckName(buckname);
			JSONArray tokennerArray = jsonobj.optJSONArray("tokenlist");
			for (int i = 0; i < tokennerArray.length(); i++) {
				JSONObject tokenItemObj = tokennerArray.optJSONObject(i);
				SignatureInfo tokeninfo = new SignatureInfo();
				info.addSignature(tokeninfo);

				String signature = tokenItemObj.optString("signature");
				String policy = tokenItemObj.optString("policy");
				String filepath = tokenItemObj.optString("filepath");
				String filename = tokenItemObj.optString("filename");
				// Missing fields come back from optString as empty strings, so an item with only
				// filepath "a" gets the key "a/".
				tokeninfo.setKey(filepath + "/" + filename);
				tokeninfo.setSignature(signature);
				tokeninfo.setPolicy(policy);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
