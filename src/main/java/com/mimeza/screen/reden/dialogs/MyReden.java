/*
 * Shows a dialog listing reward records as rows, each with an ingot icon, money and date, above a
 * running total and a button row. initWidget builds the widgets and a clipped items group. Rows
 * come from RedsData: cached records are built at once; otherwise a background thread fills the
 * list and the rows are built later through Gdx.app.postRunnable. A drag listener on frame_bg
 * scrolls items_group vertically, damps motion past either bound and snaps back on release. The
 * close button and back both hide the dialog and call RedsData.setStop(false).
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.protocol.reden.RedenRecordProtocol;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.screen.reden.pojo.RedenItem;
import com.mimeza.util.MyNumber;
import com.mimeza.util.MyUtil;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReden extends MySwingGroup implements OnClickBackListener {

	/**
	 * Shown in place of the total when the summed amount is not positive.
	 */
	private final String zero_amount = "00.00";
	private final String path = "my_reden/";
	/**
	 * X offset of every row inside items_group.
	 */
	private final float item_offset_from_left = 14f;

	private Group items_group;
	private Image img_bg, frame_bg, btn_close, // main widget
			btn_get_cash, btn_wait, text_amount, text_title, text_note,
			text_no_record;
	private Image[] icon_ingots;
	private List<RedenItem> ri_list;
	/**
	 * item_vertical_distance is set once, from the first row built; amount is the sum of all
	 * record money, added up by setAmount.
	 */
	private float item_vertical_distance, amount;

	public MyReden() {
	}

	public MyReden(boolean add_mask_bg) {
		super(add_mask_bg);
	}

	@Override
	public void setWidgetListeners() {

		btn_close.addListener(new MyClickListener(btn_close) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				disappear();
				// The close button and back (onClickBack) both call setStop(false).
				RedsData.setStop(false);
			}
		});
		btn_get_cash.addListener(new MyClickListener(btn_get_cash) {

			@Override
			public void onTouchUp() {

			}
		});

		btn_wait.addListener(new MyClickListener(btn_wait) {

			@Override
			public void onTouchUp() {
				// The request runs on its own thread so the render thread does not wait on it; its
				// body is the map turned to JSON by MyUtil.jsonEnclose.
				new Thread() {
					@Override
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("act", "reden.record");
						map.put("uid", "0");

						new RedenRecordProtocol().load(MyGame.activity,
								MyUtil.jsonEnclose(map).toString());
					}
				}.start();
			}
		});

		frame_bg.addListener(new ClickListener() {

			// exponent counts drag steps taken beyond a bound, so each such step is scaled by
			// base_number to the power exponent.
			int exponent;
			float dynamic_y, base_number = .95f;
			// How far items_group may rise above frame_bg: the height of the rows past the first
			// four. For 6 rows 40 px high with 10 px gaps this is (6-4)*50 = 100; with 3 rows it
			// is max(-50, 0) = 0.
			float up_distance_amount = getUpDistanceAmount();

			private float getUpDistanceAmount() {
				return ri_list != null && icon_ingots != null ? Math.max(
						(ri_list.size() - 4)
								* (icon_ingots[0].getHeight() + item_vertical_distance),
						0) : 0;
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				// Only the first pointer scrolls; returning false means this listener gets no
				// further events for other pointers.
				if (pointer > 0) {
					return false;
				}
				// The value taken when the listener was made is 0 if the rows were not yet built,
				// so it is recomputed on each press while it stays 0.
				if (up_distance_amount == 0) {
					up_distance_amount = getUpDistanceAmount();
				}

				dynamic_y = y;
				exponent = 1;

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (pointer > 0) {
					return;
				}
				// The list moves 1.2 times as far as the finger.
				float move_distance = Math.abs(y - dynamic_y) * 1.2f;

				if (y > dynamic_y) {
					// Past the upper bound each step shrinks further: 10 px of finger travel at
					// exponent 3 gives 12 * 0.95^3 ≈ 10.3 px. exponent resets only on the next
					// touchDown.
					if (items_group.getY() >= frame_bg.getY()
							+ up_distance_amount) {
						move_distance *= Math.pow(base_number,
								exponent++);
					}
					items_group.setY(items_group.getY() + move_distance);
				} else {
					if (items_group.getY() <= frame_bg.getY()) {
						move_distance *= Math.pow(base_number,
								exponent++);
					}
					items_group.setY(items_group.getY() - move_distance);
				}
				dynamic_y = y;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (pointer > 0) {
					return;
				}
				// On release the group eases back over 0.12 s to the nearest bound if it ended
				// outside the range from frame_bg's y to that y plus up_distance_amount.
				if (items_group.getY() < frame_bg.getY()) {
					items_group.addAction(Actions.moveTo(frame_bg.getX(),
							frame_bg.getY(), 0.12f));
				} else if (items_group.getY() > frame_bg.getY()
						+ up_distance_amount) {
					items_group.addAction(Actions.moveTo(frame_bg.getX(),
							frame_bg.getY() + up_distance_amount, 0.12f));
				}
			}
		});
	}

	private String getAmount() {
		// Uses Java's float-to-string form, so 12.5 shows as "12.5".
		return amount > 0 ? amount + "" : zero_amount;
	}

	@Override
	public void initWidget() {
		img_bg = new Image(atlas.findRegion("bg"));
		btn_close = new Image(atlas.findRegion("btn_close"));
		btn_get_cash = new Image(atlas.findRegion(path + "btn_get_cash"));
		btn_wait = new Image(atlas.findRegion(path + "btn_wait"));
		text_amount = new Image(atlas.findRegion(path + "text_amount")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The total is drawn 20 px to the right of the label image, 4 px above its bottom.
				drawAmount(getAmount(), getX() + getWidth() + 20, getY() + 4,
						batch);
			}
		};
		text_title = new Image(atlas.findRegion(path + "text_title"));
		text_note = new Image(atlas.findRegion("text_note"));

		setFrameBg();

		initItemsGroup();

		// With cached records, rows are built now. Otherwise setFrameBg has started a thread that
		// fills the list, and the rows are built later on the render thread.
		if (RedsData.hasRecord()) {
			ri_list = RedsData.ri_list;
			initIconIngots();
		}

		setTextNoRecord();

		setSize(img_bg.getWidth(), img_bg.getHeight());
	}

	private void setFrameBg() {

		// Hidden until records exist, so an empty frame is never shown while loading.
		frame_bg = new Image(atlas.findRegion(path + "frame_bg"));

		if (!RedsData.hasRecord()) {
			frame_bg.setVisible(false);
			Thread thread = new Thread() {
				@Override
				public void run() {
					RedsData.fillRiList(false);
					// The rows are built on the render thread, after this dialog is built.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							ri_list = RedsData.ri_list;

							// With no records the frame stays hidden and the no-record label stays
							// up.
							if (ri_list == null || ri_list.size() == 0) {
								return;
							}

							frame_bg.setVisible(true);
							// text_no_record is assigned in initWidget after setFrameBg returns,
							// and this runnable relies on it being set by then.
							text_no_record.remove();
							initIconIngots();
						}
					});
				}
			};
			thread.start();
		}
	}

	private void setTextNoRecord() {
		text_no_record = new Image(atlas.findRegion(path + "text_no_record"));
		// The label is shrunk to 70 percent of its region size.
		text_no_record.setSize(text_no_record.getWidth() * .7f,
				text_no_record.getHeight() * .7f);

		Action fade_out = Actions.fadeOut(2f);
		Action fade_in = Actions.fadeIn(2f);
		Action seq_fade = Actions.sequence(fade_out, fade_in);
		// Endless pulse: a 2 s fade out, then a 2 s fade in.
		text_no_record.addAction(Actions.forever(seq_fade));
	}

	private void setAmount() {
		// Adds onto the current amount instead of starting from zero.
		for (RedenItem ri : ri_list) {
			amount += ri.getMoney();
		}
	}

	private void initIconIngots() {
		// One icon row per record.
		icon_ingots = new Image[ri_list.size()];
		final float height = frame_bg.getHeight();

		for (int i = 0; i < icon_ingots.length; i++) {
			final int index = i;
			icon_ingots[i] = new Image(atlas.findRegion(path + "icon_ingot")) {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// Money and date are read from ri_list on every draw, at 2.8 and 6.3 icon
					// widths to the right and centred on the icon vertically.
					drawRedenMoney(ri_list.get(index).getMoney(),
							getX() + getWidth() * 2.8f, getY() + getHeight()
									/ 2f, batch);
					drawDate(ri_list.get(index).getDate(), getX()
							+ getWidth() * 6.3f, getY() + getHeight() / 2f,
							batch);
				}
			};

			if (item_vertical_distance == 0) {
				// Four rows and five equal gaps fill the frame: for a 300 px frame and 50 px
				// icons, (300 - 200) / 5 = 20.
				item_vertical_distance = (height - icon_ingots[i].getHeight() * 4f) / 5f;
			}
			icon_ingots[i].setX(item_offset_from_left);
			// Rows go top down: with those numbers row 0 sits at 300 - 70 = 230 and row 3 at 20;
			// row 4 falls at -50, below the clip, and shows only after scrolling.
			icon_ingots[i].setY(height
					- (icon_ingots[i].getHeight() + item_vertical_distance)
					* (i + 1));

			items_group.addActor(icon_ingots[i]);
		}

		setAmount();
	}

	private void initItemsGroup() {
		items_group = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The batch is flushed before the scissor starts and again before it ends, so the
				// clip applies only to the rows; the clip rectangle takes frame_bg's bounds less 2
				// px at top and bottom.
				batch.end();
				clipBegin(frame_bg.getX(), frame_bg.getY() + 2, frame_bg
						.getWidth(), frame_bg.getHeight() - 4);
				batch.begin();
				super.draw(batch, parentAlpha);
				batch.end();
				clipEnd();
				batch.begin();
			}
		};
	}

	private void drawRedenMoney(float money, float x, float y, Batch batch) {
		float num_space = 2, symbol_space = 3;
		// The currency symbol is centred on y; the number starts 3 px past its right edge.
		batch.draw(MyNumber.symbol_rmb, x, y - MyNumber.symbol_rmb.getHeight()
				/ 2f);
		MyNumber.drawFloat(money + "", MyNumber.symbol_rmb.getWidth() + x
				+ symbol_space, y, MyNumber.Origin.center_left, num_space,
				symbol_space, MyNumber.white_20_bold, MyNumber.dot_4_white,
				batch);
	}

	private void drawDate(String date, float x, float y, Batch batch) {
		MyNumber.draw(date, x, y, MyNumber.Origin.center_left, 0, 2, true,
				MyNumber.white_19_bold, MyNumber.hyphen_3_white, batch);
	}

	private void drawAmount(String amount, float x, float y, Batch batch) {
		MyNumber.drawFloat(amount, x, y, MyNumber.Origin.bottom_left, 2, 3,
				MyNumber.white_38_bold, MyNumber.dot_8_white, batch);
	}

	@Override
	public void initPos() {
		// Every position below is relative to the background image.
		float width = img_bg.getWidth(), height = img_bg.getHeight();
		btn_close.setX(width - btn_close.getWidth() * 1.7f);
		btn_close.setY(height - btn_close.getHeight() * 1.5f);

		btn_get_cash.setX(width / 2 - btn_get_cash.getWidth() / 2);
		btn_get_cash.setY(btn_get_cash.getHeight() / 4);

		btn_wait.setX(width / 2 - btn_wait.getWidth() / 2);
		btn_wait.setY(btn_wait.getHeight() / 4);

		frame_bg.setX(width / 2 - frame_bg.getWidth() / 2);
		// items_group rests at frame_bg's position, and the scroll bounds in the drag listener are
		// measured from frame_bg's y.
		frame_bg.setY(125);

		items_group.setPosition(frame_bg.getX(), frame_bg.getY());

		text_amount.setPosition(91, 515);
		text_title.setX(width / 2 - text_title.getWidth() / 2);
		text_title.setY(360);

		text_note.setX(width / 2 - text_note.getWidth() / 2);
		text_note.setY(93);

		text_no_record.setX(frame_bg.getX() + frame_bg.getWidth() / 2
				- text_no_record.getWidth() / 2);
		text_no_record.setY(frame_bg.getY() + frame_bg.getHeight() / 2
				- text_no_record.getHeight() / 2);
	}

	@Override
	public void addToCurrGroup() {
		addActor(img_bg);
		addActor(frame_bg);
		addActor(items_group);
		addActor(btn_close);
		addActor(btn_wait);
		addActor(text_amount);
		addActor(text_title);
		addActor(text_note);
		// The no-record label is added only when nothing is cached; the loading runnable removes
		// it if records arrive.
		if (!RedsData.hasRecord()) {
			addActor(text_no_record);
		}
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/reden/dialog/dialog.pack";
	}

	@Override
	public boolean onClickBack() {
		disappear();
		RedsData.setStop(false);
		return true;
	}
}
