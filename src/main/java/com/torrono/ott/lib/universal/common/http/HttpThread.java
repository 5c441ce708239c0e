/*
 * Runs one HTTP request on whatever thread executes it and reports the outcome to an Android
 * Handler as HttpMessage objects. The constructor fixes the URL, connection type and payload, and
 * run() picks a JSON POST or a GET through the Apache DefaultHttpClient, or a multipart file
 * upload through HttpURLConnection, either whole or cut into fixed-size parts. Responses, failures
 * and upload progress are posted through the push methods as message types 2, 1 and 3. The
 * volatile mIsRunning flag and the request handles are shared with stopConnection, which may be
 * called from another thread to abort a transfer; the response and error pushes also call it, so
 * an instance serves a single request.
 */
package com.torrono.ott.lib.universal.common.http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * http请求线程
 *
 */
public class HttpThread implements Runnable {
	
	/**
	 * Values of mConnectionType that run() dispatches on; any other value makes run() do nothing
	 * and post no message.
	 */
	public static  final int KEY_CONNECTION_TYPE_POST = 0;
	public static  final int KEY_CONNECTION_TYPE_GET = 1;
	public static  final int KEY_CONNECTION_TYPE_UPLOAD = 2;
	public static  final int KEY_CONNECTION_TYPE_UPLOAD_POINT = 3;
	
	/**
	 * 300*1024 = 307200 bytes, the most file data uploadPoint puts in one multipart part.
	 */
	private static final int UPLOAD_POINT_BLOCK = 300*1024;//分块上传时每块大小
	/**
	 * 120000 ms (two minutes), used as both the connect timeout and the read/socket timeout on
	 * every path.
	 */
	private static final int CONNENTION_TIME_OUT = 120000; //联接超时
	
	/**
	 * Copied, with mTag, into every HttpMessage so the handler can tell which request a message
	 * belongs to.
	 */
	private int mCommand; //cmd
	
	/**
	 * Volatile because stopConnection may clear it from another thread; every transfer loop
	 * rechecks it, and post and get return at once when it is false.
	 */
	private volatile boolean mIsRunning; //线程是否运行
	
	private int mConnectionType; //联接类型
	
	private Object mTag; //相关tag
	
	private String mRequestContent; //请求内容
	
	private String mFilePath; //文件路径
	
	private Handler mMessageHandler; //消息通知的handler
	
	/**
	 * Byte offset in the file where the upload starts; the bytes before it are skipped, and 0
	 * sends the whole file.
	 */
	private long mRangeFrom = 0; //上传点位置
	
	private String mURL; //地址
	
	/**
	 * The three handles are kept in fields only so stopConnection can abort or disconnect a
	 * request that is blocked in another thread.
	 */
	private volatile HttpURLConnection mHttpConnection; //上传
	
	private volatile HttpPost mHttpPost; //post 
	
	private volatile HttpGet mHttpGet; // get 

	/**
	 * Sets no file path, so it fits POST and GET; the upload types would report the empty-path
	 * error. With a null URL no field is set and mIsRunning stays false, so post and get return
	 * without any message.
	 */
	public HttpThread(String requestURL, int connectionType, int command, Object tag,String requestContent, Handler messageHandler) {
		if (requestURL !=null) {
			this.mIsRunning = true;
		    this.mURL = requestURL;
		    this.mCommand = command;
		    this.mTag = tag;
		    this.mConnectionType = connectionType;
		    this.mRequestContent = requestContent;
		    this.mMessageHandler  = messageHandler;
		}
	}
	
	/**
	 * Adds the start offset and the file path that the two upload types need.
	 */
	public HttpThread(String requestURL, int connectionType, int command, long rangeFrom, Object tag,
			String requestContent, String filePath, Handler messageHandler) {
		if (requestURL != null) {
			this.mIsRunning = true;
		    this.mURL = requestURL;
		    this.mCommand = command;
		    this.mRangeFrom = rangeFrom;
		    this.mTag = tag;
		    this.mConnectionType = connectionType;
		    this.mRequestContent = requestContent;
		    this.mFilePath = filePath;
		    this.mMessageHandler = messageHandler;
		}
	}
	
	@Override
	public void run() {
		if( mConnectionType == KEY_CONNECTION_TYPE_POST) {
			post();
		} else if( mConnectionType == KEY_CONNECTION_TYPE_GET) {
			get();
		} else if( mConnectionType == KEY_CONNECTION_TYPE_UPLOAD) {
			upload();
		} else if( mConnectionType == KEY_CONNECTION_TYPE_UPLOAD_POINT) {
			uploadPoint();
		}
	}

	//终止联接线程
	public void stopConnection() {
		// Cleared first so the read and write loops stop at their next check even if the abort or
		// disconnect below has no effect.
		mIsRunning = false;
		// Read into a local once so that a concurrent null assignment between the check and the
		// call cannot cause a NullPointerException.
		HttpPost httpPost = mHttpPost;
		if(httpPost!=null) {
			httpPost.abort();
		}
		HttpGet httpGet = mHttpGet;
		if(httpGet!=null) {
			httpGet.abort();
		}
		if( mHttpConnection != null) {
			mHttpConnection.disconnect();
		}
		// Only the POST handle is cleared; the GET handle and the connection keep their
		// references.
		mHttpPost = null;
	}
	
	@SuppressWarnings("deprecation")
	private void post() {
		// Stopped requests and empty URLs return silently, posting no message.
		if ( !mIsRunning ) {
			return;
		}
		if ( mURL == null || mURL.equals("") ) {
			return;
		}
		HttpPost httpPost = new HttpPost(mURL);
		// Published before execute so stopConnection can abort the call while it blocks.
		mHttpPost = httpPost;
		if(httpPost !=null) {
			httpPost.setHeader("Content-Type", "application/json;charset=UTF-8");
		}
		if( httpPost != null ) {
			httpPost.setHeader("Connection", "close");
		}
		HttpParams params = null;
		if( httpPost != null ) {
			params =  httpPost.getParams();
		}
		if( params!= null ) {
			// Turns off "Expect: 100-continue", so the body is sent without waiting for an interim
			// server reply.
			params.setBooleanParameter("http.protocol.expect-continue", false);
		}
		// A null or empty request string sends the POST with no body.
		if ( mRequestContent !=null && mRequestContent.length() >0  && httpPost !=null ) {
			try {
				httpPost.setEntity(new StringEntity(mRequestContent, "UTF-8"));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				// pushHttpErrorException stops the request and posts a type 1 message with
				// response code -1000.
				pushHttpErrorException(e);
				e.printStackTrace();
				return;
			}
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENTION_TIME_OUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNENTION_TIME_OUT);
		if (  httpClient !=null && httpPost !=null) {
			try {
				HttpResponse response = httpClient.execute(httpPost);
				processHttpResponse(response);
			} catch (ClientProtocolException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			} catch (IOException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			}
		}
    }
	
	private void get() {
		if ( !mIsRunning ) {
			return;
		}
		if ( mURL ==null || mURL.equals("") ) {
			return;
		}
		// The request is created straight in the field, so stopConnection can abort it from the
		// moment it exists.
		mHttpGet = new HttpGet(mURL);
		
		if( mHttpGet !=null ) {
			mHttpGet.setHeader("Content-Type", "application/xml;charset=UTF-8");
		}
		if( mHttpGet !=null ) {
			mHttpGet.setHeader("Connection", "close");
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNENTION_TIME_OUT);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, CONNENTION_TIME_OUT);
		if (  httpClient !=null && mHttpGet !=null) {
			try {
				HttpResponse response = httpClient.execute(mHttpGet);
				processHttpResponse(response);
			} catch (ClientProtocolException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			} catch (IOException e) {
				pushHttpErrorException(e);
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, releasing the connections held by this client.
				httpClient.getConnectionManager().shutdown();
			}
		}
    }
	
	private void upload() {
		// Unlike post and get, the upload paths do not check mIsRunning before starting.
		if (mFilePath == null) {
			pushHttpErrorException(new Exception("文件路径为空!"));
			return;
		}
		File file = new File(mFilePath); //要上传的文件
		if (!file.exists()) {
			pushHttpErrorException(new Exception("上传的文件不存在!"));
			return;
		}
		// A process-wide system property, so it also affects other HttpURLConnection users in the
		// same process.
		System.setProperty("http.keepAlive", "false");
		// A fresh random boundary for each request keeps the delimiter from matching the part
		// contents in practice.
		String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
		try {
			URL url = new URL(mURL);
			mHttpConnection = (HttpURLConnection) url.openConnection();
			mHttpConnection.setReadTimeout(CONNENTION_TIME_OUT);
			mHttpConnection.setDoInput(true);  //允许输入
			mHttpConnection.setDoOutput(true); //允许输出
			mHttpConnection.setRequestMethod("POST");//使用POST方法
			mHttpConnection.setRequestProperty("Charsert", "UTF-8");
			mHttpConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			// 头部信息
			StringBuilder datastr = new StringBuilder();
			datastr.append("--").append(BOUNDARY).append("\r\n");
			datastr.append("Content-Disposition: form-data; name=\"data\"").append("\r\n");
			datastr.append("Content-Type: text/plain; charset=").append(HTTP.UTF_8).append("\r\n");
			datastr.append("Content-Transfer-Encoding: 8bit").append("\r\n");
			datastr.append("\r\n");
			// The first part, named "data", carries mRequestContent as text; a null string is
			// appended as the four characters "null".
			datastr.append(mRequestContent);
			datastr.append("\r\n");
			// Encoded with the platform default charset; the length below is taken from these same
			// bytes so it matches what is written.
			byte[] datastrs = datastr.toString().getBytes();  
			byte[] end_datas = ("--" + BOUNDARY + "--\r\n").getBytes(); //数据结束标志
			long length=datastrs.length + end_datas.length; 
			
			StringBuilder fileName = new StringBuilder();
			fileName.append("Content-Disposition: form-data; name=\"file0\"; filename=\"");
			// The file name is turned into platform bytes and decoded back as UTF-8 before it goes
			// into the part header.
			fileName.append( new String(file.getName().getBytes(),"utf-8"));
			fileName.append("\"\r\n");
			
			byte[] fileHead = new StringBuilder().
					append("--").
					append(BOUNDARY).
					append("\r\n").
					append(fileName).
					append("Content-Type: application/octet-stream; charset=").
					append(HTTP.UTF_8).
					append("\r\n").
					append("\r\n").toString().getBytes();
			byte[] fileHeadend="\r\n".getBytes();
			// Content-Length counts the data part, closing boundary, file part header, trailing
			// CRLF and only the bytes after the offset: a 10000-byte file with mRangeFrom 4000
			// adds 6000 file bytes.
			length = length + fileHead.length + file.length()- mRangeFrom + fileHeadend.length;
			mHttpConnection.setRequestProperty("Content-Length", "" + length);
			mHttpConnection.setRequestProperty("Connection", "keep-alive");
			mHttpConnection.setUseCaches(false);
			mHttpConnection.setAllowUserInteraction(false);
			mHttpConnection.setConnectTimeout(CONNENTION_TIME_OUT);
			
			// Opening the output stream starts the request, so every header has to be set before
			// this line.
			OutputStream os = mHttpConnection.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			dos.write(datastrs);
			dos.write(fileHead);
			int len;
			byte[] buf = new byte[1024];
			// RandomAccessFile is used so the read can start at mRangeFrom rather than at byte
			// zero.
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
			raf.seek(mRangeFrom);
			long totalLen = file.length();
			long fileLen = mRangeFrom;
			// Starts at -1 so the first chunk always reports progress, even at 0 percent.
			int lastPercent = -1;
			// 从断点处分段读取文件并写出
			while (mIsRunning && fileLen < totalLen && (len = raf.read(buf)) != -1) {
				// Clamps the final chunk: with totalLen 2500 and fileLen 2048, 2500-1024 = 1476 <
				// 2048, so len becomes 452.
				if ((totalLen - 1024) < fileLen) {
					len = (int) (totalLen - fileLen);
				}
				dos.write(buf, 0, len);
				fileLen += len;
				int percent = 0;
				if (totalLen > 0) {
					// Integer percent in long arithmetic: 512000 of 1024000 bytes gives 50; a
					// message is posted only when this value changes.
					percent = (int) (((fileLen) * 100) / totalLen);
				}
				if (lastPercent != percent) {
					pushOnUploadProgressChanged(totalLen, fileLen);
					lastPercent = percent;
				}
				dos.flush();
			}
			// The trailing CRLF and closing boundary are written only if not stopped; a stopped
			// upload disconnects and posts no response.
			if (mIsRunning) {
				dos.write(fileHeadend);
				dos.write(end_datas);
				dos.flush();
				dos.close();
				os.close();
				processHttpResponse(mHttpConnection);	
			} else {
				mHttpConnection.disconnect();
			}
			} finally {
				// Closes the file even when a write throws midway.
				raf.close();
			}
		} catch (MalformedURLException e) {     
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (ProtocolException e) {     
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (IOException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same multipart POST as upload but splits the file bytes after mRangeFrom into
	 * parts named file0, file1 and so on, each at most UPLOAD_POINT_BLOCK bytes, all sent in one
	 * request body.
	 */
	private void uploadPoint() {
		if (mFilePath == null) {
			pushHttpErrorException(new Exception("文件路径为空!"));
			return;
		}
		File file = new File(mFilePath); //要上传的文件
		if ( !file.exists()    ) {
			pushHttpErrorException(new Exception("上传的文件不存在!"));
			return;
		}
		System.setProperty("http.keepAlive", "false");
		String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
		try {
			URL url = new URL(mURL);
			mHttpConnection = (HttpURLConnection) url.openConnection();
			mHttpConnection.setReadTimeout(CONNENTION_TIME_OUT);
			mHttpConnection.setDoInput(true);//允许输入
			mHttpConnection.setDoOutput(true);//允许输出
			mHttpConnection.setRequestMethod("POST");//使用POST方法
			mHttpConnection.setRequestProperty("Charsert", "UTF-8");
			mHttpConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			// 头部信息
			StringBuilder datastr = new StringBuilder();
			datastr.append("--").append(BOUNDARY).append("\r\n");
			datastr.append("Content-Disposition: form-data; name=\"data\"").append("\r\n");
			datastr.append("Content-Type: text/plain; charset=").append(HTTP.UTF_8).append("\r\n");
			datastr.append("Content-Transfer-Encoding: 8bit").append("\r\n");
			datastr.append("\r\n");
			datastr.append(mRequestContent);
			datastr.append("\r\n");
			byte[] datastrs = datastr.toString().getBytes();
			byte[] end_datas = ("--" + BOUNDARY + "--\r\n").getBytes(); //数据结束标志
			// No Content-Length is set on this path, so HttpURLConnection decides how to frame the
			// body.
			mHttpConnection.setRequestProperty("Connection", "keep-alive");
			mHttpConnection.setUseCaches(false);
			mHttpConnection.setAllowUserInteraction(false);
			mHttpConnection.setConnectTimeout(CONNENTION_TIME_OUT);
			OutputStream os = mHttpConnection.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			dos.write(datastrs);
			long blockSize = file.length() - mRangeFrom;
			// Ceiling division: 700000 remaining bytes gives 700000/307200 = 2 with 85600 left
			// over, so count is 3; zero remaining bytes gives 0 file parts.
			int count = blockSize % UPLOAD_POINT_BLOCK == 0 ? (int) (blockSize / UPLOAD_POINT_BLOCK) : (int) (blockSize / UPLOAD_POINT_BLOCK) + 1;
			int len;
			byte[] buf = new byte[4096];
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
			raf.seek(mRangeFrom);
			long totalLen = file.length();
			long fileLen = mRangeFrom;
			int lastPercent = -1;
			for (int j = 0; j < count; j++) {
				if ( !mIsRunning ) {
					break;
				}
				StringBuilder fileName = new StringBuilder();
				// The index j makes each part name unique within the request.
				fileName.append("Content-Disposition: form-data; name=\"file" + j + "\"; filename=\"");
				fileName.append( new String(file.getName().getBytes(),"utf-8"));
				fileName.append("\"\r\n");
				StringBuilder fileHead = new StringBuilder().
						append("--").
						append(BOUNDARY).
						append("\r\n").
						append(fileName).
						append("Content-Type: application/octet-stream; charset=").
						append(HTTP.UTF_8).
						append("\r\n").
						append("\r\n");
				dos.write(fileHead.toString().getBytes());
				// Absolute end of this part: with mRangeFrom 0 and j = 1 it is min(totalLen,
				// 614400), so the last part ends at the end of the file.
				long blockEnd = Math.min(totalLen, mRangeFrom + (long) (j + 1) * UPLOAD_POINT_BLOCK);
				// 从断点处分段读取文件并写出
				while (mIsRunning && fileLen < blockEnd && (len = raf.read(buf, 0, (int) Math.min(buf.length, blockEnd - fileLen))) != -1) {
					// Fewer than 4096 bytes remain, so the write is clamped to the bytes left
					// before the end of this block.
					if ((blockEnd - 4096) < fileLen) {
						// For example, blockEnd 307200 and fileLen 305152 give 307200-4096 =
						// 303104 < 305152, so len becomes 2048.
						len = (int) (blockEnd - fileLen);
					}
					dos.write(buf, 0, len);
					fileLen += len;
					int percent = 0;
					if (totalLen > 0) {
						percent = (int) (((fileLen) * 100) / totalLen);
					}
					if (lastPercent != percent) {
						pushOnUploadProgressChanged(totalLen, fileLen);
						lastPercent = percent;
					}
					dos.flush();
				}
				if (mIsRunning) {
					// Each part is closed by a CRLF only while the upload is still running.
					dos.write("\r\n".getBytes());
				}
			}
			if (mIsRunning) {
				dos.write(end_datas);
				dos.flush();
				dos.close();
				os.close();
				// Reads the status and body and posts them, which also calls stopConnection.
				processHttpResponse(mHttpConnection);
			} else {
				mHttpConnection.disconnect();
			}
			} finally {
				raf.close();
			}
		} catch (MalformedURLException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (ProtocolException e) {     
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		} catch (IOException e) {  
			pushHttpErrorException(e);
			e.printStackTrace();
		}
	}
	
	//处理返回结果
	private void processHttpResponse(HttpResponse response) 
			throws IllegalStateException, IOException {
		// A null status line makes this method return without posting any message.
		StatusLine statusLine = response.getStatusLine();
		if (statusLine != null) {
			int responseCode = statusLine.getStatusCode();
			if ( responseCode ==  HttpStatus.SC_OK) { //200
				HttpEntity entity = response.getEntity();
				String encoding = null;
				// A missing entity or a stopped request still posts the 200 code, but with no body
				// bytes.
				if (entity != null && mIsRunning) {
					if( entity.getContentEncoding() !=null ) {
						// The Content-Encoding header value is only passed on to the handler as
						// mEncoding.
						encoding = entity.getContentEncoding().getValue();
					}
					InputStream in = entity.getContent();
					ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
					byte[] temp = new byte[4096];
					// Stopping mid-read ends the loop early, and the partial body read so far is
					// still posted.
					while ( mIsRunning ) {
						int rc = in.read(temp, 0, 4096);
						// A read of zero bytes is treated as end of stream, the same as -1.
						if (rc <= 0) {
							break;
						}
						byteArrayOS.write(temp, 0, rc);
					}
					byte[] responseResouce = byteArrayOS.toByteArray();
					byteArrayOS.close();
					in.close();
					pushHttpResponseContent(encoding, null, responseResouce, responseCode);
					return;
				} else {
					pushHttpResponseContent(null, null, null, responseCode);
					return;
				}
			} else {//失败
				// Any status other than 200, including other 2xx codes, posts the reason phrase
				// with no body.
				pushHttpResponseContent(null, statusLine.getReasonPhrase(), null, responseCode);
				return;
			}
		}
	}
	
	//处理返回结果
	private void processHttpResponse(HttpURLConnection response) throws IOException {
		if ( response == null) {
			return;
		}
		// Blocks until the server's status line arrives, after the full request body has been
		// written.
		int responseCode = response.getResponseCode();
		if (responseCode ==  HttpStatus.SC_OK) { //200
			byte[] responseResouce = null; //字节数组
			String encoding = null;
			if( response != null && response.getContentEncoding() !=null ) {
				// The encoding string is copied through platform bytes before it is posted.
				encoding = new String(response.getContentEncoding().getBytes());
			}
			InputStream in = response.getInputStream();
			ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			byte[] temp = new byte[4096];
			while ( mIsRunning ) {
				int rc = in.read(temp, 0, 4096);
				if (rc <= 0) {
					break;
				}
				byteArrayOS.write(temp, 0, rc);
			}
			responseResouce = byteArrayOS.toByteArray();
			byteArrayOS.close();
			in.close();
			pushHttpResponseContent(encoding, null, responseResouce, responseCode);
			return;
		} else {//失败
			// For non-200 codes only the status message is posted; the error body is not read.
			String responseContent = response.getResponseMessage();
			pushHttpResponseContent(null, responseContent, null, responseCode);
			return;
		}
	}

	
	//上传通知
	private void pushOnUploadProgressChanged(long totalLen, long fileLen) {
		// Posts a type 3 message and, unlike the other pushes, leaves the request running. The int
		// casts truncate positions and totals above 2147483647 bytes.
		if ( mMessageHandler != null ) {
			HttpMessage downMsg = new HttpMessage(); 
			downMsg.mCommand = mCommand;
			downMsg.mTag = mTag;
			downMsg.mType = 3;
			downMsg.mPosition = (int)fileLen;
			downMsg.mTotal = (int)totalLen;
			Message msg = Message.obtain();
			msg.obj = downMsg;
			mMessageHandler.sendMessage(msg);
		}
	}
		
	//失败通知
	private void pushHttpErrorException(Exception httpException) {
		// Stops the request first, so mIsRunning is false by the time the handler receives the
		// message.
		stopConnection();
		if(mMessageHandler != null){
			HttpMessage downMsg = new HttpMessage(); 
			downMsg.mCommand = mCommand;
			downMsg.mTag = mTag;
			downMsg.mType = 1;
			downMsg.mHttpException = httpException;
			downMsg.mEncoding = null;
			downMsg.mPosition = 0;
			downMsg.mTotal = 0;
			// -1000 marks a failure that produced no HTTP status code.
			downMsg.mResponseCode = -1000;
			downMsg.mResponseContent = null;
			Message msg = Message.obtain();
			msg.obj = downMsg;
			mMessageHandler.sendMessage(msg);
		}
	}
	
	//响应通知
	private void pushHttpResponseContent(String encoding, String responseContent, byte[] responseResouce, int responseCode){
		// Type 2 carries the status code plus either the body bytes on 200 or the reason text
		// otherwise.
		stopConnection();
		if(mMessageHandler != null){
			HttpMessage downMsg = new HttpMessage();
			downMsg.mType = 2;
			downMsg.mCommand = mCommand;
			downMsg.mTag = mTag;
			downMsg.mEncoding = encoding;
			downMsg.mResponseCode = responseCode;
			downMsg.mResponseContent = responseContent;
			downMsg.mResponseResouce = responseResouce;
			downMsg.mHttpException = null;
			downMsg.mPosition = 0;
			downMsg.mTotal = 0;
			Message msg = Message.obtain();
			msg.obj = downMsg;
			mMessageHandler.sendMessage(msg);
		}
	}
	
}
