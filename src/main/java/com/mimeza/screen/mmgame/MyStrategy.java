/*
 * Shows a sliding panel with a background, a close button and ten strategy images that the user
 * scrolls by dragging. The constructor builds the children, and a caller then runs addAction() to
 * drop the panel in from y = 850. Closing reverses that motion, detaches the panel, clears
 * MMGameView.isClick and calls onCancel, which a subclass supplies. While the panel is open,
 * Def.isGameStop and Def.isGameTouch are set true.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class MyStrategy extends Group implements OnClickBackListener{
	private TextureAtlas atlas;
	private Image imgCancel,imgBg;
	private float OFFy;
		public MyStrategy(Image img) {
			// Tapping the image passed in closes the panel, the same as the close button does.
			img.addListener(new MyClickListener(img) {	
				@Override
				public void onTouchUp() {
					MyStrategy.this.close();
				}
			});
			Def.isGameStop=true;
			Def.isGameTouch=true;
			// initTexture must run before setPosition, which reads the background's size.
			// addToGroup adds the background and close button first, so the strategy images added
			// after them draw on top and stay last in the child list.
			initTexture();
			setPosition();
			addToGroup();
			addListener();
			for( int i =0;i<10;i++){
				OneStrategy onestrategy =new OneStrategy(i);
				addActor(onestrategy);
				}
			addListener(new ClickListener(){
				@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
					// Remembers the touch's y so that each drag step moves the images only by the
					// distance since the last event.
					OFFy = y;
					return super.touchDown(event, x, y, pointer, button);
				}
				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					// Moving from y = 300 to 290 gives -10, which shifts every strategy image down
					// 10 units. The last child, strategy 9, bounds the motion: once it is at or
					// below 0, a downward drag puts each image at 0, and once it is at or above
					// 407, an upward drag moves nothing.
					float offy = y - OFFy;
					for(int i=0 ;i<getChildren().size;i++){
						Actor a = getChildren().get(i);
						if( a instanceof OneStrategy){
							float yy = getChildren().get(i).getY()+offy;
							if(y < OFFy ){
								// the last strategy image has reached the bottom
								if(getChildren().get(getChildren().size-1).getY()<=0){
									getChildren().get(i).setY(0);
								}else {
									getChildren().get(i).setY(yy);
								}
							}else{
									if(getChildren().get(getChildren().size-1).getY()>=407){
									}else{
										getChildren().get(i).setY(yy);
									}}}}
					OFFy = y;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
					// Prints the y of the first four children and of the last one; the first two
					// are the background and the close button at indexes 0 and 1.
					System.out.println("getChildren().get(0).getY():"+getChildren().get(0).getY());
					System.out.println("getChildren().get(1).getY():"+getChildren().get(1).getY());
					System.out.println("getChildren().get(2).getY():"+getChildren().get(2).getY());
					System.out.println("getChildren().get(3).getY():"+getChildren().get(3).getY());
					System.out.println("getChildren().get(getChildren().size-1).getY():"+getChildren().get(getChildren().size-1).getY());
					super.touchUp(event, x, y, pointer, button);
				}});}
		public void addAction(){
			// Lowers the panel by 425 plus half the background height over 0.3 s, overshooting
			// slightly before it settles. This no-argument overload hands the move to Actor's
			// addAction(Action).
			Action mvDown = Actions.moveBy(0, -425-imgBg.getHeight()/2, 0.3f, Interpolation.swingOut);
			this.addAction(mvDown);		
		}
				private void initTexture() {
					atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");	
					imgBg = new Image(atlas.findRegion("bg"));	
					imgCancel = Widgets.getBtnClose();
					
				}
			
				/**
				 * 设置各自的位置
				 */
				private void setPosition() {
					// Centres the panel on x = 240 and starts it at y = 850, the same point
					// close() moves it back to.
					this.setPosition(240-imgBg.getWidth()/2, 850);
					// The background sits at the group's origin, so this puts the close button in
					// its top-right corner.
					imgCancel.setPosition(imgBg.getX()+imgBg.getWidth()-imgCancel.getWidth(), imgBg.getY()+imgBg.getHeight()-imgCancel.getHeight());
				}
			
				/**
				 * 添加监听
				 */
				private void addListener() {
					imgCancel.addListener(new MyClickListener(imgCancel,false) {
						@Override
						public boolean touchDown(InputEvent event, float x, float y,
								int pointer, int button) {
							boolean r = false;
							// Ignores any finger but the first; returning false means no touchUp
							// follows for that pointer.
							if(pointer > 0)
								return r;
							MyAction.addDownAction(imgCancel);
							r = super.touchDown(event, x, y, pointer, button);
							return r;
						}
						@Override
						public void onTouchUp() {
							MyMusic.getMusic().playSound(3);
							MyAction.addUpAction(imgCancel);
							MyStrategy.this.close();
						}
					});
				
					
				}
			
				/**
				 * 添加到组中
				 */
				private void addToGroup() {
					this.addActor(imgBg);
					this.addActor(imgCancel);
					
				}
				/*
				 * 退出
				 */
				public void close() {
					final MyStrategy ms = this;
					Action mvUp = Actions.moveTo(240-imgBg.getWidth()/2, 850, 0.3f, Interpolation.swingIn);
					Action exit = Actions.run(new Runnable() {
						@Override
						public void run() {
							ms.remove();
							MMGameView.isClick = false;
							ms.onCancel();
						}
					});
					// The removal waits until the upward move ends, and the trailing delay runs
					// after the panel is already detached.
					addAction(Actions.sequence(mvUp,exit,Actions.delay(0.5f)));
					MyMusic.getMusic().playMusic();
					
				}
				/*
				 * 关闭后回调
				 */
				public abstract void onCancel();

				/**
				 * Handles the back key by closing the panel and returns true to report it as
				 * handled.
				 */
				@Override
				public boolean onClickBack() {
					close();
					return true;
				}
	
		
		}
