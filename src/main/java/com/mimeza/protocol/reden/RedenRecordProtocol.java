/*
 * Turns a record-list reply into RedenItem objects when "rec" is 1.
 */
package com.mimeza.protocol.reden;

import com.mimeza.protocol.BaseProtocol;
import com.mimeza.screen.reden.pojo.RedenItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedenRecordProtocol extends BaseProtocol<List<RedenItem>> {

	@Override
	public List<RedenItem> parseJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			int rec = jsonObj.getInt("rec");
			// null signals failure; an empty list means the call worked but held no records.
			if(1 != rec){
				return null;
			}
			
			List<RedenItem> list = new ArrayList<RedenItem>();
			// A missing "records" key throws and is caught, so it yields null rather than an empty
			// list.
			JSONArray jsonArray = jsonObj.getJSONArray("records");
			if(jsonArray == null || jsonArray.length() == 0) {
				return list;
			}
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				int id = object.getInt("id");
				float money = (float) object.getDouble("money");
				String date = object.getString("date");
				int state = object.getInt("state");
				
				// The constructor takes money and date before id, unlike the read order above.
				RedenItem ri = new RedenItem(money, date, id, state);
				list.add(ri);
			}
			
			return list;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	

}
