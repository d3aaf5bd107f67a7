/*
 * A pop-up scene2d group where the user edits the gender, constellation and age shown on a MyCard.
 * Each of three triangle buttons opens a clipped drop-down list, and a pick writes into a disabled
 * text field. Save copies the three fields back to the card and refreshes it, while Cancel and
 * back close without saving. Every close shrinks the group, removes it and scales the card back
 * in. Only one list is open at a time, and a triangle's rotation records which one that is.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.lang.reflect.Array;

public class EditMyInfo extends Group implements OnClickBackListener {

	/**
	 * Set in initWidgets to the stage position that centres the background at (240, 425);
	 * initPosition subtracts them to turn stage coordinates into group-local ones.
	 */
	private float x, y;
	private MyCard mc;

	private Image imgBg;
	private Image imgCancel, imgSave;
	/**
	 * A rotation of 180 means that triangle's list is open and 0 means closed; getUpwardTriangle
	 * reads the open state from here.
	 */
	private Image[] imgTriangles = new Image[3];
	private static final int GENDER_INDEX = 0, CONSTELLATION_INDEX = 1,
			AGE_INDEX = 2;

	/**
	 * Divider strip drawn between rows of every drop-down list.
	 */
	private TextureRegion trDivide;
	/**
	 * Disabled, so their text only changes through list picks or refreshTextFieldData.
	 */
	private TextField tfGender, tfConstellation, tfAge;

	/*
	 * 下拉框列表，有3个，对应显示的是：性别选择、星座选择、年龄选择
	 */
	private ItemsGroup[] itemsGroup = new ItemsGroup[3];

	/**
	 * Order matters: initWidgets creates the images and computes x and y, which initPosition and
	 * addClickListener then depend on.
	 */
	public EditMyInfo(MyCard mc) {
		this.mc = mc;
		initWidgets();
		initPosition();
		addClickListener();
		addToGroup();
	}

	public void setShowUpAction() {
		// The group size is taken from the background so its bounds match what is drawn before the
		// appear action starts.
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	public void setGoneAction() {
		// From scale 1 this shrinks to 0.1 over 0.2 s. Only then is the group removed and the card
		// shown again, swinging back to full scale.
		Action scaleBy = Actions.scaleBy(-0.9f, -0.9f, 0.2f);
		Action run = Actions.run(new Runnable() {

			@Override
			public void run() {
				remove();
				mc.setVisible(true);
				mc.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut));
			}
		});
		addAction(Actions.sequence(scaleBy, run));
	}

	private void addClickListener() {
		// 取消
		imgCancel.addListener(new MyClickListener(imgCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer presses the button; further fingers are ignored.
				if (pointer > 0) return false;
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgCancel);
				setGoneAction();
			}
		});
		// 提交
		imgSave.addListener(new MyClickListener(imgSave, false) {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(pointer > 0) return false;
				MyAction.addDownAction(imgSave);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyAction.addUpAction(imgSave);
				// Commits the on-screen values to the card, then closes.
				mc.gender = tfGender.getText();
				mc.constellation = tfConstellation.getText();
				// Expects the age text to be digits plus one trailing suffix character, as
				// refreshTextFieldData and the age list both write it: "25岁" becomes "25", then
				// 25.
				mc.age = Integer.parseInt(tfAge.getText().substring(0,
						tfAge.getText().length() - 1));
				mc.refreshTextFieldData();
				setGoneAction();
			}
		});

		// 性别选择、星座选择、年龄选择
		for (int i = 0; i < imgTriangles.length; i++) {
			final int index = i;
			imgTriangles[i].addListener(new MyClickListener(imgTriangles[i], false) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);

					// A tap on the open triangle closes its own list. Any other tap closes the
					// open list (-1 when none, which remove ignores) and opens this one.
					int current_index = getUpwardTriangle();
					if (current_index == index) {
						removeItemsGroupByIndex(index);
					} else {
						removeItemsGroupByIndex(current_index);
						addItemsGroupByIndex(index);
					}
				}
			});
		}
	}

	/**
	 * Returns the first triangle with a non-zero rotation, meaning its list is open, or -1 if all
	 * are closed.
	 */
	private int getUpwardTriangle() {
		int i;
		for (i = 0; i < imgTriangles.length; i++)
			if (imgTriangles[i].getRotation() != 0)
				break;
		return i < imgTriangles.length ? i : -1;
	}

	private void removeItemsGroupByIndex(int index) {
		if (index < 0 || null == itemsGroup[index])
			return;
		// The list stays in itemsGroup, so reopening reuses it with its scroll position kept.
		itemsGroup[index].remove();
		imgTriangles[index].setRotation(0f);
	}

	private void addItemsGroupByIndex(int index) {
		// Each list is built lazily on first open. Gender is 84 wide and 68 tall, constellation
		// 192 by 102 and age 84 by 102, which gives three 34-unit rows.
		if (null == itemsGroup[index]) {
			float height = 68f;
			float width = 84f;
			switch (index) {
			case GENDER_INDEX:
				height = 68f;
				width = 84f;
				break;
			case CONSTELLATION_INDEX:
				height = 102f;
				width = 192f;
				break;
			case AGE_INDEX:
				height = 102f;
				width = 84f;
				break;
			}
			itemsGroup[index] = new ItemsGroup(width, height, index);
			// The list's right edge sits at 70% of the triangle's width. It hangs downward with
			// its top 3 units above the triangle's bottom edge.
			itemsGroup[index].setX(imgTriangles[index].getX()
					- itemsGroup[index].getWidth()
					+ 0.7f * imgTriangles[index].getWidth());
			itemsGroup[index].setY(imgTriangles[index].getY()
					- itemsGroup[index].getHeight() + 3);
		}

		// Adding it again moves the list to the top of the draw order.
		addActor(itemsGroup[index]);

		// The widgets that the list would overlap are lifted above it, so they stay drawn and
		// touchable while it is open.
		switch (index) {
		case GENDER_INDEX:
			imgTriangles[1].setZIndex(itemsGroup[index].getZIndex() + 1);
			break;
		case CONSTELLATION_INDEX:
			imgSave.setZIndex(itemsGroup[index].getZIndex() + 1);
			imgCancel.setZIndex(itemsGroup[index].getZIndex() + 1);
			imgTriangles[2].setZIndex(itemsGroup[index].getZIndex() + 1);
			break;
		case AGE_INDEX:
			imgTriangles[0].setZIndex(itemsGroup[index].getZIndex() + 1);
			imgTriangles[1].setZIndex(itemsGroup[index].getZIndex() + 1);
			break;
		default:
			break;
		}
		imgTriangles[index].setRotation(180f);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		addActor(imgSave);
		addActor(tfGender);
		addActor(tfConstellation);
		addActor(tfAge);
		for (int i = 0; i < imgTriangles.length; i++)
			addActor(imgTriangles[i]);
	}

	private void initPosition() {
		// Equivalent to setPosition(x, y): the group's bottom-left corner in stage coordinates.
		setPosition(x, 425 - imgBg.getHeight() / 2f);
		imgCancel.setPosition(90f, 60f);
		imgSave.setPosition(243f, 60f);
		for (int i = 0; i < imgTriangles.length; i++) {
			// Triangles sit 65 units apart in stage coordinates (y = 490, 425, 360), converted to
			// local coordinates by subtracting the group's position.
			imgTriangles[i].setPosition(340f - x, 490f - y - i * 65);
		}
		tfGender.setPosition(209f - x, 497f - y);
		tfConstellation.setPosition(209f - x, 438f - y);
		tfAge.setPosition(209f - x, 376f - y);
	}

	private void initWidgets() {
		imgBg = new Image(mc.atlas.findRegion("edit_info/edit_info_bg"));
		x = 240f - imgBg.getWidth() / 2f;
		y = 425 - imgBg.getHeight() / 2f;
		imgCancel = new Image(mc.atlas.findRegion("edit_info/btn_cancel"));
		imgSave = new Image(mc.atlas.findRegion("edit_info/btn_save"));
		trDivide = mc.atlas.findRegion("textview_bg");
		for (int i = 0; i < imgTriangles.length; i++) {
			imgTriangles[i] = new Image(mc.atlas.findRegion("edit_info/triangle_down"));
			// The origin is at the centre so a 180° rotation flips the arrow in place.
			imgTriangles[i].setOrigin(0.5f * imgTriangles[i].getWidth(), 0.5f * imgTriangles[i].getHeight());
		}
		initTextField();
	}

	private void initTextField() {
		BitmapFont bitmapFont = Loader.loader.getBitmapFont("font/edit_info.fnt");
		
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.font = bitmapFont;
		style.fontColor = bitmapFont.getColor();
		tfGender = new TextField("", style);
		tfConstellation = new TextField("", style);
		tfAge = new TextField("", style);
		tfGender.setDisabled(true);
		tfConstellation.setDisabled(true);
		tfAge.setDisabled(true);
	}

	public void refreshTextFieldData() {
		tfGender.setText(mc.gender);
		tfConstellation.setText(mc.constellation);
		// Appends the suffix that the Save handler strips off again.
		tfAge.setText(mc.age + "岁");
	}

	@Override
	public boolean onClickBack() {
		// Back closes like Cancel, discarding unsaved picks.
		setGoneAction();
		return true;
	}

	/**
	 * One drop-down list, drawn clipped to its width and height. Constellation and age lists
	 * scroll, and the gender list is fixed.
	 */
	public class ItemsGroup extends Group {

		private TextureRegion trWhiteBg;
		private float width, height;
		private int itemType;
		/**
		 * Scrolling lists hold three identical copies of the full list stacked end to end, so the
		 * content can keep going past either end; gender uses a single group.
		 */
		private Group[] itemsGroupList;

		public ItemsGroup(float width, float height) {
			this(width, height, 0);

		}

		public ItemsGroup(float width, float height, int itemType) {
			this.width = width;
			this.height = height;
			this.itemType = itemType;
			// The white background is cut from the atlas region's corner at exactly the list size.
			trWhiteBg = new TextureRegion(mc.atlas.findRegion("edit_info/white_bg"), 0, 0, (int) width, (int) height);
			setSize(width, height);
			Image imgBg = new Image(trWhiteBg);
			imgBg.setColor(new Color(1, 1, 1, 1));
			addActor(imgBg);
			setItemsGroupList();
		}

		private void setItemsGroupList() {
			if (itemType != GENDER_INDEX) {
				itemsGroupList = new Group[3];
				for (int i = 0; i < itemsGroupList.length; i++) {
					itemsGroupList[i] = new Group();
					addActor(itemsGroupList[i]);
				}
				setScrollListener();
			} else {
				itemsGroupList = new Group[1];
				itemsGroupList[0] = new Group() {

					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						// Draws the divider across the vertical middle, between the two gender
						// options.
						batch.draw(trDivide, 0, height / 2f - trDivide.getRegionHeight() / 2, width,
								trDivide.getRegionHeight());
					}
				};
				addActor(itemsGroupList[0]);
			}
			addItems();
		}

		private void addItems() {
			switch (itemType) {
			case GENDER_INDEX:
				addGenderItems();
				break;
			case CONSTELLATION_INDEX:
				addConstellationItems();
				break;
			case AGE_INDEX:
				addAgeItems();

				break;
			default:
				break;
			}
		}

		private void addConstellationItems() {
			String[] constellationStr = { "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
					"摩羯座" };
			final Image[][] imgCons = new Image[itemsGroupList.length][constellationStr.length];
			final float itemHeight = height / 3f;
			for (int i, j = 0; j < itemsGroupList.length; j++) {
				// Copy j starts at height − 12·34·j: copy 0 at 102, copy 1 at −306 and copy 2 at
				// −714. Copy 1's first three signs (y 68, 34, 0) fill the window.
				itemsGroupList[j].setY(height - constellationStr.length * itemHeight * j);
				itemsGroupList[j].setSize(width, constellationStr.length * itemHeight);
				final int finalJ = j;
				itemsGroupList[j].addListener(new MyClickListener(itemsGroupList[j], false) {

					@Override
					public void onTouchUp() {
						MyMusic.getMusic().playSound(15);
						// Tapping a copy re-seats the other two directly below and above it,
						// wherever dragging has left it. Tapping copy 1 at −306 puts copy 2 at
						// −714 and copy 0 at 102.
						itemsGroupList[(finalJ + 1) % itemsGroupList.length].setY(
								itemsGroupList[finalJ].getY() - itemHeight * constellationStr.length);
						itemsGroupList[(finalJ + 2) % itemsGroupList.length].setY(
								itemsGroupList[finalJ].getY() + itemHeight * constellationStr.length);

					}
				});

				for (i = 0; i < constellationStr.length; i++) {
					final int index = i;
					imgCons[j][i] = new Image(mc.atlas.findRegion("edit_info/constellations/c" + i)) {

						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);

							// The divider is drawn along this row's bottom edge, across the list's
							// width.
							batch.draw(trDivide, 0, imgCons[finalJ][index].getY() - trDivide.getRegionHeight() / 2,
									width, trDivide.getRegionHeight());
						}
					};
					imgCons[j][i].addListener(new MyClickListener(imgCons[j][i], false) {

						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(15);
							// This is the row's centre in list coordinates. Clipping hides rows
							// but does not stop them being hit, so only rows centred inside the
							// visible window accept a tap.
							float absY = imgCons[finalJ][index].getParent().getY() + imgCons[finalJ][index].getY()
									+ itemHeight / 2;
							if (absY > 0 && absY < height) {
								tfConstellation.setText(constellationStr[index]);
								removeItemsGroupByIndex(CONSTELLATION_INDEX);
							}
						}
					});
					// Row 0 is placed highest: y = (11 − i) · itemHeight.
					imgCons[j][i].setY((constellationStr.length - 1 - i) * itemHeight);
					itemsGroupList[j].addActor(imgCons[j][i]);
				}
			}
		}

		private void addAgeItems() {

			// Filled below in this order: indices 0–14 hold 16–30, 15–22 hold 8–15 and 23–57 hold
			// 31–65, which is 58 values. Each copy refills it with the same numbers.
			final int[] ages = new int[58];
			final Image[][] imgAges = new Image[itemsGroupList.length][ages.length];
			float itemHeight = height / 3f;
			final Sprite[] numbers = new Sprite[10];
			for (int i = 0; i < numbers.length; i++)
				numbers[i] = new Sprite(mc.atlas.findRegion("edit_info/numbers/" + i));
			int i, j, k = 0;
			for (j = 0; j < itemsGroupList.length; j++) {
				// Same stacking as the constellation list, but each copy spans 58 rows, 58·34
				// units.
				itemsGroupList[j].setY(height - ages.length * itemHeight * j);
				final int finalJ = j;
				itemsGroupList[j].addListener(new MyClickListener(itemsGroupList[j], false) {

					@Override
					public void onTouchUp() {
						MyMusic.getMusic().playSound(15);
						itemsGroupList[(finalJ + 1) % itemsGroupList.length].setY(
								itemsGroupList[finalJ].getY() - itemHeight * ages.length);
						itemsGroupList[(finalJ + 2) % itemsGroupList.length].setY(
								itemsGroupList[finalJ].getY() + itemHeight * ages.length);
					}
				});
				for (i = 0, k = 16; i < ages.length; i++) {
					ages[i] = k++;
					final int finalI = i;
					// Each row is a white background with the age drawn over it from the digit
					// sprites, centred on the row's width and 10 units above its bottom, plus a
					// divider.
					imgAges[j][i] = new Image(trWhiteBg) {
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);

							Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, ages[finalI],
									imgAges[finalJ][finalI].getWidth() / 2f, imgAges[finalJ][finalI].getY() + 10);

							batch.draw(trDivide, 0, imgAges[finalJ][finalI].getY() - trDivide.getRegionHeight() / 2,
									width, trDivide.getRegionHeight());
						}
					};
					imgAges[j][i].addListener(new MyClickListener(imgAges[j][i], false) {

						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(15);
							float absY = imgAges[finalJ][finalI].getParent().getY() + imgAges[finalJ][finalI].getY()
									+ itemHeight / 2;;
							if (absY > 0 && absY < height) {
								tfAge.setText(ages[finalI] + "岁");
								removeItemsGroupByIndex(AGE_INDEX);
							}
						}
					});
					imgAges[j][i].setHeight(itemHeight);
					switch (i) {
					// The reset runs after k++ for this row, so the next row continues from the
					// new value.
					case 14:
						k = 8;
						break;
					case 22:
						k = 31;
						break;
					default:
						break;
					}
					imgAges[j][i].setY((ages.length - 1 - i) * itemHeight);
					itemsGroupList[j].addActor(imgAges[j][i]);
				}
			}
		}

		private void addGenderItems() {
			final Image imgMale = new Image(mc.atlas.findRegion("edit_info/text_male"));
			final Image imgFemale = new Image(mc.atlas.findRegion("edit_info/text_female"));
			// Female is placed above male in the single unscrolled group.
			imgFemale.setY(imgFemale.getHeight());
			imgMale.addListener(new MyClickListener(imgMale, false) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					tfGender.setText("男");
					removeItemsGroupByIndex(GENDER_INDEX);
				}
			});

			imgFemale.addListener(new MyClickListener(imgFemale, false) {

				@Override
				public void onTouchUp() {
					MyMusic.getMusic().playSound(15);
					tfGender.setText("女");
					removeItemsGroupByIndex(GENDER_INDEX);
				}
			});
			itemsGroupList[0].addActor(imgFemale);
			itemsGroupList[0].addActor(imgMale);
		}

		private void setScrollListener() {
			addListener(new ClickListener() {

				// The list bounds in local coordinates. A drag scrolls only if the press started
				// inside them.
				Rectangle rect = new Rectangle(0, 0, width, height);
				float dynamicY;
				boolean isTouchDownRight;

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return false;
					isTouchDownRight = rect.contains(x, y);
					dynamicY = y;
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					if (pointer > 0 || !isTouchDownRight)
						return;
					// All copies move together by 1.5 times the finger's travel since the last
					// event, which keeps their spacing intact.
					float move_distance = Math.abs(y - dynamicY) * 1.5f;
					if (y > dynamicY) {
						for (int i = 0; i < itemsGroupList.length; i++)
							itemsGroupList[i].setY(itemsGroupList[i].getY() + move_distance);
					} else {
						for (int i = 0; i < itemsGroupList.length; i++)
							itemsGroupList[i].setY(itemsGroupList[i].getY() - move_distance);
					}
					dynamicY = y;

				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (pointer > 0 || !isTouchDownRight)
						return;
					// Ends the drag, so later moves do nothing until a new press inside the list.
					isTouchDownRight = false;
				}
			});
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The batch is ended before clipping and again before unclipping. Sprites queued
			// earlier or later are flushed outside the scissor box, and only this list's children
			// are cut to it.
			batch.end();

			clipBegin(getX(), getY(), width, height);
			batch.begin();
			super.draw(batch, parentAlpha);

			batch.end();
			clipEnd();
			batch.begin();

		}
	}
}
