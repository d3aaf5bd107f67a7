package com.mimeza.utils;

public class FUNC {
	
	// 获取2点的角度(度)
	public static double getAngle(float x1, float y1, float x2, float y2) {
		// The result is in degrees in (-180, 180]. Scaling both arguments by 1000 leaves the angle
		// unchanged. Example: (0,0) to (1,1) gives 45. getX and getY expect radians.
		return Math.atan2((y2 - y1) * 1000, (x2 - x1) * 1000) * 180 / Math.PI;
	}

	// 获取2点的角度(度)
	public static double getAngle_(float x1, float y1, float x2, float y2) {
		return Math.atan2((y2 - y1) * 1000, (x2 - x1) * 1000) * 180 / Math.PI;
	}

	/*- 获取x ------------*/
	
	/**
	 * <pre>
	 *
	 * r代表移动距离，angle代表角度(弧度)，返回值为根据角度与距离计算得到的横坐标的增量
	 * d = cos(angle) * r
	 *
	 * </pre>
	 */
	public static float getX(double angle, float r) {
		return (float) (Math.cos(angle) * r);
	}

	/*- 获取y ------------*/
	
	/**
	 * <pre>
	 *
	 * r代表移动距离，angle代表角度(弧度)，返回值为根据角度与距离计算得到的纵坐标的增量
	 * d = sin(angle) * r
	 *
	 * </pre>
	 */
	public static float getY(double angle, float r) {
		return (float) (Math.sin(angle) * r);
	}
}
