/*
 * Draws one achievement icon, numbered cjId from 0 to 11, inside a MySuccessGroup row. The
 * constructor picks one tier from Properties.myGoal and shows a gray or bright image depending on
 * whether that tier's counter in MySuccess.CJ reaches MySuccess.goal. Icon 5 also draws the
 * current score against its goal on top. Tapping any other icon opens a pop-up with the goal, the
 * current count and what remains. The pop-up is placed on the panel held in MySuccess.ms, which
 * must be set before a tap, and it removes itself after two seconds.
 */
package com.mimeza.single.success;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GameTopView;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

/**
 * 一个成就 包括挑战成功的颜色
 */
public class OneSuccess extends Group {
	private TextureAtlas atlas;
	private TextureRegion trLittleW, trBigW, trSlash;
	private Sprite numbers0[], numbers1[];
	private Image imgOneCj;// 成就图标
	private Image targetBg;// 成就图标的背景（点开图片，背景弹出来）
	private int cjId;// 成就编号

	/**
	 * 构造方法
	 * 
	 * @param id
	 *            成就组序号
	 * @param k
	 *            图标在组内的序号
	 */
	public OneSuccess(int id, final int k) {
		// Row id and slot k give indexes 0 to 11; for example, row 1 slot 2 is 5, the only icon
		// that draws numbers.
		cjId = id * 3 + k;
		atlas = Loader.loader.getLoad("imgs/others/my_success.pack");
		trLittleW = atlas.findRegion("score_w");
		trBigW = atlas.findRegion("score_w");
		trSlash = atlas.findRegion("slash");
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion("score" + i));
			numbers1[i] = new Sprite(atlas.findRegion("target" + i));
		}
		targetBg = new Image(atlas.findRegion("target_bg"));
		// Runs gold to bronze, so the icon kept is the lowest unfinished tier. When no tier is
		// -1, the gold tier is shown.
		for (int i = 2; i >= 0; i--) {
			final int kk = i;
			// Read once here, so the drawn score keeps its build-time value while the > 0 test
			// reads the live field; for example, 35000 gives 3.
			final int score = GameTopView.score / 10000;
			// Tier i is used when it is still -1, or the gold tier is used when bronze and silver
			// are both not -1. Some tier therefore always matches, and imgOneCj is always set
			// before setY.
			if (Properties.myGoal[i] == -1 || (i == 2 && Properties.myGoal[0] != -1
					&& Properties.myGoal[1] != -1)) {
				int j = MySuccess.goal[i][5];
				// The goal for achievement 5 in units of 10000: 2 for bronze, 5 for silver and 10
				// for gold.
				final int nums = j / 10000;
				// Shows the gray image while the counter is below the tier's goal and the bright
				// image once it reaches the goal.
				if (MySuccess.CJ[i][cjId] < MySuccess.goal[i][cjId]) {
					imgOneCj = new Image(atlas.findRegion("grayColor" + cjId)) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							if (cjId == 5) {
								if (GameTopView.score > 0)
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
											numbers0, score, 18 + getX(),
											getY() + 10);
								else
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
											numbers0, 0, 18 + getX(),
											getY() + 10);
								batch.draw(trLittleW, getX() + 23, getY() + 10);
								batch.draw(trSlash, getX() + 43, getY() + 10);
								Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
										numbers0, nums, getX() + 58,
										getY() + 10);
								batch.draw(trBigW, getX() + 63, getY() + 10);
							}
						}
					};
				} else {
					imgOneCj = new Image(atlas.findRegion("brightColo" + cjId)) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							if (cjId == 5) {
								if (GameTopView.score > 0)
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
											numbers0, score, 18 + getX(),
											getY() + 10);
								else
									Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
											numbers0, 0, 18 + getX(),
											getY() + 10);
								batch.draw(trLittleW, getX() + 23, getY() + 10);
								batch.draw(trSlash, getX() + 43, getY() + 10);
								Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha,
										numbers0, nums, getX() + 58,
										getY() + 10);
								batch.draw(trBigW, getX() + 63, getY() + 10);
							}
						}
					};
				}
				// Icon 5 shows its numbers in place and gets no tap pop-up. kk fixes the tier the
				// pop-up compares against.
				if (cjId != 5) {
					imgOneCj.addListener(new ClickListener() {
						@Override
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							addTargetBg(MySuccess.goal[kk][cjId],
									MySuccess.CJ[kk][cjId],
									MySuccess.goal[kk][cjId]
											- MySuccess.CJ[kk][cjId]);
							super.touchUp(event, x, y, pointer, button);
						}
					});
				}
			}
		}
		// Slots 0, 1 and 2 sit at x 28, 148 and 268.
		setX(k * 120 + 28);
		setY(425 - imgOneCj.getHeight() / 2);
		addActor(imgOneCj);
	}

	/**
	 * 添加目标图标
	 * 
	 * @param target
	 *            总累计数
	 * @param needEliNum
	 *            当前累计数
	 * @param remain
	 *            剩余累计数
	 */
	private void addTargetBg(final int target, final int needEliNum,
			final int remain) {
		targetBg = new Image(atlas.findRegion("target_bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, target,
						getX() + 78, getY() + 62);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
						needEliNum, getX() + 78, getY() + 42);
				// A counter past its goal gives a negative remain, which is shown as 0; for
				// example, goal 50 and count 63.
				if (remain <= 0)
					Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, 0,
							getX() + 78, getY() + 22);
				else
					Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
							remain, getX() + 78, getY() + 22);
			}
		};
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				targetBg.remove();
			}
		});
		// Each pop-up removes itself two seconds after it is shown.
		targetBg.addAction(Actions.sequence(Actions.delay(2), runAct));
		// The pop-up goes on the panel rather than on this icon, so it is drawn outside
		// itemGroup's clip. Adding the two parent offsets turns the icon's position into panel
		// coordinates, which requires the icon to sit two groups below the panel.
		Group g0 = getParent().getParent();
		Group g1 = getParent();
		targetBg.setX(g0.getX() + g1.getX() + getX() + 15);
		targetBg.setY(g0.getY() + g1.getY() + getY() + imgOneCj.getHeight()
				- 13);
		// Only one pop-up shows at a time; a new tap replaces the previous one even before its two
		// seconds end.
		if (MySuccess.ms.targetBg != null && MySuccess.ms.targetBg.hasParent())
			MySuccess.ms.targetBg.remove();
		MySuccess.ms.targetBg = targetBg;
		MySuccess.ms.addActor(targetBg);
	}
}
