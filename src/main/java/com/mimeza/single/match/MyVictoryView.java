/*
 * Shows the month-match win popup. Building it at once adds the round's collected reds to today's
 * and this month's totals and turns them into diamonds and holy water bottles on Properties, so
 * each instance grants rewards once, when it is constructed. A spinning shine sits behind a star,
 * an animated cat, a banner and three reward icons whose numbers are redrawn from MMMap.myMap on
 * every draw. Closing it by the cancel button or the back key runs the subclass's onCancel, clears
 * RestMap.isOpenTarget, removes the popup and puts a new MonthMatch on the stage.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.single.success.MySuccess;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.ShareUtils;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class MyVictoryView extends Group implements OnClickBackListener {

	private TextureAtlas atlas;

	private Image imgShine, btnCancel, imgStar, imgCat, imgBanner;
	private Image[] imgReward;
	
	/**
	 * Local x,y of the three reward icons in imgReward order: diamonds, reds, holy water bottles.
	 */
	private int[][] pos = {{70, 230}, {175,280}, {270, 230}};
	
	/**
	 * Current cat frame in spCat; only imgCat's draw advances it.
	 */
	private int index;
	
	private Array<Sprite> spCat;
	
	public MyVictoryView() {
		// initWidgets must run first: initPos reads the image sizes, and addToGroup reuses the
		// atlas that initWidgets loads.
		initWidgets();
		initPos();
		setListener();
		addToGroup();
		addRotateAction(imgShine);
		index = 0;
		updateTodayReds();
		saveRewards();//保存奖励
		// The round's score feeds the score achievement, as the month match's old win view did.
		MySuccess.setCJ(5, MMGameView.score);
	}
	
	/**
	 * 将收集的红包换算成钻石和圣水瓶，加到玩家属性中
	 */
	private void saveRewards() {
		// Example: 10 collected reds give 10 / 0.033f ≈ 303.03, truncated to 303 diamonds. The
		// diamond icon uses the same formula, so the amount shown matches the amount granted.
		int diamonds = (int) (MMMap.myMap.getCollectedReds() / 0.033f);
		int hb = MMMap.myMap.getHolyBottlesByCollectedReds();
		Properties.myMoney += diamonds;
		Properties.myHolyWaterBottle += hb;
	}

	/**
	 * 累加今日和本月收集的红包
	 */
	private void updateTodayReds() {
		MatchData.addCurrDayReds(MMMap.myMap.getCollectedReds());
		MatchData.addCurrMonthReds(MMMap.myMap.getCollectedReds());
	}
	
	private void initWidgets() {
		atlas = Loader.loader.getLoad("imgs/month_match/myVictory.pack");
		btnCancel = new Image(atlas.findRegion("btnCancel"));
		imgShine = new Image(atlas.findRegion("lights"));
		imgStar = new Image(atlas.findRegion("star"));
		spCat = atlas.createSprites("cat");
		imgCat = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The current cat frame follows the image's position on every draw.
				spCat.get(index).setPosition(getX(), getY());
				spCat.get(index).draw(batch, parentAlpha);
				
				// The frame advances only when Def.Times is a multiple of 10 at draw time, and
				// wraps to 0 after the last sprite.
				if (Def.Times % 10 == 0) {
					index++;
					if (index >= spCat.size) {
						index = 0;
					}
				}
			}
		};
		imgBanner = new Image(atlas.findRegion("banner"));
	}
	
	private void initPos() {
		// Places the group so that imgShine, at local 0,0, is centred on (240, 425); a 400-wide
		// shine gives posX 40. With the WeChat switch on, the whole popup is 70 higher.
		float posX = 240 - imgShine.getWidth() / 2;
		float posY = 425 - imgShine.getHeight() / 2;
		setPosition(posX, posY + (GlobalConfig.isWechatSwitchOn() ? 70 : 0));
		// Child positions come from imgShine's local coordinates, so they move with the group.
		btnCancel.setPosition(imgShine.getX() + imgShine.getWidth() - 45, imgShine.getY() + imgShine.getHeight() - 70);
		imgStar.setPosition(imgShine.getX() + (imgShine.getWidth() / 2 - imgStar.getWidth() / 2), 
				imgShine.getY() + imgShine.getHeight() / 2 - imgStar.getHeight() + 75);
		// imgCat takes the size of the first cat frame, and the centring below uses that size.
		imgCat.setSize(spCat.get(0).getWidth(), spCat.get(0).getHeight());
		imgCat.setPosition(imgStar.getX() + (imgStar.getWidth() / 2 - imgCat.getWidth() / 2), 
				imgStar.getY() + (imgStar.getHeight() / 2 - imgCat.getHeight() / 2) + 30);
		imgBanner.setPosition(240 - imgBanner.getWidth() / 2 - 20, 
				imgShine.getY() + imgShine.getHeight() - imgBanner.getHeight() + 25);
	}
	
	private void setListener() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer presses the button; other fingers are refused, so the
				// press effect runs once.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				// Same steps, in the same order, as onClickBack; keep the two matched when
				// changing either.
				onCancel();
				// Both the button path and the back key path clear this flag.
				RestMap.isOpenTarget = false;
				remove();
				MonthMatch match = new MonthMatch();
				MyGame.myStage.addActor(match);
				MyAction.addRestWidgetsOutAction();
			}
		});
	}
	
	private void addToGroup() {
		addActor(imgShine);
		addActor(btnCancel);
		addActor(imgStar);
		addActor(imgCat);
		addActor(imgBanner);
		if(GlobalConfig.isWechatSwitchOn())
			ShareUtils.addShareButton(this, 1, 90, imgShine.getY() - 50);
		// Eleven sprites, regions numbers/0 to numbers/10, that all three reward icons pass to
		// DrawNum.
		final Sprite[] numbers = new Sprite[11];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlas.findRegion("numbers/" + i));
		}
		imgReward = new Image[3];
		for (int i = 0; i < imgReward.length; i++) {
			// A final copy of i, so each anonymous draw knows which reward it shows.
			final int rewardIndex = i;
			imgReward[i] = new Image(atlas.findRegion("reward" + i)){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					switch (rewardIndex) {
					case 0://绘制钻石
						int diamonds = (int) (MMMap.myMap.getCollectedReds() / 0.033f);
						// Centres the number on the icon by subtracting half the number's drawn
						// width from the icon's centre x.
						DrawNum.drawPlusNumberFromLeft(diamonds, 
								getX() + getWidth() / 2 - DrawNum.getIntegerNumberWidth(diamonds, 0, numbers) / 2,
								getY(), -1, -1, numbers, batch);
						break;
					case 1://绘制红包
						int reds = MMMap.myMap.getCollectedReds();
						DrawNum.drawPlusNumberFromLeft(reds, 
								getX() + getWidth() / 2 - DrawNum.getIntegerNumberWidth(reds, 0, numbers) / 2,
								getY(), -1, -1, numbers, batch);
						break;
					case 2://绘制圣水瓶
						int hb = MMMap.myMap.getHolyBottlesByCollectedReds();
						DrawNum.drawPlusNumberFromLeft(hb, 
								getX() + getWidth() / 2 - DrawNum.getIntegerNumberWidth(hb, 0, numbers) / 2,
								getY(), -1, -1, numbers, batch);
						break;
					default:
						break;
					}
				}
			};
			imgReward[i].setPosition(pos[i][0], pos[i][1]);
			addActor(imgReward[i]);
		}
	}
	
	private void addRotateAction(Image img) {
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		// The origin is set to the centre first, so the shine spins in place: one full turn every
		// 5 seconds, repeated forever.
		RotateByAction rotBy = Actions.rotateBy(360, 5);
		RepeatAction repe = Actions.repeat(1, rotBy);
		img.addAction(Actions.forever(repe));
	}
	
	/**
	 * Hook that runs first on both close paths, before the popup is removed.
	 */
	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		// Runs the cancel button's close steps, then returns true.
		onCancel();
		RestMap.isOpenTarget = false;
		remove();
		MonthMatch match = new MonthMatch();
		MyGame.myStage.addActor(match);
		MyAction.addRestWidgetsOutAction();
		return true;
	}
	
}
