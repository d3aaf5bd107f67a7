/*
 * Handles taps on the six prop buttons of the matching board and carries out the prop effects,
 * keeping all selection state in static fields shared by every listener instance. A tap first
 * passes several gates, then opens a gift bag when the prop has no uses left, arms the prop as the
 * single current one, or cancels it when the same button is tapped again. Props 2, 3 and 5 start
 * their effect on selection, and prop 3 shuffles the board right away, while props 0, 1 and 4 get
 * no immediate action from touchUp and are done by the static prop0, prop1 and prop4 methods,
 * which take the icons involved. Each use is charged to the temporary count first and to
 * Properties.props_use_times only when the temporary count is zero. reset returns the shared state
 * to no prop selected; prop1 and prop2 call it themselves when done.
 */
package com.mimeza.listener.mm;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.screen.mmgame.icon.MMIcon;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.single.SinglePropShop;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.utils.Def;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

import java.util.Random;

/**
 * 连连记道具监听
 *
 */
public class MMPropClickListener extends ClickListener {

    /**
     * 当前道具
     */
    public static int currentPropId = -1;

    /**
     * True while a prop is armed; reset clears it, which is also why the effect switch at the end
     * of touchUp does not run after a tap that cancels the prop.
     */
    public static boolean isUsingProp = false;

    /**
     * Set when a tap on an empty prop opens the gift bag, and cleared again if the bag closes into
     * the prop shop.
     */
    public static boolean isProp = false;

    /**
     * 道具使用次数(临时次数)
     */
    public static int[] temp_use_times = new int[6];

    public static Image imgProp5;

    private static Action delayAction;

    /**
     * 道具0
     */
    public static boolean drawEffect0;
    /**
     * 道具1
     */
    public static boolean drawEffect1;
    /**
     * 道具2
     */
    public static boolean drawEffect2;
    /**
     * 道具3
     */
    public static boolean drawEffect3;
    /**
     * 道具4
     */
    public static boolean drawEffect4;
    /**
     * 道具5
     */
    public static boolean drawEffect5;

    /**
     * Index of the prop this button stands for, used for temp_use_times,
     * Properties.props_use_times and MMGameView.mView.props alike, so it must lie in 0 to 5.
     */
    private int propId;

    /**
     * Where the press began; touchUp ignores the release if it moved more than 5 units on either
     * axis, so a drag is not taken as a tap.
     */
    private float touchDownX;

    private float touchDownY;

    /**
     * Shared lock: while true, every prop tap is ignored; it is set while the gift bag or prop
     * shop is open and cleared by reset or when the bag is cancelled.
     */
    public static boolean disable;

    /**
     * Highlight group shown over the selected prop button; created once by getPeClick, reused on
     * later selections and removed from the stage by reset.
     */
    private static Group peClick;

    /**
     * True when the revoke prop (2) may be used; touchUp refuses to select prop 2 otherwise.
     */
    public static boolean isRevokeActive;

    /**
     * Marks that reset is running because the player tapped the selected prop again, so an active
     * revoke is kept rather than greyed out.
     */
    private static boolean isExit;

    /**
     * Value reset writes back into MMMap.condition[0] after prop 5; -1 means there is nothing to
     * restore.
     */
    private static int stepCount = -1;

    /**
     * Zeroes the temporary use counts of all six props, so later uses are charged to
     * Properties.props_use_times until the temporary counts are raised again.
     */
    public static void initTempUseTimes() {
        for (int i = 0; i < temp_use_times.length; i++) {
            temp_use_times[i] = 0;
        }
    }

    /**
     * Set when prop 3 is selected; reset does not clear it.
     */
    public static boolean isAfterUsingProp;

    public MMPropClickListener() {

    }

    /**
     * Stage that the gift bag, its mask, the prop shop and the highlight are added to.
     */
    private Stage stage;

    public MMPropClickListener(int propId, Stage stage) {
        this.propId = propId;
        this.stage = stage;
    }

    /**
     * Stores only propId; the boolean is not read and stage is left unset.
     */
    public MMPropClickListener(int propId, boolean clickable) {
        this.propId = propId;
    }

    /**
     * Makes revoke unavailable and clears the exit mark, without changing the revoke button's
     * image.
     */
    public static void initRevoke() {
        isRevokeActive = false;
        isExit = false;
    }

    /**
     * Brings the shared state back to nothing selected: re-enables taps, removes the highlight,
     * undoes what the current prop left behind, handles revoke and stops all effects.
     * currentPropId is cleared last because the steps before it read it.
     */
    public static void reset() {
        disable = false;
        if (peClick != null) {
            peClick.remove();
        }
        if (delayAction != null) {
            MMGameView.mView.props[currentPropId].removeAction(delayAction);
        }
        // Prop 1 works on two icons held by MMIconM, so those picks are dropped when the prop
        // ends.
        if (currentPropId == 1) {
            MMIconM.iconM.icon0 = null;
            MMIconM.iconM.icon1 = null;
        } else if (currentPropId == 5) {
            if (stepCount != -1) {
                MMMap.condition[0] = stepCount;
            }
        }
        // Once active, revoke is switched off and its button greyed by any reset, except one
        // started by tapping the selected prop again (isExit true), which leaves it usable.
        if (isRevokeActive) {
            if (!isExit) {
                isRevokeActive = false;
                if (MMGameView.mView != null) {
                    MMGameView.mView.props[2].setDrawable(MMGameView.mView.getDrawableRevokeGray());
                }
            } else {
                isExit = false;
            }
        }
        // Cleared again so the next reset, which may come from finishing a prop, treats revoke
        // normally.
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
        // Calls super so ClickListener still tracks the press that touchUp relies on.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
    }

    /**
     * Builds the two-frame selection effect on first use and returns the same group afterwards.
     */
    private static Group getPeClick() {
        if (peClick == null) {
            String[] pics = new String[]{"imgs/others/prop/pe/pe_select0.jpg",
                    "imgs/others/prop/pe/pe_select1.jpg"};
            peClick = Tools.createEffectGroup("imgs/others/prop/pe/pe_select",
                    pics);
        }
        return peClick;
    }

    /**
     * Tells whether the prop has any use left, temporary or stored; with both counts zero a tap
     * opens the gift bag instead of selecting the prop.
     */
    public boolean clickable() {
        return !(temp_use_times[propId] == 0 && Properties.props_use_times[propId] == 0);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer,
                        int button) {
        // super runs first so ClickListener updates its press state even when the tap is then
        // ignored.
        super.touchUp(event, x, y, pointer, button);
        if (Def.isGameStop) {
            return;
        }
        if (Guidance.isGuiding) {
            return;
        }
        if (disable) {
            return;
        }
        if (MMIconM.iconM.isBanTouch()) {
            return;
        }
        // Movement tolerance of 5 per axis: a press at (100, 40) released at (104, 43) counts as a
        // tap, a release at (106, 40) does not.
        if (Math.abs(x - touchDownX) > 5) {
            return;
        }
        if (Math.abs(y - touchDownY) > 5) {
            return;
        }

        // No uses left: show the gift bag over a mask instead of selecting the prop; disable
        // blocks further prop taps until the bag is cancelled.
        if (temp_use_times[propId] == 0 && Properties.props_use_times[propId] == 0) {
            isProp = true;
            final Image translucent = Widgets.getImgMask();
            GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent, 0, "68") {
                @Override
                public void onCancel() {
                    translucent.remove();
                    PropClickListener.disable = false;
                    MMPropClickListener.disable = false;
                    if (GiftBagOfAll.isOpenProp) {
                        MMPropClickListener.this.stage.addActor(new SinglePropShop(MMPropClickListener.this.propId));
                        MMPropClickListener.disable = true;
                        MMPropClickListener.isProp = false;
                    }
                }
            };
            stage.addActor(translucent);
            giftBag.addAction();
            stage.addActor(giftBag);
            disable = true;
            return;
        }

        // Nothing selected yet, so this tap selects the prop.
        if (currentPropId == -1) {
            //撤销道具只有在可撤销时才能使用
            if (propId == 2 && !isRevokeActive) {
                return;
            }
            if (propId == 3) {
                isAfterUsingProp = true;
            }
            isUsingProp = true;
            currentPropId = propId;
            peClick = getPeClick();
            // Highlight goes to the button's centre, x + width / 2 and y + height / 2: a button at
            // (20, 300) sized 80 by 80 puts it at (60, 340).
            peClick.setX(MMGameView.mView.props[propId].getX()
                    + MMGameView.mView.props[propId].getWidth() / 2);
            peClick.setY(MMGameView.mView.props[propId].getY()
                    + MMGameView.mView.props[propId].getHeight() / 2);

            stage.addActor(peClick);
        } else {
            // A prop is already selected: taps on other props are ignored, and a second tap on the
            // same prop cancels it, except prop 3, which cannot be cancelled this way.
            if (currentPropId != propId) {
                return;
            } else {
                if (propId == 3) {
                    return;
                }
                // isExit must be set before reset so that an active revoke survives the cancel.
                isExit = true;
                reset();
            }
        }
        // Reached with isUsingProp true only after a fresh selection, because a cancel has just
        // run reset; props 0, 1 and 4 fall to the default branch.
        if (isUsingProp) {
            switch (propId) {
                case 2:
                    MyMusic.getMusic().playSound(58);
                    MMIconM.iconM.drawProp2Effect();
                    drawEffect2 = true;
                    break;
                case 3:
                    MyMusic.getMusic().playSound(59);
                    // Prop 3 acts as soon as it is chosen: one use is charged and the board is
                    // shuffled at once.
                    prop3(false);
                    MMIconM.iconM.drawProp3Effect();
                    drawEffect3 = true;
                    break;
                case 5:
                    MyMusic.getMusic().playSound(61);
                    MMIconM.iconM.drawProp5Effect();
                    drawEffect5 = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws prop 0's effect on the given icon and raises its flag; no use is charged here.
     */
    public static void prop0(MMIcon icon) {
        MMIconM.iconM.drawProp0Effect(icon);
        drawEffect0 = true;
    }

    /**
     * Starts prop 1's effect display only; the swap itself is done by prop1(icon0, icon1).
     */
    public static void prop1() {
        MMIconM.iconM.drawProp1Effect();
        drawEffect1 = true;
    }

    /**
     * Charges one prop 1 use, temporary first, marks both icons for forced movement, gives them
     * opposite moves and resets. When rows differ only the rows decide the moves, so the pair is
     * taken as sharing a row or a column.
     */
    public static void prop1(MMIcon icon0, MMIcon icon1) {
        if (temp_use_times[1] > 0) {
            temp_use_times[1]--;
        } else if (Properties.props_use_times[1] > 0) {
            Properties.props_use_times[1]--;
        }
        icon0.isForcedMovement = true;
        icon1.isForcedMovement = true;
        int row0 = icon0.Row;
        int col0 = icon0.Col;
        int row1 = icon1.Row;
        int col1 = icon1.Col;

        // Same row: with icon0 at column 4 and icon1 at column 2, col0 > col1, so icon0 gets 4 and
        // icon1 gets 2, the pair prop3 uses for a swap along a row.
        if (row0 == row1) {
            if (col0 > col1) {
                icon0.setMove(4);
                icon1.setMove(2);
            } else {
                icon0.setMove(2);
                icon1.setMove(4);
            }
        } else {
            // Different rows: the icon with the larger row gets 1 and the other 3, the pair prop3
            // uses for a swap along a column.
            if (row0 > row1) {
                icon0.setMove(1);
                icon1.setMove(3);
            } else {
                icon0.setMove(3);
                icon1.setMove(1);
            }
        }
        reset();
    }

    /**
     * Charges one revoke use, lets MMIconM carry out prop2, then resets, which switches revoke off
     * and greys its button.
     */
    public static void prop2() {
        if (temp_use_times[2] > 0) {
            temp_use_times[2]--;
        } else if (Properties.props_use_times[2] > 0) {
            Properties.props_use_times[2]--;
        }
        MMIconM.iconM.prop2();
        reset();
    }

    /**
     * Shuffles the board by swapping each eligible icon with an eligible icon two layout cells
     * away in one of eight directions; isAuto true skips charging a use. Both icons of a swap are
     * marked isMoved and only unmoved icons qualify, so in one pass no icon is swapped twice.
     */
    public static void prop3(boolean isAuto) {
        if (!isAuto) {
            if (temp_use_times[3] > 0) {
                temp_use_times[3]--;
            } else if (Properties.props_use_times[3] > 0) {
                Properties.props_use_times[3]--;
            }
        }

        Random random = new Random();
        int dirCount = 8;

        for (int i = 0; i < MMIconM.iconM.iconList.size(); i++) {
            MMIcon icon = MMIconM.iconM.iconList.get(i);
            //只有当前位置前无藤蔓，交换icon才是合法的
            if (icon.Row > 0 && icon.vineNum == 0 && !icon.isMoved
                    && icon.iconID < 50) {
                if (checkPosition(icon.Row, icon.Col)) {
                    // Start at a random direction, then try all eight in turn: with nextInt
                    // returning 6, ++ gives 7, 7 % 8 stays 7, the next ++ gives 8, 8 % 8 is 0, so
                    // 1 follows, until a swap happens or count reaches 8.
                    int direction = random.nextInt(dirCount);
                    boolean moveToNext = false;
                    int count = 0;
                    do {
                        // Cases look two cells away: 1 row - 2, 2 col + 2, 3 row + 2, 4 col - 2, 5
                        // to 8 the diagonals; the pair is shuffled with opposite codes 1 and 3, 2
                        // and 4, 5 and 8, 6 and 7.
                        switch (++direction) {
                            case 1:
                                count++;
                                int exRow = icon.Row - 2;
                                int exCol = icon.Col;
                                MMIcon exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(1);
                                        exIcon.shuffle(3);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 2:
                                count++;
                                exRow = icon.Row;
                                exCol = icon.Col + 2;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(2);
                                        exIcon.shuffle(4);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 3:
                                count++;
                                exRow = icon.Row + 2;
                                exCol = icon.Col;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(3);
                                        exIcon.shuffle(1);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 4:
                                count++;
                                exRow = icon.Row;
                                exCol = icon.Col - 2;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(4);
                                        exIcon.shuffle(2);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 5:
                                count++;
                                exRow = icon.Row - 2;
                                exCol = icon.Col - 2;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(5);
                                        exIcon.shuffle(8);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 6:
                                count++;
                                exRow = icon.Row - 2;
                                exCol = icon.Col + 2;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(6);
                                        exIcon.shuffle(7);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 7:
                                count++;
                                exRow = icon.Row + 2;
                                exCol = icon.Col - 2;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(7);
                                        exIcon.shuffle(6);
                                        moveToNext = true;
                                    }
                                }
                                break;
                            case 8:
                                count++;
                                exRow = icon.Row + 2;
                                exCol = icon.Col + 2;
                                exIcon = MMIconM.iconM.getIcon(exRow, exCol);
                                if (checkPosition(exRow, exCol)) {
                                    if (exIcon != null && exIcon.vineNum == 0
                                            && !exIcon.isMoved && exIcon.iconID < 50) {
                                        icon.isMoved = true;
                                        exIcon.isMoved = true;
                                        icon.shuffle(8);
                                        exIcon.shuffle(5);
                                        moveToNext = true;
                                    }
                                }
                                break;
                        }
                        // Wraps 8 back to 0 so the next ++direction yields 1.
                        direction = direction % dirCount;
                        // Stop after a swap, or once all eight directions failed, leaving the icon
                        // where it is.
                        if (!moveToNext) {
                            if (count == dirCount) {
                                moveToNext = true;
                            } else {
                                moveToNext = false;
                            }
                        }
                    } while (moveToNext == false);
                }
            }
        }
    }

    /**
     * Cell must be on the layout and not marked -1; row 0 is excluded as in the eligibility test,
     * and the column bound uses the width of row 0.
     */
    private static boolean checkPosition(int exRow, int exCol) {
        return exRow > 0 && exRow < MMMap.layout.length
                && exCol >= 0 && exCol < MMMap.layout[0].length
                && (int) MMMap.layout[exRow][exCol] != -1;
    }

    /**
     * Charges one prop 4 use, then replaces the first list icon at mIcon's row and column with a
     * new MMIcon of iconID + 300 in the same place. Unlike prop1 and prop2, it does not call
     * reset.
     */
    public static void prop4(MMIcon mIcon) {
        if (temp_use_times[4] > 0) {
            temp_use_times[4]--;
        } else if (Properties.props_use_times[4] > 0) {
            Properties.props_use_times[4]--;
        }

        for (int i = 0; i < MMIconM.iconM.iconList.size(); i++) {
            MMIcon icon = MMIconM.iconM.iconList.get(i);
            if (icon.Row == mIcon.Row && icon.Col == mIcon.Col) {
                MMIconM.iconM.iconList.set(i, new MMIcon(mIcon.Row, mIcon.Col, mIcon.iconID + 300, 1));
                break;
            }
        }
    }
}
