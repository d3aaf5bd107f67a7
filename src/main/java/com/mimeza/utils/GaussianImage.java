/*
 * Image that blurs its texture by drawing it through a custom shader program, which gets a
 * Gaussian kernel, the kernel radius and the image's preferred size as uniforms. The program is
 * static and shared by all instances; the first constructor call compiles it from two internal
 * files and throws if that fails. The constructor builds a default kernel with sigma 1.5 and
 * radius 1, and setWeights can rebuild it later. draw puts the program on the batch only for its
 * own drawing and then restores the batch's previous shader.
 */
package com.mimeza.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * <pre>
 *
 * 高斯模糊
 *
 * </pre>
 */
public class GaussianImage extends Image {// 自定义image

	static ShaderProgram myShader;

	private int radius;//模糊半径
	private float weights[];//权重n*n
	
	public GaussianImage(Texture texture) {
		super(texture);
		if (myShader == null) {//若myShader不存在, 则创建
			FileHandle vertextShader = Gdx.files.internal("shader/vertexShader");
			FileHandle fragmentShader = Gdx.files.internal("shader/fragmentShader");
			myShader = new ShaderProgram(vertextShader, fragmentShader);
			if (!myShader.isCompiled()) {
				throw new IllegalArgumentException("Error compiling myShader: " + myShader.getLog());
			}
		}

		setWeights(1.5f, 1);//调用初始化参数方法
	}

	public void setWeights(float sigma, int radius) {//高斯模糊初始化方法

		this.radius = radius;
		// Square kernel of side 2*radius+1, stored row by row; radius 1 gives 9 weights.
		weights = new float[(radius * 2 + 1) * (radius * 2 + 1)];

		int index = 0;
		float tot = 0.0f;
		for (int i = -radius; i <= radius; i++) {
			for (int j = -radius; j <= radius; j++) {
				float x = getWeight(new Vector2(i, j), sigma);//二维高斯公式
				tot += x;
				weights[index++] = x;
			}
		}

		// Dividing by the total makes the weights sum to 1, so the constant factor in getWeight
		// cancels out.
		for (int i = 0; i < weights.length; i++) {
			weights[i] /= tot;
		}
	}

	/**
	 * 二维高斯公式
	 *
	 * @param v 点的坐标
	 * @param sigma 高斯函数的标准差
	 * @return 点v的权值
	 */
	private float getWeight(Vector2 v, float sigma) {
		double rt = (1 / (2 * Math.PI * sigma * sigma)) * Math.pow(Math.E, -v.dst2(0, 0) / (2 * (sigma * sigma)));//根据二维高斯公式计算
		return (float) rt;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		ShaderProgram shader = batch.getShader();//使用Batch默认的myShader前先保存默认的myShader
		batch.setShader(myShader);//设置自定义的myShader，用于后面的渲染

		myShader.setUniform1fv("weights", weights, 0, weights.length);//传入权重
		myShader.setUniformi("radius", radius);//传入半径
		myShader.setUniformf("size", new Vector2(getPrefWidth(), getPrefHeight()));//传入图片的宽高

		super.draw(batch, parentAlpha);//渲染图片

		batch.setShader(shader);//恢复原来的myShader，免得把其他Actor也影响了
	}
}
