/*
 * Generic envelope pairing a ReqHeader with a body of type T, both set through setters only.
 */
package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 请求内容：请求头 + 请求体
 */
public class ReqContent<T> {
    private ReqHeader head;
    private T body;

    public void setHead(ReqHeader head) {
        this.head = head;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
