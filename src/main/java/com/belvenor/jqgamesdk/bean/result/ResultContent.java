/*
 * Generic response envelope with a ResultHead and a body of type T; getters only, and body may be
 * null.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 响应内容：响应头 + 响应体（可能没有）
 */
public class ResultContent<T> {
    private ResultHead head;
    private T body;

    public ResultHead getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }
}
