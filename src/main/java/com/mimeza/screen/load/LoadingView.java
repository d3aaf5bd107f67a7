/*
 * Builds the first loading screen: background, a logo that scales up, three images with their own
 * float actions, a clipped progress bar and a percentage readout. setProgressValue takes the load
 * fraction from the screen, and both the bar offset and the shown number come from it at draw
 * time. The order in addToCurrGroup sets which actors draw on top.
 */
package com.mimeza.screen.load;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Tools;
import com.telrinia.config.GlobalConfig;

public class LoadingView extends MyGroup {

	private Image imgBg;
	private Image imgTitle;
	private Image imgOne;
	private Image imgTwo;
	private Image imgThree;
	private Image imgSpeed;
	private Group logoGroup;
	private Image progress_bg;
	private TextureRegion tr_progress;
	private TextureRegion tr_progress_block;
	private Image progress_block;
	private Image progress;
	private Group progressGroup;
	private float progress_init_x;
	/**
	 * Whole percent drawn by imgSpeed, kept in step with progress_value by setProgressValue.
	 */
	private int value;
	/**
	 * 进度条
	 */
	private float progress_value;

	public void setProgressValue(float pv) {
		this.progress_value = pv;
		// Floors the fraction, so 0.456 shows 45 and only a full 1.0 shows 100.
		this.value = (int) Math.floor(progress_value * 100);
	}

	@Override
	public void setWidgetListeners() {
	}

	@Override
	public void initWidget() {
		imgBg = new Image(Tools.getTexture("imgs/screen/start/bg.jpg"));
		imgTitle = new Image(atlas.findRegion("logo"));
		// Origin is set at the centre, so the scale action added next grows the logo from its
		// middle.
		imgTitle.setScale(0);
		imgTitle.setOrigin(imgTitle.getWidth() / 2, imgTitle.getHeight() / 2);
		imgTitle.addAction(MyAction.addScaleFromZeroToAction());
		imgOne = new Image(atlas.findRegion("mengchong01"));
		imgTwo = new Image(atlas.findRegion("mengchong02"));
		imgThree = new Image(atlas.findRegion("mengchong03"));
		imgSpeed = new Image(atlas.findRegion("loading/loading")) {
			@Override
			public void draw(com.badlogic.gdx.graphics.g2d.Batch batch,
					float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The number is drawn after the image, at a fixed point centred by MyNumber.
				drawSpeed(value, 295, 70, batch);
			};
		};

		logoGroup = Tools.createEffectGroup("imgs/screen/start/pe/pe_logo",
				new String[] { "imgs/screen/start/pe/pe_logo0.png",
						"imgs/screen/start/pe/pe_logo1.png" });
		progressGroup = Tools.createEffectGroup(
				"imgs/screen/load/pe/pe_loading",
				new String[] { "imgs/screen/load/pe/pe_loading0.jpg" });
		progress_bg = new Image(atlas.findRegion("loading/progress_bg"));
		tr_progress = new TextureRegion(atlas.findRegion("loading/progress"));
		// Widened by 30 pixels before the left-end slice below is cut, so the slice and the
		// offsets in draw use the wider width.
		tr_progress.setRegionWidth(tr_progress.getRegionWidth() + 30);
		tr_progress_block = new TextureRegion(tr_progress, 0, 0, 15,
				tr_progress.getRegionHeight());
		progress_block = new Image(tr_progress_block);
		/**
		 * 因为加载进度条需要有遮罩隐藏效果<br>
		 * 而这个效果不能直接使用进度条图片<br>
		 * 所以定义了一个无图片<br>
		 * 的IMAGE，来模拟进度图片效果
		 */
		progress = new Image() {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				batch.end();
				// The clip starts 13 pixels into the track; the bar is drawn 15 pixels right of
				// getProgressX.
				clipBegin(getX() + 13, getY() + 1 , progress_bg.getWidth(), progress_bg.getHeight());
				batch.begin();
				batch.draw(tr_progress, getProgressX() + 15,
						getProgressY());
				// Keeps the effect group at the leading edge of the bar, vertically centred, so it
				// moves along as the value grows.
				progressGroup.setPosition(
						getProgressX() + tr_progress.getRegionWidth() - 15,
						getProgressY() + tr_progress.getRegionHeight() / 2);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
	}

	private void setProgressInitX() {
		float ox = progress_bg.getWidth() / 2 - tr_progress.getRegionWidth()
				/ 2f;
		this.progress_init_x = progress_bg.getX() + ox
				- tr_progress.getRegionWidth();
	}

	private float getProgressX() {
		// progress_value is used as a fraction of the bar width, unlike LoadHelp's 200-step scale.
		float progress_width = progress_value * tr_progress.getRegionWidth();
		return progress_init_x + progress_width;
	}

	private float getProgressY() {
		return progress_bg.getY() + progress_bg.getHeight() / 2
				- tr_progress.getRegionHeight() / 2;
	}

	@Override
	public void initPos() {
		progress_bg.setX(GlobalConfig.getScWidth() / 2f
				- progress_bg.getWidth() / 2);
		progress_bg.setY(32);
		progress.setPosition(progress_bg.getX(), progress_bg.getY());
		progress_block.setPosition(progress_bg.getX() - 2, progress_bg.getY());
		// Reads progress_bg's position, so it must come after the track is placed.
		setProgressInitX();
		imgTitle.setPosition(39, 512);
		imgOne.setPosition(246, 176);
		imgTwo.setPosition(70, 183);
		imgThree.setPosition(189, 87);
		logoGroup.setPosition(240, 650);
		imgSpeed.setPosition(175, 60);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(logoGroup);
		addActor(imgTitle);
		addActor(imgOne);
		addActor(imgTwo);
		addActor(imgThree);
		imgOne.addAction(MyAction.floatAction(0.5f));
		imgTwo.addAction(MyAction.floatAction(0.7f));
		imgThree.addAction(MyAction.floatAction(0.85f));
		addActor(progress_bg);
		addActor(progress);
		// Added after progress so the 15-pixel block covers the bar's left end, with the edge
		// effect and readout drawn above it.
		addActor(progress_block);
		addActor(progressGroup);
		addActor(imgSpeed);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/start_new.pack";
	}

	public void drawSpeed(int number, float x, float y, Batch batch) {
		MyNumber.draw(number + "", x, y, MyNumber.Origin.center, -1, 3f, false,
				MyNumber.brown_20_width20, null, batch);
	}
}
