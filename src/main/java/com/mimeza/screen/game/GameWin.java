/*
 * Shows the level-won dialog, banks the rewards and runs its reveal animations. The constructor
 * derives coins from the final score and holy water from the static star count, then pauses the
 * game and saves progress, so star must be set before construction. The overridden group hooks
 * then build the actors, place them, add them and attach listeners. Star count sizes the star
 * arrays and picks the bling frames. Frame animations step inside draw overrides every fifth
 * Def.Times tick, while scene2d actions time the star, score and bling reveals. Both buttons and
 * the back key return to the rest screen and remove the dialog.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.util.MyAction;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class GameWin extends MyGroup implements OnClickBackListener{

	public static GameWin gameWin;
	/**
	 * Final spots for the star spread animations, one row per star index; only the first star rows
	 * are used.
	 */
	public static int[][] XY = { { 22, 357 }, { 136, 387 }, { 250, 363 } };
	public Array<Sprite>[] spStars;
	public boolean[] isDisplay_Stars; // 图片是否显示
	public boolean isDisplay_bling; // 图片是否显示
	public Array<Sprite> spStarsBling;
	public static int star;// 星级
	public int index;
	public int state;
	public int times;
	public int intervalTime;
	public Group winGroup;
	public Image imgBg;
	public Image imgLight;
	public Image imgStarBack;
	public Image imgStar1;
	public Image imgStar2;
	public Image imgStar3;
	public Image imgStarsBling;
	public Image[] imgStars;
	public Image imgScoreBg;
	public Image imgScore;
	public Image imgScoreNum;
	public Image imgMoney; // 金币图标
	public Image imgEngry; // 圣水图标
	public Image btnNext; // 下一关按钮
	public Image btnCancel;
	public TextureAtlas starsSpeardAtlas;
	public TextureAtlas starsBlingAtlas;
	public int money ;
	public int holy_water ;

	public GameWin() {
		gameWin = this;
		MyMusic.getMusic().playSound(55);
		// Integer division drops the remainder: score 1234 gives 1234 / 100 = 12, times 10 = 120
		// coins, and any score under 100 gives 0.
		money = GameTopView.score / 100 * 10;
		// A star value outside 1 to 3 leaves holy_water at 0.
		switch (star) {
		case 1:
			holy_water = 1;
			break;
		case 2:
			holy_water = 2;
			break;
		case 3:
			holy_water = 3;
			break;
		}
		MyGame.isPause = true;
		MyGamePause.isOpen = true;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		// Rewards go into Properties and preferences first, then MyRms writes the save, so
		// everything from this win is in that one save.
		Properties.setMoney(money); // 存入钱币 Game存入钱币
		Properties.setScore(GameTopView.score); // 存入得分
		Properties.GameStarForGK(Properties.gid, star);
		HolySource.myHolyWater += holy_water;
		MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		MyPreferences.Finish();
		MyRms.rms.saveData(); // 保存
	}

	@Override
	public void setWidgetListeners() {
		// 下一关
		btnNext.addListener(new MyClickListener(btnNext, false) {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touches from a second finger are refused, so only the first pointer can press
				// the button.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(btnNext);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp() {
				MyAction.addUpAction(btnNext);
				RestMap.isNextGame = true;
				MyGamePause.isOpen = false;
				MyMusic.getMusic().playSound(15);
				PropClickListener.initTempUseTimes();
				// Worked case: gid 4 and hightestLevel 5 give 4 + 1 == 5, so isOpenTarget is
				// false; any other pair sets it true.
				if (Properties.gid + 1 == Properties.hightestLevel)
					RestMap.isOpenTarget = false;
				else
					RestMap.isOpenTarget = true;
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
				// The dialog removes itself only after the screen switch has been requested.
				GameWin.this.remove();
			}
		});
		// 取消按钮
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return false;
				MyAction.addDownAction(btnCancel);
				return super.touchDown(event, x, y, pointer, button);
			}
			public void onTouchUp() {
				MyAction.addUpAction(btnCancel);
				MyGamePause.isOpen = false;
				MyMusic.getMusic().playSound(15);
				PropClickListener.initTempUseTimes();
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
				GameWin.this.remove();
			}
		});
	}

	@Override
	public void initWidget() {
		starsSpeardAtlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_star_speard.pack");
		starsBlingAtlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_star_bling.pack");
		// 初始化
		imgBg = new Image(atlas.findRegion("bg"));
		imgLight = new Image(atlas.findRegion("bg_light"));
		imgLight.setOrigin(imgLight.getWidth() / 2, imgLight.getHeight() / 2);
		imgStarBack = new Image(atlas.findRegion("star_back"));
		imgStar1 = new Image(atlas.findRegion("star1"));
		imgStar2 = new Image(atlas.findRegion("star2"));
		imgStar3 = new Image(atlas.findRegion("star3"));
		imgScoreBg = new Image(atlas.findRegion("score_back"));
		// Starts fully transparent so the delayed fade-in in addToCurrGroup can reveal it.
		imgScoreBg.setColor(1, 1, 1, 0);
		imgScore = new Image(atlas.findRegion("score_shuzi"));
		// Has no drawable of its own; it draws the score 30 and 25 px from its position, so the
		// slide action on it carries the digits.
		imgScoreNum = new Image(){
			public void draw(Batch batch, float parentAlpha) {
				
				drawScore(GameTopView.score, getX() + 30, getY() + 25, batch);
				super.draw(batch, parentAlpha);
			}
		};
		imgMoney = new Image(atlas.findRegion("diamond")){
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The count is centred on the icon and drawn 15 px below it.
				drawReward(money, getX() + (getWidth() / 2), getY() - 15, batch);
			}
		};
		imgEngry = new Image(atlas.findRegion("holy")){
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				drawReward(holy_water, getX() + (getWidth() / 2), getY() - 15, batch);
			}
		};
		btnNext = new Image(atlas.findRegion("start_btn"));
		btnNext.setOrigin(btnNext.getWidth() / 2, btnNext.getHeight() / 2);
		btnCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
		winGroup = Tools.createEffectGroup(
				"imgs/screen/game/pe/pe_winbg",
				new String[] { "imgs/screen/game/pe/pe_winbg0.jpg"});
		// 星星
		imgStars = new Image[star];
		spStars = new Array[star];
		isDisplay_Stars = new boolean[star];
		for (int i = 0; i < imgStars.length; i++) {
			final int starIndex = i;
			spStars[i] = starsSpeardAtlas.createSprites("s");
			imgStars[i] = new Image() {
				// Per-image frame counter; it hides the outer index field, which the bling image
				// uses instead.
				int index = 0;
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// While false, one spread frame is drawn per draw call and advances on ticks
					// where Def.Times is a multiple of 5; after the last frame the flag turns true
					// and this star's spread stops drawing.
					if (!isDisplay_Stars[starIndex]) {// 判断是否显示图片
						spStars[starIndex].get(index).setPosition(getX(), getY());
						spStars[starIndex].get(index).draw(batch);
						if(Def.Times % 5 == 0){
							index++;
							if(index >= spStars[starIndex].size){
								isDisplay_Stars[starIndex] = true;
							}
						}
					}
				}
			};
			imgStars[i].setVisible(false);
		}
		// The bling frame set matches the earned star count.
		if (star == 1) {
			spStarsBling = starsBlingAtlas.createSprites("one");
		}
		if (star == 2)
			spStarsBling = starsBlingAtlas.createSprites("two");
		if (star == 3)
			spStarsBling = starsBlingAtlas.createSprites("thr");
		imgStarsBling = new Image() {
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// State 0 holds the current bling frame for 60 draws, then state 1 plays the
				// frames, one per fifth tick. Each full pass wraps index to 0 and adds one to
				// times. After the second pass times is 2, which is over 1, so it resets to 0 and
				// goes back to the 60-draw hold.
				switch (state) {
				case 0:
					state = 0;
					spStarsBling.get(index).setPosition(getX(), getY());
					spStarsBling.get(index).draw(batch);
					intervalTime++;
					if (intervalTime >= 60) {
						if (times == 0) {
							intervalTime = 0;
							state = 1;
						}
					}

					break;
				case 1:

					spStarsBling.get(index).setPosition(getX(), getY());
					spStarsBling.get(index).draw(batch);
					if(Def.Times % 5 == 0){
						index++;
						if(index >= spStarsBling.size){
							index = 0;
							times ++;
						}
					}
					    if (times > 1) {
						times = 0;
						state = 0;
				 	}

					break;
				}
			}

		};
	}

	@Override
	public void initPos() {
		// Centres the background on the point (240, 425) of the parent.
		setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		imgLight.setPosition(240 - imgLight.getWidth() / 2, 229);
		imgStarBack.setPosition(70, 404);
		imgStar1.setPosition(73, 413);
		imgStar2.setPosition(179, 437);
		imgStar3.setPosition(306, 413);
		// Each big star is scaled 2.5 times about its own centre.
		imgStar1.setScale(2.5f);
		imgStar1.setOrigin(imgStar1.getWidth() / 2, imgStar1.getHeight() / 2);
		imgStar2.setScale(2.5f);
		imgStar2.setOrigin(imgStar2.getWidth() / 2, imgStar2.getHeight() / 2);
		imgStar3.setScale(2.5f);
		imgStar3.setOrigin(imgStar3.getWidth() / 2, imgStar3.getHeight() / 2);
		imgScoreBg.setPosition(240 - imgScoreBg.getWidth() / 2, 334);
		// Starts 200 px left of its final x of 215 minus width and slides there in addToCurrGroup;
		// the score digits likewise start at 575 and slide to 275.
		imgScore.setPosition(215 - imgScore.getWidth() - 200, 355);
		imgScoreNum.setPosition(575, 355);
		imgMoney.setPosition(156, 169);
		imgEngry.setPosition(249, 169);
		btnNext.setPosition(128, 17);
		// Puts the close button at the right edge of the background, three button heights below
		// its top.
		btnCancel.setPosition(imgBg.getWidth()-btnCancel.getWidth(), imgBg.getHeight()-btnCancel.getHeight()*3);
		winGroup.setPosition(240, 282);
		for (int i = 0; i < imgStars.length; i++) {
			imgStars[i].setPosition(XY[i][0], XY[i][1]);
		}
		imgStarsBling.setPosition(70, 405);
	}

	@Override
	public void addToCurrGroup() {
		// Add order is draw order, so the rotating light sits behind the background and the
		// buttons sit above everything.
		addActor(imgLight);
		addActor(imgBg);
		addActor(winGroup);
		addActor(imgStarBack);
		for (int i = 0; i < imgStars.length; i++) {
			addActor(imgStars[i]);
		}
		// Big stars are added after the spread images, so they draw over them.
		addStars();
		addActor(imgScoreBg);
		addActor(imgScore);
		addActor(imgScoreNum);
		addActor(imgMoney);
		addActor(imgEngry);
		addActor(btnNext);
		addActor(btnCancel);
		// 开始动作
		imgLight.addAction(MyAction.addRotateAction(4f));
		imgScoreBg.addAction(Actions.delay(0.7f, MyAction.addFadeInAction()));
		imgScore.addAction(Actions.delay(1.2f, Actions.moveTo(215 - imgScore.getWidth(), 355, 0.2f)));
		imgScoreNum.addAction(Actions.delay(1.2f, Actions.moveTo(275, 355, 0.2f)));
		btnNext.addAction(MyAction.standbyAction());
		// This local Action hides the static star field inside this method.
		Action star = Actions.run(new Runnable() {
			public void run() {
				addActor(imgStarsBling);
				if (com.telrinia.config.GlobalConfig.isWechatSwitchOn())
					// centred below the dialog, where it covers none of its buttons
					com.mimeza.utils.ShareUtils.addShareButton(GameWin.this, 0, 180, 85);
			}
		});
		// Bling frames appear 2 s in, after the star reveal has had time to start.
		addAction(Actions.delay(2f, star));
	}

	private void addStars() {
		if (star == 1) {
			addActor(imgStar1);
		}
		if (star == 2) {
			Action run = Actions.run(new Runnable() {
				public void run() {
					addActor(imgStar1);
				}
			});
			Action run1 = Actions.run(new Runnable() {
				public void run() {
					addActor(imgStar2);
				}
			});
			// The second star appears 0.4 s after the first.
			addAction(Actions.sequence(run, Actions.delay(0.4f), run1));
		}
		if (star == 3) {
			Action run = Actions.run(new Runnable() {
				public void run() {
					addActor(imgStar1);
				}
			});
			Action run1 = Actions.run(new Runnable() {
				public void run() {
					addActor(imgStar2);
				}
			});
			Action run2 = Actions.run(new Runnable() {
				public void run() {
					addActor(imgStar3);
				}
			});
			// Stars appear 0.4 s apart, with a 1 s delay at the end.
			addAction(Actions.sequence(run, Actions.delay(0.4f), run1, Actions.delay(0.4f), run2, Actions.delay(1.0f)));
		}

		Action star1 = Actions.run(new Runnable() {
			public void run() {
				imgStars[0].setVisible(true);
			}
		});
		Action star2 = Actions.run(new Runnable() {
			public void run() {
				imgStars[1].setVisible(true);
			}
		});
		Action star3 = Actions.run(new Runnable() {
			public void run() {
				imgStars[2].setVisible(true);
			}
		});
		// Each big star shows its spread image once its special action ends. Actions run only on
		// actors on the stage, and addStars adds only the first star big stars. So these runnables
		// reach imgStars entries from 0 to star minus 1 only.
		imgStar1.addAction(Actions.sequence(MyAction.addSpecialAction(), star1));
		imgStar2.addAction(Actions.sequence(MyAction.addSpecialAction(), star2));
		imgStar3.addAction(Actions.sequence(MyAction.addSpecialAction(), star3));
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/game/single/myWin.pack";
	}

	@Override
	public boolean onClickBack() {
		MyGamePause.isOpen = false;
		MyMusic.getMusic().playSound(15);
		PropClickListener.initTempUseTimes();
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		remove();
		return true;
	}
	
	/**
	 * The group takes the background's size so the middle-scaling appear action scales around its
	 * centre.
	 */
	public void addAction(){
		this.setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}
	
	public void drawScore(int number, float x, float y, Batch batch) {
		MyNumber.draw("" + number, x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.orange_46_width36, null, batch);
	}

	public void drawReward(int number, float x, float y, Batch batch) {
		// Reward counts carry an x prefix, so 120 coins shows as x120.
		MyNumber.draw("x" + number, x, y, MyNumber.Origin.center, -1, 2, true, MyNumber.orange_20_width15,
				MyNumber.character_20_ride, batch);
	}
}
