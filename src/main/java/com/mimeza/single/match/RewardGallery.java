/*
 * Builds a carousel of nine reward panels that the user pages through by dragging or by tapping
 * the arrows, wrapping from the last panel back to the first. All panels sit side by side, one
 * background width apart, in one inner group. Paging moves that whole group, not single panels,
 * and the group is drawn clipped to the background so only the panel in view shows. pageId tracks
 * the panel in view, and before each move checkLeftReward or checkRightReward puts the wrap-around
 * neighbour beside it so a panel is in place on the side being moved to. Tapping a panel's picture
 * shows its prize tip for two seconds.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;

public class RewardGallery extends Group {

    // ===========================================================
    // Constants
    // ===========================================================
    private final static int reward_quantity = 9;
    /**
     * Gap between each arrow and the nearer side of the 480-wide layout that initPos assumes.
     */
    private final static float arrow_offset_distance = 36;
    // ===========================================================
    // Fields
    // ===========================================================

    //每个奖励所需的累计红包数，索引即奖励id
    public final static int[] targetOfEnvelope = {30, 65, 85, 105, 500, 800, 1200, 2000, 3000};

    private TextureAtlas atlas;
    /**
     * Indexed by reward id; the order never changes, only X positions move when a neighbour is
     * wrapped around.
     */
    private Reward[] rewards_array;
    public Image imgBg;                        //图库背景
    public Image btnArrowLeft, btnArrowRight;  //左，右箭头
    /**
     * Holds every Reward; paging changes this group's X.
     */
    private Group rewardsGroup;
    //当前page在rewards_array中的索引
    private int pageId;
    /**
     * Digit sprites indexed by digit 0-9, shared by all panels; numbers0 draws targets and
     * numbers1 draws prizes.
     */
    private Sprite[] numbers0;
    private Sprite[] numbers1;

    /**
     * Set to the most recently constructed gallery.
     */
    public static RewardGallery rewardGallery;

    // ===========================================================
    // Constructors
    // ===========================================================

    public RewardGallery(TextureAtlas _atlas) {
        super();
        rewardGallery = this;
        atlas = _atlas;

        // initWidgets must run first: fillRewardsGroup sizes and spaces panels from imgBg, and the
        // later steps use the images it creates.
        initWidgets();
        initPos();
        setListeners();
        addToGroup();
        setScrollListener();
    }

    // ===========================================================
    // Methods and listener
    // ===========================================================

    private void setScrollListener() {
        // Drag paging moves rewardsGroup with the finger, limits one gesture to one page, and on
        // release either finishes the page turn or springs back.
        ClickListener listener = new ClickListener() {
            float tdX;
            float rewardsGroupOriginX;
            float dynamicX;
            float offsetX;
            float move_distance;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer drives paging, so a second finger cannot move the row as
                // well.
                if (pointer > 0) {
                    return false;
                }
                //预处理
                checkLeftReward();
                // Both neighbours are placed because the drag direction is not known yet; on page
                // 0, reward 8 moves from the far right to just left of reward 0.
                checkRightReward();
                // tdX is the touch-down point for the whole gesture; dynamicX is the last point
                // already applied to the row.
                tdX = dynamicX = x;
                rewardsGroupOriginX = rewardsGroup.getX();
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (pointer > 0) {
                    return;
                }

                //判断左右宫格的显示先决条件
                //判断不能滚动的距离
                if (Math.abs(x - tdX) >= imgBg.getWidth()) {
                    if (x - tdX > 0) {
                        //如果是在单前宫格的左边，则一定有已经提前存在的左边宫格
                        rewardsGroup.setX(rewardsGroupOriginX + imgBg.getWidth());
                    } else {
                        //如果是在单前宫格的右边，则一定有已经提前存在的右边宫格
                        rewardsGroup.setX(rewardsGroupOriginX - imgBg.getWidth());
                    }
                    // The next step moves on from where the clamped row now stands.
                    dynamicX = tdX + rewardsGroup.getX() - rewardsGroupOriginX;
                    return;
                }

                //处理滚动距离
                move_distance = x - dynamicX;
                rewardsGroup.setX(rewardsGroup.getX() + move_distance);
                dynamicX = x;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer > 0) {
                    return;
                }

                // Net travel of the gesture; when not clamped, rewardsGroup sits exactly offsetX
                // from rewardsGroupOriginX.
                offsetX = x - tdX;

                //判断动画
                if (Math.abs(offsetX) > imgBg.getWidth() / 4) {
                    if (offsetX > 0) {

                        //左滑动画
                        if (offsetX < imgBg.getWidth()) {
                            rewardsGroup.addAction(Actions.moveBy(imgBg.getWidth() - offsetX, 0, 0.3f));
                        }

                        // Dragging right brings in the left neighbour, so the index steps back.
                        updatePageId(0);

                    } else {

                        //右滑动画
                        if (-offsetX < imgBg.getWidth()) {
                            rewardsGroup.addAction(Actions.moveBy(-imgBg.getWidth() - offsetX, 0, 0.3f));
                        }

                        updatePageId(1);
                    }
                } else if (offsetX != 0) {
                    // Too short a drag: undo it. An offsetX of 0 adds no action.
                    rewardsGroup.addAction(Actions.moveBy(-offsetX, 0, 0.3f));
                }
            }
        };

        addListener(listener);
    }

    /**
     * Side 0 gives the previous panel and any other value the next, both wrapping; with nine
     * panels, page 0's left is 8 and page 8's right is 0.
     */
    private Reward getNearRewardBySide(int side) {
        Reward nearReward;
        int rid;
        if (side == 0) {
            if (pageId == 0) {
                rid = rewards_array.length - 1;
            } else {
                rid = pageId - 1;
            }
            nearReward = rewards_array[rid];
        } else {
            rid = (pageId + 1) % rewards_array.length;
            nearReward = rewards_array[rid];
        }

        return nearReward;
    }

    /**
     * Tendency 0 steps back and any other value steps forward. It is called as a move starts, so
     * pageId already names the target while the animation runs.
     */
    private void updatePageId(int tendency) {
        if (tendency == 0) {
            if (pageId == 0) {
                pageId = rewards_array.length - 1;
            } else {
                pageId--;
            }
        } else {
            // ++pageId increments first, then the modulo turns 9 back into 0 before the
            // assignment.
            pageId = ++pageId % rewards_array.length;
        }
    }

    /**
     * Moves the left neighbour only when it lies right of the current panel, which happens after
     * wrapping; it then goes one background width to the left.
     */
    private void checkLeftReward() {
        Reward currentReward = rewards_array[pageId];
        Reward left = getNearRewardBySide(0);
        if (left.getX() > currentReward.getX()) {
            left.setX(currentReward.getX() - imgBg.getWidth());
        }
    }

    /**
     * Mirror of checkLeftReward for the right neighbour.
     */
    private void checkRightReward() {
        Reward currentReward = rewards_array[pageId];
        Reward right = getNearRewardBySide(1);
        if (right.getX() < currentReward.getX()) {
            right.setX(currentReward.getX() + imgBg.getWidth());
        }
    }

    /**
     * Arrow taps turn a page like a full drag: place the neighbour, slide the row one width over
     * 0.3 s, then update pageId. The left arrow moves the row right to show the previous panel.
     */
    private void setListeners() {
        btnArrowLeft.addListener(new MyClickListener(btnArrowLeft, false) {
            @Override
            public void onTouchUp() {
                checkLeftReward();
                rewardsGroup.addAction(Actions.moveBy(imgBg.getWidth(), 0, 0.3f));
                updatePageId(0);
            }
        });
        btnArrowRight.addListener(new MyClickListener(btnArrowRight, false) {
            @Override
            public void onTouchUp() {
                checkRightReward();
                rewardsGroup.addAction(Actions.moveBy(-imgBg.getWidth(), 0, 0.3f));
                updatePageId(1);
            }
        });
    }

    /**
     * Diamond prize per reward id; -1 marks a prize shown by its own rewardTips image instead of a
     * number. Field initializers run before the constructor body, so this is filled before
     * fillRewardsGroup builds panels.
     */
    public int[] reward = {5000, 10000, 30000, 50000, 50000, -1, 100000, 200000, -1};

    private void initWidgets() {
        imgBg = new Image(atlas.findRegion("reward/reward_bg"));

        Sprite arrow_left = new Sprite(atlas.findRegion("reward/arrow_left"));
        btnArrowLeft = new Image(arrow_left);
        // Both arrows use the left-arrow sprite; the right one is mirrored by scaleX -1 about its
        // horizontal centre.
        btnArrowRight = new Image(arrow_left);
        btnArrowRight.setOriginX(btnArrowRight.getWidth() / 2);
        btnArrowRight.setScaleX(-1);

        //宫格
        rewardsGroup = new Group() {
            public void draw(Batch batch, float parentAlpha) {
                // The batch is flushed before clipping so sprites queued earlier are not cut, and
                // flushed again before clipEnd so the rewards are; the clip box is imgBg's, read
                // at draw time.
                batch.end();
                clipBegin(imgBg.getX(), 0, imgBg.getWidth(), imgBg.getHeight());
                batch.begin();
                super.draw(batch, parentAlpha);
                batch.end();
                clipEnd();
                batch.begin();
            }
        };
        fillRewardsGroup();
    }

    private void fillRewardsGroup() {
        rewards_array = new Reward[reward_quantity];
        for (int i = 0; i < rewards_array.length; i++) {
            rewards_array[i] = new Reward(i);
            // Each panel is centred vertically in the background.
            rewards_array[i].setY(imgBg.getHeight() / 2 - rewards_array[i].getHeight() / 2);
            rewardsGroup.addActor(rewards_array[i]);
        }
        // The first panel is centred on x 240 and each later one sits a background width further
        // right, so one page move brings the next panel to the centre.
        rewards_array[0].setX(240 - rewards_array[0].getWidth() / 2);
        for (int i = 1; i < rewards_array.length; i++) {
            rewards_array[i].setX(rewards_array[i - 1].getX() + imgBg.getWidth());
        }
    }

    private void initPos() {
        // Same centre as the first panel, so the clip box and the panel in view line up.
        imgBg.setX(240 - imgBg.getWidth() / 2);
        btnArrowLeft.setX(arrow_offset_distance);
        btnArrowLeft.setY(imgBg.getHeight() / 2 - btnArrowLeft.getHeight() / 2);
        // Mirrors the left arrow's gap from the right edge.
        btnArrowRight.setX(480 - btnArrowRight.getWidth() - arrow_offset_distance);
        btnArrowRight.setY(btnArrowLeft.getY());
    }

    private void addToGroup() {
        addActor(imgBg);
        addActor(rewardsGroup);
        addActor(btnArrowLeft);
        addActor(btnArrowRight);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    public class Reward extends Group {

        //数据
        public int rid;
        private boolean isFront;
        private TextureRegion trTenThousand;

        public boolean isFront() {
            return isFront;
        }

        public void setFront(boolean isFront) {
            this.isFront = isFront;
        }

        //控件
        private Image imgBubble, imgReward, imgRewardTxt, imgTargetOfEnvelope, imgEnvelopeNum, imgRewardTipsBg, imgRewardTipsContent;


        /**
         * Widgets are created before positioning because initPos reads their sizes.
         */
        public Reward(int rid) {
            this.rid = rid;
            initWidgets();
            initPos();
            setListeners();
            addToGroup();

            //初始化numbers
            numbers0 = new Sprite[10];
            numbers1 = new Sprite[10];
            for (int i = 0; i < numbers0.length; i++) {
                numbers0[i] = new Sprite(atlas.findRegion("reward/number/envelope" + i));
                numbers1[i] = new Sprite(atlas.findRegion("reward/number/" + i));
            }
        }

        private void initWidgets() {
            trTenThousand = new TextureRegion(atlas.findRegion("reward/tenThousand"));

            imgBubble = new Image(atlas.findRegion("reward/img_bubble"));
            imgReward = new Image(atlas.findRegion("reward/reward" + rid));
            // Ids 0 to 3 use the rewardOfDay caption region, all others rewardOfMonth.
            imgRewardTxt = new Image(atlas.findRegion(rid <= 3 ? "reward/rewardOfDay" : "reward/rewardOfMonth"));

            imgTargetOfEnvelope = new Image(atlas.findRegion("reward/cumulative")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    // Draws this id's target count over the cumulative image using the envelope
                    // digits.
                    Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers0,
                            targetOfEnvelope[rid], 120, -36);
                }
            };
            imgEnvelopeNum = new Image(atlas.findRegion("reward/cumulativeNum"));
            imgRewardTipsBg = new Image(atlas.findRegion("reward/bg_center")) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw(batch, parentAlpha);
                    if (reward[rid] != -1) {
                        // Prizes of 10000 or more draw the quotient by 10000, then the tenThousand
                        // region: 30000 draws 3, with the region placed half the number's width
                        // right of the 120 centre.
                        if (reward[rid] >= 10000) {
                            //绘制 “万”
                            DrawNum.drawIntegerNumberFromMiddle(reward[rid] / 10000, imgRewardTipsBg.getX() + 120,
                                    imgRewardTipsBg.getY()
                                            + 18, numbers1, batch);
                            batch.draw(trTenThousand, imgRewardTipsBg.getX() + 120 + DrawNum.getIntegerNumberWidth(reward[rid] / 10000, 0, numbers1) / 2, imgRewardTipsBg.getY()
                                    + 18);


                        } else {
                            // Smaller prizes, such as 5000, are drawn in full from x+154.
                            Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, reward[rid], imgRewardTipsBg.getX() + 154,
                                    18 + imgRewardTipsBg.getY());
                        }
                    }
                }
            };
            // A -1 prize shows its own rewardTips image; the others show a diamond icon beside the
            // drawn number.
            imgRewardTipsContent = new Image(atlas.findRegion(reward[rid] != -1 ? "reward/icon_diamond" : "reward/rewardTips" + rid));
        }

        private void initPos() {
            // The panel takes the bubble's size; the caption sits above and the counters and tips
            // hang below, outside these bounds.
            setSize(imgBubble.getWidth(), imgBubble.getHeight());

            imgReward.setX(imgBubble.getWidth() / 2 - imgReward.getWidth() / 2);
            imgReward.setY(imgBubble.getHeight() / 2 - imgReward.getHeight() / 2);

            imgRewardTxt.setPosition(imgBubble.getWidth() / 2 - imgRewardTxt.getWidth() / 2, getHeight() + 18);

            imgTargetOfEnvelope.setPosition(imgRewardTxt.getX() - 15, -40);
            imgEnvelopeNum.setPosition(150, -40);

            // The tips background overlaps the bubble's bottom edge by 8.
            imgRewardTipsBg.setPosition(imgBubble.getWidth() / 2 - imgRewardTipsBg.getWidth() / 2,
                    imgBubble.getY() - imgRewardTipsBg.getHeight() + 8);

            // The diamond icon sits at a fixed inset to leave room for the number; a tips image is
            // centred in the background.
            if (reward[rid] != -1) {
                imgRewardTipsContent.setPosition(imgRewardTipsBg.getX() + 20,
                        imgRewardTipsBg.getY() + 8);
            } else {
                imgRewardTipsContent.setPosition(imgRewardTipsBg.getX() + (imgRewardTipsBg.getWidth() / 2 - imgRewardTipsContent.getWidth() / 2),
                        imgRewardTipsBg.getY() + (imgRewardTipsBg.getHeight() / 2 - imgRewardTipsContent.getHeight() / 2));
            }

        }

        private void setListeners() {
            imgReward.addListener(new MyClickListener(imgReward, false) {
                @Override
                public void onTouchUp() {
                    // Re-adding an actor already in this group moves it rather than duplicating
                    // it, and each tap queues its own removal, so the earliest pending one hides
                    // the tip.
                    addTipsToGroup();
                    addRemoveAction();
                }
            });
        }

        /**
         * Tips are left out here so they stay hidden until the picture is tapped.
         */
        private void addToGroup() {
            addActor(imgBubble);
            addActor(imgReward);
            addActor(imgRewardTxt);
            addActor(imgTargetOfEnvelope);
            addActor(imgEnvelopeNum);
        }

        private void addTipsToGroup() {
            addActor(imgRewardTipsBg);
            addActor(imgRewardTipsContent);
        }

        private void addRemoveAction() {
            Action runAct = Actions.run(new Runnable() {
                @Override
                public void run() {
                    imgRewardTipsBg.remove();
                    imgRewardTipsContent.remove();
                }
            });
            addAction(Actions.sequence(Actions.delay(2), runAct));
        }
    }
}
