/*
 * A serializable label with an id and a display name, both kept as plain strings.
 */
package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/**
 * 作品标签
 */
public class RingLabel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
}
