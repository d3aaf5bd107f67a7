package com.myapp.sdkproxy;

import org.json.JSONObject;

/**
 * 兑换码回调
 */
public interface OnExcodeListener {

    /**
     * @param jsonObj the redeem service's answer, with "award" and "desc"
     */
    void onSuccess(JSONObject jsonObj);

    void onFailure(String message);

    void onCanceled();
}
