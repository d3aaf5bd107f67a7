/*
 * Builds the start screen's settings menu as an actor on a given stage. init loads the button
 * atlas, creates the buttons, stacks the sub-buttons behind the settings button, wires the
 * listeners, and adds everything to the stage in a fixed layer order. Tapping the settings button
 * fans five sub-buttons upward with swing animations and sets the static isOut flag. Tapping it
 * again, or tapping the full-screen blank layer, pulls them back, and act hides them once the
 * volume button is back at its stacked spot. A tap on the blank layer while the menu is collapsed
 * starts the game instead, and the back key opens an exit confirmation through the SDK proxy.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.screen.rest.newrest.RestMap;
import com.mimeza.single.Knob;
import com.mimeza.single.libao.FirstImg;
import com.mimeza.single.settings.AboutUs;
import com.mimeza.single.settings.MyCard;
import com.mimeza.single.settings.Redeem;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

/**
 * Being an actor on the stage lets its act method check the sub-buttons each frame; the base Actor
 * draw does nothing, so it shows nothing itself.
 */
public class Mymune extends Actor implements OnClickBackListener {
	/**
	 * Index values passed to getGroupMask to choose which dialog its mask closes.
	 */
	private static final int ABOUT_US = 0;
	private static final int MY_CARD = 1;
	public static AssetManager assetManager;
	public Mymune mune;
	public static Mymune mymenu;
	private Group menuGroup;
	static Stage stage2;
	private ImageButton ibtnSet, ibtnVolume, ibtnAboutUs, ibtnMyCard, ibtnExcode;
	private Image imgSound, ibtnBlank;
	/**
	 * Static so other classes can read the menu state; isOut is true while the sub-buttons are
	 * fanned out or moving there.
	 */
	public static boolean isOut, isIn, isAction;
	private TextureAtlas menuAtlas;
	/**
	 * Collapsed spot shared by all five sub-buttons, centred inside the settings button; set in
	 * setButtonPosition.
	 */
	private float initX1, initY1;
	private Slider slider;
	private TextureRegion slider_background, slider_knob;
	private Knob pinkBg;
	private TextureRegion trPinkBg;
	/**
	 * Press point shared by every button listener; touchUp zeroes it before the bounds test, so it
	 * never changes whether a release counts.
	 */
	private float downX, downY;
	public static boolean isVolumeOut;
	/**
	 * Holds the latest mask; getGroupMask replaces it, and the dialogs' onCancel removes whatever
	 * it refers to at that moment.
	 */
	Image imgMask = Widgets.getImgMask();
	FirstImg first;
	/**
	 * Read once at construction with a default of false, so a missing key counts as a first run
	 * and jumpToWhere opens the privacy screen.
	 */
	boolean isFirst = MyPreferences.getBoolean("isFirstInstall", false);

	@Override
	public void act(float delta) {
		// Exact float comparison works because moveTo ends on its target values. While the volume
		// button rests at the collapsed spot, every sub-button, the slider and its fill are
		// hidden, and scene2d skips hidden actors when hit testing, so they take no touches.
		if (ibtnVolume.getX() == initX1 && ibtnVolume.getY() == initY1) {
			ibtnVolume.setVisible(false);
			imgSound.setVisible(false);
			ibtnAboutUs.setVisible(false);
			ibtnMyCard.setVisible(false);
			ibtnExcode.setVisible(false);
			slider.setVisible(false);
			pinkBg.setVisible(false);
			isVolumeOut = false;
		} else {
			ibtnVolume.setVisible(true);
			imgSound.setVisible(true);
			ibtnAboutUs.setVisible(true);
			ibtnMyCard.setVisible(true);
			ibtnExcode.setVisible(true);
		}

	}

	public void init(Stage stage, InputMultiplexer input) {
		Mymune.mymenu = Mymune.this;
		Mymune.stage2 = stage;

		// Scans from the last index down, so gid ends as the lowest index whose entry is 0; for
		// myGk {1,0,0} it is set to 2, then 1. If no entry is 0, gid keeps its old value.
		for (int i = Properties.myGk.length - 1; i >= 0; i--) {
			if (Properties.myGk[i] == 0) {
				Properties.gid = i;
			}
		}
		Mymune.assetManager = new AssetManager();
		menuAtlas = Loader.loader
				.getLoad("imgs/screen/start/setting_btns.pack");

		// Order matters: setButtonPosition reads the sizes createButton gives, and
		// createVolumeSlider reads ibtnVolume's position and needs menuAtlas.
		createButton();

		setButtonPosition();
		addBtnListener();

		// Adding this actor makes the stage call act each frame, which drives the show and hide
		// logic.
		stage.addActor(Mymune.this);

		menuGroup = Tools
				.createEffectGroup(
						"imgs/screen/start/pe/pe_menu",
						new String[] { "imgs/screen/start/pe/pe_menu0.png",
								"imgs/screen/start/pe/pe_menu1.png",
								"imgs/screen/start/pe/pe_menu2.png",
								"imgs/screen/start/pe/pe_menu3.png",
								"imgs/screen/start/pe/pe_menu4.jpg",
								"imgs/screen/start/pe/pe_menu5.jpg" });
		menuGroup.setPosition(240, 425);

		isOut = false;

		createVolumeSlider();
		
		// jumpToWhere runs now and again after a 0.3 s delay action on this actor.
		addedToStage(stage);
		jumpToWhere();
		addAction(Actions.sequence(Actions.delay(0.3f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						jumpToWhere();
					}
				})));
	}

	private void addedToStage(Stage stage) {
		// Add order sets draw and hit order: the blank layer is lowest, so it gets only touches
		// that miss everything else, and the settings button is on top, covering the stacked
		// sub-buttons.
		stage.addActor(ibtnBlank);
		stage.addActor(menuGroup);
		stage.addActor(pinkBg);
		stage.addActor(slider);
		stage.addActor(ibtnMyCard);
		stage.addActor(ibtnExcode);
		stage.addActor(ibtnAboutUs);
		stage.addActor(imgSound);
		stage.addActor(ibtnVolume);
		stage.addActor(ibtnSet);
	}


	private void createVolumeSlider() {
		// The pink fill's full width is the plan region's width; its visible width starts at 0 and
		// follows the slider.
		trPinkBg = new TextureRegion(menuAtlas.findRegion("plan"));
		pinkBg = new Knob(trPinkBg);
		pinkBg.setPosition(ibtnVolume.getX() + ibtnVolume.getWidth() + 17, 149);
		int width = trPinkBg.getRegionWidth();
		System.out.println("width:" + width);
		pinkBg.setKnobWidth(0);

		slider_background = new TextureRegion(menuAtlas.findRegion("bg_plan"));
		slider_knob = new TextureRegion(menuAtlas.findRegion("drag"));

		Slider.SliderStyle ss = new Slider.SliderStyle();
		ss.background = new TextureRegionDrawable(slider_background);
		ss.knob = new TextureRegionDrawable(slider_knob);

		// Range 0 to 1 in steps of 0.1, used directly as the music volume.
		slider = new Slider(0, 1, 0.1f, false, ss);
		// Placed 17 px right of the volume button's collapsed spot, at a fixed y, matching the
		// fill behind it.
		slider.setPosition(ibtnVolume.getX() + ibtnVolume.getWidth() + 17, 144);
		slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				MyMusic.getMusic().setVolume(slider.getValue());
				// Fill width scales with the value: a 200 px region at value 0.6 shows 120 px.
				pinkBg.setKnobWidth(width * slider.getValue());

			}
		});

	}
	

	/**
	 * Sets the flags the rest screen reads, switches to that screen, then calls Start.unLoad.
	 */
	private void startGame() {
		MyMusic.getMusic().playSound(0);
		RestMap.isOpenTarget = false;
		RestGroup.isOpenLibao = true;
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
	
		Start.unLoad();

	}

	/**
	 * Builds a fresh mask, stores it in imgMask and returns it; tapping it closes the dialog
	 * chosen by index. The card closes only while its y is below 425, and any other index only
	 * plays the sound.
	 */
	private Image getGroupMask(final int index) {
		imgMask = Widgets.getImgMask();
		imgMask.addListener(new MyClickListener(imgMask, false) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (index) {
				case ABOUT_US:
					AboutUs.aboutUs.exit();
					break;
				case MY_CARD:
					if (MyCard.myCard.getY() < 425) {
						MyCard.myCard.exit();
					}
					break;
				default:
					break;
				}
			}
		});
		return imgMask;
	}

	private void addBtnListener() {
		ibtnMyCard.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = 0;
				downY = 0;
				// downX and downY are zeroed first, so this test reduces to x and y both lying
				// strictly inside the button's width and height.
				if (x > 0 && y > 0 && x - downX < ibtnMyCard.getWidth() - downX
						&& y - downY < ibtnMyCard.getHeight() - downY) {
					MyMusic.getMusic().playSound(15);
					// Dialogs open only while the menu is fanned out; the mask goes under the
					// card, and the card's onCancel removes it.
					if (isOut) {
						getStage().addActor(Mymune.this.getGroupMask(MY_CARD));
						getStage().addActor(new MyCard() {
							@Override
							public void onCancel() {
								imgMask.remove();
							};
						});
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}

		});
		ibtnAboutUs.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0
						&& x - downX < ibtnAboutUs.getWidth() - downX
						&& y - downY < ibtnAboutUs.getHeight() - downY) {
					MyMusic.getMusic().playSound(15);
					if (isOut) {
						// This makes a new mask that closes the about dialog when tapped.
						getStage().addActor(Mymune.this.getGroupMask(ABOUT_US));
						getStage().addActor(new AboutUs() {
							@Override
							public void onCancel() {
								imgMask.remove();
							}
						});
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		imgSound.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && x - downX < imgSound.getWidth() - downX
						&& y - downY < imgSound.getHeight() - downY) {
					MyMusic.getMusic().playSound(15);
					if (isOut) {
						// The music_btn_zhuye1 image marks music as off, matching the choice made
						// in createButton.
						if (MyMusic.getMusic().getIsOpen()) {
							MyMusic.getMusic().setPlayMusic(false);
							imgSound.setDrawable(Tools
									.ForDrawable(menuAtlas
											.findRegion("music_btn_zhuye1")));
						} else {
							MyMusic.getMusic().setPlayMusic(true);
							imgSound.setDrawable(Tools
									.ForDrawable(menuAtlas
											.findRegion("music_btn_zhuye")));
						}
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		ibtnVolume.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0
						&& x - downX < ibtnVolume.getWidth() - downX
						&& y - downY < ibtnVolume.getHeight() - downY) {
					MyMusic.getMusic().playSound(15);
					// Toggles the slider and fill without checking isOut; act forces the panel
					// closed again when the menu collapses.
					if (!isVolumeOut) {
						isVolumeOut = true;
						slider.setVisible(true);
						pinkBg.setVisible(true);
					} else {
						isVolumeOut = false;
						slider.setVisible(false);
						pinkBg.setVisible(false);
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		
		ibtnExcode.addListener(new MyClickListener(ibtnExcode, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The redeem-code dialog of the profile card, over a mask of its own.
				if (isOut) {
					// Uses a local mask, so its onCancel removes exactly this one, unlike the
					// imgMask field used by the other dialogs.
					final Image mask = Widgets.getImgMask();
					getStage().addActor(mask);
					getStage().addActor(new Redeem() {
						@Override
						public void onCancel() {
							mask.remove();
						}
					});
				}
			}
		});

		// Covers the 480 by 850 screen: while the menu is fanned out a tap collapses it, otherwise
		// the tap starts the game.
		ibtnBlank.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (isOut) {
					isOut = false;
					ibtnVolume.addAction(Actions.moveTo(initX1, initY1, 0.3f,
							Interpolation.swingIn));
					imgSound.addAction(Actions.moveTo(initX1, initY1, 0.3f,
							Interpolation.swingIn));
					ibtnAboutUs.addAction(Actions.moveTo(initX1, initY1, 0.3f,
							Interpolation.swingIn));
					ibtnMyCard.addAction(Actions.moveTo(initX1, initY1, 0.3f,
							Interpolation.swingIn));
					ibtnExcode.addAction(Actions.moveTo(initX1, initY1, 0.3f,
							Interpolation.swingIn));
				} else {
					startGame();
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		ibtnSet.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && x - downX < ibtnSet.getWidth() - downX
						&& y - downY < ibtnSet.getHeight() - downY) {
					MyMusic.getMusic().playSound(15);
					if (!isOut) {
						isOut = true;
						// Fans the buttons into a column 15 px right of the settings button's x,
						// and each step up adds the button height plus 10 px. With the settings
						// button at y 20 and a 60 px tall volume button, the targets are y 140,
						// 210, 280, 350 and 420.
						ibtnVolume.addAction(Actions.moveTo(ibtnSet.getX() + 15,
								ibtnSet.getY() + ibtnVolume.getHeight() + 60,
								0.3f, Interpolation.swingOut));
						imgSound.addAction(Actions.moveTo(ibtnSet.getX() + 15,
								ibtnSet.getY() + ibtnVolume.getHeight() * 2 + 70,
								0.3f, Interpolation.swingOut));
						ibtnAboutUs.addAction(Actions.moveTo(ibtnSet.getX() + 15,
								ibtnSet.getY() + ibtnVolume.getHeight() * 3 + 80,
								0.3f, Interpolation.swingOut));
						ibtnMyCard.addAction(Actions.moveTo(ibtnSet.getX() + 15,
								ibtnSet.getY() + ibtnVolume.getHeight() * 4 + 90,
								0.3f, Interpolation.swingOut));
						ibtnExcode.addAction(Actions.moveTo(ibtnSet.getX() + 15,
								ibtnSet.getY() + ibtnVolume.getHeight() * 5 + 100,
								0.3f, Interpolation.swingOut));
					} else {
						isOut = false;
						ibtnVolume.addAction(Actions.moveTo(initX1, initY1,
								0.3f, Interpolation.swingIn));
						imgSound.addAction(Actions.moveTo(initX1, initY1, 0.3f,
								Interpolation.swingIn));
						ibtnAboutUs.addAction(Actions.moveTo(initX1, initY1,
								0.3f, Interpolation.swingIn));
						ibtnMyCard.addAction(Actions.moveTo(initX1, initY1,
								0.3f, Interpolation.swingIn));
						ibtnExcode.addAction(Actions.moveTo(initX1, initY1,
								0.3f, Interpolation.swingIn));
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}

	private void createButton() {
		ibtnBlank = Widgets.getBlankMask();
		ibtnBlank.setSize(480, 850);

		ibtnSet = new ImageButton(Tools.ForDrawable(menuAtlas
				.findRegion("settings_btn_zhuye")));
		ibtnVolume = new ImageButton(Tools.ForDrawable(menuAtlas
				.findRegion("voice")));
		imgSound = new Image(
				menuAtlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn_zhuye"
						: "music_btn_zhuye1"));
		ibtnAboutUs = new ImageButton(Tools.ForDrawable(menuAtlas
				.findRegion("service")));
		ibtnMyCard = new ImageButton(Tools.ForDrawable(menuAtlas
				.findRegion("info_btn_zhuye")));
		ibtnExcode = new ImageButton(Tools.ForDrawable(menuAtlas
				.findRegion("excode_btn_zhuye")));
	}

	private void setButtonPosition() {
		ibtnSet.setPosition(15, 20);

		// Centres the sub-buttons on the settings button: with it at x 15 and 100 px wide, and a
		// 60 px wide volume button, initX1 = 15 + 50 - 30 = 35.
		initX1 = ibtnSet.getX() + (ibtnSet.getWidth() / 2 - ibtnVolume.getWidth()
				/ 2);
		initY1 = ibtnSet.getY() + (ibtnSet.getHeight() / 2 - ibtnVolume.getHeight()
				/ 2);
		ibtnVolume.setPosition(initX1, initY1);
		imgSound.setPosition(initX1, initY1);
		ibtnAboutUs.setPosition(initX1, initY1);
		ibtnMyCard.setPosition(initX1, initY1);
		ibtnExcode.setPosition(initX1, initY1);
	}

	
	

	/**
	 * Creates and starts the privacy screen on the game's shared stage and input multiplexer.
	 */
	private void openPriviTK() {
		first = new FirstImg();
		first.init(MyGame.myStage, MyGame.myInputMultiplexer);
	}

	public void jumpToWhere() {
		// 第一次进入弹出隐私政策
		if (isFirst == false) {
			openPriviTK();
		} 
	}

	@Override
	public boolean onClickBack() {
		//进入退出确认的弹框
		SdkProxy.onExit(MyGame.activity, new OnExitListener(){
			@Override
			public void onExitConfirm() {
				MyGame.mg.exit();//退出确认
			}
			@Override
			public void onExitCancel() {
				//退出取消
			}
		});
		
		// Returning true marks the back key as handled, whichever choice is made in the dialog.
		return true;
	}

}
