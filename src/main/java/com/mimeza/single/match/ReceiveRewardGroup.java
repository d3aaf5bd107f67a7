/*
 * Shows one month-match reward chest as a full-screen popup with two states: closed, then opened
 * after the first press of its button. The first press sets isOpenTheChest and rebuilds every
 * widget from the atlas. The second press grants the chest's reward by page id, clears its flag in
 * MonthMatch.monthMatch.receivePage and resets yesterday's or last month's reds. If a monthly page
 * from index 4 up is still flagged 1, a new group for that page replaces this one; otherwise the
 * gift bag opens. It relies on the static MonthMatch.monthMatch, whose btn_play must already be
 * placed when this group is built.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.others.Properties;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.util.MyAction;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;

public class ReceiveRewardGroup extends Group {
	//是否打开了宝箱
	private boolean isOpenTheChest;
	//遮罩、宝箱图片、打开/领取按钮
	private Image imgTran, imgChest, btnOpenOrReceive;
	//宝箱的内容图片
	private Image imgContent;
	//找到的月度奖励宝箱页码(default -1)
	private int receivePageId = -1;
	//当前宝箱的页码
	private int pageId;
	//宝箱打开前的效果，打开宝箱后的效果
	private Group decorateGroup;
	//图片资源管理器
	private TextureAtlas atlas;
	//打开宝箱前的帧动画素材名称
	private String[] beforeImgs = new String[]{"imgs/month_match/pe/chest/bag_open_0.jpg",
			"imgs/month_match/pe/chest/bag_open_1.jpg"};
	//打开宝箱后的帧动画素材名称
	private String[] afterImgs = new String[]{"imgs/month_match/pe/chest/bag_open_0.jpg",
			"imgs/month_match/pe/chest/bag_open_1.jpg", "imgs/month_match/pe/chest/bag_open_2.jpg"};
	
	/**
	 * 构造函数，初始化宝箱状态,pageId为宝箱的id
	 */
	public ReceiveRewardGroup(TextureAtlas atlas, int pageId) {
		this.pageId = pageId;
		this.atlas = atlas;
		initWidgets();
		setPos();
		setListener();
		addToGroup();
	}
	
	/**
	 * 根据宝箱是否已打开获取对应资源：已打开就获取打开的资源，否则就是宝箱的资源
	 */
	private void initWidgets() {
		imgTran = Widgets.getImgMask();
		// Example: pageId 2 shows reward/reward2 while closed and reward/open2 once opened.
		imgChest = new Image(atlas.findRegion(isOpenTheChest?"reward/open"+pageId:"reward/reward" + pageId));
		btnOpenOrReceive = new Image(atlas.findRegion(isOpenTheChest?"reward/receive":"reward/open"));
		//设置打开按钮为可缩放
		btnOpenOrReceive.setOrigin(btnOpenOrReceive.getWidth() / 2, btnOpenOrReceive.getHeight() / 2);
		//添加待机动画
		btnOpenOrReceive.addAction(MyAction.standbyAction());
		//设置宝箱图片内容
		imgContent = new Image(atlas.findRegion("reward/content" + pageId));
	}
	
	/**
	 * 对打开按钮设置点击事件
	 */
	private void setListener() {
		btnOpenOrReceive.addListener(new MyClickListener(btnOpenOrReceive, false) {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnOpenOrReceive);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnOpenOrReceive);
				//如果宝箱没有打开
				if (!isOpenTheChest) {
					//就打开它
					isOpenTheChest = true;
					//更新一下窗口
					updateWidgets();
					//创建宝箱打开后的效果
					createOpenAfterGroup();
				} else if (isOpenTheChest) {	//如果宝箱已经打开则接收宝箱中的礼物
					//将MonthMatch中的页码赋值为0，因为刚刚将宝箱取出
					MonthMatch.monthMatch.receivePage[pageId] = 0;
					//如果存在每月积点排名奖励
					if (isExisRewardOfMonth()) {
						// receivePage[pageId] was set to 0 just above, so the scan cannot find
						// this same chest. receivePageId now holds the next flagged monthly page,
						// and that page's chest replaces this one.
						receiveRewardById(pageId);
						//就将对应页的宝箱状态赋值为0
						MonthMatch.monthMatch.receivePage[receivePageId] = 0;
						//往MonthMatch中添加对应的ReceiveRewardGroup
						MonthMatch.monthMatch.addActor(new ReceiveRewardGroup(atlas, receivePageId));
						//然后移除自己
						remove();
					} else {	//如果没有每月积点排名奖励，就给奖励,并且移除自己
						receiveRewardById(pageId);
						remove();
						//显示大礼包
						showLibao();
					}
					//将MonthMatch中对应的receivePage数组对应的页码=0
					MonthMatch.monthMatch.receivePage[pageId] = 0;
					// Pages 0 to 3 reset yesterday's reds; pages 4 and up reset last month's.
					if (pageId <= 3) {
						MatchData.resetYesterdayReds();
					} else {
						MatchData.resetLastMonthReds();
					}
				}
			}
		});
	}
	
	/**
	 * 设置位置
	 */
	private void setPos() {
		// The chest is centred on x 240 at y 520, and the button takes btn_play's height.
		imgChest.setPosition(240 - imgChest.getWidth() / 2, 520);
		btnOpenOrReceive.setPosition(240 - btnOpenOrReceive.getWidth() / 2, 
				MonthMatch.monthMatch.btn_play.getY());
		// The content is centred over the chest and shares its bottom edge.
		imgContent.setPosition(imgChest.getX() + (imgChest.getWidth() / 2 - imgContent.getWidth() / 2), 
				imgChest.getY());
	}
	
	private void addToGroup() {
		// The mask goes in first so it sits behind everything. The effect group sits under the
		// chest, and the content is added only once the chest is open.
		addActor(imgTran);
		if (!isOpenTheChest) {
			createOpenBeforeGroup();
		} else {
			createOpenAfterGroup();
		}
		addActor(decorateGroup);
		addActor(imgChest);
		addActor(btnOpenOrReceive);
		if (isOpenTheChest) {
			addActor(imgContent);
		}
	}
	
	/**
	 * 创建宝箱打开前的效果
	 */
	private void createOpenBeforeGroup() {
		// The effect is centred on the chest and built from the two before-open frames.
		decorateGroup = Tools.createEffectGroup("imgs/month_match/pe/chest/bag_open_before", beforeImgs);
		decorateGroup.setPosition(imgChest.getX() + imgChest.getWidth() / 2, 
				imgChest.getY() + imgChest.getHeight() / 2);
	}
	
	/**
	 * 创建宝箱打开后的效果
	 */
	private void createOpenAfterGroup() {
		decorateGroup = Tools.createEffectGroup("imgs/month_match/pe/chest/bag_open_after", afterImgs);
		decorateGroup.setPosition(imgChest.getX() + imgChest.getWidth() / 2, 
				imgChest.getY() + imgChest.getHeight() / 2);
	}
	
	/**
	 * 重新设置状态
	 */
	private void updateWidgets() {
		// The old actors are removed before rebuilding. initWidgets then picks the opened regions,
		// and setListener attaches to the new button.
		imgChest.remove();
		decorateGroup.remove();
		btnOpenOrReceive.remove();
		imgTran.remove();
		initWidgets();
		setPos();
		setListener();
		addToGroup();
	}
	
	/**
	 * Judge if there's reward of rank of last month.
	 */
	private boolean isExisRewardOfMonth() {
		// Scans only from index 4, the monthly pages, and takes the first entry equal to 1; daily
		// pages 0 to 3 are never chained this way.
		for (int i = 4; i < MonthMatch.monthMatch.receivePage.length; i++) {
			if (MonthMatch.monthMatch.receivePage[i] == 1) {
				receivePageId = i;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 领取宝箱中的奖品
	 */
	private void receiveRewardById(int id) {
		// Ids outside 0 to 8 grant nothing but are still saved.
		switch(id) 
		{
		case 0:
			Properties.myMoney += 5000;
			break;
		case 1:
			Properties.myMoney += 10000;
			break;
		case 2:
			Properties.myMoney += 30000;
			break;
		case 3:
			Properties.myMoney += 50000;
			break;
		case 4:
			Properties.myMoney += 50000;
			break;
		case 5:
			// Pages 5 and 8 add 3 uses to every prop.
			for (int i = 0; i < Properties.props_use_times.length; i++) {
				Properties.props_use_times[i] += 3;
			}
			break;
		case 6:
			Properties.myMoney += 100000;
			break;
		case 7:
			Properties.myMoney += 200000;
			break;
		case 8:
			for (int i = 0; i < Properties.props_use_times.length; i++) {
				Properties.props_use_times[i] += 3;
			}
			Properties.myMoney += 350000;
			break;
		}
		// The new money total is written to preferences and flushed, and then the whole record is
		// saved through MyRms.
		MyPreferences.putInt("\u91d1\u94b1", Properties.myMoney);
		MyPreferences.Finish();
		MyRms.rms.saveData();
	}
	
	/**
	 * 显示礼包
	 */
	private void showLibao() {

		System.out.println("@@@谈礼包");
		final Image translucent = Widgets.getImgMask();
		
		// Cancelling the gift bag removes only the mask; the mask is added before the bag, so it
		// sits behind it.
		GiftBagOfAll giftBag = new GiftBagOfAll(false, translucent, 0, "69"){
			@Override
			public void onCancel() {
                translucent.remove();
			}
		};

		MonthMatch.monthMatch.addActor(translucent);
		giftBag.addAction();
		MonthMatch.monthMatch.addActor(giftBag);
		
	}
}
