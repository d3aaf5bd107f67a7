/*
 * Builds a settings button with four sub-buttons (sound toggle, About, card dialog, redeem-code
 * dialog) that fold behind it or fan out below it. The sub-buttons start collapsed: hidden and
 * centred on the settings button. Tapping the settings button flips collapse_btns through
 * setCollapse_btns. That call slides the sub-buttons with swing interpolation, shows them at once
 * when expanding, and hides them after swing_duration when collapsing. initPos reads the images'
 * sizes, so initWidget must have created them first. The dialog buttons put a full-screen mask on
 * the stage, then the dialog, and remove the mask in the dialog's onCancel.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.single.settings.AboutUs;
import com.mimeza.single.settings.MyCard;
import com.mimeza.single.settings.Redeem;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

public class Settings extends MyGroup {

	private Image btnSetting;
	private Image btnSound;
	private Image btnAbout;
	private Image btnService;
	private Image btnExcode;
	
	/**
	 * Collapsed position shared by all four sub-buttons: the lower-left corner that centres a
	 * button of btnSound's size on btnSetting, computed in initPos.
	 */
	private float initX;
	private float initY;
	
	/**
	 * Starts true to match initWidget hiding the sub-buttons.
	 */
	private boolean collapse_btns = true;
	
	/**
	 * Mask shown behind the About and card dialogs; each dialog's onCancel removes whichever
	 * instance this field holds at that moment.
	 */
	Image imgMask = Widgets.getImgMask();
	/**
	 * Separate mask for the redeem dialog, so its add and remove never touch imgMask.
	 */
	public Image translucent = Widgets.getImgMask();
	
	public Settings(){
		// Static handle to the most recently constructed instance.
		settings=this;
	}
	
	@Override
	public void setWidgetListeners() {
		btnSetting.addListener(new MyClickListener(btnSetting,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				MyAction.addDownAction(btnSetting);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnSetting);
				// Toggling is allowed only once loading has reached 1. Taps made earlier still
				// play the press animation but neither expand nor collapse the buttons.
				if (Loader.loader.getLoadProgress() == 1) {
					MyMusic.getMusic().playSound(15);
					setCollapse_btns(!isCollapse_btns());
				}
			}
		});
		
		btnSound.addListener(new MyClickListener(btnSound,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				MyAction.addDownAction(btnSound);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnSound);
				// The new music state is the opposite of the current one, and the icon is swapped
				// to show that new state.
				if(MyMusic.getMusic().getIsOpen()) {
					MyMusic.getMusic().setPlayMusic(false);
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("settings/music_close")));
				}else{
					MyMusic.getMusic().setPlayMusic(true);
					btnSound.setDrawable(Tools.ForDrawable(atlas.findRegion("settings/music_open")));
				}
			}
		});
		
		btnAbout.addListener(new MyClickListener(btnAbout,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				MyAction.addDownAction(btnAbout);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnAbout);
				// The mask is added before the dialog so the dialog, added later to the stage,
				// draws on top of it.
				getStage().addActor(imgMask);
				getStage().addActor(new AboutUs() {
					@Override
					public void onCancel() {
						imgMask.remove();
					}
				});
			}
		});
		
		btnService.addListener(new MyClickListener(btnService,false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				MyAction.addDownAction(btnService);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnService);
				// getGroupMask stores a fresh mask in imgMask, so the onCancel below removes the
				// same instance that is added here.
				getStage().addActor(getGroupMask(MY_CARD));
				getStage().addActor(new MyCard() {
					@Override
					public void onCancel() {
						imgMask.remove();
					}
				});
			}
		});
		
		btnExcode.addListener(new MyClickListener(btnExcode, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(btnExcode);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(btnExcode);
				getStage().addActor(translucent);
				getStage().addActor(new Redeem() {
					@Override
					public void onCancel() {
						translucent.remove();
					}
				});
			}
		});
	}
	
	
	private final static int ABOUT_US = 0;
	private final static int MY_CARD = 1;
	
	private Image getGroupMask(int type) {
		imgMask = Widgets.getImgMask();
		return imgMask;
	}
	
	public boolean isCollapse_btns() {
		return collapse_btns;
	}

	public void setCollapse_btns(boolean collapse_btns) {
		this.collapse_btns = collapse_btns;
		// Collapsing animates the buttons back first and hides them only after the move ends. The
		// delayed check re-reads the state, so if the user expands again within 0.3 s the buttons
		// stay visible.
		if (collapse_btns == true) {
			swingIn();
			addAction(Actions.delay(swing_duration, Actions.run(new Runnable() {
				@Override
				public void run() {
					if (isCollapse_btns()) {
						setBtnVisible(false);
					}
				}
			})));
		}else{
			swingOut();
			// Expanding makes the buttons visible at once so the whole slide-out is seen.
			setBtnVisible(true);
		}
	}

	public void setBtnVisible(boolean show) {
		btnSound.setVisible(show);
		btnAbout.setVisible(show);
		btnService.setVisible(show);
		btnExcode.setVisible(show);
	}
	
	private void swingIn() {
		btnSound.addAction(Actions.moveTo(initX, initY, swing_duration,
				Interpolation.swingIn));
		btnAbout.addAction(Actions.moveTo(initX, initY, swing_duration,
				Interpolation.swingIn));
		btnService.addAction(Actions.moveTo(initX, initY, swing_duration,
				Interpolation.swingIn));
		btnExcode.addAction(Actions.moveTo(initX, initY, swing_duration,
				Interpolation.swingIn));
	}

	/**
	 * Stacks the sub-buttons in a column 8 px right of btnSetting, each one step of (btnAbout
	 * height + 10) lower, with About, Service, Sound, Excode from top to bottom. For example, with
	 * btnSetting at y 774 and a height of 60, the targets are y 704, 634, 564 and 494.
	 */
	private void swingOut() {
		btnAbout.addAction(Actions.moveTo(
				btnSetting.getX() + 8,
				btnSetting.getY() - btnAbout.getHeight() - 10, swing_duration,
				Interpolation.swingOut));
		btnService.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting
				.getY() - btnAbout.getHeight() * 2 - 20, swing_duration,
				Interpolation.swingOut));
		btnSound.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting
				.getY() - btnAbout.getHeight() * 3 - 30, swing_duration,
				Interpolation.swingOut));
		btnExcode.addAction(Actions.moveTo(btnSetting.getX() + 8, btnSetting
				.getY() - btnAbout.getHeight() * 4 - 40, swing_duration,
				Interpolation.swingOut));
	}
	
	
	@Override
	public void initWidget() {
		btnSetting = new Image(atlas.findRegion("settings/setting"));
		// The first icon reflects whether music is currently on.
		btnSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen()?"settings/music_open":"settings/music_close"));
		btnAbout = new Image(atlas.findRegion("settings/about"));
		btnService = new Image(atlas.findRegion("settings/help"));
		btnExcode = new Image(atlas.findRegion("settings/excode"));
		setBtnVisible(false);
	}
	
	public static Settings settings;
	
	/**
	 * Length in seconds of each move and of the delay before collapsed buttons are hidden.
	 */
	private final float swing_duration = 0.3f;
	
	@Override
	public void initPos() {
		btnSetting.setPosition(18, 774);
		// Centres the sub-button on the settings button. For example, widths of 80 and 60 give
		// initX = 18 + (40 − 30) = 28.
		initX = btnSetting.getX()+ (btnSetting.getWidth() / 2 - btnSound.getWidth() / 2);
		initY = btnSetting.getY()+ (btnSetting.getHeight() / 2 - btnSound.getHeight() / 2);
		btnSound.setPosition(initX, initY);
		btnAbout.setPosition(initX, initY);
		btnService.setPosition(initX, initY);
		btnExcode.setPosition(initX, initY);
	}

	@Override
	public void addToCurrGroup() {
		// Actors added later draw on top, so btnSetting goes last and covers the collapsed
		// sub-buttons stacked at its centre.
		addActor(btnExcode);
		addActor(btnService);
		addActor(btnAbout);
		addActor(btnSound);
		addActor(btnSetting);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/menu.pack";
	}
}
