package com.renvafen.model;

/**
 * Plain result envelope: {"code":"40000","msg":"...","orderSN":"..."}. orderSN is sent only by
 * /order/pay.
 */
public class BaseJsonObject {
    private String code;
    private String msg;
    private String orderSN;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderSN() {
        return orderSN;
    }
}
