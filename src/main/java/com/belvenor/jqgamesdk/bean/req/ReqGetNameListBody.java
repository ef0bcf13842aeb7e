package com.belvenor.jqgamesdk.bean.req;

/**
 * @description 获取名单列表的请求
 */
public class ReqGetNameListBody {
}
