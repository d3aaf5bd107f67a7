/*
 * Shows the level-failed panel and stops play while it is open. The constructor plays a sound and
 * sets the global flags that stop play, block touch and mark a dialog as open. It then loads the
 * atlas, places and adds the images, wires the buttons and starts two looping decorations. Cancel
 * and back both leave for the rest screen, and "again" pays holy water or a bottle to restart the
 * level or else opens a shop. Resurrection pays through the SDK and, on success, resumes play,
 * removes the panel and calls the subclass's onCancel.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.screen.rest.newrest.RestView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Random;

public abstract class MyGameFail extends Group implements OnClickBackListener {
	private Image imgAgain, imgCancel, imgResurrection, imgFail;
	private Image imgBg;
	private Image[] imgEles;
	/**
	 * One flag per decoration: true means its frame sequence is playing, false means it rests on
	 * its first frame.
	 */
	private boolean switches[] = new boolean[2]; // 开关 控制各元素是否播放动画
	private Group failGroup;
	private TextureAtlas atlas;
	/**
	 * Group-relative offsets of the two decorations, indexed like imgEles.
	 */
	private int XY[][] = { { 55, 66 }, { 142, 78 } };
	private Random random = new Random();
	/**
	 * Dim mask placed under the shop when the player has nothing to pay with; the shop's onCancel
	 * removes it again.
	 */
	private Image translucent = Widgets.getImgMask();

	private Array<Sprite>[] eleSprite;

	/**
	 * Order matters: setPosition reads imgBg's width, so initTexture must run first, and addEle
	 * also needs the loaded atlas.
	 */
	public MyGameFail() {
		MyMusic.getMusic().playSound(21);
		Def.isGameTouch = true;
		Def.isGameStop = true;
		MyGamePause.isOpen = true;
		initTexture();
		setPosition();
		addToGroup();
		addListener();
		addEle();
	}

	/**
	 * Builds the two decorations from atlas frames "ele0" and "ele1", each drawn by an Image whose
	 * draw override plays the frames. resetSwitches runs first so at least one decoration starts
	 * animating.
	 */
	private void addEle() {
		resetSwitches();
		eleSprite = new Array[2];
		imgEles = new Image[2];
		for (int i = 0; i < imgEles.length; i++) {
			final int eleIndex = i;
			eleSprite[i] = atlas.createSprites("ele" + i);
			imgEles[i] = new Image() {
				// Frame cursor owned by this one image, shared with nothing else.
				int index = 0;

				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					if (switches[eleIndex]) {
						Sprite sprite = eleSprite[eleIndex].get(index);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);
						// Advances one frame only on every 15th tick of Def.Times. On the tick
						// after the last frame was shown, this run ends and the switches are
						// rerolled. This element may be switched on again right away.
						if (Def.Times % 15 == 0) {
							if (index == (eleSprite[eleIndex].size - 1)) {
								switches[eleIndex] = false;
								index = 0;
								resetSwitches();
							} else {
								index++;
							}
						}
					} else {
						// While switched off, the cursor is forced back to 0 so the next run
						// starts from the first frame.
						index = 0;
						Sprite sprite = eleSprite[eleIndex].get(index);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);
					}
				}
			};
			imgEles[i].setPosition(XY[i][0], XY[i][1]);
			addActor(imgEles[i]);
		}
	}

	private boolean isAllTurnOff() {
		for (boolean isOn : switches) {
			if (isOn) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only switches that are off get a fresh coin flip; running ones keep playing. Example: {true,
	 * false} rerolls only the second. If both end up false, one random index is forced on, so at
	 * least one is on after each call.
	 */
	private void resetSwitches() {
		for (int i = 0; i < switches.length; i++) {
			if (!switches[i]) {
				switches[i] = random.nextInt(2) == 0;
			}
		}
		if (isAllTurnOff()) {
			switches[random.nextInt(2)] = true;
		}
	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_fail.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgAgain = new Image(atlas.findRegion("again_btn1"));
		imgResurrection = new Image(atlas.findRegion("resurrection_btn"));
		imgFail = new Image(atlas.findRegion("text"));
		imgCancel = new Image(atlas.findRegion("failure_no"));

		failGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_failures", new String[] { "imgs/screen/game/pe/pe_failures0.jpg",
				"imgs/screen/game/pe/pe_failures1.jpg", "imgs/screen/game/pe/pe_failures2.png" });
	}

	private void setPosition() {
		// Centres the panel horizontally around x = 240. Child positions below are relative to
		// this origin, so negative offsets put a button left of it.
		setPosition(240 - imgBg.getWidth() / 2, 306);
		imgFail.setPosition(47, 328);
		imgAgain.setPosition(-43, -75);
		imgResurrection.setPosition(146, -75);
		failGroup.setPosition(140, 269);
		imgCancel.setPosition(198, 67);
	}

	private void addToGroup() {

		// Add order is draw order: the text and effect group go first, so the background is drawn
		// over them.
		addActor(imgFail);
		addActor(failGroup);
		addActor(imgBg);
		addActor(imgAgain);
		addActor(imgResurrection);
		addActor(imgCancel);
	}

	private void addListener() {
		imgCancel.addListener(new MyClickListener(imgCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer is handled; other fingers return false so a second touch
				// cannot press the button.
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgCancel);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgCancel);
				close();
				MyGamePause.isOpen = false;
				RestMap.isOpenTarget = false;
				RestView.isOpenLibao = false;
				MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
				// Drops the "again" listeners so that button cannot fire after the screen switch.
				imgAgain.clearListeners();
			}
		});

		imgAgain.addListener(new MyClickListener(imgAgain, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgAgain);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgAgain);
				MyGamePause.isOpen = false;
				// Holy water is spent before bottles. Example: 7 water becomes 2. With 3 water and
				// 1 bottle, the bottle drops to 0 and the water stays 3.
				if (HolySource.myHolyWater >= 5) {
					HolySource.myHolyWater -= 5;
					OpenGame(Properties.gid);
				} else if (Properties.myHolyWaterBottle > 0) {
					Properties.myHolyWaterBottle--;
					OpenGame(Properties.gid);
				} else {
					getStage().addActor(translucent);
					getStage().addActor(new Mall() {

						@Override
						public void onCancel() {
							translucent.remove();
						}
					});
				}
				// Both counts are saved after every press, including the shop case where neither
				// changed.
				MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
		});

		imgResurrection.addListener(new MyClickListener(imgResurrection, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0) {
					return false;
				} else {
					MyAction.addDownAction(imgResurrection);
					return super.touchDown(event, x, y, pointer, button);
				}
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(imgResurrection);
				MyGamePause.isOpen = false;
				// The SDK pay call is posted to the activity's UI thread rather than run on the
				// render thread.
				MyGame.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, "51", new OnPayListener() {
							@Override
							public void onPaySuccess() {
								Tools.showToast("购买成功");
								Def.isGameStop = false;
								Def.isGameTouch = false;
								IconM.isOpenTip = false;
								// When condition[5] is not -1, the stored theyOrTime is restored
								// as the time limit; otherwise it is restored as the count.
								if (MyMap.condition[5] != -1) {
									GameTopView.gtv.setTime(MyGameViewNew.theyOrTime);
								} else {
									GameTopView.gtv.setTheyCount(MyGameViewNew.theyOrTime);
								}
								// Resurrection turns off the revoke prop and shows its gray
								// drawable.
								PropClickListener.isRevokeActive = false;
								GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv.getDrawableRevokeGray());
								remove();
								onCancel();
							}
							
							@Override
							public void onPayFailure(int code, String msg) {
								Tools.showToast("购买失败");
							}
							
							@Override
							public void onPayCanceled() {
								Tools.showToast("用户取消");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Detaches the panel from its parent, then lets the subclass react through onCancel.
	 */
	public void close() {
		remove();
		onCancel();
	}

	public abstract void onCancel();

	/**
	 * Stores the level id (callers pass the current gid) and switches to the game screen, which
	 * restarts that level.
	 */
	private void OpenGame(int i) {
		Properties.gid = i;
		MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
	}

	@Override
	public boolean onClickBack() {
		close();
		MyGamePause.isOpen = false;
		RestMap.isOpenTarget = false;
		RestView.isOpenLibao = false;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
		imgAgain.clearListeners();
		return true;
	}
}
