/*
 * Shows the achievement panel and holds the static progress data behind it. setCJ updates the
 * counters in CJ and compares them with goal; when a whole tier is met, its Properties.myGoal
 * entry becomes 0, and -1 is treated as not earned. Building the panel runs initTexture,
 * setPosition, addToGroup and the listeners in that order. It then fills itemGroup with four
 * MySuccessGroup rows, which a vertical drag scrolls inside a clipped window. The panel starts at
 * y 850 and leaves either by sliding off and removing itself or by bringing back the MyCard it was
 * opened from.
 */
package com.mimeza.single.success;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.settings.MyCard;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;

public class MySuccess extends Group {

	/**
	 * Row t holds the counters for tier t (bronze, silver, gold) and column j holds counter j.
	 * setCJ writes the same column in all three rows, and each row is compared with its own goal
	 * row.
	 */
	public static int CJ[][] = { new int[12], new int[12], new int[12] };// 我的成就数组
	public static int goal[][] = {
			{ 50, 50, 50, 50, 50, 20000, 3, 20, 20, 10000, 20, 30 },// 青铜奖杯条件
			{ 300, 300, 300, 300, 300, 50000, 15, 120, 120, 150000, 200, 50 },// 白银奖杯条件
			{ 500, 500, 500, 500, 500, 100000, 25, 450, 450, 250000, 450, 80 } };// 金奖杯条件
	public static MySuccess ms;
	public Image imgCancel, imgBg, targetBg;// 取消按钮，背景，成就提示背景
	private Image imgMedal, imgWillMedal;// 奖杯图片
	public Group itemGroup;
	private TextureAtlas atlas;
	private float OFFy;
	private MyCard mc;

	/**
	 * 累计成就方法
	 * 
	 * @param id
	 *            （成就序号）
	 * @param numb
	 *            （累计数值）
	 **/
	public static void setCJ(int id, int numb) {
		// Ids 10 and 11 add 1 per call and ignore numb. An id outside 0 to 11 changes nothing but
		// still reruns the tier check below.
		switch (id) {
		case 0:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][0] += numb;
			}
			break;
		case 1:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][1] += numb;
			}
			break;
		case 2:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][2] += numb;
			}
			break;
		case 3:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][3] += numb;
			}
			break;
		case 4:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][4] += numb;
			}
			break;
		case 5:
			// 直接赋值，不累加
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][5] = numb;
			}
			break;
		case 6:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][6] += numb;
			}
			break;
		case 7:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][7] += numb;
			}
			break;
		case 8:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][8] += numb;
			}
			break;
		case 9:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][9] += numb;
			}
			break;
		case 10:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][10]++;
			}
			break;
		case 11:
			for (int i = 0; i < CJ.length; i++) {
				CJ[i][11]++;
			}
			break;
		}
		int[] num = new int[3];
		// A tier is complete when all 12 counters reach its goals; for example, bronze needs
		// CJ[0][6] >= 3, so three setCJ(6, 1) calls meet that column. A complete tier sets
		// Properties.myGoal to 0, and nothing here sets it back to -1.
		for (int i = 0; i < goal.length; i++) {
			for (int j = 0; j < goal[i].length; j++) {
				if (CJ[i][j] >= goal[i][j])
					num[i]++;
			}
			if (num[i] == goal[i].length)
				Properties.myGoal[i] = 0;
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param translucent
	 *            半透明图片
	 * @param isExit
	 *            是否退出游戏
	 */
	public MySuccess(Image translucent, boolean isExit) {
		// Stored statically so OneSuccess can add its pop-up to the open panel.
		ms = this;
		init(translucent, isExit);
	}

	/**
	 * 重载的构造方法
	 * 
	 * @param mc
	 *            返回时显示的卡片
	 * @param isExit
	 *            是否退出游戏
	 */
	public MySuccess(MyCard mc, boolean isExit) {
		ms = this;
		this.mc = mc;
		init(null, isExit);
	}

	/**
	 * 初始化
	 * 
	 * @param translucent
	 *            半透明图片
	 * @param isExit
	 *            是否退出游戏
	 */
	public void init(final Image translucent, final boolean isExit) {
		System.out.println("wodechengjiu " + CJ[0][0]);
		initTexture();
		setPosition();
		addToGroup();
		addListener(translucent, isExit);
		// Four rows of three icons give the 12 achievements, indexed 0 to 11.
		for (int i = 0; i < 4; i++) {
			itemGroup.addActor(new MySuccessGroup(i));
		}
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				OFFy = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				// Moves itemGroup by the finger's vertical change since the last event, then saves
				// y so the next drag uses only the new change.
				float offy = y - OFFy;
				float yy = itemGroup.getY() + offy;
				if (y < OFFy) {
					// Limits scrolling to the range 125 to 213. The test uses the position before
					// the move, so one move may cross the limit, and the next move the same way
					// snaps it back.
					if (itemGroup.getY() <= 125) {
						itemGroup.setY(125);
					} else
						itemGroup.setY(yy);
				} else {
					if (itemGroup.getY() >= 213) {
						itemGroup.setY(213);
					} else
						itemGroup.setY(yy);
				}
				OFFy = y;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				System.out.println("itemGroup-y:" + itemGroup.getY());
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * 添加动作
	 */
	public void addAction() {
		// Starts at y 850 from setPosition, so moving by -425 - h/2 ends at 425 - h/2, centring a
		// bg of height h on y 425; for example, h 600 ends at 125.
		Action moveDown = Actions.moveBy(0, -425 - imgBg.getHeight() / 2, 0.3f,
				Interpolation.swingOut);
		addAction(moveDown);
	}

	/**
	 * 初始化纹理
	 */
	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/others/my_success.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgCancel = new Image(atlas.findRegion("close_btn"));
		itemGroup = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Ending the batch flushes what was drawn earlier, so the clip affects only the
				// children. The second end flushes those children before clipEnd drops the
				// scissor.
				batch.end();
				clipBegin(28, 136, 380, 290);
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
		// If the gold tier is not -1, only the gold medal is made. Otherwise the highest tier that
		// is not -1 gives the medal and the next tier gives the 'will' image. With every tier at
		// -1, only the bronze 'will' image exists.
		if (Properties.myGoal[2] != -1)
			imgMedal = new Image(atlas.findRegion("goldMedal"));
		else if (Properties.myGoal[1] != -1) {
			imgWillMedal = new Image(atlas.findRegion("willGoldMedal"));
			imgMedal = new Image(atlas.findRegion("silderMedal"));
		} else {
			if (Properties.myGoal[0] != -1) {
				imgWillMedal = new Image(atlas.findRegion("willSilderMedal"));
				imgMedal = new Image(atlas.findRegion("bronzeMedal"));
			} else {
				imgWillMedal = new Image(atlas.findRegion("willBronzeMedal"));
			}
		}
	}

	/**
	 * 添加位置
	 */
	private void setPosition() {
		setPosition(240 - imgBg.getWidth() / 2, 850);
		imgCancel.setPosition(280, 40);
		itemGroup.setPosition(28, 125);
		// initTexture builds imgMedal exactly when some tier is not -1, which is the same test
		// used here.
		if (Properties.myGoal[2] != -1 || Properties.myGoal[1] != -1
				|| Properties.myGoal[0] != -1) {
			imgMedal.setPosition(50, 436);
		}
		if (Properties.myGoal[0] == -1 || Properties.myGoal[1] == -1
				|| Properties.myGoal[2] == -1) {
			imgWillMedal.setPosition(40, 40);
		}
	}

	/**
	 * 添加到组
	 */
	private void addToGroup() {
		addActor(imgBg);
		addActor(itemGroup);
		addActor(imgCancel);
		if (Properties.myGoal[2] != -1 || Properties.myGoal[1] != -1
				|| Properties.myGoal[0] != -1) {
			addActor(imgMedal);
		}
		if (Properties.myGoal[0] == -1 || Properties.myGoal[1] == -1
				|| Properties.myGoal[2] == -1) {
			addActor(imgWillMedal);
		}
	}

	/**
	 * 添加监听
	 */
	private void addListener(final Image translucent, final boolean isExit) {
		imgCancel.addListener(new MyClickListener(imgCancel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				close(translucent, isExit);
			}
		});
	}

	/**
	 * 关闭成就对话框
	 */
	public void close(final Image translucent, final boolean isExit) {
		// The exit path needs mc, which only the MyCard constructor sets. The other path removes
		// translucent, so it needs a non-null image from the first constructor.
		if (isExit) {
			setGoneAction();
		} else {
			// Slides the panel up by 850, and only after that removes the backdrop and the panel
			// itself.
			Action moveUp = Actions.moveBy(0, 850, 0.3f, Interpolation.swingIn);
			Action runAct = Actions.run(new Runnable() {
				@Override
				public void run() {
					translucent.remove();
					remove();
				}
			});
			addAction(Actions.sequence(moveUp, runAct));
		}
	}

	/**
	 * 设置移除成就对话框时的动作
	 */
	public void setGoneAction() {
		Action moveUp = Tools.getDialogMoveUpAction(getX());
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				// After the panel slides out, brings mc back at x 18 and y 191, or at y 241 when
				// its check mark is visible.
				mc.addAction(Tools.getDialogShowUpAction(18,
						191
								+ ((mc.imgCheckMark.isVisible()) ? 50
										: 0)));
			}
		});
		addAction(Actions.sequence(moveUp, runAct));
	}

	/**
	 * 显示成就对话框时的动作
	 */
	public void setShowUpAction() {
		// The target y of 425 - h/2 centres the panel on y 425, the same spot addAction reaches.
		addAction(Tools.getDialogShowUpAction(getX(),
				425 - imgBg.getHeight() / 2));
	}
}
