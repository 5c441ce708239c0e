/*
 * Saves a map of DownloadMessage records as a JSON array in one file and rebuilds a map from that
 * file. Saving writes one object per non-null value under "message."-prefixed keys, replacing the
 * file through FileUtil.saveString. Loading reads the file with FileUtil.getString and keys each
 * rebuilt record by its mRemoteurl rather than by the original map key.
 */
package com.torrono.ott.lib.universal.common.util;

import com.torrono.ott.lib.universal.common.download.DownloadMessage;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载消息和文件直接转换工具<br>
 * getDownloadMessageFromFile(String path)读取文件内的数据还原成download列表<br>
 * saveDownloadMessageToFile(HashMap<String, DownloadMessage> mdm, String path)保存当前列表数据到文件中
 */
public class DownloadMessageUtil {

	/**
	 * 保存应用内的下载临时HashMap到文件中
	 * @param mdm
	 * @param path
	 */
	public static void saveDownloadMessageToFile(HashMap<String, DownloadMessage> mdm, String path) throws JSONException, IOException{
		// A null path, null map or empty map returns without touching the file, so a previously
		// saved list stays on disk.
		if(path == null || mdm == null || mdm.size() <= 0){
			return;
		}
		DownloadMessage message;
		JSONObject object;
		JSONArray mArray = new JSONArray();
		for(String id : mdm.keySet()){
			message = mdm.get(id);
			if(message == null){
				continue;
			}
			object = new JSONObject();
			object.put("message.mType", message.mType);
			object.put("message.mPosition", message.mPosition);
			// Only the exception's message text is kept. On load it returns as a plain Exception
			// with that message, without the original type or stack.
			object.put("message.mException", message.mException == null ? null : message.mException.getMessage());
			object.put("message.mStatus", message.mStatus);
			object.put("message.mTag", message.mTag);
			object.put("message.mTotal", message.mTotal);
			object.put("message.mRemoteurl", message.mRemoteurl);
			object.put("message.mDownloadType", message.mDownloadType);
			object.put("message.mSavePath", message.mSavePath);
			mArray.put(object);
		}
		FileUtil.saveString(path, mArray.toString());
	}

	/**
	 * 读取文件中保存的Download的列表数据
	 * @param path
	 * @return
	 * @throws IOException 
	 * @throws JSONException 
	 */
	public static HashMap<String, DownloadMessage> getDownloadMessageFromFile(String path) throws IOException, JSONException{
		// Returns null when the path is null or the file does not exist.
		if(path == null){
			return null;
		}
		String mDms = FileUtil.getString(path);
		if(mDms == null){
			return null;
		}
		HashMap<String, DownloadMessage> mDownload = new HashMap<String, DownloadMessage>();
		String string;
		DownloadMessage message;
		JSONObject object;
		// Every key except mException, mTag, mRemoteurl and mSavePath is required; a missing key
		// makes getLong or getInt throw JSONException and aborts the whole load.
		JSONArray mArray = new JSONArray(mDms);
		int lenght = mArray.length();
		for(int i = 0; i < lenght; i++){
			object = mArray.optJSONObject(i);
			if(object == null){
				continue;
			}
			message = new DownloadMessage();
			// 没有异常时保存时不会写入该键
			string = object.optString("message.mException", null);
			message.mException = string == null ? null : new Exception(string);
			message.mPosition = object.getLong("message.mPosition");
			message.mRemoteurl = object.optString("message.mRemoteurl", null);
			message.mSavePath = object.optString("message.mSavePath", null);
			message.mStatus = object.getInt("message.mStatus");
			message.mTag = object.opt("message.mTag");
			message.mDownloadType = object.getInt("message.mDownloadType");
			message.mTotal = object.getLong("message.mTotal");
			message.mType = object.getInt("message.mType");
			// Records with the same mRemoteurl collapse into one entry, and the later array
			// element wins. A record saved without a URL lands under the null key.
			mDownload.put(message.mRemoteurl, message);
		}
		return mDownload;
	}

}
