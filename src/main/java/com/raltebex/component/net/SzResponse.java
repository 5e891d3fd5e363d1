/*
 * Carries a result code, a message, the raw response text and an untyped payload that callers cast
 * themselves.
 */
package com.raltebex.component.net;

/**
 * 请求数据返回的包含有返回码的再次包装类
 */
public class SzResponse {
	public int code;
	public String msg;
	// 内部包含具体的解释后的内容,由具体的Act/Fragment强转
	public Object dataMod;
	// 具体的数据原串
	public String sourceStr;

	public SzResponse() {
	}
	public SzResponse(int code, String msg, String sourceStr) {
		this.code = code;
		this.msg = msg;
		this.sourceStr = sourceStr;
	}
}
