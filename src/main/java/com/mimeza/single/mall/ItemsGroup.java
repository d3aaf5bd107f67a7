/*
 * Builds the scrollable list of mall entries for one panel and clips its drawing to a fixed
 * window. initItems loads the mall atlas, creates diamond, treasury or gift item actors in a
 * vertical column, and names each buy button with its index. It also records the last item and how
 * far the list must move to bring that item up to BOTTOM_Y. draw wraps the normal group drawing in
 * a scissor rectangle, so items scrolled outside the window are hidden.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;

public class ItemsGroup extends Group {
    private static final String DIAMOND_ITEM_FORMAT = "diamond/diamond_item%d";
    private static final String DIAMOND_PROP_ITEM_FORMAT = "diamond/prop_item%d";
    private static final String GIFT_ITEM_BG_FORMAT = "gift/gift_item%d";
    private static final String GIFT_ITEM_BTN_FORMAT = "gift/gift_item_btn%d";
    private static final String DIAMOND_BTN_BUY_PROP_FORMAT = "diamond/btn_buy_prop%d";
    private static final String TREASURY_PROP_ITEM_FORMAT = "treasury/treasury_prop_item%d";

    private TextureAtlas atlasMall;
    /**
     * Bottom edge of the visible window, used both as the clip rectangle's y and as the target
     * height for the last item.
     */
    public static float BOTTOM_Y = 120;
    /**
     * Child index of the lowest item; it is valid only because initItems clears the group and adds
     * items in order.
     */
    public int bottomItemIndex;

    Image ibtnBuy;
    Image imgItemBg;
    /**
     * BOTTOM_Y minus the bottom item's y; a positive value is how far the group must be moved up
     * for the last item to reach the window's bottom edge.
     */
    public float scroll_distance;

    public ItemsGroup() {
        initItems(Mall.CurrentPanel.DIAMOND);
    }

    public ItemsGroup(Mall.CurrentPanel cp) {
        initItems(cp);
    }

    public void initItems(Mall.CurrentPanel cp) {
        // The atlas is fetched once per group and reused when initItems is called again to switch
        // panels.
        if (atlasMall == null) {
            atlasMall = Loader.loader.getLoad("imgs/others/mall/mall.pack");
        }
        // Clearing first keeps child indices equal to item indices, which bottomItemIndex relies
        // on.
        clearChildren();
        int i = 0;
        switch (cp) {
            case DIAMOND:
                Group diamondItem;
                for (i = 0; i < 8; i++) {
                    // Indices 0 and 1 are pure diamond packs using diamond_item2/3 and
                    // btn_buy_diamond0/1; indices 2 to 7 are prop items and buttons numbered from
                    // 0.
                    if (i < 2) {
                        imgItemBg = new Image(atlasMall.findRegion(String.format(DIAMOND_ITEM_FORMAT, i + 2)));
                        ibtnBuy = new Image(atlasMall.findRegion("diamond/btn_buy_diamond" + i));
                    } else {
                        imgItemBg = new Image(atlasMall.findRegion(String.format(DIAMOND_PROP_ITEM_FORMAT, i - 2)));
                        ibtnBuy = new Image(atlasMall.findRegion(String.format(DIAMOND_BTN_BUY_PROP_FORMAT, i - 2)));
                    }
                    // The item's click handler parses this name back to an index, so it must stay
                    // a plain decimal string.
                    ibtnBuy.setName(i + "");
                    diamondItem = new DiamondItem(imgItemBg, ibtnBuy, i);
                    // Items stack downward from y 562 with an 8-pixel gap; with a 100-pixel
                    // background, item 3 sits at 562 - 108 × 3 = 238.
                    diamondItem.setPosition(40,
                            562 - (imgItemBg.getHeight() + 8) * i);
                    addActor(diamondItem);
                }
                break;
            case TREASURY:
                Group treasuryItem;
                for (i = 0; i < 6; i++) {
                    imgItemBg = new Image(atlasMall.findRegion(String.format(TREASURY_PROP_ITEM_FORMAT, i)));
                    ibtnBuy = new Image(atlasMall.findRegion("treasury/btn_buy_treasury"));
                    ibtnBuy.setName(i + "");
                    treasuryItem = new TreasuryItem(imgItemBg, ibtnBuy, i);
                    treasuryItem.setPosition(40,
                            561 - (imgItemBg.getHeight() + 8) * i);
                    addActor(treasuryItem);
                    MyAction.addItemsDisappearAction(treasuryItem, i);
                }
                break;
            case GIFT:
                Group giftItem;
                for (i = 0; i < 3; i++) {
                    imgItemBg = new Image(atlasMall.findRegion(String.format(GIFT_ITEM_BG_FORMAT, i)));
                    ibtnBuy = new Image(atlasMall.findRegion(String.format(GIFT_ITEM_BTN_FORMAT, i)));
                    ibtnBuy.setName(i + "");
                    giftItem = new GiftItem(imgItemBg, ibtnBuy, i);
                    // Gift entries use a fixed 189-pixel step, so they sit at y 485, 296 and 107.
                    giftItem.setPosition(38,
                            485-i*189);
                    addActor(giftItem);
                    MyAction.addItemsDisappearAction(giftItem, i);
                }
                break;
        }
        // After each loop i equals the item count (8, 6 or 3), so this selects the last item
        // added.
        bottomItemIndex = i - 1;
        float bottomItemY = getChildren().get(bottomItemIndex).getY();
        // For the gift panel the bottom item is at y 107, so the distance is 120 - 107 = 13.
        scroll_distance = BOTTOM_Y - bottomItemY;
    }

    public void scrollToGoldenKey() {
        // Moves the whole group up by two rows, using the background height of the last item built
        // plus 6 pixels per row.
        setPosition(0, (imgItemBg.getHeight() + 6) * 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // flush the batch so the clip area only applies to this group's children
        batch.end();
        // The rectangle is fixed at 480 × 560 from y 120 and does not move with the group, so
        // moving the group scrolls content through a stationary window.
        clipBegin(0, BOTTOM_Y, 480, 560);
        batch.begin();
        super.draw(batch, parentAlpha);
        batch.end();
        clipEnd();
        batch.begin();
    }
}
