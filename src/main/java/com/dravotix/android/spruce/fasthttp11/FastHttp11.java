package com.dravotix.android.spruce.fasthttp11;

import com.dravotix.android.spruce.networkaccessor.HttpURLConnectionHelper;
import com.dravotix.android.spruce.util.StreamUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP/1.1 requests: a url-encoded POST and a multipart/form-data POST with files.
 */
public class FastHttp11 {
	private static final String PREFIX = HttpURLConnectionHelper.PREFIX;
	private static final String LINEND = HttpURLConnectionHelper.LINEND;

	/**
	 * Posts the text fields and the files as multipart/form-data; each file goes under its map
	 * key as the field name.
	 */
	public static ResponseEntity form(String url, Map<String, String> params,
			Map<String, File> files, InternetConfig config) {
		ResponseEntity entity = new ResponseEntity();
		HttpURLConnection conn = null;
		String boundary = HttpURLConnectionHelper.BOUNDARY;
		String charset = config.getCharset();
		try {
			conn = open(url, config);
			conn.setRequestProperty("Content-Type", HttpURLConnectionHelper.MULTIPART_FROM_DATA
					+ ";boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINEND);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"").append(LINEND);
					sb.append("Content-Type: text/plain; charset=").append(charset).append(LINEND);
					sb.append(LINEND);
					sb.append(e.getValue() == null ? "" : e.getValue()).append(LINEND);
					out.write(sb.toString().getBytes(charset));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					File file = e.getValue();
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINEND);
					sb.append("Content-Disposition: form-data; name=\"").append(e.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"")
							.append(LINEND);
					sb.append("Content-Type: application/octet-stream; charset=").append(charset)
							.append(LINEND);
					sb.append(LINEND);
					out.write(sb.toString().getBytes(charset));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write(LINEND.getBytes(charset));
				}
			}
			out.write((PREFIX + boundary + PREFIX + LINEND).getBytes(charset));
			out.flush();
			out.close();
			read(conn, entity, charset);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return entity;
	}

	/**
	 * Posts the fields url-encoded.
	 */
	public static ResponseEntity post(String url, Map<String, String> params) {
		ResponseEntity entity = new ResponseEntity();
		InternetConfig config = InternetConfig.defaultConfig();
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), config.getCharset())).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(),
									config.getCharset()));
				}
			}
			conn = open(url, config);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset="
					+ config.getCharset());
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(config.getCharset()));
			out.flush();
			out.close();
			read(conn, entity, config.getCharset());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return entity;
	}

	private static HttpURLConnection open(String url, InternetConfig config) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(config.getTimeout());
		conn.setReadTimeout(config.getTimeout());
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Charset", config.getCharset());
		return conn;
	}

	private static void read(HttpURLConnection conn, ResponseEntity entity, String charset)
			throws Exception {
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = conn.getInputStream();
			try {
				entity.setContent(StreamUtils.convertStreamToString(in));
			} finally {
				in.close();
			}
			entity.setStatus(ResponseEntity.RESULT_OK);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
