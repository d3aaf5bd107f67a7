package com.myapp.sdkproxy;

/**
 * 支付订单: the code is the pay point, the key of the billing code in the fee config.
 */
public class PayOrder {
    private final String code;

    public PayOrder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
