package com.raltebex.component.net;

/**
 * 错误码
 */
public class SzError {

    /**
     * 请求正常结尾
     */
    public static final int REQUEST_SUCCESS = 0;
    /**
     * 请求出错
     */
    public static final int REQUEST_FAIL = -1;
    /**
     * 验证失败！请查看您的用户名密码是否正确
     */
    public static final int ERROR_AUTH = 404;
    /**
     * 请求异常！
     */
    public static final int ERROR_REQUEST = 80001;
    /**
     * json解析出错
     */
    public static final int Error_JSON = 80000;

    /**
     * 无网络链接
     */
    public static final int Error_NO_NET = 80001;
    /**
     * 请求超时
     */
    public static final int Error_TIME_OUT = 80002;
    /**
     * 网络下载出错
     */
    public static final int ERROR_DOWN = 333;
    /**
     * 计费点信息错误
     */
    public static final int ERROR_PAY_CODE = -2001;
}
