/*
 * Confirm-exit dialog for the red-envelope game; constructing it pauses the game music. "No", the
 * back key and onClickBack resume that music and clear the RedsData pause flag. "Yes" stops it,
 * resumes the regular music, removes the top layer and the game group, and clears the global pause
 * through Def.
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.screen.reden.LayerTop;
import com.mimeza.screen.reden.RedenGroup;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.utils.Def;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

/**
 * 退出窗口
 */
public class Exit extends MySwingGroup implements OnClickBackListener {

	private Image img_bg;
	private Image btn_no, btn_yes;
	private final String path = "exit/";
	
	@Override
	public void setWidgetListeners() {
		btn_no.addListener(new MyClickListener(btn_no) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyMusic.getMusic().playRedenMusic();
				Exit.this.disappear();
				RedsData.setStop(false);
			}
		});
		btn_yes.addListener(new MyClickListener(btn_yes) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().stopRedenMusic();
				MyMusic.getMusic().continueMusic();
				// The dialog closes first, then LayerTop.lt and RedenGroup.redenGroup are removed;
				// both static instances must already exist.
				Exit.this.disappear();
				LayerTop.lt.remove();;
				RedenGroup.redenGroup.remove();
				Def.setGamePause(false);
			}
		});
	}
	
	public Exit() {
		super();
		MyMusic.getMusic().pauseRedenMusic();; //暂停红包音乐
	}
	
	@Override
	public void onClickKeyBack() {
		super.onClickKeyBack();
		// The back key resumes the round the same way as "No", including the music.
		MyMusic.getMusic().playRedenMusic();
		RedsData.setStop(false);
	}

	@Override
	public void initWidget() {
		// Reads the inherited atlas field; getAtlasPath below names the dialog pack, unlike the
		// sibling dialogs, which return null there.
		img_bg = new Image(atlas.findRegion(path + "bg"));
		
		btn_no = new Image(atlas.findRegion(path + "btn_no"));
		btn_yes = new Image(atlas.findRegion(path + "btn_yes"));

		setSize(img_bg.getWidth(), img_bg.getHeight());
	}

	@Override
	public void initPos() {
		// Both buttons sit 40 above the dialog's bottom edge, "No" at x 31 and "Yes" at x 178.
		float x_bot = 31; 
		float y_bot = 40; 
		btn_no.setPosition(x_bot, y_bot);
		btn_yes.setPosition(178, y_bot);
	}

	@Override
	public void addToCurrGroup() {
		addActor(img_bg);
		addActor(btn_no);
		addActor(btn_yes);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/reden/dialog/dialog.pack";
	}
	
	@Override
	public boolean onClickBack() {
		// Same effect as "No", without the click sound.
		MyMusic.getMusic().playRedenMusic();
		disappear();
		RedsData.setStop(false);
		return true;
	}
}
