/*
 * Draws board effects, meaning short frame animations at grid cells, plus warp-gate animations.
 * init loads nine sprite lists into a static array indexed by the effect constants, resets the
 * queue, adds the actor and builds warp-gate cell masks. addEFF queues an effect. draw paints warp
 * gates first, then plays queued effects and drops finished ones.
 */
package com.mimeza.screen.mmgame.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;
import java.util.List;

public class MyEff extends Actor{
	public static final int fa_normal = 0,
							EFF_DJ0 = 1,
							EFF_DJ1 = 2,
							fa_bomb = 3,
							EFF_QZ = 4,
							EFF_TS = 5,
							fa_candy = 6,
							EFF_LD = 7,
							EFF_HY = 8;
	public static MyEff myEff;
	/**
	 * Frame counts per effect id, in constant order; an effect ends after this many frames
	 * whatever its list length.
	 */
	private int[] maxIndexs = {5,7,6,8,4,5,6,6,6};
	public static Array<Sprite> myList[];
	
	private TextureAtlas atlas;
	
	ArrayList<effect> palyList;
	public void addEFF(int row,int col,int id){
		// Calls with row 0 are dropped and queue nothing.
		if(row!=0){
			palyList.add(new effect(row-0, col-0, id));
		}
	}
	public void init(Stage stage,InputMultiplexer input){
		myEff = this;
		if(atlas==null) atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		myList = new Array[9];
		myList[fa_normal] = atlas.createSprites("xc");
		myList[EFF_DJ0] = atlas.createSprites("zs");
		myList[EFF_DJ1] = atlas.createSprites("bz");
		myList[fa_bomb] = atlas.createSprites("sd");
		myList[EFF_QZ] = atlas.createSprites("qz");
		myList[EFF_TS] = atlas.createSprites("teshu");
		myList[fa_candy] = atlas.createSprites("ty");
		myList[EFF_LD] = atlas.createSprites("ld");
		myList[EFF_HY] = atlas.createSprites("hy");
		stage.addActor(this);
		palyList = new ArrayList<effect>();
		
		initGridMasks();
	}
	
	private TextureAtlas atlasWg;
	private Array<Sprite> faWg;
	private List<Sprite> gridMasks;
	private Sprite spWg;
	private int fa_wg_index;
	
	private void initGridMasks(){
		for(int row=0;row<MMMap.warp_gate_array.length;row++){
			for(int col=0;col<MMMap.warp_gate_array[row].length;col++){
				int wgValue = MMMap.warp_gate_array[row][col];
				if(wgValue!=0&&MMMap.getWgTypeByWgValue(wgValue)==1){
					
					float x = col*60 + 30;
					float y = 790-MMMap.OFFSET_Y-(row+1)*60;
					
					// Type-1 cells get a 60x60 cut of the map background at that cell, with y
					// flipped into texture space by 850-y-60, so the cell can be repainted later.
					Sprite spMask = new Sprite(new TextureRegion(GameScreen.gs.myMap.trBg, (int)x, (int)(850-y-60), 60, 60));
					spMask.setPosition(x, y);
					if(gridMasks == null) gridMasks = new ArrayList<>();
					// The warp-gate atlas is loaded only when some type-1 cell exists; otherwise
					// faWg and gridMasks stay null.
					if(atlasWg==null){
						atlasWg = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/warp_gate.pack");
						faWg = atlasWg.createSprites("transfer");
					}
					gridMasks.add(spMask);
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {	
		drawWarpGate(batch);
		for(int i=0;i<palyList.size();i++){
			if(palyList.get(i).isOpen){
				palyList.get(i).draw(batch, parentAlpha);
			}else{
				palyList.remove(i--);
			}
		}
	}
	
	private void drawWarpGate(Batch batch){
		if(faWg != null){
			if(Def.Times%10==0){
				fa_wg_index++;
				fa_wg_index = fa_wg_index%faWg.size;
			}
			spWg = faWg.get(fa_wg_index);
		}
		if(gridMasks!=null){
			for(int row=0;row<MMMap.warp_gate_array.length;row++){
				for(int col=0;col<MMMap.warp_gate_array[row].length;col++){
					int wgValue = MMMap.warp_gate_array[row][col];
					// Type-2 gates use (row-1) where masks use (row+1), so they sit 120 units
					// higher. They are drawn only when masks exist.
					if(MMMap.getWgTypeByWgValue(wgValue)==2){
						float wx = col*60 + 30;
						float wy = 790-MMMap.OFFSET_Y-(row-1)*60;
						spWg.setPosition(wx, wy);
						spWg.draw(batch);
					}
				}
			}
			// Each mask repaints its cell's background, then the gate frame is drawn over it,
			// aligned to the cell's top edge.
			for(Sprite spMask : gridMasks){
				spMask.draw(batch);
				spWg.setX(spMask.getX());
				spWg.setY(spMask.getY()+60-spWg.getHeight());
				spWg.draw(batch);
			}
		}
	}
	
	class effect {
		boolean isOpen = true;
		int Row,Col,index,maxIndex;
		Array<Sprite> thisList;
		public effect(int row,int col,int id){
			// Each effect gets its own Array copy, but the Sprite objects in it are shared.
			thisList = new Array<Sprite>(myList[id]);
			Row = row;
			Col = col;
			index = 0;
			maxIndex = maxIndexs[id];
		}
		public void draw(Batch batch, float parentAlpha){
			if(isOpen){
				// Centres the frame on the cell. For example, cell (2,3) gives x 240 and y 700
				// minus OFFSET_Y.
				thisList.get(index).setPosition(Col*60+30+30-thisList.get(index).getWidth()/2,
												850-MMMap.OFFSET_Y-60-Row*60+30-thisList.get(index).getHeight()/2);
				thisList.get(index).draw(batch, parentAlpha);
				if(Def.Times%5==0){
					index++;
					if(index>=maxIndex){
						isOpen  = false;
					}
				}
			}
		}
	}
}
