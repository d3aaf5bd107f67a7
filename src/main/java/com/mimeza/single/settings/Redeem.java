/*
 * Shows a dialog where the player enters a redemption code, sends it through SdkProxy.excode and
 * applies the award that comes back. initWidget loads the images and the text field from the atlas
 * at getAtlasPath. initPos lays them out around the code frame, addToCurrGroup stacks them, and
 * setWidgetListeners wires the cancel button, typing and the okay button. On a success reply, the
 * "award" counts are added to Properties.props_use_times, the "diamond" value goes to
 * Properties.setMoney, any "desc" is shown as a toast and MyRms saves. Subclasses supply onCancel,
 * which runs when the cancel button is released.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.mimeza.MyGame;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.SdkProxy;

import org.json.JSONObject;

public abstract class Redeem extends MyGroup {
	/**
	 * Key order matters: the value for the key at position i lands in value_array[i]. The first
	 * props_use_times.length keys feed the prop counters, and "diamond", at index 6, is the amount
	 * passed to Properties.setMoney.
	 */
	public static final String field_array[] = { "xmc", "qzjh", "cxyb", "sx",
			"mfys", "zjwb", "diamond" };
	private Image bg, frame_recode, text_hint, btn_cancel, btn_okay;
	private TextField tf_recode;
	private TextureRegion tr_cursor;

	public Redeem() {
		addAppearAction();
	}

	public void addAppearAction() {
		// Keeps the full size of bg, as set in initWidget, e.g. a 400x300 bg gives 400x300.
		setSize(bg.getWidth(), bg.getHeight());
		MyAction.addAppearScaleForMiddleAction(this);
	}

	@Override
	public void setWidgetListeners() {
		btn_cancel.addListener(new MyClickListener(btn_cancel, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the first pointer presses the button; a second finger gets false, so this
				// listener takes no further events for that touch.
				if (pointer > 0)
					return false;
				MyAction.addDownAction(btn_cancel);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btn_cancel);
				// The disappear animation starts before onCancel, so the subclass handler runs
				// while the dialog is still animating out.
				MyAction.addDisappearScaleAction(Redeem.this);
				onCancel();
			}
		});
		tf_recode.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				String text = textField.getText();
				// Runs on each typed key; the hint stays visible while the trimmed text is empty,
				// so three spaces still show it.
				text_hint.setVisible("".equals(text.trim()));
			}
		});
		btn_okay.addListener(new MyClickListener(btn_okay, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				MyAction.addDownAction(btn_okay);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btn_okay);
				// The text is sent untrimmed; the field caps it at 8 characters.
				SdkProxy.excode(MyGame.activity, tf_recode.getText(),
						new OnExcodeListener() {
							@Override
							public void onSuccess(JSONObject jsonObj) {
								System.out.println(jsonObj.toString());
								try {
									if (jsonObj.has("award")) {
										// Keys missing from "award" leave their slot at 0, so an
										// award of only {"sx":2} adds 2 to slot 3 and passes 0 to
										// setMoney.
										int value_array[] = new int[field_array.length];
										for (int i = 0; i < field_array.length; i++) {
											JSONObject jo = jsonObj
													.getJSONObject("award");
											if (jo.has(field_array[i])) {
												// getInt throws on a non-numeric value; the catch
												// then skips the counter update and the toast, yet
												// saveData below still runs.
												value_array[i] = jo
														.getInt(field_array[i]);
											}
										}
										for (int i = 0; i < Properties.props_use_times.length; i++) {
											Properties.props_use_times[i] += value_array[i];
										}
										Properties.setMoney(value_array[6]);
									}
									if (jsonObj.has("desc")) {
										String desc = jsonObj.getString("desc");
										Tools.showToast(desc);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs after every success reply, whether or not "award" or "desc"
								// were present and whether or not parsing failed.
								MyRms.rms.saveData();
							}

							@Override
							public void onFailure(String message) {
								Tools.showToast("失败: " + message);
							}

							// A canceled exchange does nothing, and the dialog stays open.
							@Override
							public void onCanceled() {
							}
						});
			}
		});
	}

	@Override
	public void initWidget() {
		bg = new Image(atlas.findRegion("bg"));
		frame_recode = new Image(atlas.findRegion("frame_recode"));
		text_hint = new Image(atlas.findRegion("text_hint"));
		btn_cancel = new Image(atlas.findRegion("btn_cancel"));
		btn_okay = new Image(atlas.findRegion("btn_okay"));
		initTextField();
		setSize(bg.getWidth(), bg.getHeight());
	}

	private void initTextField() {
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		tr_cursor = atlas.findRegion("cursor");
		TextureRegionDrawable cursor = new TextureRegionDrawable(tr_cursor);
		style.cursor = cursor;
		BitmapFont bitmapFont = Loader.loader.getBitmapFont("font/duihuanma.fnt");
		style.font = bitmapFont;
		style.fontColor = bitmapFont.getColor();
		tf_recode = new TextField("", style);
		// The width copies frame_recode, so frame_recode must be built before this method runs;
		// the height is one cursor image tall.
		tf_recode.setSize(frame_recode.getWidth(), tr_cursor.getRegionHeight());
		tf_recode.setMaxLength(8);
		tf_recode.setAlignment(Align.center);
	}

	@Override
	public void initPos() {
		// Centres the dialog on the point (240, 425) of its parent; for example, a 400x300 bg puts
		// its corner at (40, 275).
		setPosition(240 - bg.getWidth() / 2, 425 - bg.getHeight() / 2);
		frame_recode.setPosition(121, 158);
		text_hint.setX(frame_recode.getX() + frame_recode.getWidth() / 2
				- text_hint.getWidth() / 2);
		text_hint.setY(frame_recode.getY() + frame_recode.getHeight() / 2
				- text_hint.getHeight() / 2);
		tf_recode.setX(frame_recode.getX());
		// The field shares the frame's left edge and width, so Align.center centres the typed code
		// over the frame, the same way text_hint is centred.
		tf_recode.setY(frame_recode.getY() + frame_recode.getHeight() / 2
				- tf_recode.getHeight() / 2);
		btn_cancel.setPosition(393, 327);
		btn_okay.setPosition(165, 88);
	}

	@Override
	public void addToCurrGroup() {
		// Add order is draw order: the field sits above the hint image, and the buttons are drawn
		// last, on top.
		addActor(bg);
		addActor(frame_recode);
		addActor(text_hint);
		addActor(tf_recode);
		addActor(btn_cancel);
		addActor(btn_okay);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/others/settings/redeem/redeem.pack";
	}

	public abstract void onCancel();
}
