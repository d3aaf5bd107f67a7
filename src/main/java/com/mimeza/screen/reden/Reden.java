/*
 * Screen for the swipe game. It adds RedenGroup, StartDialog and LayerTop in that order, so each
 * later one draws above the earlier ones. On the back key it shows Exit and switches timing off.
 */
package com.mimeza.screen.reden;

import com.mimeza.mine.MyScreen;
import com.mimeza.screen.reden.dialogs.Exit;
import com.mimeza.screen.reden.dialogs.StartDialog;

public class Reden extends MyScreen {
	public static Reden reden;
	public Reden(){
		reden = this;
	}

	@Override
	public void showMainView() {
		//中间
		getStage().addActor(new RedenGroup());
		//开始、再来一次的提示
		getStage().addActor(new StartDialog());
		//最上层
		getStage().addActor(new LayerTop());
		
	}

	@Override
	public void onClickKeyBack() {
		getStage().addActor(new Exit());
		RedsData.setJishi(false);
	}
}
