package com.dravotix.message.stomp.parsing;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;
import com.dravotix.message.stomp.message.connected.ConnectedMessage;
import com.dravotix.message.stomp.message.error.ErrorMessage;
import com.dravotix.message.stomp.message.message.MessageMessage;
import com.dravotix.message.stomp.message.receipt.ReceiptMessage;

import java.nio.charset.Charset;

/**
 * 把服务器发来的一条 websocket 文本解析为一个 stomp 帧（CONNECTED、MESSAGE、RECEIPT、ERROR）
 */
public class StompMessageParser {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public BaseStompMessage<?> parseMessage(String text) throws UnparseableException {
		if (text == null) {
			throw new UnparseableException("empty frame");
		}
		int pos = 0;
		// 跳过心跳（只有换行）
		while (pos < text.length() && (text.charAt(pos) == '\n' || text.charAt(pos) == '\r')) {
			pos++;
		}
		if (pos >= text.length() || text.charAt(pos) == '\u0000') {
			throw new UnparseableException("heartbeat");
		}
		int lineEnd = text.indexOf('\n', pos);
		if (lineEnd < 0) {
			throw new UnparseableException("no command line: " + text);
		}
		String command = stripCr(text.substring(pos, lineEnd));
		BaseStompMessage<?> message;
		try {
			switch (StompCommand.valueOf(command)) {
			case CONNECTED:
				message = new ConnectedMessage();
				break;
			case MESSAGE:
				message = new MessageMessage();
				break;
			case RECEIPT:
				message = new ReceiptMessage();
				break;
			case ERROR:
				message = new ErrorMessage();
				break;
			default:
				throw new UnparseableException("not a server frame: " + command);
			}
		} catch (IllegalArgumentException e) {
			throw new UnparseableException("unknown command: " + command);
		}
		boolean unescape = message.getMessageType() != StompCommand.CONNECTED;
		StompMessageHeader header = message.getHeader();
		pos = lineEnd + 1;
		while (true) {
			lineEnd = text.indexOf('\n', pos);
			if (lineEnd < 0) {
				throw new UnparseableException("headers not ended: " + text);
			}
			String line = stripCr(text.substring(pos, lineEnd));
			pos = lineEnd + 1;
			if (line.length() == 0) {
				break;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) {
				throw new UnparseableException("bad header line: " + line);
			}
			String name = line.substring(0, colon);
			String value = line.substring(colon + 1);
			if (unescape) {
				name = unescape(name);
				value = unescape(value);
			}
			// 重复的头以第一个为准
			if (header.getHeaderValue(name) == null) {
				header.setHeaderValue(name, value);
			}
		}
		String rest = text.substring(pos);
		String length = header.getHeaderValue("content-length");
		String body;
		if (length != null) {
			int bytes;
			try {
				bytes = Integer.parseInt(length.trim());
			} catch (NumberFormatException e) {
				throw new UnparseableException("bad content-length: " + length);
			}
			byte[] all = rest.getBytes(UTF8);
			if (bytes < 0 || bytes > all.length) {
				throw new UnparseableException("body shorter than content-length " + length);
			}
			body = new String(all, 0, bytes, UTF8);
		} else {
			int end = rest.indexOf('\u0000');
			body = end < 0 ? rest : rest.substring(0, end);
		}
		message.setBody(body);
		return message;
	}

	private static String stripCr(String line) {
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}

	private static String unescape(String s) throws UnparseableException {
		if (s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (++i >= s.length()) {
				throw new UnparseableException("bad escape: " + s);
			}
			switch (s.charAt(i)) {
			case 'n':
				sb.append('\n');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'c':
				sb.append(':');
				break;
			case '\\':
				sb.append('\\');
				break;
			default:
				throw new UnparseableException("bad escape: " + s);
			}
		}
		return sb.toString();
	}
}
