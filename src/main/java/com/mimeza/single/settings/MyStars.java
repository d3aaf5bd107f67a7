/*
 * Shows a star panel whose level tiles scroll sideways one page at a time. Five ItemsGroup pages
 * of 12 tiles sit in a row inside a clipped group, so only one page shows. A drag that starts over
 * that area moves the row; on release it snaps one full page or slides back. Each tile draws its
 * level number, three gray stars and, over them, as many lit stars as Properties.everyGkStar holds
 * for that level. Closing removes the panel and brings the owning MyCard back.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public class MyStars extends Group implements OnClickBackListener {

	private TextureAtlas atlas;
	private Image imgBg, imgClose;
	private MyCard mc;

	private static final float items_group_origin_x = 70;
	private static float pos_y = 0;
	private Group itemsGroup;
	/**
	 * Five pages of 12 tiles, so levels 0 to 59 index Properties.everyGkStar.
	 */
	private ItemsGroup[] igs = new ItemsGroup[5];
	private Rectangle itemsRect;

	private static float page_width;
	private static final float page_space = 50;

	public MyStars(MyCard mc) {
		this.mc = mc;

		init();
	}

	private void init() {
		atlas = Loader.loader
				.getLoad("imgs/others/settings/my_star/my_star.pack");

		imgBg = new Image(atlas.findRegion("my_star_bg"));
		imgClose = new Image(atlas.findRegion("btn_close"));

		imgClose.setX(imgBg.getWidth() / 2 - imgClose.getWidth() / 2);
		imgClose.setY(imgClose.getHeight() * 0.7f);

		setX(240 - imgBg.getWidth() / 2);
		setY(425 - imgBg.getHeight() / 2);

		addActor(imgBg);
		addActor(imgClose);

		pos_y = 425 - imgBg.getHeight() / 2;

		// The batch is ended before clipping so draws already queued are flushed unclipped, and
		// ended again after the children so only they are clipped to one page at (70, 105).
		itemsGroup = new Group() {
			// only one page of items is visible at a time
			@Override
			public void draw(Batch batch, float parentAlpha) {
				batch.end();

				clipBegin(items_group_origin_x, 105, igs[0].getWidth(),
						igs[0].getHeight());

				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};

		for (int i = 0; i < igs.length; i++) {
			igs[i] = new ItemsGroup(i);
			// Pages sit side by side, each page_space apart: page i starts at i * (width + 50).
			igs[i].setPosition((igs[i].getWidth() + page_space) * i, 0);
			itemsGroup.addActor(igs[i]);
		}
		page_width = igs[0].getWidth();

		itemsGroup.setPosition(items_group_origin_x, 105);
		// Fixed at the row's starting position, in this panel's coordinates, so it marks where the
		// first page shows.
		itemsRect = new Rectangle(itemsGroup.getX(), itemsGroup.getY(),
				page_width, igs[0].getHeight());
		addActor(itemsGroup);

		imgClose.addListener(new MyClickListener(imgClose, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				MyAction.addDownAction(imgClose);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgClose);
				setGoneAction();
			}
		});

		addScrollListener();

		setShowUpAction();
	}

	private void addScrollListener() {
		addListener(new ClickListener() {
			boolean touchDownRight;
			float dynamicX;
			float total_move_distance;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				// Only drags that begin inside the visible page area scroll the row.
				touchDownRight = itemsRect.contains(x, y);
				dynamicX = x;
				total_move_distance = 0;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0 || !touchDownRight)
					return;

				float move_distance = x - dynamicX;

				// Once the drag has moved a full page width, further movement in the same
				// direction is dropped. Reverse movement still counts: with a width of 300 and a
				// total of 300, +10 is ignored but -10 brings the total to 290.
				if (Math.abs(total_move_distance) >= page_width) {
					if ((total_move_distance > 0 && move_distance > 0)
							|| (total_move_distance < 0 && move_distance < 0)) {
						move_distance = 0;
					} else {
						total_move_distance += move_distance;
					}
				} else {
					total_move_distance += move_distance;
				}

				itemsGroup.setX(itemsGroup.getX() + move_distance);

				dynamicX = x;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0)
					return;

				// Past the first page or beyond the last one, the whole drag is undone.
				if (itemsGroup.getX() > items_group_origin_x
						|| itemsGroup.getX() < items_group_origin_x
								- (page_width + page_space)
								* (igs.length - 1)) {
					itemsGroup.addAction(Actions.moveBy(
							-total_move_distance, 0, 0.2f,
							Interpolation.linear));
					return;
				}

				// Drags of more than 40 finish the page turn. With width 300 and a drag of -100,
				// extra is 350 - 100 = 250, negated to -250, for a net move of one page (-350).
				if (Math.abs(total_move_distance) > 40) {
					float extra_distance = (page_width + page_space)
							- Math.abs(total_move_distance);
					if (!(total_move_distance > 0))
						extra_distance = -extra_distance;

					itemsGroup.addAction(Actions.moveBy(
							extra_distance, 0, 0.2f, Interpolation.linear));
				} else {
					itemsGroup.addAction(Actions.moveBy(
							-total_move_distance, 0, 0.2f,
							Interpolation.linear));
				}
			}
		});
	}

	public void setShowUpAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	/**
	 * Shrinks by 0.9, then removes the panel and scales the card back to 1, undoing a shrink like
	 * the one MyCard applies before opening a panel.
	 */
	public void setGoneAction() {
		Action scaleBy = Actions.scaleBy(-0.9f, -0.9f, 0.2f);
		Action run = Actions.run(new Runnable() {
			@Override
			public void run() {
				MyStars.this.remove();
				mc.setVisible(true);
				mc.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
			}
		});
		addAction(Actions.sequence(scaleBy, run));
	}

	@Override
	public boolean onClickBack() {
		setGoneAction();
		return true;
	}

	public class ItemsGroup extends Group {
		/**
		 * One page of tiles; tile i shows level page * 12 + i, with the number drawn one higher.
		 */
		private Image[] imgItems = new Image[12];
		private int page;
		private float space_x = 10;
		private float space_y = 14;
		private TextureRegion trLightStar, trGrayStar;

		public ItemsGroup(int page) {
			this.page = page;
			initStars();
			initImgItems();
		}

		private void initImgItems() {
			final Sprite[] numbers = new Sprite[10];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = new Sprite(atlas.findRegion("numbers/" + i));
			}

			for (int i = 0; i < imgItems.length; i++) {
				final int passId = page * 12 + i;
				imgItems[i] = new Image(atlas.findRegion("item_bg")) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);

						Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, passId + 1, this.getX() + this.getWidth() / 2, this.getY() + this.getHeight()/2-8);

						// Gray stars are drawn for all three slots first, then lit stars cover the
						// first everyGkStar[passId] of them at the same spacing.
						for (int x = 0; x < 3; x++) {
							batch.draw(trGrayStar, this.getX() + 10
									+ (trGrayStar.getRegionWidth() + 3) * x,
									this.getY() + 15);
						}

						for (int x = 0; x < Properties.everyGkStar[passId]; x++) {
							batch.draw(trLightStar, this.getX() + 10
									+ (trLightStar.getRegionWidth() + 3) * x,
									this.getY() + 15);
						}

					}
				};
				addActor(imgItems[i]);
			}

			// Top row y: two rows of height plus spacing above the bottom row, which is at y 0.
			float fy = (imgItems[0].getHeight() + space_y) * 2;
			setWidth(imgItems[0].getWidth() * 4 + space_x*3);
			setHeight(imgItems[0].getHeight() * 3 + space_y*2);

			// 3 rows of 4 items, first row on top
			int index = 0;
			for (int i = 0; i < 3; i++) {
				for (int k = 0; k < 4; k++) {
					imgItems[index++].setPosition((imgItems[0].getWidth() + space_x)
							* k, fy - (imgItems[0].getHeight() + space_y) * i);
				}
			}
		}

		private void initStars() {
			trLightStar = atlas.findRegion("star_light");
			trGrayStar = atlas.findRegion("star_gray");
		}
	}
}
