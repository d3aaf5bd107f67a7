/*
 * Builds the shop screen as a scene2d group: a background, three tab buttons (diamond, treasury,
 * gift), a vertically scrolling ItemsGroup, a diamond counter, and exit and backpack buttons. The
 * constructor runs a fixed sequence: create the actors and drawables, lay them out, attach
 * listeners, add them in draw order, then play the appear animation. The other steps use the
 * actors from init, so init must run first. The public scrollSwitch flag is shared with the
 * backpack popup and the purchase animation, and blocks scrolling while either is open. Subclasses
 * supply onCancel, which exit calls before the panel scales away.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.MyBackPack;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Mall extends BaseGroup implements OnClickBackListener {
    //enums
    public enum CurrentPanel {
        DIAMOND,
        TREASURY,
        GIFT;
    }
    /**
     * Set to the most recently constructed Mall. PackBunch and the items go through this field
     * rather than a particular instance.
     */
    public static Mall mall;
    public static Group mallGroup;
    public MyBackPack myBackpack;
    /**
     * Set once a touch inside the item area has moved at least 5 scaled units, so that item
     * listeners can tell a scroll from a tap.
     */
    public boolean isDragging;//拖动中
    public Image ibtnCancel;
    public Image ibtnBackpack;
    /**
     * While true, the scroll listener ignores touches; the backpack popup and the purchase
     * animation hold it on.
     */
    public boolean scrollSwitch;
    public Image imgBg;
    public Image imgDiamondFrame;
    public Group animBuy;
    //panel
    private CurrentPanel cp;
    /**
     * Holds the items of the current tab; its y offset is the scroll position, which runs from 0
     * to its scroll_distance.
     */
    private ItemsGroup itemsGroup;
    //互动滚动区
    private Rectangle itemsRect;
    //Actor
    private Image imgDiamond;
    private Image imgTreasury;
    private Image imgGift;
    private Image imgBackpackMask;
    private TextureAtlas atlasMall;
    /**
     * Digit sprites indexed 0 to 9, used to draw the money value on the diamond frame.
     */
    private Sprite numbers[];
    private Image imgBottomMask;
    private Image imgTopMask;
    private TextureAtlas numbersAtlas;
    /**
     * Collects the tab and backpack button listeners after they are attached.
     */
    private List<MyClickListener> listeners = new ArrayList<>();
    private Drawable drawable_diamond_selected;
    private Drawable drawable_diamond_usual;
    private Drawable drawable_treasury_selected;
    private Drawable drawable_treasury_usual;
    private Drawable drawable_gift_selected;
    private Drawable drawable_gift_usual;

    public Mall() {
        this(CurrentPanel.DIAMOND);
    }

    public Mall(CurrentPanel cp) {
        mall = this;
        this.cp = cp;
        init(cp);
        setPosition();
        addClickListener();
        addToGroup();
        addShowUpAction();
    }

    public void addShowUpAction() {
        // Centres the panel vertically on y 425 (half of 850). The size is set to the background's
        // size so the middle-based scale animation pivots on the panel's centre.
        setY(425.f - imgBg.getHeight() / 2f);
        setSize(imgBg.getWidth(), imgBg.getHeight());
        MyAction.addAppearScaleForMiddleAction(this);
}

    private void init(CurrentPanel cp) {
        itemsRect = new Rectangle(35, 115, 410, 575);
        atlasMall = Loader.loader.getLoad("imgs/others/mall/mall.pack");
        numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
        imgBg = new Image(atlasMall.findRegion("bg"));
        imgDiamondFrame = new Image(atlasMall.findRegion("diamond_frame")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Draws Properties.myMoney with the digit sprites, 90 to the right of and 20 above
                // the frame's corner, each time the frame itself is drawn.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
                        Properties.myMoney, imgDiamondFrame.getX() + 90,
                        imgDiamondFrame.getY() + 20);
            };
        };
        imgDiamondFrame.setOrigin(imgDiamondFrame.getWidth() / 2,
                imgDiamondFrame.getHeight() / 2);
        ibtnCancel = new Image(atlasMall.findRegion("btn_exit"));
        ibtnBackpack = new Image(atlasMall.findRegion("backpack"));
        ibtnBackpack.setOrigin(ibtnBackpack.getWidth() / 2,
                ibtnBackpack.getHeight() / 2);
        // Must run before the tab images are built, because they start with one of these
        // drawables; the tab matching cp gets the selected drawable.
        initTopButtonDrawable();
        imgDiamond = new Image(
                cp == CurrentPanel.DIAMOND ? drawable_diamond_selected
                        : drawable_diamond_usual);
        imgTreasury = new Image(
                cp == CurrentPanel.TREASURY ? drawable_treasury_selected
                        : drawable_treasury_usual);
        imgGift = new Image(
                cp == CurrentPanel.GIFT ? drawable_gift_selected
                        : drawable_gift_usual);
        itemsGroup = new ItemsGroup(cp);
        numbers = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            // Atlas regions are named "0" to "9", so the index doubles as the region name.
            numbers[i] = new Sprite(numbersAtlas.findRegion(i + ""));
        }
        imgTopMask = Widgets.getBlankMask(480, 158);
        imgBottomMask = Widgets.getBlankMask(480, 125);
    }

    private void setPosition() {
        imgDiamondFrame.setPosition(74, 36);
        // Places the exit button 20 units in from the top-right corner of a 480 by 850 layout.
        ibtnCancel.setPosition(480 - ibtnCancel.getWidth() - 20,
                850 - ibtnCancel.getHeight() - 20);
        ibtnBackpack.setPosition(350, 40);
        imgDiamond.setPosition(50, 691);
        // The tabs sit side by side with 13-unit gaps, and all three are spaced using the diamond
        // tab's width.
        imgTreasury.setPosition(50 + 13 + imgDiamond.getWidth(), 691);
        imgGift.setPosition(50 + 13 * 2 + imgDiamond.getWidth() * 2, 691);

        // Pins the top mask to the top edge: 850 - 158 puts it at y 692, just above the tab row at
        // 691.
        imgTopMask.setY(850 - imgTopMask.getHeight());
    }

    @Override
    public void exit() {
        // A back press while the purchase animation is showing only closes that animation and
        // re-enables scrolling; the panel stays open.
        if (animBuy != null && animBuy.hasParent()) {
            // close the purchase animation first
            animBuy.remove();
            scrollSwitch = false;
            return;
        }
        MyMusic.getMusic().playSound(3);
        onCancel();
        // These two are removed at once, while the rest of the panel scales out through the
        // disappear action.
        imgDiamondFrame.remove();
        ibtnBackpack.remove();
        MyAction.addDisappearScaleAction(this);
        MyAction.addRestWidgetsInAction();
    }

    private void addScrollListener() {
        this.addListener(new ClickListener() {
            float dynamicY;
            // Once the list is dragged past either end, each further drag event multiplies the
            // move by 0.95 raised to a growing exponent. Resistance therefore builds the further
            // it overshoots: 0.95, then 0.9025, then about 0.857.
            float baseNum = .95f;
            float back_duration = .1f;
            int exponent;
            boolean touchDownRight;
            float distance_valve;

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Only the first pointer scrolls. Returning false leaves the touch unclaimed, so
                // later drag and up events never reach this listener.
                if (pointer > 0 || scrollSwitch)
                    return false;
                touchDownRight = itemsRect.contains(x, y);
                dynamicY = y;
                // Resets the resistance exponent and the drag distance for each new gesture.
                exponent = 1;
                distance_valve = 0;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y,
                                     int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (pointer > 0 || scrollSwitch || !touchDownRight)
                    return;
                float move_distance = Math.abs(y - dynamicY);
                // Finger movement is amplified by 1.2. For example, drags of 3 and then 2 pixels
                // add 3.6 and 2.4 to distance_valve, and the total of 6 crosses the threshold of
                // 5, which marks the gesture as a drag.
                move_distance *= 1.2f;
                distance_valve += Math.abs(move_distance);
                if (distance_valve >= 5) {
                    isDragging = true;
                } else
                    isDragging = false;
                if (y > dynamicY) {

                    // Moving up while already at or past scroll_distance, the upper bound, applies
                    // the damping.
                    if (itemsGroup.getY() >= itemsGroup.scroll_distance) {
                        move_distance *= Math.pow(baseNum,
                                exponent++);

                    }
                    itemsGroup.setY(itemsGroup.getY() + move_distance);
                } else {
                    // Moving down while at or below 0, the lower bound, applies the damping.
                    if (itemsGroup.getY() <= 0) {

                        move_distance *= Math.pow(baseNum,
                                exponent++);

                    }
                    itemsGroup.setY(itemsGroup.getY() - move_distance);

                }
                // Each move is measured from the previous drag event, not from the touch-down
                // point.
                dynamicY = y;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer > 0 || scrollSwitch)
                    return;
                // On release, an overshoot springs back to the nearest bound in 0.1 s; an offset
                // inside the range stays where it is.
                if (itemsGroup.getY() < 0) {
                    itemsGroup.addAction(Actions.moveTo(0, 0, back_duration));
                } else if (itemsGroup.getY() > itemsGroup.scroll_distance) {

                    itemsGroup.addAction(Actions.moveTo(0,
                            itemsGroup.scroll_distance, back_duration));
                }
            }
        });
    }

    private void addClickListener() {
        addScrollListener();
        MyClickListener cl_exit = new MyClickListener(ibtnCancel, false) {
            @Override
            public void onTouchUp() {
                Mall.this.exit();
            }
        };

        ibtnCancel.addListener(cl_exit);
        MyClickListener cl_diamond_top = new MyClickListener(imgDiamond, false) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Presses from secondary pointers are ignored, so they never trigger the
                // press-down animation.
                if (pointer > 0)
                    return false;
                MyAction.addDownAction(imgDiamond);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(imgDiamond);
                // showDiamondList and goToDiamondPanel both do nothing when the diamond tab is
                // already current.
                showDiamondList(false);
            }
        };
        imgDiamond.addListener(cl_diamond_top);
        listeners.add(cl_diamond_top);
        MyClickListener cl_treasury_top = new MyClickListener(imgTreasury, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Tapping the current tab does nothing, so its items are not rebuilt.
                if (cp != CurrentPanel.TREASURY) {
                    cp = CurrentPanel.TREASURY;
                    imgTreasury.setDrawable(drawable_treasury_selected);
                    imgDiamond.setDrawable(drawable_diamond_usual);
                    imgGift.setDrawable(drawable_gift_usual);
                    // Called after the drawables are swapped, so each tab matches the size of its
                    // new image.
                    setTopButtonSize();
                    itemsGroup.initItems(cp);
                    // Resets the scroll offset so the new tab's list starts at the lower bound.
                    itemsGroup.setPosition(0, 0);
                }
            }
        };
        imgTreasury.addListener(cl_treasury_top);
        listeners.add(cl_treasury_top);
        MyClickListener cl_gift_top = new MyClickListener(imgGift, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                goToLibao();
            }
        };
        imgGift.addListener(cl_gift_top);
        listeners.add(cl_gift_top);
        listeners.add(cl_gift_top);
        MyClickListener cl_backpack = new MyClickListener(ibtnBackpack, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addRestWidgetsOutAction();
                // Goes through the static mall field to block scrolling while the backpack is
                // open; onClose below clears the flag and removes the mask.
                mall.scrollSwitch = true;
                imgBackpackMask = getImgMask();
                // The mask and the backpack go onto the stage, not into this group, so they sit
                // above the whole panel.
                getStage().addActor(imgBackpackMask);
                myBackpack = new MyBackPack() {
                    @Override
                    public void onClose() {
                        mall.scrollSwitch = false;
                        imgBackpackMask.remove();
                    }
                };
                getStage().addActor(myBackpack);
            }
        };
        ibtnBackpack.addListener(cl_backpack);
        listeners.add(cl_backpack);
    }

    /**
     * Selects the diamond tab, restyles the three tabs, rebuilds the items and resets the scroll
     * offset. It returns at once if diamond is already current.
     */
    public void goToDiamondPanel() {
        if (cp == CurrentPanel.DIAMOND) {
            return;
        }
        cp = CurrentPanel.DIAMOND;
        imgDiamond.setDrawable(drawable_diamond_selected);
        imgTreasury.setDrawable(drawable_treasury_usual);
        imgGift.setDrawable(drawable_gift_usual);
        setTopButtonSize();
        itemsGroup.initItems(cp);
        itemsGroup.setPosition(0, 0);

    }

    /**
     * Same steps as goToDiamondPanel, for the gift tab.
     */
    public void goToLibao() {
        if (cp == CurrentPanel.GIFT) {
            return;
        }
        cp = CurrentPanel.GIFT;
        imgGift.setDrawable(drawable_gift_selected);
        imgDiamond.setDrawable(drawable_diamond_usual);
        imgTreasury.setDrawable(drawable_treasury_usual);
        setTopButtonSize();
        itemsGroup.initItems(cp);
        itemsGroup.setPosition(0, 0);
    }

    private void showDiamondList(boolean isPlus) {
        if (cp == CurrentPanel.DIAMOND) {
            return;
        }
        goToDiamondPanel();
    }

    private Image getImgMask() {
        // The mask is created once and reused on later backpack openings. Its height is set to 850
        // so it covers the full layout height.
        if (imgBackpackMask == null) {
            imgBackpackMask = Widgets.getImgMask();
            imgBackpackMask.setHeight(850);
        }
        return imgBackpackMask;
    }

    private void setTopButtonSize() {
        // Sizes each tab to its current drawable's minimum size, since selected and usual images
        // may differ in dimensions.
        imgDiamond.setSize(imgDiamond.getDrawable().getMinWidth(), imgDiamond
                .getDrawable().getMinHeight());
        imgTreasury.setSize(imgTreasury.getDrawable().getMinWidth(), imgTreasury
                .getDrawable().getMinHeight());
        imgGift.setSize(imgGift.getDrawable().getMinWidth(), imgGift
                .getDrawable().getMinHeight());
    }

    private void addToGroup() {
        // Actors added later draw on top, so the masks and buttons are drawn over the scrolling
        // items.
        addActor(imgBg);
        addActor(itemsGroup);
        addActor(imgTopMask);
        addActor(imgBottomMask);
        addActor(imgDiamondFrame);
        addActor(ibtnCancel);
        addActor(ibtnBackpack);
        addActor(imgDiamond);
        addActor(imgTreasury);
        addActor(imgGift);
    }

    private void initTopButtonDrawable() {
        drawable_diamond_selected = Tools.ForDrawable(atlasMall
                .findRegion("diamond_selected"));

        drawable_diamond_usual = Tools.ForDrawable(atlasMall
                .findRegion("diamond_usual"));
        drawable_treasury_selected = Tools.ForDrawable(atlasMall
                .findRegion("treasury_selected"));
        drawable_treasury_usual = Tools.ForDrawable(atlasMall
                .findRegion("treasury_usual"));
        drawable_gift_selected = Tools.ForDrawable(atlasMall
                .findRegion("gift_selected"));
        drawable_gift_usual = Tools.ForDrawable(atlasMall.findRegion("gift_usual"));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        exit();
        return true;
    }

}
