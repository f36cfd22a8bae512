/*
 * Buffers collected messages as JSON lines in app-private files and posts them to a collection
 * server. writeMessages appends each message to the current file and counts it in an in-memory
 * list. Every 20 messages it starts a new file and, if the network is up, starts a thread that
 * runs sendMessage over the files in the app's files directory. sendMessage rebuilds each .txt
 * file with readMessage and POSTs it through setParams. It deletes a file only on HTTP 200 and
 * stops at the first other status. setContext must be called before writeMessages.
 */
package com.dravotix.android.messagecollector.mc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dravotix.android.messagecollector.mc.model.MCInfo;
import com.dravotix.android.messagecollector.mc.model.MCMessage;
import com.dravotix.android.messagecollector.mc.model.UserOperation;
import com.dravotix.android.messagecollector.util.FileUtils;
import com.dravotix.android.messagecollector.util.StreamUtils;
import com.dravotix.android.messagecollector.util.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/*
 * 发送/读写逻辑处理
 */
@SuppressLint("DefaultLocale")
public class DefaultManager {
	private static DefaultManager defaultManager;
	/**
	 * Batch size: when the in-memory list reaches this count, the file rolls over and a send is
	 * tried.
	 */
	private static final int MESSAGE_MAX_COUNT = 20;
	private static final String SERVER_URL = "http://collector.example/m.gif";
	private static CrashHandler crashHandler;
	private static Context mContext;
	/**
	 * Counts the messages written to the current file; it lives only in memory, so after a restart
	 * it starts at 0 and a new file is begun.
	 */
	private ArrayList<MCMessage> list = new ArrayList<MCMessage>();
	/**
	 * Name of the file being appended to: a millisecond timestamp plus ".txt", the suffix that
	 * sendMessage looks for.
	 */
	public static String txtName;
	private FileOutputStream outputStream;
	/**
	 * Directory used to delete files once they are sent; it is set only when a send is started.
	 */
	private String savePath;
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Both timeouts are in milliseconds.
	 */
	private static int CONNECTION_TIMEOUT = 30000;
	private static int READ_TIMEOUT = 20000;
	/**
	 * Shared info attached by readMessage to every uploaded batch; callers fill it in directly.
	 */
	public static MCInfo info = new MCInfo();

	/*
	 * 获取单例对象
	 */
	public static DefaultManager sharedInstance() {
		synchronized (DefaultManager.class) {
			if (defaultManager == null) {
				defaultManager = new DefaultManager();
				// The CrashHandler created here is not installed; only setAutoCaughtException
				// calls init.
				crashHandler = new CrashHandler();

			}
		}

		return defaultManager;
	}

	public void setContext(Context context) {
    	mContext=context;
	}

	/*
	 * 程序Crash异常处理
	 */
	public final void setAutoCaughtException(Boolean isAutoCaught) {
		if (isAutoCaught) {
			// Each true call creates and installs another handler, which chains to the handler
			// installed before it.
			crashHandler = new CrashHandler();
			crashHandler.init();
		}
	}

	/**
	 * 将传过来的message写入本地作为备份，在达到发送的条件时，解析成json格式上传到服务器
	 * 触发发送的条件：
	 * list的数量到达一定值且有网络
	 */
	public void writeMessages(MCMessage operation) {
		try {
			// A new file is started on the first message (size 0) and after every 20th (size 20).
			// Messages 1 to 20 go to file A; the 21st sees size 20, tries a send, clears the list
			// and starts file B.
			if (list.size() == MESSAGE_MAX_COUNT || list.size() == 0) {
				// Without a connection the full file is still closed out and left on disk for a
				// later send.
				if (Utils.isConnection(mContext)) {
					/*
					 * 第一次直接新建文件，满20条后新建文件.
					 * 发送时从文件里读出数据放到userOperation中上传，上传成功后再删除文件
					 */
					if (list.size() == MESSAGE_MAX_COUNT) {// 有网络并且条数满20就发送
						// Every file in the files directory is offered, so earlier unsent files go
						// out together with the one just filled.
						String[] fileNames = FileUtils.getFiles(mContext);
						savePath = FileUtils.getFilesPathName(mContext);
						if (fileNames != null) {
							// The upload runs off the caller's thread because it does network I/O;
							// sendMessage is synchronized, so overlapping sends run one at a time.
							new Thread() {
								public void run() {
									sendMessage(fileNames, mContext);
								};
							}.start();

						}
					}
				}
				list.clear();
				txtName = System.currentTimeMillis() + ".txt";
			}

			// Opening in MODE_APPEND and closing after each message puts every line on disk before
			// the next write, at the cost of reopening the file each time.
			outputStream = mContext.openFileOutput(txtName,
					Context.MODE_APPEND);
			// One JSON object per line, ended by CRLF, is the format readMessage parses back line
			// by line.
			outputStream.write((new Gson().toJson(operation) + "\r\n")
					.getBytes());
			outputStream.close();
			list.add(operation);

		} catch (Exception e) {
			// On any failure the message is lost apart from this stack trace, and it is not added
			// to the list, so the count covers only successful writes.
			e.printStackTrace();
		}
	}

	/**
	 * 读取txt文件，转成userOperation
	 */
	public UserOperation readMessage(String txtName, Context context) {
		// A local list, separate from the field, holding what is parsed from this one file.
		ArrayList<MCMessage> list = new ArrayList<MCMessage>(); // 解析出的list
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					context.openFileInput(txtName)));
			String line;
			MCMessage operation = null;
			while (true) {
				line = br.readLine();
				operation = new Gson().fromJson(line, MCMessage.class);
				// Reading ends at end of file (null) or at the first empty line.
				if ("".equals(line)||line==null) {
					break; // 如果是空则跳出
				}
				list.add(operation);
			}
			// 在 UserOperation 中传递 userinfo 以及事件列表
			UserOperation mOperation = new UserOperation();
			// Each batch carries the shared info as it stands at send time, not as it was when the
			// events were written.
			mOperation.info = info;
			mOperation.events = list;
			return mOperation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After any read or parse error the method returns null, and sendMessage skips that file.
		return null;
	}

	/**
	 * 发送到服务器
	 */
	public synchronized void sendMessage(String[] fileNames, Context context) {
		// Once one file gets a non-200 reply the method returns, leaving that file and the ones
		// after it on disk for a later send.
		Boolean linkSuccess = true;
		for (String name : fileNames) {
			if (name.endsWith(".txt")) {
				UserOperation userOperation = readMessage(name, context);
				if (userOperation == null) {
					Log.e("collector", "信息为空");
					continue;
				}
				// The request body is the JSON form of userOperation.toMap().
				String requestString = new Gson().toJson(userOperation.toMap());
				URL url = null;
				try {
					url = new URL(SERVER_URL);
					HttpURLConnection conn = null;
					conn = (HttpURLConnection) url.openConnection();
					setParams(conn, requestString);
					Log.e("collector", "request:" + requestString);
					// Reading the response code completes the request written in setParams and
					// waits for the status line.
					int resStatus = conn.getResponseCode();
					if (resStatus == HttpURLConnection.HTTP_OK) {
						String strResponse = fetchHttpRequestData(conn);
						Log.e("collector", "Response:" + strResponse);
						// The file is deleted only after a 200 reply, so the data from a failed
						// upload stays on disk.
						FileUtils.deleteFilesPath(savePath + "/" + name);
					} else {
						Log.e("HttpError",
								resStatus + ":" + conn.getResponseMessage());
						linkSuccess = false;
					}

				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					// An I/O error is only logged; linkSuccess is unchanged, so the loop goes on
					// to the next file.
					e.printStackTrace();
				}

				if (!linkSuccess) {
					return;
				}
			}

		}

	}

	/**
	 * 设置连接参数
	 */
	private void setParams(HttpURLConnection conn, String requestString) {
		// Headers, method and timeouts are all set before getOutputStream opens the connection,
		// after which they can no longer be changed.
		conn.setRequestProperty("Accept-Encoding", "*"); // 以gzip方式返回用"gzip"
		conn.setRequestProperty("Accept-Language", "zh-cn,zh");
		conn.setRequestProperty("Accept-Charset", "utf-8");
		conn.setRequestProperty("Content-type", "application/json"); // 发送的内容为json格式
		try {
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setConnectTimeout(CONNECTION_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// The UTF-8 body is copied into the connection stream in chunks of up to 1024 bytes.
		byte[] byteBuffer = new byte[BUFFER_SIZE];
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					requestString.getBytes("utf-8"));
			OutputStream os = new BufferedOutputStream(
					conn.getOutputStream());
			while (true) {
				int rLen = tInputStringStream.read(byteBuffer);
				if (rLen == -1)
					break;
				os.write(byteBuffer, 0, rLen);
			}
			// Flushing pushes any buffered bytes out before sendMessage reads the response code.
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析返回结果
	 * 
	 * @param urlConn
	 * @return
	 */
	private String fetchHttpRequestData(HttpURLConnection urlConn) {
		try {
			// The body is decompressed with GZIPInputStream only when Content-Encoding contains
			// "gzip"; anything else is read as plain text.
			if (!TextUtils.isEmpty(urlConn.getContentEncoding())) {
				String encode = urlConn.getContentEncoding().toLowerCase();
				InputStream inputStream = urlConn.getInputStream();
				if (TextUtils.isEmpty(encode) || encode.indexOf("gzip") < 0) {
					Log.d("gzip", "服务器不支持gzip，自动请求无压缩类型数据");
					return StreamUtils.convertStreamToString(inputStream);
				} else {
					Log.d("gzip", "即将进行gzip解压缩数据");
					GZIPInputStream gZipInputStream = new GZIPInputStream(
							inputStream);
					String result = StreamUtils
							.convertStreamToString(gZipInputStream);
					gZipInputStream.close();
					return result;
				}
			} else {
				InputStream inputStream = urlConn.getInputStream();
				return StreamUtils.convertStreamToString(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released whether reading succeeded or not; a null return means
			// reading failed.
			urlConn.disconnect();
		}
		return null;
	}

}
