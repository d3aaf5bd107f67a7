/*
 * Result dialog shown when a red-envelope round ends: it marks the round finished, draws the slide
 * count with its own digit sprites and shows the money won. When online it sends the uid and slide
 * count to the server on a background thread, and the reply sets money, updates the stored uid and
 * reloads the claim records through RedsData. Until a reply arrives, or when offline, money stays
 * 0 and the income line shows the zero text. Its buttons close it, open the wallet view, or share
 * when the WeChat switch is on.
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.config.Env;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.others.Properties;
import com.mimeza.protocol.reden.RedenRobProtocol;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.screen.reden.pojo.RedenRob;
import com.mimeza.util.MyNumber;
import com.mimeza.util.MyUtil;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * “红包结束，已拆到现金”弹框
 *
 */
public class EndDialog extends MySwingGroup implements OnClickBackListener {
	
	/**
	 * Points at the most recently constructed dialog.
	 */
	public static EndDialog endDialog;
	
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgCancel, btnInWallet, btnShare;
	private Image imgSlideNum, imgIncome, imgNote;
	
	private RedenRob rr;
	private float money;
	
	public EndDialog() {
		super();
		MyMusic.getMusic().playSound(65);
		endDialog = this;
		RedsData.setStart(false);	//游戏结束
		((MyClickListener)mask_bg.getListeners().get(0)).setDisable(true);;	//避免嵌套遮罩
		
		// Ten sprites, numbers/times0 to times9, indexed by digit for DrawNum in the background's
		// draw method.
		numbers0 = new Sprite[10];
		for(int i=0;i<numbers0.length;i++) 
			numbers0[i] = new Sprite(atlas.findRegion("numbers/times"+i));
		
		Env.init(MyGame.activity);
		// When offline only a toast is shown and no request is made.
		if(!Tools.isNetworkConnected(MyGame.activity)) {
			Tools.showToast("对不起，您的网络不稳定。");
		}else {
			new Thread() {
				@Override
				public void run() {
					// The uid and this round's slide count go into the shared Env.env map, which
					// is then sent whole as the JSON body.
					Env.env.put("uid", Properties.getUid());
					Env.env.put("rob_times", RedsData.getSlidingScreenNum());
					rr = new RedenRobProtocol().load(MyGame.activity, MyUtil.jsonEnclose(Env.env).toString());
					if(rr != null) {
			    		// A null reply leaves the uid, money and records untouched.
			    		Properties.setUid(rr.uid);
			    		money = rr.money;
			    		RedsData.fillRiList(true);	// the records now hold this envelope
			    	}
				}
			}.start();
		}
	}
	
	/**
	 * 按返回键时切换界面
	 */
	@Override
	public void onClickKeyBack() {
		// The back key leaves for the SCREEN_RESTNEW screen, while onClickBack only closes the
		// dialog.
		MyGame.mg.switchScreen(MyGame.SCREEN_RESTNEW);
	}
	
	@Override
	public void setWidgetListeners() {
		imgCancel.addListener(new MyClickListener(imgCancel) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				disappear();
			}
		});
		btnInWallet.addListener(new MyClickListener(btnInWallet) {
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Opens MyReden on the same stage; this dialog stays open beneath it.
				EndDialog.this.getStage().addActor(new MyReden(false));
			}
		});
		
	}
	
	@Override
	public void initWidget() {
		atlas = Loader.loader.getLoad("imgs/screen/reden/dialog/dialog.pack");
		
		imgBg = new Image(atlas.findRegion("bg")) {
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The slide count is drawn centred on x 271 at y 335 of the background.
				DrawNum.drawIntegerNumberFromMiddle(RedsData.getSlidingScreenNum(), 271, 335, numbers0, batch);
			};
		};
		imgCancel = new Image(atlas.findRegion("btn_close"));
		
		btnInWallet = new Image(atlas.findRegion("endDialog/deposit"));
		btnShare = new Image(atlas.findRegion("endDialog/wxShare"));
		
		imgSlideNum = new Image(atlas.findRegion("endDialog/slideNum"));
		imgIncome = new Image(atlas.findRegion("endDialog/income")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The amount is centred at three quarters of the image width minus 15; for
				// example, money 0 shows "00.00" while 2.5 shows "2.5", because the float becomes
				// text by plain concatenation.
				MyNumber.draw(money == 0 ? zero_income : money + "", getX()+getWidth()*0.75f-15, getY()+getHeight()/2, 
						MyNumber.Origin.center, 1, 1, false, MyNumber.white_20_bold, MyNumber.dot_6_white, batch);
			}
		};
		imgNote = new Image(atlas.findRegion("text_note"));
	}
	private final String zero_income = "00.00";
	private Sprite[] numbers0;
	
	@Override
	public void initPos() {
		// Puts the close button's right edge 0.7 of its own width in from the background's right
		// edge, and its top half its height below the top.
		imgCancel.setPosition(imgBg.getWidth()-imgCancel.getWidth()*1.7f, imgBg.getHeight()-imgCancel.getHeight()*1.5f);
		// The wallet button ends 20.5 left of centre and the share spot starts 20.5 right of it,
		// leaving a gap of 41, both 25 above the bottom.
		btnInWallet.setPosition(imgBg.getWidth()/2-btnInWallet.getWidth()-20.5f, 25);
		btnShare.setPosition(imgBg.getWidth()/2+20.5f, 25);
		
		imgSlideNum.setPosition(imgBg.getWidth()/2-imgSlideNum.getWidth()/2, 330);
		imgIncome.setPosition(imgBg.getWidth()/2-imgIncome.getWidth()/2, 186);
		imgNote.setPosition(imgBg.getWidth()/2-imgNote.getWidth()/2, 120);
		
		setSize(imgBg.getWidth(), imgBg.getHeight());
		btnInWallet.setPosition(imgBg.getWidth()/2-btnInWallet.getWidth()-20.5f, 25);
		btnShare.setPosition(imgBg.getWidth()/2+20.5f, 25);
		
		imgSlideNum.setPosition(imgBg.getWidth()/2-imgSlideNum.getWidth()/2, 330);
		imgIncome.setPosition(imgBg.getWidth()/2-imgIncome.getWidth()/2, 186);
		imgNote.setPosition(imgBg.getWidth()/2-imgNote.getWidth()/2, 120);
		
		setSize(imgBg.getWidth(), imgBg.getHeight());
	}
	
	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		addActor(btnInWallet);;
		addActor(imgSlideNum);
		addActor(imgIncome);
		addActor(imgNote);
		
		// The share button is built by ShareUtils at the spot computed for btnShare, and only when
		// the WeChat switch is on.
		if(GlobalConfig.isWechatSwitchOn()) ShareUtils.addShareButton(this, 3, imgBg.getWidth()/2+20.5f, 25);
	}

	@Override
	public String getAtlasPath() {
		// Returns null because initWidget loads the dialog pack itself.
		return null;
	}

	/**
	 * 关闭该弹框
	 */
	@Override
	public boolean onClickBack() {
		disappear();
		return true;
	}
}
