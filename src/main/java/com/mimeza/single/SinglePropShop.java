/*
 * Shows a purchase popup for one prop: the player picks a quantity with plus and minus, sees the
 * total price and their current money, then buys with in-game money or is sent to the Mall when
 * short. The constructor builds the images from the prop atlas, positions them, wires the four
 * buttons and adds them to the group, and all of these read the shared quantity and propId fields.
 * The custom draw methods of the background and the buy button render numbers every frame from
 * quantity and Properties.myMoney, so the display follows any change without extra calls. Closing,
 * by cancel or by back, clears the prop listeners' disable flags and resumes the game.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.listener.PropClickListener;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class SinglePropShop extends Group implements OnClickBackListener {

	private Image imgBg, imgText, imgPropIcon, btnCancel, btnBuy, btnPlus,
			btnMinus;
	/**
	 * Index into prop_need and into both temp_use_times arrays, and the %d in the icon and text
	 * region names; it must be 0 to 5 because prop_need has six entries.
	 */
	private int propId;

	private TextureAtlas atlas;
	/**
	 * Number of props to buy. It starts at 1, the minus button never takes it below 1 and plus has
	 * no upper bound. It is not reset after a purchase.
	 */
	private int quantity;

	private void addListeners() {
		btnCancel.addListener(new MyClickListener(btnCancel, false) {
			@Override
			public void onTouchUp() {
				// Cancel does what BACK does.
				SinglePropShop.this.onClickBack();
			}
		});
		btnBuy.addListener(new MyClickListener(btnBuy, false) {
			@Override
			public void onTouchUp() {
				// Total price is unit price times quantity: prop 2 with quantity 3 costs 1250 * 3
				// = 3750.
				int cost = prop_need[propId] * quantity;
				if (Properties.myMoney < cost) {
					// When money is short the popup stays open; a mask and the Mall go onto the
					// stage, and the Mall's cancel removes the mask it was paired with.
					final Image imgMask = Widgets.getImgMask();
					SinglePropShop.this.getStage().addActor(imgMask);
					SinglePropShop.this.getStage().addActor(new Mall() {
						@Override
						public void onCancel() {
							imgMask.remove();
						}
					});
				} else {
					// The bought quantity is added to the counters of both prop click listeners.
					Properties.myMoney -= cost;
					PropClickListener.temp_use_times[propId] += quantity;
					MMPropClickListener.temp_use_times[propId] += quantity;
					Tools.showToast("购买成功！");
				}
			}
		});
		btnPlus.addListener(new MyClickListener(btnPlus, false) {
			@Override
			public void onTouchUp() {
				quantity++;
			}
		});
		btnMinus.addListener(new MyClickListener(btnMinus, false) {
			@Override
			public void onTouchUp() {
				if (quantity > 1) {
					quantity--;
				}
			}
		});

	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgText);
		addActor(imgPropIcon);
		addActor(btnCancel);
		addActor(btnBuy);
		addActor(btnPlus);
		addActor(btnMinus);
	}

	private void initPositions() {
		// The group is centred vertically on y = 425 and the text image horizontally on x = 240;
		// the other children use fixed offsets inside the background.
		setY(425 - imgBg.getHeight() / 2.0f);
		imgText.setX(240 - imgText.getWidth() / 2.0f);
		imgText.setY(230);
		imgPropIcon.setX(64);
		imgPropIcon.setY(imgBg.getHeight() / 2.0f - imgPropIcon.getHeight()
				/ 2.0f);
		btnCancel.setPosition(444, 259);
		btnBuy.setX(220);
		btnBuy.setY(imgBg.getHeight() / 2.0f - btnBuy.getHeight() / 2.0f);
		btnPlus.setPosition(60, 30);
		btnMinus.setPosition(148, 30);
	}

	/**
	 * numbers draws quantity and money on the background, and numbers2 draws the price on the buy
	 * button; both are indexed by digit 0 to 9.
	 */
	private Sprite numbers[];
	private Sprite numbers2[];
	private TextureRegion gold_ten_thousand, white_ten_thousand;

	private void initImages() {
		atlas = Loader.loader.getLoad("imgs/others/prop/prop.pack");
		numbers = new Sprite[10];
		numbers2 = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlas.findRegion("buy_props/numbers/" + i));
			numbers2[i] = new Sprite(atlas.findRegion("buy_props/amount_nums/"
					+ i));
		}
		gold_ten_thousand = atlas.findRegion("buy_props/amount_w");
		white_ten_thousand = atlas.findRegion("buy_props/ten_thousand");
		imgBg = new Image(atlas.findRegion("buy_props/bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Quantity and money are drawn after the background image so they appear on top of
				// it.
				DrawNum.drawIntegerNumberFromMiddle(quantity, 120, 42, numbers,
						batch);
				if (Properties.myMoney < 10000) {
					DrawNum.drawIntegerNumberFromMiddle(Properties.myMoney,
							365, 42, numbers, batch);
				} else {
					// At 10000 or more only the whole ten-thousands are shown, followed by a
					// ten-thousand label: 35000 gives tenk 3 and the 5000 remainder is not shown.
					// The digits are centred half a label width left of 365 and the label starts
					// at their right edge, so the pair is centred on x = 365.
					int tenk = Properties.myMoney / 10000;
					DrawNum.drawIntegerNumberFromMiddle(
							tenk,
							365 - white_ten_thousand.getRegionWidth() / 2, 42,
							numbers, batch);
					batch.draw(
							white_ten_thousand,
							365 - white_ten_thousand.getRegionWidth() / 2
									+ DrawNum.getIntegerNumberWidth(tenk, 0,
											numbers) / 2.f, 41);
				}
			};
		};
		imgText = new Image(atlas.findRegion(String.format(
				PROP_TEXT_FORMAT, propId)));
		imgPropIcon = new Image(atlas.findRegion(String.format(PROP_ICON_FORMAT,
				propId)));
		btnCancel = new Image(atlas.findRegion("buy_props/btn_cancel"));
		btnBuy = new Image(atlas.findRegion("buy_props/btn_buy")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The price uses the same ten-thousand split as the money display, drawn with
				// numbers2 and the gold label, centred 20 units right of the button's middle.
				int need_num = quantity * prop_need[propId];
				if (need_num < 10000) {
					DrawNum.drawIntegerNumberFromMiddle(need_num,
							btnBuy.getX() + btnBuy.getWidth() / 2.0f + 20,
							btnBuy.getY() + 17, numbers2, batch);
				} else {
					DrawNum.drawIntegerNumberFromMiddle(
							need_num / 10000,
							btnBuy.getX() + btnBuy.getWidth() / 2.0f + 20
									- gold_ten_thousand.getRegionWidth() / 2,
							btnBuy.getY() + 17, numbers2, batch);
					batch.draw(
							gold_ten_thousand,
							btnBuy.getX() + btnBuy.getWidth() / 2.0f + 20
									- gold_ten_thousand.getRegionWidth() / 2
									+ DrawNum.getIntegerNumberWidth(
											need_num / 10000, 0, numbers2) / 2.0f,
							btnBuy.getY() + 17);
				}
			};
		};
		btnPlus = new Image(atlas.findRegion("buy_props/btn_plus"));
		btnMinus = new Image(atlas.findRegion("buy_props/btn_minus"));
		// The scale actions read the sizes of the icon and the buy button, so they run only after
		// those images exist.
		addScaleActions();
	}

	private void addScaleActions() {
		// Origins are set to the centre so the pulse scales around the middle of each image rather
		// than its corner.
		imgPropIcon.setOrigin(imgPropIcon.getWidth() / 2.0f,
				imgPropIcon.getHeight() / 2.0f);
		btnBuy.setOrigin(btnBuy.getWidth() / 2.0f, btnBuy.getHeight() / 2.0f);
		// Each loop stretches one axis while squeezing the other. The icon completes a cycle in
		// 2.6 s (1.3 s each way), and the buy button completes one in 2.5 s with a smaller swing
		// of 1.5 percent.
		Action scaleTo1 = Actions.scaleTo(1.02f, 0.98f, 1.3f, Interpolation.linear);
		Action scaleTo2 = Actions.scaleTo(0.98f, 1.02f, 1.3f, Interpolation.linear);
		Action action = Actions.sequence(scaleTo1, scaleTo2);
		imgPropIcon.addAction(Actions.forever(action));
		scaleTo1 = Actions.scaleTo(1.015f, 0.985f, 1.25f, Interpolation.linear);
		scaleTo2 = Actions.scaleTo(0.985f, 1.015f, 1.25f, Interpolation.linear);
		action = Actions.sequence(scaleTo1, scaleTo2);
		btnBuy.addAction(Actions.forever(action));
	}

	public SinglePropShop(int propId) {
		super();
		// propId and quantity must be set before initImages, because its region names and draw
		// code read them; positioning needs the image sizes, and the listeners need the buttons.
		this.propId = propId;
		quantity = 1;
		initImages();
		initPositions();
		addListeners();
		addToGroup();
	}

	/**
	 * Unit prices, indexed by propId.
	 */
	private static final int[] prop_need = { 450, 750, 1250, 1000, 1500, 2500 };
	private static final String PROP_ICON_FORMAT = "prop%d";
	private static final String PROP_TEXT_FORMAT = "buy_props/text_imgs/img_text_prop%d";

	@Override
	public boolean onClickBack() {
		// Clears the disable flag on both prop listeners, closes the popup and resumes the game.
		PropClickListener.disable = false;
		MMPropClickListener.disable = false;
		remove();
		Def.isGameStop = false;
		Def.isGameTouch = false;
		return true;
	}
}
