/*
 * Renders one gift-pack entry in the mall and runs the purchase for it. A tap on the buy button
 * reads the button's name as an index, maps it to a pay code and calls SdkProxy.pay on the Android
 * UI thread. On success, work moves back to the libGDX thread. There it adds diamonds and prop
 * uses to the static Properties counters, plays a timed reward animation over Mall.mall, and saves
 * with MyRms. Failure and cancel only show a toast. The button's name must be the digit string
 * "0", "1" or "2", as ItemsGroup sets it, or the tap does nothing.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.util.MyAction;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public class GiftItem extends Group {

    /**
     * itemBg is the entry's background; btnBuy is the tappable button, whose actor name holds the
     * item index that onTouchUp parses.
     */
    private Image itemBg, btnBuy;

    public GiftItem(Image imgBg, Image btnGroup, int imgIndex) {
        this.itemBg = imgBg;
        this.btnBuy = btnGroup;
        btnBuy.setPosition(271, 64);
        addActor(imgBg);
        addActor(btnGroup);
        setBtnBuy();
        MyAction.addStandByMultipeAction(btnGroup, imgIndex);
    }

    private void setBtnBuy() {
        // Centring both origins makes any scale or rotation action applied to these images pivot
        // about their middle instead of the bottom-left corner.
        itemBg.setOrigin(itemBg.getWidth() * 0.5f, itemBg.getHeight() * 0.5f);
        btnBuy.setOrigin(btnBuy.getWidth() * 0.5f, btnBuy.getHeight() * 0.5f);
        btnBuy.addListener(new MyClickListener(btnBuy, false) {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Only the first pointer (pointer 0) is handled; for any extra finger this returns
                // false, so a second touch neither animates the button nor starts a click.
                boolean ret = false;
                if (pointer > 0) {
                    ret = false;
                } else {
                    MyAction.addDownAction(btnBuy);
                    ret = super.touchDown(event, x, y, pointer, button);
                }
                return ret;
            }

            @Override
            public void onTouchUp() {
                // A touch that ends while the mall list is being dragged is treated as a scroll,
                // not a purchase, so no sound, animation or payment happens.
                if(!Mall.mall.isDragging) {
                    MyAction.addUpAction(btnBuy);
                    MyMusic.getMusic().playSound(15);
                    // The index comes from the button's name, for example "1" gives payId 1, which
                    // the switch maps to GIFT_ID_1. An index outside 0 to 2 matches no case and is
                    // ignored; a non-numeric name would make parseInt throw.
                    payId = Integer.parseInt(btnBuy.getName());
                    switch (payId) {
                        case GIFT_0:
                            buyGift(String.valueOf(GIFT_ID_0));
                            break;
                        case GIFT_1:
                            buyGift(String.valueOf(GIFT_ID_1));
                            break;
                        case GIFT_2:
                            buyGift(String.valueOf(GIFT_ID_2));
                            break;
                    }
                }
            }

        });
    }
    /**
     * Last tapped item index, written on every accepted tap and only read inside the same
     * onTouchUp.
     */
    private int payId;

    /**
     * The pay code travels as a string to the SDK and is parsed back to an int here, so the
     * success handler can switch on the same GIFT_ID constants.
     */
    private void buyGift(String payCode) {
        final String paycode = payCode;
        final int giftId = Integer.parseInt(payCode);
        // The SDK call is made from the Android activity's UI thread rather than the libGDX render
        // thread that delivered the touch.
        MyGame.activity.runOnUiThread(new Runnable() {
            public void run() {
                // The listener's callbacks decide the outcome; nothing is granted before
                // onPaySuccess runs.
                SdkProxy.pay(MyGame.activity, paycode, new OnPayListener() {
                    @Override
                    public void onPaySuccess() {
                        // Scene2d actors and game state are touched only on the render thread, so
                        // the whole reward is posted there via Gdx.app.postRunnable instead of
                        // running in the SDK callback.
                        Gdx.app.postRunnable(new Runnable() { @Override public void run() {
                        switch (giftId) {
                            case GIFT_ID_0:
                                // GIFT_ID_0 grants 80000 diamonds plus 10 uses of every prop; the
                                // diamond animation below and the prop block after it both run for
                                // this case before the break.
                                Properties.myMoney += 80000;
                                DiamondBunch db0 = new DiamondBunch();
                                // animBuy is overwritten again a few lines later by the prop
                                // overlay group, so after this case it refers to giftGroup0, not
                                // this DiamondBunch.
                                Mall.mall.animBuy = db0;
                                Mall.mall.addActor(db0);
                                // Raising the cancel button one z-step above the newly added
                                // overlay keeps it drawn on top of the animation.
                                Mall.mall.ibtnCancel.setZIndex(db0.getZIndex() + 1);
                                // scrollSwitch stays true while the reward plays; only the prop
                                // overlay's remove action sets it back to false.
                                Mall.mall.scrollSwitch = true;
                                Action add_stuff0 = Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        // getStage() here is the GiftItem's stage, and the rising
                                        // counter is added to the stage so it sits above the mall.
                                        // It starts just below the top edge of the diamond frame.
                                        getStage().addActor(
                                                new RisingStuff(RisingStuff.Stuff.DIAMOND, 80000, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY() + Mall.mall.imgDiamondFrame.getHeight() - 10));

                                    }
                                });
                                // The delay action is attached to this GiftItem, so the 2.4 s
                                // counter only fires while this item stays on a stage and keeps
                                // acting.
                                addAction(Actions.delay(2.4f, add_stuff0));

                            {
                                // A fresh group holding a blank mask is the backdrop for the six
                                // prop icons and is removed as a whole when the animation ends.
                                final Group giftGroup0 = new Group();
                                Image blankMask = Widgets.getBlankMask();
                                final Image blankMask1 = blankMask;
                                giftGroup0.addActor(blankMask1);
                                Mall.mall.addActor(giftGroup0);
                                Mall.mall.animBuy = giftGroup0;
                                Mall.mall.scrollSwitch = true;
                                Mall.mall.ibtnCancel.setZIndex(giftGroup0.getZIndex() + 1);
                                // Every prop slot gets the same bonus, so this loop assumes
                                // props_use_times has one entry per prop regardless of its length.
                                for (int i = 0; i < Properties.props_use_times.length; i++) {
                                    Properties.props_use_times[i] += 10;
                                }
                                // Index j pairs prop type stf[j] with its icon s_stuffs[j] and its
                                // rising counter rss[j]; all three arrays have six entries.
                                final RisingStuff[] rss = new RisingStuff[6];
                                final SingleStuff[] s_stuffs = new SingleStuff[rss.length];
                                RisingStuff.Stuff[] stf = {RisingStuff.Stuff.PROP0, RisingStuff.Stuff.PROP1, RisingStuff.Stuff.PROP2
                                        , RisingStuff.Stuff.PROP3, RisingStuff.Stuff.PROP4, RisingStuff.Stuff.PROP5};
                                SequenceAction sa = Actions.sequence();
                                for (int i = 0; i < rss.length; i++) {
                                    final int j = i;
                                    s_stuffs[j] = new SingleStuff(stf[j], false);
                                    // Each counter is created now but reaches the stage only
                                    // later; it starts just below the top of the backpack button
                                    // and shows the amount granted per prop.
                                    rss[j] = new RisingStuff(stf[j], 10, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10);
                                    // An icon's actions only run once it is in giftGroup0, so its
                                    // 0.9 s delay starts when it is added. For example, icon 3 is
                                    // added at 0.6 s and its counter appears at 1.5 s.
                                    s_stuffs[j].addAction(Actions.delay(0.9f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            getStage().addActor(rss[j]);
                                        }
                                    })));
                                    // Each step adds one icon and then waits 0.2 s, so the six
                                    // icons appear at 0 s, 0.2 s up to 1.0 s and the sequence ends
                                    // at 1.2 s.
                                    sa.addAction(Actions.sequence(Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            giftGroup0.addActor(s_stuffs[j]);
                                        }
                                    }), Actions.delay(0.2f)));
                                }

                                Action remove = Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftGroup0.remove();
                                        Mall.mall.scrollSwitch = false;
                                    }
                                });
                                // Removal comes 1 s after the icon sequence, at about 2.2 s. The
                                // last counter is added to the stage at 1.9 s, before that. The
                                // counters belong to the stage, not the group, so they outlive
                                // giftGroup0.
                                giftGroup0.addAction(Actions.sequence(sa, Actions.delay(1, remove)));
                            }
                            break;
                            case GIFT_ID_1:

                                // GIFT_ID_1 follows the same two-part flow as GIFT_ID_0 with
                                // smaller amounts: 30000 diamonds and 5 uses per prop.
                                Properties.myMoney += 30000;
                                DiamondBunch db1 = new DiamondBunch();
                                Mall.mall.animBuy = db1;
                                Mall.mall.addActor(db1);
                                Mall.mall.ibtnCancel.setZIndex(db1.getZIndex() + 1);
                                Mall.mall.scrollSwitch = true;
                                Action add_stuff1 = Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        getStage().addActor(
                                                new RisingStuff(RisingStuff.Stuff.DIAMOND, 30000, Mall.mall.imgDiamondFrame.getX(), Mall.mall.imgDiamondFrame.getY() + Mall.mall.imgDiamondFrame.getHeight() - 10));
                                    }
                                });
                                addAction(Actions.delay(2.4f, add_stuff1));

                            {
                                final Group giftGroup0 = new Group();
                                Image blankMask = Widgets.getBlankMask();
                                final Image blankMask1 = blankMask;
                                giftGroup0.addActor(blankMask1);
                                Mall.mall.addActor(giftGroup0);
                                Mall.mall.animBuy = giftGroup0;
                                Mall.mall.scrollSwitch = true;
                                Mall.mall.ibtnCancel.setZIndex(giftGroup0.getZIndex() + 1);
                                for (int i = 0; i < Properties.props_use_times.length; i++) {
                                    Properties.props_use_times[i] += 5;
                                }
                                final RisingStuff[] rss = new RisingStuff[6];
                                final SingleStuff[] s_stuffs = new SingleStuff[rss.length];
                                RisingStuff.Stuff[] stf = {RisingStuff.Stuff.PROP0, RisingStuff.Stuff.PROP1, RisingStuff.Stuff.PROP2
                                        , RisingStuff.Stuff.PROP3, RisingStuff.Stuff.PROP4, RisingStuff.Stuff.PROP5};
                                SequenceAction sa = Actions.sequence();
                                for (int i = 0; i < rss.length; i++) {
                                    final int j = i;
                                    s_stuffs[j] = new SingleStuff(stf[j], false);
                                    rss[j] = new RisingStuff(stf[j], 5, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10);
                                    s_stuffs[j].addAction(Actions.delay(0.9f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            getStage().addActor(rss[j]);
                                        }
                                    })));
                                    sa.addAction(Actions.sequence(Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            giftGroup0.addActor(s_stuffs[j]);
                                        }
                                    }), Actions.delay(0.2f)));
                                }

                                Action remove = Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftGroup0.remove();
                                        Mall.mall.scrollSwitch = false;
                                    }
                                });
                                giftGroup0.addAction(Actions.sequence(sa, Actions.delay(1, remove)));
                            }
                            break;
                            // GIFT_ID_2 grants no diamonds, only 3 uses of each prop, so it plays
                            // just the prop overlay.
                            case GIFT_ID_2:

                            {
                                final Group giftGroup0 = new Group();
                                Image blankMask = Widgets.getBlankMask();
                                final Image blankMask1 = blankMask;
                                giftGroup0.addActor(blankMask1);
                                Mall.mall.addActor(giftGroup0);
                                Mall.mall.animBuy = giftGroup0;
                                Mall.mall.scrollSwitch = true;
                                Mall.mall.ibtnCancel.setZIndex(giftGroup0.getZIndex() + 1);
                                for (int i = 0; i < Properties.props_use_times.length; i++) {
                                    Properties.props_use_times[i] += 3;
                                }
                                final RisingStuff[] rss = new RisingStuff[6];
                                final SingleStuff[] s_stuffs = new SingleStuff[rss.length];
                                RisingStuff.Stuff[] stf = {RisingStuff.Stuff.PROP0, RisingStuff.Stuff.PROP1, RisingStuff.Stuff.PROP2
                                        , RisingStuff.Stuff.PROP3, RisingStuff.Stuff.PROP4, RisingStuff.Stuff.PROP5};
                                SequenceAction sa = Actions.sequence();
                                for (int i = 0; i < rss.length; i++) {
                                    final int j = i;
                                    s_stuffs[j] = new SingleStuff(stf[j], false);
                                    rss[j] = new RisingStuff(stf[j], 3, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10);
                                    s_stuffs[j].addAction(Actions.delay(0.9f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            getStage().addActor(rss[j]);
                                        }
                                    })));
                                    sa.addAction(Actions.sequence(Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            giftGroup0.addActor(s_stuffs[j]);
                                        }
                                    }), Actions.delay(0.2f)));
                                }

                                Action remove = Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftGroup0.remove();
                                        Mall.mall.scrollSwitch = false;
                                    }
                                });
                                giftGroup0.addAction(Actions.sequence(sa, Actions.delay(1, remove)));
                            }

                        }


                        // Persistence runs once after whichever case matched, including when
                        // giftId matches none of them.
                        MyRms.rms.saveData();
                        }});
                    }

                    @Override
                    public void onPayFailure(int payCode, String errorMsg) {
                        // A failed payment changes no game state; it only shows a toast, and the
                        // error code and message are not used.
                        Tools.showToast("购买失败");
                    }

                    @Override
                    public void onPayCanceled() {
                        // Cancelling behaves like failure: a toast, no reward and no save.
                        Tools.showToast("用户取消");
                    }
                });
            }
        });

    }


    /**
     * Pay codes sent to the SDK as decimal strings; the success switch tests the same values.
     */
    private static final int GIFT_ID_0 = 65;
    private static final int GIFT_ID_1 = 62;
    private static final int GIFT_ID_2 = 58;

    /**
     * Item indices as stored in the buy buttons' names by ItemsGroup.
     */
    private static final int GIFT_0 = 0;
    private static final int GIFT_1 = 1;
    private static final int GIFT_2 = 2;
}
