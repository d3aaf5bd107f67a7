package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), doing only what the project calls.
 * WeChat's answer to a request of the given type.
 */
public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -1;
        public static final int ERR_AUTH_DENIED = -2;
    }
}
