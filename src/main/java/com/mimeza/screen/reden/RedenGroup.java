/*
 * Main play area of the swipe game. The constructor builds the images, places them, attaches the
 * close and swipe listeners, adds the children and loads ten digit sprites; the static redenGroup
 * then points to this latest instance. While time remains, an upward swipe on the touch mask
 * launches an envelope, raises the swipe count, may show praise images and, on the first swipe,
 * starts timing. A repeating action on the background ticks the countdown once a second and opens
 * EndDialog when it hits 0.
 */
package com.mimeza.screen.reden;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.screen.reden.dialogs.EndDialog;
import com.mimeza.screen.reden.dialogs.Exit;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.Random;

public class RedenGroup extends Group implements OnClickBackListener {
	public static RedenGroup redenGroup;
	public static MyMusic music;
	private Image imgBg;
	private Image imgBottom;
	private Image imgCancel;

	private Image imgStartTip;
	private Image imgPraise;// 每次点击掉落的
	private Image imgSlidingRange;// 底部的点击区

	private Image imgSlideOfCon;// 连续的

	/**
	 * displayTimes counts swipes toward the next random praise. continual_times counts swipes in
	 * the current combo window, and displayPraiseByContinualTimes keeps it at 5 or below.
	 */
	private int displayTimes;
	private int continual_times;
	private static final int displayTimesLimit = 10;

	private Random random = new Random();
	private float alpha;
	private int state;

	private Sprite[] numbers0;

	private TextureAtlas atlas;

	public RedenGroup() {
		redenGroup = this;
		initWidgets();
		initPos();
		setListeners();
		setScrollListener();
		addToGroup();

		numbers0 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion("numbers/" + i));
		}
	}

	public static boolean isOnFront(){
		return redenGroup!=null&&redenGroup.hasParent();
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// State 0 fades the start tip in and state 1 fades it out, by 0.01 per frame, so each half
		// of the pulse takes about 100 frames.
		switch (state) {
		case 0:
			alpha += 0.01f;
			if (alpha >= 1) {
				state = 1;
			}
			break;
		default:
			break;
		case 1:
			alpha -= 0.01f;
			if (alpha <= 0) {
				state = 0;
			}
			break;
		}
		imgStartTip.setColor(1, 1, 1, alpha);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		//游戏开始切换到顶部，:开始，再来一次  等......
		if (RedsData.getStart()&&imgStartTip!=null) {
			imgStartTip.remove();
		}
		if (start_rob_reden) { 
			continual_state_time += Gdx.graphics.getDeltaTime();
			once_state_time += Gdx.graphics.getDeltaTime();
		}
	}

	/**
	 * continual_state_time measures the combo window and once_state_time measures the time since
	 * the last press. Both grow only while start_rob_reden is set.
	 */
	private float once_state_time, continual_state_time;
	private boolean start_rob_reden;

	// 滚屏翻页发红包动作
	private void setScrollListener() {
		imgSlidingRange.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// Only the first pointer is handled.
				if (pointer > 0) {
					return false;
				}
				OFFy=y;
				start_rob_reden = true;
				once_state_time = 0;
				return super.touchDown(event, x, y, pointer, button);
			}

			float OFFy;
			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				if (pointer > 0) {
					return;
				}
				//向上滑动
				if (RedsData.getTime() > 0 && y > OFFy) {
					// scene2d y grows upward, so releasing above the press point counts as a swipe
					// up, but only while time remains.
					RedenAction.reden_2.addRedenAction();// 向上滑动时 效果
					continual_times++;//连续次数
					displayPraiseByContinualTimes();//连续显示的效果

					RedsData.increaseSlidingScreenNum();// 滑动屏幕次数
					displayTimes++;//每点击十次显示（随机）
					// Every tenth counted swipe shows one of praise0 to praise5 and then restarts
					// the count.
					if (displayTimes >= displayTimesLimit) {
						int index = random.nextInt(6);
						displayTimes = 0;
						addRandomPraiseToGroup(index);// 显示
					}
					RedsData.setStart(true);
					RedsData.setStop(false);
					// Only a counted swipe made while timing is off starts timing and calls
					// decreaseTimesOfEntries.
					if (RedsData.getJishi() == false) {
						RedsData.setJishi(true);//计时开始！！
						RedsData.decreaseTimesOfEntries();
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}

		});
	}

	/** 一开始不停的触摸，按照效果进行 */
	private void displayPraiseByContinualTimes() {
		// Example: swipes at 0.3, 0.6 and 0.9 s into the window show slide3. A fourth swipe after
		// 1 s restarts the window from once_state_time with a count of 1. A fifth swipe within 1 s
		// shows slide5 and clears everything. If the third swipe comes after 1 s, the combo is
		// dropped and the timers stop until the next press.
		if (continual_times < 3) {
			return;
		}
		if (continual_times == 3) {
			if (continual_state_time <= 1f) {
				addSlideOfConToGroup(3);// 连续点击显示
			} else {
				continual_state_time = 0;
				continual_times = 0;
				start_rob_reden = false;
			}
		} else if (continual_times == 4) {
			if (continual_state_time > 1f) {
				continual_state_time = once_state_time;
				continual_times = 1;
			}
		} else if (continual_times == 5) {
			if (continual_state_time <= 1f) {
				addSlideOfConToGroup(5);// 连续点击显示
				continual_state_time = 0;
				continual_times = 0;
				start_rob_reden = false;
			} else {
				continual_state_time = once_state_time;
				continual_times = 1;
			}
		}
	}

	private void setListeners() {
		imgCancel.addListener(new MyClickListener(imgCancel) {//关闭
			@Override
			public void onTouchUp() {
				//退出
				MyMusic.getMusic().playSound(3); //播放特效
				getStage().addActor(new Exit());
				RedsData.setStop(true);
			}
		});
	}

	private void initWidgets() {

		atlas = Loader.loader.getTextureAtlas("imgs/screen/reden/main/main.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgBottom = new Image(atlas.findRegion("bottom"));
		imgCancel = new Image(atlas.findRegion("btn_close"));
		Action runAct = Actions.run(new Runnable(){
			@Override
			public void run() {
				// The countdown decreases only while timing is on and not stopped. EndDialog opens
				// only once the game has started and this tick brings the time to exactly 0.
				if (RedsData.getJishi()) {
					if(!RedsData.getStop()){
						RedsData.decreaseTime();
						if(RedsData.getStart()){
							if(RedsData.getTime()==0){
								RedsData.setTime(0);
								RedsData.setJishi(false);
								getStage().addActor(new EndDialog());
							}
						}
					}
				}
			}
		});
		imgBg.addAction(Actions.forever(Actions.delay(1.0f, runAct)));//倒数
		imgStartTip = new Image(atlas.findRegion("immediate"));//开始预提示
		imgSlidingRange = Widgets.getBlankMask();
	}

	private void initPos() {
		imgCancel.setPosition(438, 805);
		imgStartTip.setPosition(162, 275);
	}

	private void addToGroup() {
		addActor(imgBg);
		RedenAction redenAction = new RedenAction();
		redenAction.setPosition(112, 200);
		addActor(redenAction);
		addActor(imgBottom);
		// The mask is added before the close button, so the button sits above it and receives
		// touches on its own area first.
		addActor(imgSlidingRange);// 点击区
		addActor(imgCancel);
		if (!RedsData.getStart()) {
			addActor(imgStartTip);
		}
	}

	private void addRandomPraiseToGroup(int index) {
		imgPraise = new Image(atlas.findRegion("praise" + index));
		imgPraise.setPosition(240 - imgPraise.getWidth() / 2, 442);
		addActor(imgPraise);
		Action moveAc = Actions.moveTo(240 - imgPraise.getWidth() / 2, 615,	1.0f);
		Action alphaAc = Actions.fadeOut(0.5f);
		// The image is centred on x 240, rises from y 442 to 615 over 1 s, fades out for 0.5 s and
		// then removes itself. The local copy makes sure the removal hits this image even if a
		// later call replaces imgPraise first.
		final Image praise = imgPraise;
		Action removeAc = Actions.run(new Runnable() {
			@Override
			public void run() {
				praise.remove();
			}
		});
		
		imgPraise.addAction(Actions.sequence(moveAc, alphaAc, removeAc));
	}

	private void addSlideOfConToGroup(int index) {
		imgSlideOfCon = new Image(atlas.findRegion("slide" + index));
		imgSlideOfCon.setPosition(240 - imgSlideOfCon.getWidth() / 2,442);
		addActor(imgSlideOfCon);
		Action moveAc = Actions.moveTo(240 - imgSlideOfCon.getWidth() / 2, 615,	1.0f);
		Action alphaAc = Actions.fadeOut(0.5f);
		final Image slideOfCon = imgSlideOfCon;
		Action removeAc = Actions.run(new Runnable() {
			@Override
			public void run() {
				slideOfCon.remove();
			}
		});
		
		imgSlideOfCon.addAction(Actions.sequence(moveAc, alphaAc, removeAc));
	}

	@Override
	public boolean onClickBack() {
		getStage().addActor(new Exit());
		// Acts like the close button without its sound: it shows Exit and pauses the countdown.
		RedsData.setStop(true);
		return true;
	}
}
