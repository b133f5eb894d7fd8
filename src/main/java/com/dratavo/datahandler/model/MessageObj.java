/*
 * Immutable wrapper around one message text, which may be null when the server sent none.
 */
package com.dratavo.datahandler.model;

/**
 * A message for the user, such as the server's answer to a failed login.
 */
public class MessageObj {

	private final String message_string;

	public MessageObj(String message_string) {
		this.message_string = message_string;
	}

	public String getMessage_string() {
		return message_string;
	}
}
