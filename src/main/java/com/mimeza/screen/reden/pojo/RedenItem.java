package com.mimeza.screen.reden.pojo;

/**
 * One entry of the red-envelope record list: amount, date, record id and state.
 */
public class RedenItem {
	public float money;
	public String date;
	public int id;
	public int state;

	public RedenItem(float money, String date, int id, int state) {
		super();
		this.money = money;
		this.date = date;
		this.id = id;
		this.state = state;
	}

	public float getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}

}
