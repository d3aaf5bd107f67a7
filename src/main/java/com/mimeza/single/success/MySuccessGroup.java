/*
 * Holds the three icons of one achievement row; row 0 sits at y -180 and each later row sits 93
 * lower.
 */
package com.mimeza.single.success;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 成就组
 */
public class MySuccessGroup extends Group {
	/**
	 * 构造方法
	 * 
	 * @param id
	 *            成就序号
	 */
	public MySuccessGroup(int id) {
		for (int i = 0; i < 3; i++) {
			addActor(new OneSuccess(id, i));
		}
		setPosition(0, -180 - id * 93);
	}
}
