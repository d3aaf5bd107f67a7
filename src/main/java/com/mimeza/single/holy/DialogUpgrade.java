/*
 * Upgrade dialog for the holy source. It shows the money in ten-thousands, a cancel button, a
 * button that opens the Mall, and an upgrade button whose price depends on currentLevel. The
 * constructor builds the widgets, sizes the group from the background, then places and wires them.
 * act re-checks Properties.myMoney every frame to light or grey the upgrade image, and a
 * successful upgrade deducts the price and calls HolySource.holySource.upgrade(). Cancel and the
 * back key both end in the subclass's onCancelTouchUp.
 */
package com.mimeza.single.holy;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class DialogUpgrade extends Group implements OnClickBackListener {

	private ImageButton ibtnCancel, ibtnBuyDiamond;
	private Image ibtnUpgrade;
	private Image imgBg;
	private Image imgMallMask;
	/**
	 * Must be 1 or 2, because only those levels create ibtnUpgrade and have a price (120000 and
	 * 300000).
	 */
	private int currentLevel;
	private Image imgTenThousand;
	private Drawable upgrade_light, upgrade_gray;

	public DialogUpgrade(int currentLevel) {
		super();
		this.currentLevel = currentLevel;
		initWidget();
		initPosition();
		addListener();
		addedToGroup();
	}

	private void addListener() {
		ibtnCancel.addListener(new MyClickListener(ibtnCancel) {
			@Override
			public void onTouchUp() {
				onCancelTouchUp();
				MyMusic.getMusic().playSound(3);
			}
		});

		ibtnBuyDiamond.addListener(new MyClickListener(ibtnBuyDiamond) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The mask is made once, stretched to height 850 and reused on later taps; the
				// Mall's cancel removes it.
				if (imgMallMask == null) {
					imgMallMask = Widgets.getImgMask();
					imgMallMask.setHeight(850);
				}
				DialogUpgrade.this.getStage().addActor(imgMallMask);
				Mall mall = new Mall() {
					@Override
					public void onCancel() {
						imgMallMask.remove();
					}
				};
				// The Mall is registered as baseGroup2 of the rest screen's group before it is
				// shown.
				Rest.rest.restGroup.baseGroup2 = mall;
				DialogUpgrade.this.getStage().addActor(mall);
			}
		});

		ibtnUpgrade.addListener(new MyClickListener(ibtnUpgrade) {
			@Override
			public void onTouchUp() {
				// The sound plays on every tap; when money is short nothing else happens, and the
				// greyed image already shows this.
				MyMusic.getMusic().playSound(42);
				switch (currentLevel) {
				case 1:
					if (Properties.myMoney >= 120000) {
						Properties.myMoney -= 120000;
						HolySource.holySource.upgrade();
					}
					break;
				case 2:
					if (Properties.myMoney >= 300000) {
						Properties.myMoney -= 300000;
						HolySource.holySource.upgrade();
					}
					break;
				}
			}
		});

	}

	/**
	 * 点击了取消的事件如下
	 */
	public abstract void onCancelTouchUp();

	private void addedToGroup() {
		addActor(imgBg);
		addActor(imgTenThousand);
		addActor(ibtnCancel);
		addActor(ibtnBuyDiamond);
		addActor(ibtnUpgrade);

	}

	private void initPosition() {
		imgTenThousand.setPosition(192, 126);
		// Cancel sits at the top right, inset by 1.3 times its own size; this relies on setSize in
		// initWidget having run first.
		ibtnCancel.setPosition(getWidth() - ibtnCancel.getWidth() * 1.3f,
				getHeight() - ibtnCancel.getHeight() * 1.3f);
		ibtnBuyDiamond.setPosition(298, 121);
		ibtnUpgrade.setPosition(180, 33);
	}

	private void initWidget() {
		final Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(HolySource.atlasHs.findRegion("numbers/" + i));
		}
		// The background region is named after the target level, so currentLevel 1 loads
		// dialog_upgrade_tolevel2.
		imgBg = new Image(HolySource.atlasHs.findRegion(String.format(
				DIALOG_UPGRADE_FORMAT, currentLevel + 1))) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Money is drawn in whole ten-thousands at (180, 126), beside the w image at (192,
				// 126); for example, 125000 shows 12.
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
						Properties.myMoney / 10000, 180, 126);
			}
		};
		imgTenThousand = new Image(HolySource.atlasHs.findRegion("numbers/w"));

		setSize(imgBg.getWidth(), imgBg.getHeight());

		ibtnCancel = Tools.createImageButton(HolySource.atlasHs
				.findRegion("btn_close_upgrade"));
		ibtnBuyDiamond = Tools.createImageButton(HolySource.atlasHs
				.findRegion("btn_buy_diamond"));
		upgrade_light = Tools.ForDrawable(HolySource.atlasHs.findRegion("btn_upgrade"));
		upgrade_gray = Tools.ForDrawable(HolySource.atlasHs.findRegion("btn_upgrade_deny"));
		switch (currentLevel) {
		case 1:
			ibtnUpgrade = new Image(Properties.myMoney >= 120000 ? upgrade_light
					: upgrade_gray);
			break;
		case 2:
			ibtnUpgrade = new Image(Properties.myMoney >= 300000 ? upgrade_light
					: upgrade_gray);
			break;
		}
	}

	@Override
	public void act(float delta) {
		// Updating the drawable each frame lets the upgrade image light up as soon as money
		// reaches the price, for example after buying in the Mall.
		super.act(delta);
		switch (currentLevel) {
		case 1:
			if (Properties.myMoney >= 120000) {
				ibtnUpgrade.setDrawable(upgrade_light);
			} else {
				ibtnUpgrade.setDrawable(upgrade_gray);
			}
			break;
		case 2:
			if (Properties.myMoney >= 300000) {
				ibtnUpgrade.setDrawable(upgrade_light);
			} else {
				ibtnUpgrade.setDrawable(upgrade_gray);

			}
			break;
		}
	}

	private static final String DIALOG_UPGRADE_FORMAT = "dialog/dialog_upgrade_tolevel%d";

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean onClickBack() {
		// Back behaves like the cancel button but without its sound, and it reports the key as
		// handled.
		onCancelTouchUp();
		return true;
	}
}
