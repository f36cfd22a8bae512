package com.dravotix.message.stomp.message;

import java.util.Map;

/**
 * 一个 stomp 帧：命令、帧头和消息体
 */
public abstract class BaseStompMessage<H extends StompMessageHeader> {

	private final StompCommand messageType;
	private final H header;
	private String body = "";

	protected BaseStompMessage(StompCommand messageType, H header) {
		this.messageType = messageType;
		this.header = header;
	}

	public H getHeader() {
		return header;
	}

	public StompCommand getMessageType() {
		return messageType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}

	/**
	 * 转成帧文本
	 * 
	 * @param withNull 是否在末尾加上帧结束符 NUL
	 */
	public String toStompMessage(boolean withNull) {
		// CONNECT/STOMP/CONNECTED 帧的头不转义（STOMP 1.2）
		boolean escape = messageType != StompCommand.CONNECT && messageType != StompCommand.STOMP
				&& messageType != StompCommand.CONNECTED;
		StringBuilder sb = new StringBuilder();
		sb.append(messageType.name()).append('\n');
		for (Map.Entry<String, String> entry : header.getHeaderValues().entrySet()) {
			sb.append(escape ? escape(entry.getKey()) : entry.getKey()).append(':')
					.append(escape ? escape(entry.getValue()) : entry.getValue()).append('\n');
		}
		sb.append('\n').append(body);
		if (withNull) {
			sb.append('\u0000');
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
	}

	@Override
	public String toString() {
		return messageType + " " + header + (body.length() > 0 ? " " + body : "");
	}
}
