/*
 * Builds HttpURLConnection and HttpsURLConnection objects that send a UTF-8 body, and reads a
 * response back as a string, unzipping it when the server reports gzip. Setup runs in a fixed
 * order: the Accept-Encoding header first, then shared properties and timeouts, then the body. The
 * body comes last because writing it opens the output stream, after which headers can no longer
 * change. Form uploads and plain posts are passed on to FastHttp11.
 */
package com.dravotix.android.spruce.networkaccessor;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.dravotix.android.spruce.fasthttp11.FastHttp11;
import com.dravotix.android.spruce.fasthttp11.InternetConfig;
import com.dravotix.android.spruce.fasthttp11.ResponseEntity;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 用于处理网络请求，封装HTTPURLConnection类,以及相关参数、返回类的处理 根据urlstring给出HttpURLConnection
 * 根据urlstring抓取下相应的字符串
 * 
 */
public class HttpURLConnectionHelper {
	// 定义一个1k的缓存
	private final static int BUFFER_SIZE = 1024;

	/**
	 * Generated once when the class loads, so every request in the process shares the same value.
	 */
	public static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
																		// 随机生成
	public static final String BOUNDARY1 = "******"; // 边界标识 固定值
	public static final String PREFIX = "--";
	public static final String LINEND = "\r\n";
	public static final String MULTIPART_FROM_DATA = "multipart/form-data";
	/**
	 * Both timeouts are in milliseconds, so 20 * 1000 is 20 seconds.
	 */
	private static int CONNECTION_TIMEOUT = 20 * 1000;// 连接超时时间
	private static int READ_TIMEOUT = 20 * 1000;// 读取超时时间

	enum RequestZipType {
		// 请求类型-不压缩
		requestTypeUnzip,
		// 请求类型-压缩
		requestTypeGzip
	};

	/**
	 * requestTypeUnzip sends Accept-Encoding "*" and requestTypeGzip sends "gzip". A null
	 * connection is only logged.
	 */
	private static void setHttpRequestType(HttpURLConnection conn,
			RequestZipType httpRequestType) {
		if (conn != null) {
			switch (httpRequestType) {
			case requestTypeUnzip:
				conn.setRequestProperty("Accept-Encoding", "*");
				break;
			case requestTypeGzip:
				conn.setRequestProperty("Accept-Encoding", "gzip");
				break;
			}
		} else {
			Log.d("setHttpRequestType", "connection为空！");
		}
	}

	/**
	 * 
	 * @param urlString
	 *            请求url
	 * @param parameterStr
	 *            请求参数
	 * @param httpRequestType
	 *            压缩或非压缩
	 * @return 返回一个指定参数的http连接对象
	 */
	public static HttpURLConnection getNewHttpURLConnectionInstance(
			String urlString, String parameterStr,
			RequestZipType httpRequestType) {
		HttpURLConnection conn = null;
		// A null URL returns null without opening anything.
		if (urlString == null) {
			Log.d("getNewHttpURLConnectionInstance", "urlString为空！");
			return conn;
		}
		try {
			URL url1 = new URL(urlString);
			conn = (HttpURLConnection) url1.openConnection();
			// 设置头 压缩或者非压缩
			setHttpRequestType(conn, httpRequestType);
			// Only this plain variant adds the header, which holds ServiceMediator.httpHeader
			// serialized to JSON.
			String mhead = JsonHandler
					.objectToJson(ServiceMediator.httpHeader);
			conn.setRequestProperty("dravotixMobileHead", mhead);

			// This must run before setParams, because request properties cannot change once the
			// output stream has opened the connection.
			setHttpUrlConnectionProperty(conn);

			// 属性设置完后，设置连接参数
			if (parameterStr != null) {
				// A null parameterStr skips writing a body.
				setParams(conn, parameterStr);
			}

		} catch (IOException e) {
			// On IOException the partly configured connection is still returned, whereas the HTTPS
			// variant returns null.
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * 
	 * @param urlString
	 *            请求url
	 * @param parameterStr
	 *            请求参数
	 * @param httpRequestType
	 *            压缩或非压缩
	 * @return 返回一个指定参数的http连接对象
	 */
	public static HttpsURLConnection getNewHttpsURLConnectionInstance(
			String urlString, String parameterStr,
			RequestZipType httpRequestType) {
		HttpsURLConnection conn = null;
		if (urlString == null) {
			Log.d("getNewHttpsURLConnectionInstance", "urlString为空！");
			return conn;
		}
		try {
			URL url1 = new URL(urlString);
			conn = (HttpsURLConnection) url1.openConnection();
			// 设置压缩或非压缩
			setHttpRequestType(conn, httpRequestType);
			setHttpUrlConnectionProperty(conn);

			// 属性设置完后，设置连接参数
			if (parameterStr != null) {
				setParams(conn, parameterStr);
			}
		} catch (IOException e) {
			// Any IOException during setup makes the caller receive null.
			conn = null;
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * 
	 * @param url
	 *            请求url
	 * @param localParameter
	 *            请求参数
	 * @param httpRequestType
	 *            压缩或非压缩
	 * @param realFile
	 *            文件流
	 * @return 返回一个基于form表单提交的实体
	 */
	public static ResponseEntity getResponseEntityByForm(String url,
			HashMap<String, String> localParameter,
			// 请求类型-压缩或不压缩
			RequestZipType httpRequestType, File realFile) {
		// The single file is sent under the field "image", together with localParameter, using
		// InternetConfig defaults.
		String key = "image";
		HashMap<String, File> files = new HashMap<String, File>();

		files.put(key, realFile); // key一定要和后台制定key一致这里为image

		ResponseEntity e = FastHttp11.form(url, localParameter, files,
				InternetConfig.defaultConfig());
		return e;
	}

	/**
	 * 
	 * @param url
	 *            请求url
	 * @param localParameter
	 *            请求参数
	 * @return 返回一个基于Post添加参数提交的实体
	 */
	public static ResponseEntity getResponseEntityByPost(String url,
			HashMap<String, String> localParameter) {
		ResponseEntity e = FastHttp11.post(url, localParameter);
		return e;
	}

	/**
	 * ProtocolHandler runs first, before caching, the timeouts and the input and output flags are
	 * set.
	 */
	private static void setHttpUrlConnectionProperty(HttpURLConnection conn) {
		ProtocolHandler.handleRequest(conn);
		conn.setUseCaches(false); // Post 请求不能使用缓存
		conn.setConnectTimeout(CONNECTION_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);

		// With doOutput set, writing a body turns a request whose method is still GET into POST.
		conn.setDoOutput(true); // 设置里面写
		conn.setDoInput(true); // 设置外面读 >>conn.getInputStream()
	}

	// 设置参数
	private static void setParams(HttpURLConnection conn, String parameter) {
		BufferedOutputStream bos = null;
		ByteArrayInputStream is = null;
		// The UTF-8 bytes of parameter are copied in 1024-byte chunks, so a 2500-byte body goes
		// out as 1024, 1024 and 452 bytes.
		byte[] byteContent = new byte[1024];
		try {
			is = new ByteArrayInputStream(parameter.getBytes("utf-8"));
			// getOutputStream connects the request, so every header must already be set at this
			// point.
			bos = new BufferedOutputStream(conn.getOutputStream());

			int count = 0;
			while ((count = is.read(byteContent)) != -1) {
				bos.write(byteContent, 0, count);
			}
			bos.flush();
		} catch (Exception e) {
			// Errors are only logged, so the caller cannot tell a failed body write from a
			// successful one.
			Log.e("Helper", "Params Exception");
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("Helper", "Params InPutStream Close Error");
					e.printStackTrace();
				}
			}

			// Closing the output stream completes the request body.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					Log.e("Helper", "Params OutPutStream Close Error");
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public static String fetchHttpRequestData(HttpURLConnection urlConnection) {
		InputStream is = null;
		try {
			// The Content-Encoding header decides decoding: any lowercased value that contains
			// "gzip" is unzipped, so both "GZIP" and "x-gzip" match.
			if (!TextUtils.isEmpty(urlConnection.getContentEncoding())) {
				String flagzip = urlConnection.getContentEncoding()
						.toLowerCase();
				is = urlConnection.getInputStream();
				if (!TextUtils.isEmpty(flagzip) && flagzip.indexOf("gzip") >= 0) {
					Log.d("gzip", "即将进行gzip解压缩数据");
					GZIPInputStream gzin = new GZIPInputStream(is);
					String jsonString = StreamUtils.convertStreamToString(gzin);
					gzin.close();
					return jsonString;
				} else {
					Log.d("gzip", "服务器不支持gzip，自动请求无压缩类型数据");
					return StreamUtils.convertStreamToString(is);
				}
			} else {
				is = urlConnection.getInputStream();
				// Without a Content-Encoding header the body is read as it arrives.
				return StreamUtils.convertStreamToString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// disconnect runs after the string is built or after an error, so the stream has been
			// consumed before the connection is released.
			urlConnection.disconnect();
		}
		// null means reading failed, and the exception is only printed.
		return null;
	}

}
