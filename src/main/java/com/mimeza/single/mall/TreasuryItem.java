/*
 * Builds one shop row with a buy button and runs a purchase through SdkProxy when the button is
 * released. The button's name gives a slot 0 to 5, mapped to a pay code "52" to "57", which
 * buyTreasury passes to SdkProxy.pay on the Android UI thread. On success the code picks a counter
 * in Properties.props_use_times and a Stuff, adds 10, saves through MyRms, then starts a
 * SingleStuff flight into Mall's backpack and schedules a RisingStuff label. Failure and
 * cancellation only show toasts.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.util.MyAction;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.telrinia.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public class TreasuryItem extends Group {
    private Image ibtnBuy;
    private int payId;

    public TreasuryItem(Image imgItemBg, Image ibtnBuy, int i) {
        this.ibtnBuy = ibtnBuy;

        addActor(imgItemBg);

        // Right-aligns the button in the background and centres it vertically: a 300 by 80
        // background and a 100 by 40 button give (200, 20).
        ibtnBuy.setPosition(imgItemBg.getWidth() - ibtnBuy.getWidth(), imgItemBg.getHeight() / 2 - ibtnBuy.getHeight() / 2);
        addActor(ibtnBuy);

        setIbtnBuy();
        // i is handed to MyAction's standby animation for this row.
        MyAction.addStandByMultipeAction(ibtnBuy, i);
    }

    private void setIbtnBuy() {
        ibtnBuy.setOrigin(ibtnBuy.getWidth() * 0.5f, ibtnBuy.getHeight() * 0.5f);
        ibtnBuy.addListener(new MyClickListener(ibtnBuy, false) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyAction.addUpAction(ibtnBuy);

                // the button name holds the item slot, mapped to the SDK pay id
                payId = Integer.parseInt(ibtnBuy.getName());

                // A slot outside 0 to 5 matches no case and starts no purchase; a name that is not
                // an integer makes parseInt above throw NumberFormatException.
                switch (payId) {
                    case 0:
                        buyTreasury("52");
                        break;
                    case 1:
                        buyTreasury("53");
                        break;
                    case 2:
                        buyTreasury("54");
                        break;
                    case 3:
                        buyTreasury("55");
                        break;
                    case 4:
                        buyTreasury("56");
                        break;
                    case 5:
                        buyTreasury("57");
                        break;
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A second finger (pointer above 0) is refused, so only the first pointer presses
                // the button and triggers the down action.
                if (pointer > 0) {
                    return false;
                } else {
                    MyAction.addDownAction(ibtnBuy);
                    return super.touchDown(event, x, y, pointer, button);
                }
            }
        });
    }

    private void buyTreasury(final String payId) {
        final int pay_id = Integer.parseInt(payId);
        System.out.println("pay_id:" + pay_id);

        // The pay call is posted to the Android activity's UI thread instead of being made from
        // the libGDX render thread that handles the touch.
        MyGame.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkProxy.pay(MyGame.activity, payId, new OnPayListener() {
                    // These defaults survive only if the code matches no case below; in this class
                    // buyTreasury is only called with "52" to "57".
                    int quantity = 0;
                    RisingStuff.Stuff stuff = RisingStuff.Stuff.DIAMOND;

                    @Override
                    public void onPaySuccess() {
                        // Codes do not map to counters in order: 52 to 0, 53 to 2, 54 to 4, 55 to
                        // 3, 56 to 1, 57 to 5. For example, slot 1 sends "53", which adds 10 to
                        // props_use_times[2] and flies PROP2.
                        switch (pay_id) {
                            case 52:
                                quantity = 10;
                                Properties.props_use_times[0] += quantity;
                                stuff = RisingStuff.Stuff.PROP0;
                                break;
                            case 53:
                                quantity = 10;
                                Properties.props_use_times[2] += quantity;
                                stuff = RisingStuff.Stuff.PROP2;
                                break;
                            case 54:
                                quantity = 10;
                                Properties.props_use_times[4] += quantity;
                                stuff = RisingStuff.Stuff.PROP4;
                                break;
                            case 55:
                                quantity = 10;
                                Properties.props_use_times[3] += quantity;
                                stuff = RisingStuff.Stuff.PROP3;
                                break;
                            case 56:
                                quantity = 10;
                                Properties.props_use_times[1] += quantity;
                                stuff = RisingStuff.Stuff.PROP1;
                                break;
                            case 57:
                                quantity = 10;
                                Properties.props_use_times[5] += quantity;
                                stuff = RisingStuff.Stuff.PROP5;
                                break;
                        }

                        // Persists the updated counters before any animation starts.
                        MyRms.rms.saveData();

                        // This constructor chain ends with isSingle true, so the flight adds a
                        // blank mask and clears scrollSwitch when it finishes, undoing the
                        // assignment below.
                        SingleStuff ss = new SingleStuff(stuff);
                        Mall.mall.addActor(ss);
                        Mall.mall.animBuy = ss;
                        Mall.mall.scrollSwitch = true;
                        // Keeps Mall's cancel button drawn above the new flight and its mask.
                        Mall.mall.ibtnCancel.setZIndex(ss.getZIndex() + 1);

                        final RisingStuff.Stuff finalStuff = stuff;
                        final int finalQuantity = quantity;
                        Action risingStuff = Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                getStage().addActor(new RisingStuff(finalStuff, finalQuantity, Mall.mall.ibtnBackpack.getX(), Mall.mall.ibtnBackpack.getY() + Mall.mall.ibtnBackpack.getHeight() - 10f));
                            }
                        });

                        // Scheduled on ss 0.9 s after the flight starts, the label's bottom-left
                        // corner lies 10 units below the top of the backpack button, and it is
                        // added to this row's stage.
                        ss.addAction(Actions.delay(0.9f, risingStuff));
                        Tools.showToast("购买成功");
                    }

                    @Override
                    public void onPayFailure(int code, String message) {
                        // Two toasts: first the SDK's code and message, then a generic failure
                        // text.
                        Tools.showToast(code + ";" + message);
                        Tools.showToast("购买失败");
                    }

                    @Override
                    public void onPayCanceled() {
                        Tools.showToast("用户取消");
                    }
                });
            }
        });
    }
}
