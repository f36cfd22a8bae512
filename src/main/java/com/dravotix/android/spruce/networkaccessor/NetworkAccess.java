/*
 * Sends network requests in several forms and wraps each result in a NetworkResponse. Each of the
 * four request methods first asks ENVConfig whether the request type is served by mock. If so, a
 * MockHandler listener fills the response with status 200. Otherwise HttpURLConnectionHelper opens
 * a connection with unzipped or gzip settings, the body is read on HTTP 200, and the connection is
 * disconnected in finally. Form upload and the data post go through ResponseEntity, where status 0
 * counts as success, and the download method streams a URL into a file while reporting progress.
 * No method throws: failures are printed and the response is returned without setWithData being
 * called.
 */
package com.dravotix.android.spruce.networkaccessor;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.dravotix.android.spruce.fasthttp11.HeadImg;
import com.dravotix.android.spruce.fasthttp11.ResponseEntity;
import com.dravotix.android.spruce.mock.MockHandler;
import com.dravotix.android.spruce.mock.MockHandlerSucceedListener;
import com.dravotix.android.spruce.util.ENVConfig;
import com.dravotix.android.spruce.util.UpdateUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class NetworkAccess {
	/**
	 * Only this variant records non-200 answers, as an empty body with the server's code and
	 * message. This lets callers tell an HTTP error from a connection failure, which leaves the
	 * response unset.
	 */
	public static NetworkResponse httpRequest(String requestType, String postParams) {
		NetworkResponse resultResponse = new NetworkResponse();
		if (ENVConfig.currentRequestTypeIsMock(requestType)) {
			MockHandler mockHandler = new MockHandler();
			mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
				@Override
				public void responseFetched(String response) {
					// Mock answers are always reported as status 200 with a null message.
					resultResponse.setWithData(response, 200, null);
				}
			});
			// resultResponse is returned right after this call, so it holds the mock data only if
			// the listener has run by then.
			mockHandler.getDataFormMock(requestType, postParams);
		} else {
			HttpURLConnection urlConn = null;
			try {
					urlConn = HttpURLConnectionHelper.getNewHttpURLConnectionInstance(requestType, postParams,HttpURLConnectionHelper.RequestZipType.requestTypeUnzip);
				
					Log.e("reqlog","Request:" + requestType.toString());
					Log.e("reqlog","URL:" + urlConn.getURL().toString());
					Log.e("reqlog","Params:" + postParams);

					// getResponseCode sends the request and waits for the status line; the body is
					// read only after a 200.
					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String resultString = HttpURLConnectionHelper.fetchHttpRequestData(urlConn);
						resultResponse.setWithData(resultString, 200, null);
						Log.e("reqlog","Response:" + resultString);
					} else {
						Log.e("HttpError",String.valueOf(urlConn.getResponseCode())+":"+urlConn.getResponseMessage());
						resultResponse.setWithData("", urlConn.getResponseCode(), urlConn.getResponseMessage());
					}
			} catch (Exception e) {
				Log.e("NetworkAccess","Connection Error");
				e.printStackTrace();
			} finally {
				if (urlConn != null) {
					// Runs on success, HTTP error and exception alike, and only after the body has
					// already been read into a string.
					urlConn.disconnect();
				}
			}
		}
		return resultResponse;
	}

	/**
	 * Unlike httpRequest, any non-200 status is dropped silently. The three flags below are set on
	 * the connection the helper returned, before getResponseCode triggers the exchange.
	 */
	@SuppressLint("DefaultLocale")
	public static NetworkResponse httpRequestByGzip(String requestType, String postParams) {
		NetworkResponse resultResponse = new NetworkResponse();
		if (ENVConfig.currentRequestTypeIsMock(requestType)) {
			MockHandler mockHandler = new MockHandler();
			mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
				@Override
				public void responseFetched(String response) {
					resultResponse.setWithData(response, 200, null);
				}
			});
			mockHandler.getDataFormMock(requestType, postParams);
		} else {
			HttpURLConnection urlConn = null;
			try {
					urlConn = HttpURLConnectionHelper.getNewHttpURLConnectionInstance(requestType, postParams,HttpURLConnectionHelper.RequestZipType.requestTypeGzip);
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);

					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String resultString = HttpURLConnectionHelper.fetchHttpRequestData(urlConn);
						// This is the status text of the answer, which is only printed; the body
						// is in resultString.
						String responseString = urlConn.getResponseMessage();
						System.out.println(responseString);
						resultResponse.setWithData(resultString, 200, null);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return resultResponse;
	}
	
	/**
	 * Same flow as httpRequest over HttpsURLConnection, but non-200 answers leave the response
	 * unset and nothing is logged.
	 */
	public static NetworkResponse httpsRequest(String requestType, String postParams) {
		NetworkResponse resultResponse = new NetworkResponse();
		if (ENVConfig.currentRequestTypeIsMock(requestType)) {
			MockHandler mockHandler = new MockHandler();
			mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
				@Override
				public void responseFetched(String response) {
					resultResponse.setWithData(response, 200, null);
				}
			});
			mockHandler.getDataFormMock(requestType, postParams);
		} else {
			HttpsURLConnection urlConn = null;
			try {
					urlConn = HttpURLConnectionHelper.getNewHttpsURLConnectionInstance(requestType, postParams,HttpURLConnectionHelper.RequestZipType.requestTypeUnzip);
					if (urlConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
						String resultString = HttpURLConnectionHelper.fetchHttpRequestData(urlConn);
						resultResponse.setWithData(resultString, 200, null);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return resultResponse;
	}
	
	
	/**
	 * HTTPS request with the helper's gzip setting; only a 200 fills the response, and other
	 * statuses and exceptions leave it unset.
	 */
	@SuppressLint("DefaultLocale")
	public static NetworkResponse httpsRequestByGzip(String requestType, String postParams) {
		NetworkResponse resultResponse = new NetworkResponse();
		if (ENVConfig.currentRequestTypeIsMock(requestType)) {
			MockHandler mockHandler = new MockHandler();
			mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
				@Override
				public void responseFetched(String response) {
					resultResponse.setWithData(response, 200, null);
				}
			});
			mockHandler.getDataFormMock(requestType, postParams);
		} else {
			HttpsURLConnection urlConn = null;
			try {
				urlConn = HttpURLConnectionHelper.getNewHttpsURLConnectionInstance(requestType, postParams,HttpURLConnectionHelper.RequestZipType.requestTypeGzip);
					if (urlConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
						String resultString = HttpURLConnectionHelper.fetchHttpRequestData(urlConn);
						resultResponse.setWithData(resultString, 200, null);
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return resultResponse;
	}
	
	/**
	 * postParams must be JSON that Gson can map to HeadImg; its userId and file fields become the
	 * form fields sent along with file. Unlike the request methods above, no mock check is made.
	 */
	public static NetworkResponse httpRequestByForm(String requestType, String postParams,File file) {
		NetworkResponse resultResponse = new NetworkResponse();
		try {
			HeadImg head = new Gson().fromJson(
					postParams, HeadImg.class);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", head.userId);
			map.put("file", head.file);
			ResponseEntity response = HttpURLConnectionHelper.getResponseEntityByForm(requestType,map,HttpURLConnectionHelper.RequestZipType.requestTypeUnzip, file);
			// The helper's ResponseEntity signals success with status 0, which is mapped to 200
			// here; any other status is only logged and leaves the response unset.
			if (response.getStatus() == 0) {
				resultResponse.setWithData(response.getContentAsString(),200,null);	
				Log.e("reqlog","Request:" + requestType.toString());
				Log.e("reqlog","Response:" + response.getContentAsString());
				
			} else {
				Log.e("reqlog","Response: " + requestType.toString() + " error");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultResponse;
	}
	
	/**
	 * requestType is used directly as the target URL, as the URL log shows. The whole postParams
	 * string is sent as the single form value under the key data.
	 */
	public static NetworkResponse httpRequestSendOpeMsg(String requestType, String postParams) {
		NetworkResponse resultResponse = new NetworkResponse();
		try {	
			Log.e("opelog","Request:" + requestType.toString());
			Log.e("opelog","URL:" + requestType);
			Log.e("opelog","Params:" + postParams);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data", postParams);
			ResponseEntity response = HttpURLConnectionHelper.getResponseEntityByPost(requestType,map);
			if (response.getStatus() == 0) {
				resultResponse.setWithData(response.getContentAsString(),200,null);	
				Log.e("opelog","Response:" + response.getContentAsString());
				
			} else {
				Log.e("opelog","Response: " + requestType.toString() + " error");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultResponse;
	}
	
	/**
	 * Path is the full name of the file to write and urlPath the source; updateUtil may be null to
	 * skip progress reporting.
	 */
	public static NetworkResponse httpRequestDownload(String Path,String urlPath,UpdateUtil updateUtil)
	{
		NetworkResponse resultResponse = new NetworkResponse();
		Log.e("reqlog","Download URL:" + urlPath);
				// 参数一：文件的保存路径+保存文件名
		String filePath= Path;
		URL url;
		try {
			url = new URL(urlPath);
			// 获取HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 获得输入流
			InputStream is = conn.getInputStream();
			File file = new File(filePath);
			// An earlier copy is removed so the download always starts from an empty file.
			if (file.exists()) {     //已下载此升级文件
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[64];
			int len;
			int count=0;
			// getContentLength returns -1 when the server sends no length.
			int total=conn.getContentLength();  //文件总大小
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count=count+len;
				if (updateUtil!=null) {
					// Fraction of bytes received so far, e.g. total 1000 and count 640 give 0.64.
					float progress=(float)count/total;
					updateUtil.downloadProgress(progress);
				}
			}
			bis.close();
			fos.close();
			is.close();
			conn.disconnect();
			// Success is reported when every announced byte arrived, or when no length was given
			// and the stream simply ended; a short read leaves the response unset.
			if (count==total || total<0) {
				resultResponse.setWithData(null, 200, null);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}  catch (IOException e) {
			e.printStackTrace();
		}
		return resultResponse;
	}

	
}
