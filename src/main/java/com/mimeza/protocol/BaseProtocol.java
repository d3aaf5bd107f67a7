/*
 * Base for request types that post a string to the game's server and turn the reply into a typed
 * result through the subclass's parseJson.
 */
package com.mimeza.protocol;

import android.content.Context;

import com.mimeza.util.NetworkManager;

/**
 * 协议基类
 *
 * @param <T> 表示 [返回的json字符串] 转换结果的格式
 */
public abstract class BaseProtocol<T> {

    //请求服务器
    public T load(Context context, String requestStr) {
        try {
            System.out.println("requestStr: " + requestStr);
            NetworkManager nm = new NetworkManager(context);
            // Reply bytes are decoded with the platform default charset; a null reply or any
            // exception makes load return null without calling parseJson.
            byte[] result = nm.httpPost(requestStr, "http://203.0.113.10:3001/reden/api");
            if (result != null) {
                System.out.println("new String(response): "+new String(result));
                return parseJson(new String(result));
            } else {
                System.out.println("response is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析json
    public abstract T parseJson(String json);


}
