package com.iflytek.http.protocol;

/**
 * 协议错误
 */
public class ProtocolError {
}
