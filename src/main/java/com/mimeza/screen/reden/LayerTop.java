/*
 * Top HUD group with two frames and two icons. While the start dialog is on stage, each frame
 * shows a caption image. Otherwise the frames show live RedsData values: the scroll count on the
 * left and the remaining seconds on the right, never below zero. The icons open the rules panel
 * and the my red packets panel. initWidget builds the images, initPos places them and
 * addToCurrGroup attaches them; setWidgetListeners needs initWidget to have created the icons
 * first. The constructor stores the newest instance in lt.
 */
package com.mimeza.screen.reden;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.screen.reden.dialogs.IntroduceGroup;
import com.mimeza.screen.reden.dialogs.MyReden;
import com.mimeza.screen.reden.dialogs.StartDialog;
import com.mimeza.util.MyNumber;
import com.telrinia.mine.listener.MyClickListener;

public class LayerTop extends MyGroup {
	private Image frame_left, frame_right;
	private Image icon_introduce, icon_my_reden;
	public static LayerTop lt;
	private TextureRegion text_left;
	private TextureRegion text_right;

	public LayerTop() {
		lt = this;
	}

	@Override
	public void setWidgetListeners() {
		icon_introduce.addListener(new MyClickListener(icon_introduce) {//规则介绍
			@Override
			public void onTouchUp() {
				goToIntroduce();
			}
			
			private void goToIntroduce(){
				// If the start dialog is showing, the panel is built with false and nothing is
				// paused. Otherwise the panel uses its default constructor and RedsData is
				// stopped, so the RedenGroup countdown skips its ticks while the panel is open.
				if (StartDialog.sd.hasParent()) {
					getStage().addActor(new IntroduceGroup(false));
				} else {
					//向舞台中添加规则介绍界面
					getStage().addActor(new IntroduceGroup());
					RedsData.setStop(true);
				}
			}
		});
		
		icon_my_reden.addListener(new MyClickListener(icon_my_reden) {//我的红包
			@Override
			public void onTouchUp() {
				goToMyReden();
			}
			
			private void goToMyReden(){
				if (StartDialog.sd.hasParent()) {
					getStage().addActor(new MyReden(false));
				} else {
					getStage().addActor(new MyReden());
					RedsData.setStop(true);
				}
			}
		});
	}

	/** 絵制滚动次数 */
	private void drawScrollTimes(int number,float x, float y, Batch batch) {
		// The count is drawn centred at (x,y) as a string with a trailing c, using MyNumber's
		// brown_19_bold and character_23_ci images.
		MyNumber.draw(number + "c",x,y,MyNumber.Origin.center, 2f, 3f,true,MyNumber.brown_19_bold,MyNumber.character_23_ci,batch);
	}

	/** 絵制倒计时 */
	private void drawCountdown(int number,float stage_x, float stage_y, Batch batch) {
		MyNumber.draw(number + "c",stage_x, stage_y,MyNumber.Origin.center, 2f, 3f, true,MyNumber.brown_19_bold, MyNumber.character_23_miao,batch);
	}

	@Override
	public void initWidget() {
		text_left=atlas.findRegion("startDialog/times");
		text_right=atlas.findRegion("startDialog/residualTime");
		frame_left = new Image(atlas.findRegion("times")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (StartDialog.sd.hasParent()) {
					batch.draw(text_left, getX()+55, getY()+11);
				} else {
					drawScrollTimes(RedsData.getSlidingScreenNum(),getX() + 99, getY() + 21, batch);
				}
			}
		};

		frame_right = new Image(atlas.findRegion("residualTime")){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (StartDialog.sd.hasParent()) {
					batch.draw(text_right, getX()+55, getY()+11.5f);
				} else {
					// A time of zero or below is drawn as 0.
					if (RedsData.getTime()>0) {
						drawCountdown(RedsData.getTime(),getX() + 99, getY() + 21.5f, batch);
					} else {
						drawCountdown(0,getX() + 99, getY() + 21.5f, batch);
					}
				}
			}
		};

		icon_introduce = new Image(atlas.findRegion("btn_note"));
		icon_my_reden = new Image(atlas.findRegion("btn_myReds"));
	}

	@Override
	public void initPos() {
		frame_left.setPosition(48, 782);
		frame_right.setPosition(270, 780);
		icon_introduce.setPosition(17, 649);
		icon_my_reden.setPosition(406, 649);
	}

	@Override
	public void addToCurrGroup() {
		addActor(frame_left);
		addActor(frame_right);
		addActor(icon_introduce);
		addActor(icon_my_reden);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/reden/main/main.pack";
	}
}
