/*
 * Parses an upload-credential JSON response into an UploadInfo holding the bucket name and one
 * SignatureInfo per "tokenlist" entry. Any exception is printed and swallowed, so the caller gets
 * null only if parsing failed before the UploadInfo was created, and otherwise a result that may
 * be partly filled.
 */
package com.iflytek.homework.utils;

import com.iflytek.homework.model.SignatureInfo;
import com.iflytek.homework.model.UploadInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AliyunJsonParse {

	
	public static UploadInfo parseToken(String jsonString) {
		UploadInfo info = null;						
		try {
				JSONTokener tokener = new JSONTokener(jsonString);
				JSONObject tokenerObj = (JSONObject)tokener.nextValue();
				info = new UploadInfo();				
				String buckname = tokenerObj.optString("buckname");		
				
				info.setBuckName(buckname);
				JSONArray tokennerArray = tokenerObj.optJSONArray("tokenlist");
				for(int i = 0; i < tokennerArray.length(); i++){
					JSONObject tokenItemObj =tokennerArray.optJSONObject(i);
					SignatureInfo tokenInfo = new SignatureInfo();
					info.addSignature(tokenInfo);
					String signature =tokenItemObj.optString("signature");
					String policy = tokenItemObj.optString("policy");
					String filepath =tokenItemObj.optString("filepath");
					String filename = tokenItemObj.optString("filename");
					// The key joins path and name with a slash: filepath "docs/a" and filename
					// "1.jpg" give "docs/a/1.jpg".
					tokenInfo.setKey(filepath+"/"+filename);
					tokenInfo.setSignature(signature);
					tokenInfo.setPolicy(policy);
				}				
				return info;
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
		
	}
	
}
