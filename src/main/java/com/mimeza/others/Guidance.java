/*
 * Keeps the tutorial state and builds its visuals. Each guide step has one persisted boolean,
 * loaded by initGuidanceSwitch and written back by saveGuidanceSwitch. Factories build the dragon,
 * the masks, the dialogs, the tip, the click effect and the tapping hand. Each atlas-based getter
 * loads the shared guidance atlas on first use, so any of them may be called first. The dragon and
 * the two masks are cached and reused, while the dialogs, tip, hand and effect are built fresh on
 * each call.
 */
package com.mimeza.others;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.mimeza.single.MyParticleEffect;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

public class Guidance {

	/**
	 * The %d is filled with a DialogIndex value, so GAME_STEP selects the region
	 * dialogs/game/dialog1.
	 */
	private static final String GAME_DIALOG_FORMAT = "dialogs/game/dialog%d";
	private static final String REST_DIALOG_FORMAT = "dialogs/rest/dialog%d";
	
	public static boolean guideRest;

	public static boolean guideGame1;

	public static boolean guideGame2;

	public static boolean guideGame3;

	public static boolean guideGame4;

	public static boolean guideGame5;

	public static boolean guideGame6;

	public static boolean guideGame7;

	public static boolean guideGame8;

	public static boolean guideGame9;

	public static boolean guideGame12;

	public static boolean guideGame13;

	public static boolean guideGame14;
	
	public static boolean guideGame16;
	
	public static boolean guideGame17;
	

	/**
	 * Loaded lazily by whichever of getImgDragon, getRestDialog, getGameDialog or getGuideTip runs
	 * first, then shared by all of them.
	 */
	private static TextureAtlas atlas;
	
	
	private static Image imgDragon;
	private static Image img_guide_mask0;
	private static Image img_guide_mask1;
	
	
	private static Image imgRestDialog;
	private static Image imgGameDialog;
	
	
	public static boolean isGuiding;
	
	public static boolean isGuidingIcons;
	
	public static void clearGuidingFlags() {
		isGuiding = false;
		isGuidingIcons = false;
	}


	public static Image getImgDragon() {
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		// Built once; later calls return the same Image with its animation still running.
		if (imgDragon == null) {
			Array<Sprite> dragons = atlas.createSprites("dragon/dragon");
						final Drawable[] drawables = new Drawable[dragons.size];
					
						final Action[] actions = new Action[dragons.size];
						
						// Each frame waits 0.1 s before its drawable is swapped in. With 8 frames
						// a cycle runs 0.8 s plus the 1.3 s pause, 2.1 s in all, and then repeats
						// forever.
						for (int i = 0; i < dragons.size; i++) {
							final int index = i;
							drawables[i] =Tools.ForDrawable(dragons.get(i));
							actions[i] = Actions.delay(0.1f, Actions.run(new Runnable() {
								
								@Override
								public void run() {
									// Reads the static field when the action runs, after it has
									// been assigned below.
									imgDragon.setDrawable(drawables[index]);
								}
							}));
						}
						Action sequence = Actions.sequence(actions);
						Action delay = Actions.delay(1.3f);
						Action forever = Actions.forever(Actions.sequence(sequence,delay));
						// An atlas with no dragon frames leaves the array empty, and this index
						// then throws.
						imgDragon = new Image(drawables[0]);
						imgDragon.addAction(forever);
		}
		return imgDragon;
	}

	public static Image getGuideMask0() {
		if (img_guide_mask0 == null) {
			img_guide_mask0 = new Image(Tools.getTexture("imgs/others/guidance/guide_mask0.png"));
		}
		// The same instance is handed out each time, so listeners left by its previous user are
		// stripped first.
		img_guide_mask0.clearListeners();
		return img_guide_mask0;
	}

	public static Image getGuideMask1() {
		if(img_guide_mask1 == null) {
			img_guide_mask1 = new Image(Tools.getTexture("imgs/others/guidance/guide_mask1.png"));
		}
		img_guide_mask1.clearListeners();
		return img_guide_mask1;
	}
	
	

	public static Image getRestDialog(int index) {
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		// A new Image is made on each call, and the field keeps only the latest one.
		imgRestDialog = new Image(atlas.findRegion(String.format(REST_DIALOG_FORMAT, index)));
		return imgRestDialog;
	}
	
	public static Image getGameDialog(int index){
		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		imgGameDialog = new Image(atlas.findRegion(String.format(GAME_DIALOG_FORMAT, index)));
		return imgGameDialog;
	}

	
	/**
	 * Indices fed to the dialog formats. Rest and game values overlap because each selects from
	 * its own path, and GAME_WOOD fills slot 9 between GAME_E_SHV5 and GAME_E_SS.
	 */
	public static class DialogIndex {
		
		//休息区
		public static final int REST_SIGN = 0;
		public static final int REST_WHEEL = 1;
		public static final int REST_HOLY_SOURCE = 2;
		
		public static final int GAME_TARGET = 0;
		public static final int GAME_STEP = 1;
		public static final int GAME_E_3 = 2;
		public static final int GAME_E_4 = 3;
		public static final int GAME_E_S4 = 4;
		public static final int GAME_E_TL5 = 5;
		public static final int GAME_E_STL5 = 6;
		public static final int GAME_E_HV5 = 7;
		public static final int GAME_E_SHV5 = 8;
		
		
		public static final int GAME_E_SS = 10;
		public static final int GAME_MUSHROOM = 11;
	
		//被冻结
		public static final int GAME_ICE1 = 12;
		public static final int GAME_ICE2 = 13;
		//被泥地
		public static final int GAME_ROCK = 14;
		public static final int GAME_TIME = 15;

		//被雪球
		public static final int GAME_SNOW1 = 16;
		public static final int GAME_SNOW2 = 17;
		public static final int GAME_SNOW3 = 18;
		//被藤蔓
		public static final int GAME_VINE = 19;
		public static final int GAME_WOOD = 9;
	}
	
	public static Image getGuideTip() {
		
		if(atlas == null) {
			atlas = Loader.loader.getLoad("imgs/others/guidance/guidance.pack");
		}
		Image imgGuideTip = new Image(atlas.findRegion("guide_tip"));
		return imgGuideTip;
	}
	
	
	public static void initGuidanceSwitch() {
		
		// Every flag defaults to false when its key has never been saved.
		guideRest = MyPreferences.getBoolean("guideRest", false);
		
		guideGame1 = MyPreferences.getBoolean("guideGame1", false);
		
		guideGame2 = MyPreferences.getBoolean("guideGame2", false);

		guideGame3 = MyPreferences.getBoolean("guideGame3", false);

		guideGame4 = MyPreferences.getBoolean("guideGame4", false);

		guideGame5 = MyPreferences.getBoolean("guideGame5", false);

		guideGame6 = MyPreferences.getBoolean("guideGame6", false);

		guideGame7 = MyPreferences.getBoolean("guideGame7", false);
		
		guideGame8 = MyPreferences.getBoolean("guideGame8", false);
		
		guideGame9 = MyPreferences.getBoolean("guideGame9", false);

		guideGame12 = MyPreferences.getBoolean("guideGame12", false);

		guideGame13 = MyPreferences.getBoolean("guideGame13", false);
		
		guideGame14 = MyPreferences.getBoolean("guideGame14", false);
		// Fields 16 and 17 read the keys guideGame41 and guideGame43, which saveGuidanceSwitch
		// writes under the same names, so both places must change together.
		guideGame16 = MyPreferences.getBoolean("guideGame41", false);
		guideGame17 = MyPreferences.getBoolean("guideGame43", false);
		
	}

	public static void saveGuidanceSwitch() {
		
		MyPreferences.putBoolean("guideRest", guideRest);
		
		MyPreferences.putBoolean("guideGame1", guideGame1);

		MyPreferences.putBoolean("guideGame2", guideGame2);

		MyPreferences.putBoolean("guideGame3", guideGame3);

		MyPreferences.putBoolean("guideGame4", guideGame4);

		MyPreferences.putBoolean("guideGame5", guideGame5);

		MyPreferences.putBoolean("guideGame6", guideGame6);

		MyPreferences.putBoolean("guideGame7", guideGame7);
		
		MyPreferences.putBoolean("guideGame8", guideGame8);
		
		MyPreferences.putBoolean("guideGame9", guideGame9);

		MyPreferences.putBoolean("guideGame12", guideGame12);
		MyPreferences.putBoolean("guideGame13", guideGame13);
		
		MyPreferences.putBoolean("guideGame14", guideGame14);
		MyPreferences.putBoolean("guideGame41", guideGame16);
		MyPreferences.putBoolean("guideGame43", guideGame17);
		
		// Called once, after all fifteen puts.
		MyPreferences.Finish();
	}
	
	public static void clearRestGuide() {
		guideRest = false;
	}

	
	/**
	 * A new effect on each call, built from the circle particle file and its image.
	 */
	public static MyParticleEffect getGuideClickEffect() {
		
		return new MyParticleEffect("imgs/others/guidance/pe/pe_circle",
				new String[] { "imgs/others/guidance/pe/pe_circle.png", });
	}
	
	public static Image getGuideHand() {

		// Both textures are fetched on every call, and each call returns a separate animated
		// Image.
		final Drawable hand0 = Tools.ForDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand0.png")));
		final Drawable hand1 = Tools.ForDrawable(new TextureRegion(Tools.getTexture("imgs/others/guidance/hand1.png")));
		
		final Image imgHand = new Image(hand0);
		Action act0 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				imgHand.setDrawable(hand0);
			}
		});
		Action act1 = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				imgHand.setDrawable(hand1);
			}
		});
		// The hand waits 0.4 s and shows hand1, then waits 0.5 s and shows hand0, giving a 0.9 s
		// loop.
		Action delay0 = Actions.delay(0.5f, act0);
		Action delay1 = Actions.delay(0.4f, act1);
		
		
		Action sequence = Actions.sequence(delay1,delay0);
		Action forever = Actions.forever(sequence);
		
		imgHand.addAction(forever);
		return imgHand;
	}

}
