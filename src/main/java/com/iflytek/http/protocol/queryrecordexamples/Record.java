/*
 * A serializable record example that holds only its title.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import java.io.Serializable;

/**
 * 录音范例
 */
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mTitle;
}
