/*
 * Response to payment initialisation: a pay token, an agent id and an order id, all read-only
 * strings.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * @description 汇付宝支付初始化结果
 */
public class ResultHeepayInitBody {
    private String payToken;
    private String agentId;
    private String orderId;

    public String getPayToken() {
        return payToken;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getOrderId() {
        return orderId;
    }
}
