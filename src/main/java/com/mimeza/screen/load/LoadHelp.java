/*
 * Shows a help screen with one of three help images, picked at random, and a progress bar that
 * fills by itself. Each act call adds one step out of 200, and at 200 the group removes itself.
 * draw sets a clip rectangle and slides the bar image from left to right inside it, so only the
 * part past the clip's left edge shows.
 */
package com.mimeza.screen.load;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.mine.group.MyGroup;

import java.util.Random;

public class LoadHelp extends MyGroup {
	public static LoadHelp load;
	public Image imgBg;
	public Image imgHelp;
	public Image imgProgress_bg;
	public TextureRegion trProgress;
	public TextureRegion trProgress_block;
	/**
	 * A 15-pixel slice from the left end of the bar, placed over the left edge of the track.
	 */
	public Image progress_block;
	/**
	 * 进度是分200份的，所以这里的值不能大于200
	 */
	public float progress_num;
	float progress_init_x;

	public LoadHelp() {
		load = this;
		this.progress_num = 0;
	}

	@Override
	public void setWidgetListeners() {
	}

	@Override
	public void initWidget() {
		imgBg = new Image(atlas.findRegion("bg"));
		imgHelp = new Image(atlas.findRegion("help" + new Random().nextInt(3)));
		imgProgress_bg = new Image(atlas.findRegion("progress_bg"));
		trProgress = new TextureRegion(atlas.findRegion("progress"));
		trProgress_block = new TextureRegion(trProgress, 0, 0, 15, trProgress
				.getRegionHeight());
		progress_block = new Image(trProgress_block);
	}

	private void setProgressInitX() {
		// init_x is the centred position minus one full bar width: with a 300-wide track at x 90
		// and a 280-wide bar, ox=10 and init_x=-180.
		float ox = imgProgress_bg.getWidth() / 2 - trProgress.getRegionWidth()
				/ 2f;
		this.progress_init_x = imgProgress_bg.getX() + ox
				- trProgress.getRegionWidth();
	}

	private float getProgressX() {
		float progress_width = progress_num / 200f
				* trProgress.getRegionWidth();
		return progress_init_x + progress_width;
	}

	private float getProgressY() {
		return imgProgress_bg.getY() + imgProgress_bg.getHeight() / 2
				- trProgress.getRegionHeight() / 2;
	}

	@Override
	public void initPos() {
		imgProgress_bg.setPosition(
				240 - imgProgress_bg.getWidth() / 2, 93);
		progress_block.setPosition(imgProgress_bg.getX(), imgProgress_bg.getY() + 2);
		// Reads the track's position, so it must come after the setPosition above.
		setProgressInitX();
		imgHelp.setPosition(240 - imgHelp.getWidth() / 2, 261);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The batch is flushed before the clip is set and again before it is cleared, so only the
		// bar is clipped.
		batch.end();
		clipBegin(imgProgress_bg.getX() + 15,
				getProgressY(),
				imgProgress_bg.getWidth(), imgProgress_bg.getHeight());
		batch.begin();
		// At progress 100 of 200 the bar in the example above sits at -180+140=-40, half hidden by
		// the clip.
		batch.draw(trProgress, getProgressX(), getProgressY());
		batch.end();
		clipEnd();
		batch.begin();
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgHelp);
		addActor(imgProgress_bg);
		addActor(progress_block);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		progress_num++;
		if (progress_num >= 200) {
			progress_num = 200;
		this.remove();
		}
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/load/load_help.pack";
	}

}
