/*
 * Shows a centered celebration overlay while freezing play through Def.isGameStop and
 * Def.isGameTouch. A title image sits over two counter-rotating light images and a particle group.
 * Its draw counts frames, and on the 100th draw it releases both flags and removes itself and the
 * passed-in tran image. When IconM reports a pending last-steps chain, it then fills
 * IconM.iconM.selectedIcons with random eligible icons and hands them to a LastSteps group on
 * MyGame.myStage.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.LastSteps;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

import java.util.Random;

public class SuccessOfConfirm extends Group {

	public Image imgLightBlue;
	public Image imgHappyTime;
	public Image imgLightWhite;
	private TextureAtlas atlas;// 资源合集
	public Group starGroup;// 星星组合集
	public Image tran;
	/**
	 * Counts draw calls, not seconds, so the overlay's lifetime depends on the frame rate.
	 */
	public int time = 0;

	public SuccessOfConfirm(Image tran) {
		this.tran = tran;
		MyMusic.getMusic().playSound(67);
		// Both flags stay true until the 100th draw clears them.
		Def.isGameStop = true;
		Def.isGameTouch = true;
		initTexture();
		setPosition();
		addToGroup();
	}

	private void initTexture() {
		atlas = Loader.loader
				.getLoad("imgs/screen/game/happy_time.pack");
		imgHappyTime = new Image(atlas.findRegion("img_happyTime"));
		imgLightBlue = new Image(atlas.findRegion("light_blue"));
		imgLightWhite = new Image(atlas.findRegion("light_white"));
		starGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_happy_time",
				new String[] { "imgs/screen/game/pe/pe_happy_time0.png", });
		// The title starts fully transparent at 2.5 times size; centering the origin makes scaling
		// and rotation act around its middle.
		imgHappyTime.setColor(1f, 1f, 1f, 0f);
		imgHappyTime.setOrigin(imgHappyTime.getWidth() / 2,
				imgHappyTime.getHeight() / 2);
		imgHappyTime.setScale(2.5f);
		imgLightBlue.setOrigin(imgLightBlue.getWidth() / 2,
				imgLightBlue.getHeight() / 2);
		imgLightWhite.setOrigin(imgLightWhite.getWidth() / 2,
				imgLightWhite.getHeight() / 2);
	}

	private void setPosition() {
		// Every image is centered on the point (240, 425), and the particle group is placed at
		// that point directly.
		imgHappyTime.setPosition(240 - imgHappyTime.getWidth() / 2, 425
				- imgHappyTime.getHeight() / 2);
		imgLightBlue.setPosition(240 - imgLightBlue.getWidth() / 2, 425
				- imgLightBlue.getHeight() / 2);
		imgLightWhite.setPosition(240 - imgLightWhite.getWidth() / 2, 425
				- imgLightWhite.getHeight() / 2);
		starGroup.setPosition(240, 425);
	}

	private void addToGroup() {
		// Add order sets draw order: blue light at the back, then white light, particles, and the
		// title on top.
		this.addActor(imgLightBlue);
		this.addActor(imgLightWhite);
		this.addActor(starGroup);
		this.addActor(imgHappyTime);
		imgLightBlue.setVisible(false);
		imgLightWhite.setVisible(false);
		// The lights stay hidden until the title's action sequence completes and this runnable
		// shows them.
		Action act_over = Actions.run(new Runnable() {
			public void run() {
				imgLightBlue.setVisible(true);
				imgLightWhite.setVisible(true);
			}
		});
		imgHappyTime.addAction(Actions.sequence(MyAction.addSpecialAction(),
				act_over));
		// One full turn every 1.6 seconds, in opposite directions for the two lights, repeated
		// forever.
		imgLightBlue.addAction(Actions.forever(Actions.rotateBy(360, 1.6f)));
		imgLightWhite.addAction(Actions.forever(Actions.rotateBy(-360, 1.6f)));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		time++;
		// After remove() the group is no longer drawn, so this block runs once.
		if (time >= 100) {
			Def.isGameStop = false;
			Def.isGameTouch = false;
			this.remove();
			// After cleanup, the chain runs only when lastStepsFlag is set, selectedIcons exists
			// and isEliminateSE0 is true; otherwise the overlay simply disappears.
			tran.remove();
			// 进行连锁消除；
			if (IconM.iconM.lastStepsFlag == false) {
				return;
			}
			if (IconM.iconM.selectedIcons == null) {
				return;
			}
			if (IconM.iconM.isEliminateSE0 == false) {
				return;
			}
			if (random == null) {
				random = new Random();
			}
			// Keeps a random icon only if its Row is above 0, its iconID is below 5 and it is not
			// already chosen, decrementing lastSteps per pick; with lastSteps at 3 the loop ends
			// after three distinct picks.
			while (IconM.iconM.lastSteps > 0) {
				int n = random.nextInt(IconM.iconM.iconList.size());
				MyIcon mi = IconM.iconM.iconList.get(n);
				if (mi.Row > 0 && mi.iconID < 5
						&& !IconM.iconM.selectedIcons.contains(mi)) {
					IconM.iconM.selectedIcons.add(mi);
					IconM.iconM.lastSteps--;
				}
			}
			MyGame.myStage.addActor(new LastSteps(IconM.iconM.selectedIcons));
			// Dropping the reference here after the hand-off leaves the list with LastSteps.
			IconM.iconM.selectedIcons = null;
		}
	}

	public Random random;

}
