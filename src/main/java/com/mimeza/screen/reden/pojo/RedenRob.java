/*
 * Pairs a money amount with a uid, both public fields set by the constructor.
 */
package com.mimeza.screen.reden.pojo;

public class RedenRob {
	public float money;
	public int  uid;
	
	public RedenRob(float money, int uid) {
		super();
		this.money = money;
		this.uid = uid;
	}
	
}
