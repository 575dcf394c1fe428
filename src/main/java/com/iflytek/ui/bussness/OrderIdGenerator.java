/*
 * Builds order ids from the current time plus a rolling sequence number.
 */
package com.iflytek.ui.bussness;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 生成开通业务的订单号：时间加序号，同一进程内不重复
 */
public class OrderIdGenerator {

	private static int sSeq = 0;

	public static synchronized String generateOrderId() {
		// The sequence wraps from 9999 back to 0.
		sSeq = (sSeq + 1) % 10000;
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		// A 17-digit timestamp plus a 4-digit zero-padded sequence gives 21 characters, for
		// example "...0042".
		return time + String.format(Locale.US, "%04d", sSeq);
	}
}
