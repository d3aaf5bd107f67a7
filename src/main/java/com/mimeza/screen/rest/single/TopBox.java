/*
 * Shows a top bar with star, key and diamond icons and three small buttons. typeId 1 or 2 picks
 * the background and button regions. Construction loads the atlases, places the children in
 * coordinates that reach up to y = 850, adds them with the buttons last so they draw over the
 * icons, and wires the buttons. The diamond button opens a Mall over a shared mask, the star
 * button opens the level target panel only when typeId is 2, and the key button only plays its
 * press animation. The latest instance is kept in the static tb.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

public class TopBox extends Group {
	/**
	 * Each constructor overwrites this, so it points to the most recently built TopBox.
	 */
	public static TopBox tb;
	private TextureAtlas gkMapAtlas, atlas, numbersAtlas;
	private Image imgBg;
	/**
	 * The ibtn images are the tappable buttons. The img images are the icons beside them.
	 */
	public Image ibtnMoney, ibtnKey, ibtnStar, imgMoney, imgKey, imgStar;// 钻石、钥匙、五星
	private TextureRegion trUp;
	private Sprite[] numbers;
	/**
	 * A single mask is made per TopBox and reused. Each Mall's onCancel removes it, so the next
	 * tap can add it again.
	 */
	private Image translucent1 = Widgets.getImgMask();

	/**
	 * Removing and re-adding the diamond icon and its button hides and restores that frame.
	 * Re-adding puts both at the end of the child order, so they draw over earlier children.
	 */
	public void removeDiamondFrame() {
		imgMoney.remove();
		ibtnMoney.remove();
	}

	public void addDiamondFrame() {
		addActor(imgMoney);
		addActor(ibtnMoney);
	}

	public TopBox(int typeId) {
		tb = this;
		initTexture(typeId);
		setPosition();
		addToGroup();
		addListener(typeId);
	}

	public void initTexture(int typeId) {
		gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		// Only typeId 1 and 2 assign trUp and the three buttons. The code below uses them, so
		// other values leave them unset.
		if (typeId == 1) {
			this.trUp = new TextureRegion(gkMapAtlas.findRegion("dazhuanpan_bg"));
			ibtnStar = new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
			ibtnKey = new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
			ibtnMoney = new Image(gkMapAtlas.findRegion("dazhuanpan_more"));
		} else if (typeId == 2) {
			this.trUp = new TextureRegion(gkMapAtlas.findRegion("ditu_bg"));
			ibtnStar = new Image(gkMapAtlas.findRegion("ditu_more"));
			ibtnKey = new Image(gkMapAtlas.findRegion("ditu_more"));
			ibtnMoney = new Image(gkMapAtlas.findRegion("ditu_more"));
		}
		this.imgBg = new Image(trUp);
		imgBg.setPosition(0, 785);
		imgStar = new Image(gkMapAtlas.findRegion("star")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};

		// The origins are centred so the down and up scale actions on each button grow and shrink
		// it about its middle.
		ibtnStar.setOrigin(ibtnStar.getWidth() / 2, ibtnStar.getHeight() / 2);
		ibtnKey.setOrigin(ibtnKey.getWidth() / 2, ibtnKey.getHeight() / 2);
		imgMoney = new Image(gkMapAtlas.findRegion("diamond")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		ibtnMoney.setOrigin(ibtnMoney.getWidth() / 2, ibtnMoney.getHeight() / 2);
		imgKey = new Image(atlas.findRegion("jinyaoshi")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(numbersAtlas.findRegion(i + ""));
		}
	}

	private void setPosition() {
		// This places the background's top edge at y = 850 and replaces the y = 785 set in
		// initTexture. For example, a 65-high background lands at y = 785.
		imgBg.setPosition(0, 850 - imgBg.getHeight());
		imgStar.setPosition(310, 795);
		ibtnStar.setPosition(400, 805);
		ibtnKey.setPosition(262, 802);
		imgMoney.setPosition(24, 796);
		ibtnMoney.setPosition(128, 805);
		imgKey.setPosition(170, 796);
	}

	/**
	 * Children draw in the order they are added: background first, then icons, then the buttons on
	 * top.
	 */
	private void addToGroup() {
		addActor(imgBg);
		addActor(imgKey);
		addActor(imgMoney);
		addActor(imgStar);
		addActor(ibtnKey);
		addActor(ibtnMoney);
		addActor(ibtnStar);
	}

	private void addListener(final int typeId) {
		ibtnMoney.addListener(new MyClickListener(ibtnMoney, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(ibtnMoney);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnMoney);
				// The mask is added before the Mall so the Mall is drawn above it. The Mall's
				// onCancel removes the mask again.
				getStage().addActor(translucent1);
				Mall mall = new Mall() {
					@Override
					public void onCancel() {
						translucent1.remove();
					}
				};
				getStage().addActor(mall);
			}
		});

		ibtnKey.addListener(new MyClickListener(ibtnKey, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Press animation; releasing this button only restores its size.
				MyAction.addDownAction(ibtnKey);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(ibtnKey);
			}
		});

		ibtnStar.addListener(new MyClickListener(ibtnStar, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MyAction.addDownAction(ibtnStar);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(ibtnStar);
				// Only the typeId 2 bar acts on this tap. A new target panel is built when none
				// exists or when the existing one is no longer attached to a parent. Repeated taps
				// while it is showing therefore do not open a second one.
				if (typeId == 2) {
					if (Rest.rest.target == null) {
						Rest.rest.target = new GameBeforeGkTarget();
						Rest.rest.target.init(MyGame.myStage, Properties.getCurrentGQ(), false);
					} else if (!Rest.rest.target.hasParent()) {
						Rest.rest.target = new GameBeforeGkTarget();
						Rest.rest.target.init(MyGame.myStage, Properties.getCurrentGQ(), false);
					}
				}
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
