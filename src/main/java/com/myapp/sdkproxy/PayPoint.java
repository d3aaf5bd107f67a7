package com.myapp.sdkproxy;

/**
 * 计费点信息: a pay point and the billing code the fee config gives it.
 */
public class PayPoint {
    public final String id;
    public final String code;

    public PayPoint(String id, String code) {
        this.id = id;
        this.code = code;
    }
}
