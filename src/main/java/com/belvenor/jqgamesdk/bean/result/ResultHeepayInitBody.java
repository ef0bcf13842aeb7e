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

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
