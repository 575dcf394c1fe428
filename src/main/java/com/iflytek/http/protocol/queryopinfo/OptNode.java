/*
 * Carries the ct code from an opnode object; it is 0 when the code is not set.
 */
package com.iflytek.http.protocol.queryopinfo;

public class OptNode {
	public int ctCode;
}
