/*
 * Builds the profile card overlay: it loads saved nickname, age, gender and constellation from
 * MyPreferences, builds images and text fields from one texture atlas, lays them out, wires touch
 * handlers and plays an appear action. The constructor's order matters: initData fills the fields
 * that createTextField shows, and initPosition reads image sizes made by initWidgets. Handlers
 * save the nickname, toggle music, and open the EditMyInfo and Redeem panels on the stage. Closing
 * runs exit, which removes the card and then calls the subclass hook onCancel. The static myCard
 * points at the most recently built card, and close handlers act through it.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyMusic;
import com.mimeza.others.App;
import com.mimeza.others.Properties;
import com.mimeza.others.ShieldWord;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * Abstract because each user of the card supplies onCancel, which runs after the card leaves the
 * stage.
 */
public abstract class MyCard extends Group implements
		OnClickBackListener {

	/**
	 * Preference keys, public so other classes can read and write the same entries.
	 */
	public static final String MC_GENDER = "mc_gender";
	public static final String MC_AGE = "mc_age";
	public static final String MC_CONSTELLATION = "mc_constellation";

	/**
	 * Passed to setMaxLength on the nickname field.
	 */
	private static final int ALIAS_LENGTH_LIMIT = 15;
	private static final String MC_ALIAS = "mc_alias";
	private static final int BRONZE = 0;
	private static final int SILVER = 1;
	private static final int GOLDEN = 2;

	private Image imgBg;
	private Image imgCancel;
	public Image imgTvLine;
	public Image imgEdit;
	public Image btnSound;
	private Image imgBackpackMask;

	private TextField tfAlias;
	private TextField tfGender;
	private TextField tfConstellation;
	private TextField tfAge;

	protected String alias;
	protected int age;
	protected String gender;
	protected String constellation;

	protected int star_quantity;
	protected int medal;

	public Image btnExchange;

	protected TextureAtlas atlas;
	/**
	 * Set in initData to the card being built, so it names the latest instance, not necessarily
	 * the one whose button was pressed.
	 */
	public static MyCard myCard;

	TextField.TextFieldStyle style = new TextField.TextFieldStyle();

	private EditMyInfo emi;
	public Image imgCheckMark;

	/**
	 * Steps must stay in this order: data before widgets, widgets before positions and listeners,
	 * and adding children before the show action.
	 */
	public MyCard() {
		initData();
		initWidgets();
		initPosition();
		addClickListener();
		addToGroup();
		setShowUpAction();
	}

	/**
	 * Sizes the group to the background first, because a freshly built Group has zero size.
	 */
	public void setShowUpAction() {
		setSize(imgBg.getWidth(), imgBg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	/**
	 * Built on first use and then reused for every Redeem panel; the height is fixed at 850.
	 */
	private Image getImgMask() {
		if (imgBackpackMask == null) {
			imgBackpackMask = Widgets.getImgMask();
			imgBackpackMask.setHeight(850);
		}
		return imgBackpackMask;
	}

	private void initData() {
		myCard = this;
		// level_goal ends as GOLDEN, which is not BRONZE, so medal is set to GOLDEN (2).
		int level_goal = BRONZE, level_silver = SILVER;
		level_goal = GOLDEN;
		level_silver = GOLDEN;

		this.medal = level_goal != BRONZE ? level_goal : level_silver;

		// Each value falls back to its default when no entry is stored yet, for example age 18.
		alias = MyPreferences.getStr(MC_ALIAS, "123");
		age = MyPreferences.getInt(MC_AGE, 18);
		gender = MyPreferences.getStr(MC_GENDER, "男");
		constellation = MyPreferences.getStr(MC_CONSTELLATION, "狮子座");
		star_quantity = Properties.getAllStars();

	}

	public void exit() {
		// Hides the on-screen keyboard first so it does not stay open after the nickname field is
		// gone.
		tfAlias.getOnscreenKeyboard().show(false);
		Action gone = Actions.scaleTo(0, 0, 0.3f);
		Action afterThisGone = Actions.run(new Runnable() {

			@Override
			public void run() {
				// remove runs before onCancel, so the hook sees the card already off the stage.
				remove();
				onCancel();
			}
		});

		addAction(Actions.sequence(gone, afterThisGone));

	}

	private void addClickListener() {

		imgCancel.addListener(new MyClickListener(imgCancel, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Ignores extra fingers; only the first pointer presses the button.
				if (pointer > 0) return false;
				MyAction.addDownAction(imgCancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyAction.addUpAction(imgCancel);
				MyAction.addRestWidgetsInAction();
				myCard.exit();
			}
		});

		imgCheckMark.addListener(new MyClickListener(imgCheckMark, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				String alias = tfAlias.getText();
				// Rejects any nickname that contains a word in ShieldWord.swMap and keeps the
				// editing state as it is.
				if (ShieldWord.checkStrIfItContainsSw(alias, ShieldWord.swMap)) {
					Tools.showToast("该昵称无法使用！");
				} else {
					// Drops keyboard focus and hides the keyboard before saving, then writes the
					// alias and calls Finish.
					tfAlias.getStage().setKeyboardFocus(null);
					tfAlias.getOnscreenKeyboard().show(false);
					MyPreferences.putStr(MyCard.MC_ALIAS, tfAlias.getText());
					MyPreferences.Finish();

					imgCheckMark.setVisible(false);
					// Lowers the card by 50 to undo the lift added when the nickname field was
					// tapped.
					MyCard.this.setY(MyCard.this.getY() - 50);
				}
			}
		});

		tfAlias.addListener(new MyClickListener(tfAlias, false) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Lifts by 50 only while the check mark is hidden, so repeated taps do not stack
				// the offset.
				if (!imgCheckMark.isVisible()) {
					imgCheckMark.setVisible(true);
					MyCard.this.setY(MyCard.this.getY() + 50);
				}
			}
		});

		imgEdit.addListener(new MyClickListener(imgEdit, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The editor is made once and reused; refreshTextFieldData runs on every open.
				if (emi == null) {
					emi = new EditMyInfo(MyCard.this);
				}
				emi.refreshTextFieldData();
				// Shrinks the card by 0.9 over 0.2 s, then hides it and shows the editor. The
				// editor is added to the stage only if it is not already attached.
				Action scaleBy = Actions.scaleBy(-0.9f, -0.9f, 0.2f);
				Action run = Actions.run(new Runnable() {
					@Override
					public void run() {
						MyCard.this.setVisible(false);
						emi.setShowUpAction();
						if (!emi.hasParent())
							MyCard.this.getStage().addActor(emi);
					}
				});
				MyCard.this.addAction(Actions.sequence(scaleBy, run));
			}

		});

		btnSound.addListener(new MyClickListener(btnSound, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The icon follows the music state: "dakai" while music plays, "jingzhi" while it
				// is off, the same choice initWidgets makes.
				if (MyMusic.getMusic().getIsOpen()) {
					MyMusic.getMusic().setPlayMusic(false);
					btnSound.setDrawable(Tools.ForDrawable(atlas
							.findRegion("jingzhi")));
				} else {
					MyMusic.getMusic().setPlayMusic(true);
					btnSound.setDrawable(Tools.ForDrawable(atlas
							.findRegion("dakai")));
				}
			}
		});

		btnExchange.addListener(new MyClickListener(btnExchange, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				imgBackpackMask = getImgMask();
				// The mask is added before the Redeem panel so it draws under it; the panel's
				// onCancel removes it.
				MyCard.this.getStage().addActor(imgBackpackMask);

				MyCard.this.getStage().addActor(new Redeem() {

					@Override
					public void onCancel() {
						imgBackpackMask.remove();
					}
				});
			}
		});
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		addActor(imgTvLine);
		addActor(btnSound);
		addActor(btnExchange);

		addActor(tfAlias);
		addActor(tfAge);
		addActor(tfGender);
		addActor(tfConstellation);

		addActor(imgEdit);
		addActor(imgCheckMark);
		// The check mark starts hidden and only appears while the nickname is being edited.
		imgCheckMark.setVisible(false);
	}

	private void initPosition() {
		// Centers the card on the point (240, 425); a 400 wide background gives x = 40.
		setX(240 - imgBg.getWidth() / 2);
		setY(425 - imgBg.getHeight() / 2);

		imgCancel.setPosition(394, 392);
		// The sound and exchange buttons sit 20 either side of the card's middle at y 266; with a
		// 400 wide card and an 80 wide button, the sound button's x is 200 - 80 - 20 = 100.
		btnSound.setPosition(imgBg.getWidth() / 2 - btnSound.getWidth() - 20,
				266);
		btnExchange.setPosition(imgBg.getWidth() / 2 + 20, 266);
		imgTvLine.setPosition(150, 134);
		imgEdit.setPosition(imgBg.getWidth() - imgEdit.getWidth() * 4 + 15, 87);
		imgCheckMark.setPosition(imgBg.getWidth() - imgCheckMark.getWidth()
				* 4 + 15, 125);
		tfAlias.setPosition(155, 124);
		tfAge.setPosition(155, 94);
		tfGender.setPosition(200, 94);
		tfConstellation.setPosition(230, 94);
	}

	private void initWidgets() {
		atlas = Loader.loader.getLoad("imgs/others/settings/my_card.pack");

		Sprite[] numbers = new Sprite[10];
		Sprite[] my_card_pass_nums = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlas.findRegion("star_nums/" + i));
			my_card_pass_nums[i] = new Sprite(atlas.findRegion("pass_nums/" + i));
		}

		imgBg = new Image(atlas.findRegion("my_card_bg"));
		imgCancel = new Image(atlas.findRegion("close"));

		btnSound = new Image(atlas.findRegion(MyMusic
				.getMusic().getIsOpen() ? "dakai" : "jingzhi"));
		btnExchange = new Image(atlas.findRegion("dui"));
		
		imgCheckMark = new Image(atlas.findRegion("ok"));
		imgEdit = new Image(atlas.findRegion("edit"));

		imgTvLine = new Image(atlas.findRegion("textview_bg"));

		createTextField();

	}

	/**
	 * Every field shares one style; only the nickname is editable, and the other three are
	 * disabled because they are changed through the editor.
	 */
	private void createTextField() {
		style.cursor = new TextureRegionDrawable(atlas.findRegion("cursor"));
		style.font = App.bitmapFont;
		style.fontColor = App.bitmapFont.getColor();

		tfAlias = new TextField(this.alias, style);
		tfAge = new TextField(age + "岁", style);
		tfGender = new TextField(this.gender, style);
		tfConstellation = new TextField(this.constellation, style);

		tfAlias.setSize(130, 50);
		tfAlias.setMaxLength(ALIAS_LENGTH_LIMIT);

		tfAge.setDisabled(true);
		tfGender.setDisabled(true);
		tfConstellation.setDisabled(true);
	}

	/**
	 * Shows the current gender, constellation and age, with a suffix after the age, then saves all
	 * three.
	 */
	public void refreshTextFieldData() {
		tfGender.setText(gender);
		tfConstellation.setText(constellation);
		tfAge.setText(age + "岁");

		MyPreferences.putStr(MC_GENDER, gender);
		MyPreferences.putStr(MC_CONSTELLATION, constellation);
		MyPreferences.putInt(MC_AGE, age);
		MyPreferences.Finish();
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		myCard.exit();
		
		MyAction.addRestWidgetsInAction();
		return true;
	}

}
