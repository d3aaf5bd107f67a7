/*
 * Reports 1 only when the reply's "rec" field reads "1"; any other value, a missing field or
 * unparsable JSON gives 0.
 */
package com.mimeza.protocol.reden;

import com.mimeza.protocol.BaseProtocol;

import org.json.JSONObject;

public class RecProtocol extends BaseProtocol<Integer> {

	@Override
	public Integer parseJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rec = jsonObj.getString("rec");
			if("1".equals(rec)){
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 0;
	}
}
