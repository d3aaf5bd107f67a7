/*
 * Handles taps on the game's prop buttons and applies prop effects to the icon board held by
 * IconM. Each instance is bound to one propId, while static flags shared by every instance record
 * the selected prop (currentPropId), whether the selection halo is showing and which effect
 * animation to draw. touchUp either offers a gift bag when the prop has no uses left, or selects
 * or deselects the prop, plays its sound and starts its effect. prop1(a,b), prop2, prop3 and prop4
 * each spend one use, taking it from temp_use_times before Properties.props_use_times, and reset
 * clears the selection state.
 */
package com.mimeza.listener;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GameBottomView;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.single.SinglePropShop;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.utils.Def;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

import java.util.Random;

public class PropClickListener extends ClickListener {
	/**
	 * Selection halo group shared by all instances, built lazily by getPeClick and removed in
	 * reset.
	 */
	private static Group peClick;
	public static boolean isRevokeActive; // 道具2使用生效时为true
	public static boolean isUsingProp; // 道具图标被点过，光圈正在绘制
	public static boolean isAfterUsingProp; // 拍点道具3之后
	public static int currentPropId = -1; // 当前使用的道具的id
	/**
	 * Temporary uses per prop id, spent before Properties.props_use_times and zeroed by
	 * initTempUseTimes.
	 */
	public static int[] temp_use_times = new int[6];
	public static boolean disable; // 防止二次触摸
	public static boolean drawEffect0; // 触发动画标志位
	public static boolean drawEffect1;
	public static boolean drawEffect2;
	public static boolean drawEffect3;
	public static boolean drawEffect4;
	public static boolean drawEffect5;
	public static Image imgProp5;
	private static boolean isExit;
	public static boolean isProp;

	/**
	 * -1 means no value to restore; otherwise reset copies it into MyMap.condition[0] when prop 5
	 * is the selected prop.
	 */
	private static int stepCount = -1;// 当前道具5的剩余步数
	private int propId; // 当前ClickListener实例对应的道具id
	/**
	 * If set, reset removes it from the selected prop's button, so currentPropId must still be
	 * valid when reset runs.
	 */
	private static Action delayAction;
	
	/**
	 * Touch-down position, compared in touchUp to tell a tap from a drag.
	 */
	private float touchDownX;
	private float touchDownY;
	private Stage stage;

	/**
	 * True while this instance's prop has either temporary or permanent uses.
	 */
	public boolean clickable() {
		return temp_use_times[propId] != 0 || Properties.props_use_times[propId] != 0;
	}

	public static void initTempUseTimes() {
		for (int i = 0; i < temp_use_times.length; i++) {
			temp_use_times[i] = 0;
		}
	}

	public PropClickListener() {

	}

	public PropClickListener(int propId,boolean clickable) {
		this.propId = propId;
	}

	/**
	 * stage receives the halo, mask, gift bag and shop that touchUp adds.
	 */
	public PropClickListener(int propId, Stage stage) {
		this.propId = propId;
		this.stage = stage;
	}
	public static void initRevoke() {
		isRevokeActive = false;
		isExit = false;
	}

	/**
	 * The order matters: removing delayAction and the prop-5 check both read currentPropId, which
	 * is set to -1 only at the end.
	 */
	public static void reset() {
		disable = false;
		if (peClick != null) {
			peClick.remove();
		}

		if (delayAction != null) {
			GameBottomView.gbv.props[currentPropId].removeAction(delayAction);
		}

		if (currentPropId == 5) {
			if (stepCount != -1) {
				MyMap.condition[0] = stepCount;
			}
		}

		if (isRevokeActive) {
			// When reset comes from tapping the selected prop again (isExit true), revoke stays
			// active and its button is not greyed; any other reset ends revoke and greys the
			// button for prop 2.
			if (!isExit) {
				isRevokeActive = false;
				if (GameBottomView.gbv != null) {
					GameBottomView.gbv.props[2].setDrawable(GameBottomView.gbv
							.getDrawableRevokeGray());
				}
			}else {
				isExit = false;
			}
		}
		// Cleared on every path, so the next reset counts as a normal one.
		isExit = false;

		stopEffect();
		isUsingProp = false;
		currentPropId = -1;
	}

	private static void stopEffect() {
		drawEffect0 = false;
		drawEffect1 = false;
		drawEffect2 = false;
		drawEffect3 = false;
		drawEffect4 = false;
		drawEffect5 = false;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		touchDownX = x;
		touchDownY = y;
		return super.touchDown(event, x, y, pointer, button);
	}
	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
	}
	/**
	 * Built once and reused afterwards; pics lists the two halo frames.
	 */
	private static Group getPeClick() {
		if (peClick == null) {
			String[] pics = new String[] {
					"imgs/others/prop/pe/pe_select0.jpg",
					"imgs/others/prop/pe/pe_select1.jpg" };
			peClick = Tools.createEffectGroup("imgs/others/prop/pe/pe_select",
					pics);
		}
		return peClick;
	}


	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		super.touchUp(event, x, y, pointer, button);
		// Taps are ignored while the game is stopped, during guidance, while a dialog has set
		// disable, or when the board bans touches.
		if(Def.isGameStop || Guidance.isGuiding || disable || IconM.iconM.isBanTouch()){
			return;
		}
		// Movement of more than 5 units on either axis since touchDown counts as a drag, e.g. down
		// at (10,10) and up at (10,16) is ignored.
		if (Math.abs(x - touchDownX) > 5 || Math.abs(y - touchDownY) > 5) {
			return;
		}
		// With no uses left, a gift bag is shown over a mask, and disable blocks further taps
		// until onCancel clears it.
		if (temp_use_times[propId] == 0 && Properties.props_use_times[propId] == 0) {
			isProp = true;
			final Image translucent = Widgets.getImgMask();
			GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent, 0,
					"68") {
				@Override
				public void onCancel() {
					translucent.remove();
					PropClickListener.disable = false;
					MMPropClickListener.disable = false;
					// If the bag set isOpenProp, cancelling opens this prop's shop and keeps taps
					// disabled.
					if (GiftBagOfAll.isOpenProp) {
						PropClickListener.this.stage.addActor(new SinglePropShop(PropClickListener.this.propId));
						PropClickListener.disable = true;
						PropClickListener.isProp = false;
					}
				}
			};
			stage.addActor(translucent);
			giftBag.addAction();
			stage.addActor(giftBag);
			disable = true;
		} else {
			// With nothing selected, this prop becomes selected; prop 2 can be selected only while
			// revoke is active, and selecting prop 3 sets isAfterUsingProp.
			if (currentPropId == -1) {
				if (propId == 2) {
					if (!isRevokeActive) {
						return;
					}
				} else if (propId == 3) {
					isAfterUsingProp = true;
				}
				isUsingProp = true;
				currentPropId = propId;

				// Centres the halo on this prop's button.
				peClick = getPeClick();
				peClick.setX(GameBottomView.gbv.props[propId].getX()
						+ GameBottomView.gbv.props[propId].getWidth() / 2);
				peClick.setY(GameBottomView.gbv.props[propId].getY()
						+ GameBottomView.gbv.props[propId].getHeight() / 2);
				stage.addActor(peClick);

			} else if (currentPropId == propId) {
				if (propId == 3) {
					return;
				}
				isExit = true;
				reset();
			} else {
				// Another prop is already selected, so the tap does nothing.
				return;
			}

			// After a deselection, reset has cleared isUsingProp, so no effect starts; only props
			// 2, 3 and 5 start an effect here, and prop 3 is applied at once through prop3(false).
			if (isUsingProp) {
				switch (propId) {
				case 2:
					MyMusic.getMusic().playSound(58);
					IconM.iconM.drawProp2Effect();
					PropClickListener.drawEffect2 = true;
					break;
				case 3:
					MyMusic.getMusic().playSound(59);
					prop3(false);
					IconM.iconM.drawProp3Effect();
					PropClickListener.drawEffect3 = true;
					break;
				case 5:
					MyMusic.getMusic().playSound(61);
					IconM.iconM.drawProp5Effect();
					PropClickListener.drawEffect5 = true;
					break;
				}
			}

		}
	}

	/**
	 * Starts the effect for prop 0 on the given icon without spending a use.
	 */
	public static void prop0(MyIcon mIcon) {
		IconM.iconM.drawProp0Effect(mIcon);
		drawEffect0 = true;
	}
	public static void prop1() {
		IconM.iconM.drawProp1Effect();
		drawEffect1 = true;
	}

	/**
	 * Swaps two icons: it spends one use, marks both icons as forced moves and gives each a move
	 * code toward the other. The same row uses codes 2 and 4, different rows use 1 and 3, e.g. A
	 * at col 3 and B at col 2 in the same row give A 4 and B 2; reset runs last.
	 */
	public static void prop1(MyIcon iconA, MyIcon iconB) {
		if (temp_use_times[1] > 0) {
			temp_use_times[1]--;
		} else if (Properties.props_use_times[1] > 0) {
			Properties.props_use_times[1]--;
		}
		iconA.isForcedMovement = true;
		iconB.isForcedMovement = true;
		int row1 = iconA.Row;
		int col1 = iconA.Col;

		int row2 = iconB.Row;
		int col2 = iconB.Col;

		if (row1 == row2) {
			if (col1 > col2) {
				iconA.setMove(4);
				iconB.setMove(2);
			} else {
				iconA.setMove(2);
				iconB.setMove(4);
			}
		} else {
			if (row1 > row2) {
				iconA.setMove(1);
				iconB.setMove(3);
			} else {
				iconA.setMove(3);
				iconB.setMove(1);
			}
		}
		reset();
	}

	/**
	 * Spends one use, delegates the board change to IconM.prop2, then resets the selection.
	 */
	public static void prop2() {
		if (temp_use_times[2] > 0) {
			temp_use_times[2]--;
		} else if (Properties.props_use_times[2] > 0) {
			Properties.props_use_times[2]--;
		}

		IconM.iconM.prop2();
		reset();
	}

	/**
	 * Shuffles the board: each eligible icon tries its eight neighbours two rows or columns away,
	 * starting from a random direction, and swaps with the first eligible one. isAuto true skips
	 * spending a use.
	 */
	public static void prop3(boolean isAuto) {
		if (!isAuto) {
			if (temp_use_times[3] > 0) {
				temp_use_times[3]--;
			} else if (Properties.props_use_times[3] > 0) {
				Properties.props_use_times[3]--;
			}
		}

		Random rand = new Random();
		int count = 8;
		for (int iconIndex = 0; iconIndex < IconM.iconM.iconList.size(); iconIndex++) {
			MyIcon iconTemp = IconM.iconM.iconList.get(iconIndex);
			// Skips icons in row 0 or above, with vines, already moved in this pass, with iconID
			// 50 or more, or on an invalid cell; neighbours get the same tests.
			if (iconTemp.Row <= 0 || iconTemp.vineNum != 0
					|| iconTemp.isMoved || iconTemp.iconID >= 50
					|| !checkPosition(iconTemp.Row, iconTemp.Col)) {
				continue;
			}
			// shift is 0..7, so ++shift makes the first direction tried 1..8.
			int shift = rand.nextInt(count);
			boolean flag = false;
			int tempCount = 0;
			do {
				// Cases 1 to 4 look up, right, down and left, and cases 5 to 8 look at the
				// diagonals, each two cells away; the two icons get paired shuffle codes (1/3,
				// 2/4, 5/8, 6/7).
				switch (++shift) {
				case 1:
					tempCount++;
					MyIcon iconUp = IconM.iconM.getIcon(iconTemp.Row - 2,
							iconTemp.Col);
					if (checkPosition(iconTemp.Row - 2, iconTemp.Col)) {
						if (iconUp != null && iconUp.vineNum == 0
								&& iconUp.iconID < 50 && !iconUp.isMoved) {
							iconTemp.isMoved = true;
							iconUp.isMoved = true;
							iconTemp.shuffle(1);// 交换图标位置
							iconUp.shuffle(3);
							flag = true;
						}
					}
					break;
				case 2:
					tempCount++;
					MyIcon iconRight = IconM.iconM.getIcon(iconTemp.Row,
							iconTemp.Col + 2);
					if (checkPosition(iconTemp.Row, iconTemp.Col + 2)) {
						if (iconRight != null && iconRight.vineNum == 0
								&& iconRight.iconID < 50 && !iconRight.isMoved) {
							iconTemp.isMoved = true;
							iconRight.isMoved = true;
							iconTemp.shuffle(2);// 交换图标位置
							iconRight.shuffle(4);
							flag = true;
						}
					}
					break;
				case 3:
					tempCount++;
					MyIcon iconDown = IconM.iconM.getIcon(iconTemp.Row + 2,
							iconTemp.Col);
					if (checkPosition(iconTemp.Row + 2, iconTemp.Col)) {
						if (iconDown != null && iconDown.vineNum == 0
								&& iconDown.iconID < 50 && !iconDown.isMoved) {
							iconTemp.isMoved = true;
							iconDown.isMoved = true;
							iconTemp.shuffle(3);// 交换图标位置
							iconDown.shuffle(1);
							flag = true;
						}
					}
					break;
				case 4:
					tempCount++;
					MyIcon iconLeft = IconM.iconM.getIcon(iconTemp.Row,
							iconTemp.Col - 2);
					if (checkPosition(iconTemp.Row, iconTemp.Col - 2)) {
						if (iconLeft != null && iconLeft.vineNum == 0
								&& iconLeft.iconID < 50 && !iconLeft.isMoved) {
							iconTemp.isMoved = true;
							iconLeft.isMoved = true;
							iconTemp.shuffle(4);// 交换图标位置
							iconLeft.shuffle(2);
							flag = true;
						}
					}
					break;
				case 5:
					tempCount++;
					MyIcon iconUpLeft = IconM.iconM.getIcon(iconTemp.Row - 2,
							iconTemp.Col - 2);
					if (checkPosition(iconTemp.Row - 2, iconTemp.Col - 2)) {
						if (iconUpLeft != null && iconUpLeft.vineNum == 0
								&& iconUpLeft.iconID < 50 && !iconUpLeft.isMoved) {
							iconTemp.isMoved = true;
							iconUpLeft.isMoved = true;
							iconTemp.shuffle(5);// 交换图标位置
							iconUpLeft.shuffle(8);
							flag = true;
						}
					}
					break;
				case 6:
					tempCount++;
					MyIcon iconUpRight = IconM.iconM.getIcon(iconTemp.Row - 2,
							iconTemp.Col + 2);
					if (checkPosition(iconTemp.Row - 2, iconTemp.Col + 2)) {
						if (iconUpRight != null && iconUpRight.vineNum == 0
								&& iconUpRight.iconID < 50 && !iconUpRight.isMoved) {
							iconTemp.isMoved = true;
							iconUpRight.isMoved = true;
							iconTemp.shuffle(6);// 交换图标位置
							iconUpRight.shuffle(7);
							flag = true;
						}
					}
					break;
				case 7:
					tempCount++;
					MyIcon iconDownLeft = IconM.iconM.getIcon(iconTemp.Row + 2,
							iconTemp.Col - 2);
					if (checkPosition(iconTemp.Row + 2, iconTemp.Col - 2)) {
						if (iconDownLeft != null && iconDownLeft.vineNum == 0
								&& iconDownLeft.iconID < 50 && !iconDownLeft.isMoved) {
							iconTemp.isMoved = true;
							iconDownLeft.isMoved = true;
							iconTemp.shuffle(7);// 交换图标位置
							iconDownLeft.shuffle(6);
							flag = true;
						}
					}
					break;
				case 8:
					tempCount++;
					MyIcon iconDownRight = IconM.iconM.getIcon(iconTemp.Row + 2,
							iconTemp.Col + 2);
					if (checkPosition(iconTemp.Row + 2, iconTemp.Col + 2)) {
						if (iconDownRight != null && iconDownRight.vineNum == 0
								&& iconDownRight.iconID < 50 && !iconDownRight.isMoved) {
							iconTemp.isMoved = true;
							iconDownRight.isMoved = true;
							iconTemp.shuffle(8);// 交换图标位置
							iconDownRight.shuffle(5);
							flag = true;
						}
					}
					break;
				}
				// Wraps 8 to 0, so the next ++shift tries case 1, e.g. a start of shift 6 tries 7,
				// 8, 1, 2 and onwards.
				shift = shift % count;
				// The loop ends after a swap or once all eight directions have been tried, so an
				// icon with no eligible neighbour stays in place.
				if (flag) { // 成功交换
					flag = true;
				} else {
					if (tempCount == count) { // 周围8个位置遍历完毕的标志
						flag = true;
					} else {
						flag = false;
					}
				}
			} while (!flag);
		}
	}

	/**
	 * A cell is valid when row is at least 1, col is at least 0, both lie within MyMap.layout and
	 * the layout value there is not -1.
	 */
	private static boolean checkPosition(int row, int col) {
		boolean tempFlag = true;
		if (row <= 0 || row >= MyMap.layout.length || col < 0
				|| col >= MyMap.layout[0].length
				|| MyMap.layout[row][col] == -1) { // 越界或不可用位置
			tempFlag = false;
		}
		return tempFlag;
	}

	/**
	 * Spends one use and replaces the first icon in iconList at mIcon's row and column with a new
	 * MyIcon whose iconID is mIcon.iconID + 300.
	 */
	public static void prop4(MyIcon mIcon) {
		if (temp_use_times[4] > 0) {
			temp_use_times[4]--;
		} else if (Properties.props_use_times[4] > 0) {
			Properties.props_use_times[4]--;
		}
		for (int iconIndex = 0; iconIndex < IconM.iconM.iconList.size(); iconIndex++) {
			MyIcon iconTemp = IconM.iconM.iconList.get(iconIndex);
			if (iconTemp.Row == mIcon.Row && iconTemp.Col == mIcon.Col) {
				IconM.iconM.iconList.set(iconIndex, new MyIcon(mIcon.Row,
						mIcon.Col, mIcon.iconID + 300, 1));
				break;
			}
		}
	}
}
