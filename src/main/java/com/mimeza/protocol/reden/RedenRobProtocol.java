/*
 * Reads the amount and user id from a grab reply into a RedenRob, returning null unless "rec" is
 * 1.
 */
package com.mimeza.protocol.reden;

import com.mimeza.protocol.BaseProtocol;
import com.mimeza.screen.reden.pojo.RedenRob;

import org.json.JSONObject;

public class RedenRobProtocol extends BaseProtocol<RedenRob> {

	@Override
	public RedenRob parseJson(String json) {
		RedenRob robgift = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			int rec = jsonObj.getInt("rec");
			
			if(1 != rec){
				return null;
			}
			
			float money = (float)jsonObj.getDouble("money");
			int uid = jsonObj.getInt("uid");
			
			robgift = new RedenRob(money, uid);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return robgift;
	}
}
