/*
 * Keeps one shared AssetManager and lets the game queue textures, atlases and particle effects for
 * background loading, or fetch any asset at once; each get method blocks until a missing asset is
 * loaded. Load turns the same object into a loading screen. It adds itself to a stage, queues one
 * atlas, and builds a progress bar from loading.pack. draw then advances a frame counter that
 * moves the clipped bar. getLoadFinish polls the manager until both the queue and that counter are
 * done, and removeLoad takes the screen down. initLoader must run first, since every caller
 * reaches the object through the static loader field.
 */
package com.mimeza.utils;

import android.util.Log;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.config.GlobalConfig;
import com.telrinia.util.loader.ParticleEffectLoader;
import com.telrinia.util.loader.TexureAtlasLoader;
import com.telrinia.util.loader.TexureLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Loader extends Actor {
	/**
	 * Set by the private constructor, so it is non-null only after initLoader has run; MyNumText
	 * loads its font through it.
	 */
	public static Loader loader = null;
	/** 初始化资源管理器  **/
	public AssetManager asset_manager;
	/**
	 * Shared completion flags: Load and loadmore clear both, getLoadFinish sets isFinish, and
	 * removeLoad sets both so that getLoadFinish returns false until the next Load or loadmore.
	 */
	private static boolean isOpen, isFinish;
	/**
	 * Animation counter for the bar: reset to 0 by Load, raised by one in every draw and capped at
	 * 100; getLoadFinish also waits for it to reach 100.
	 */
	static float num = 0;
	/**
	 * Atlas passed to Load; when null, draw shows no loading screen and only advances num.
	 */
	private String fileName = null;
	private Image loadingProgress;
	private Image loadingProgress1;
	private Image loadingProgressBg;
	private Image imgBg;
	private static Group loadGroup;
	private List<String> assetList = new ArrayList<String>();
	public Random random;
	public int pId;
	public String pString;
	/**
	 * Registers itself in the static field before building the manager; callers go through
	 * initLoader instead.
	 */
	private Loader() {
		loader = this;
		createAssetManager();
	}
	/**加载启动页面粒子**/
	public void loadMenuParticle(){
		loadTexture("imgs/screen/start/pe/pe_logo0.png");
		loadTexture("imgs/screen/start/pe/pe_logo1.png");
		loadTexture("imgs/screen/load/pe/pe_loading0.jpg");
		loadParticle("imgs/screen/start/pe/pe_logo");
		loadParticle("imgs/screen/load/pe/pe_loading");
	}
	/**
	 * Only queues the atlases and resets the completion flags; nothing loads until update or
	 * finishLoading runs, for example through getLoadProgress or getLoadFinish.
	 */
	public void loadAllTextureAtlas(){
		loadmore("imgs/others/mall/rising_stuff.pack");
		loadmore("imgs/others/bunches.pack");
		loadmore("imgs/screen/game/frame_anim/boss.pack");
		loadmore("imgs/screen/game/frame_anim/fa_eliminate.pack");
		loadmore("imgs/screen/game/frame_anim/fa_eliminate1.pack");
		loadmore("imgs/screen/game/frame_anim/fa_gutou.pack");
		loadmore("imgs/screen/game/frame_anim/warp_gate.pack");
		loadmore("imgs/screen/game/frame_anim/fa_star_bling.pack");
		loadmore("imgs/screen/game/frame_anim/fa_star_speard.pack");
		loadmore("imgs/screen/game/pe/icon/tl/icon.pack");//游戏
		loadmore("imgs/screen/game/single/game_pause.pack");
		loadmore("imgs/screen/game/single/game_target.pack");
		loadmore("imgs/screen/game/single/help.pack");
		loadmore("imgs/screen/game/single/myFail.pack");
		loadmore("imgs/screen/game/single/myWin.pack");
		loadmore("imgs/screen/game/single/resurrection_view.pack");//复活面板
		loadmore("imgs/screen/game/gameview.pack");//游戏中
		loadmore("imgs/screen/game/happy_time.pack");
		loadmore("imgs/screen/game/praise.pack");//游戏中　赞
		loadmore("imgs/screen/game/single/myWin.pack");//胜利
		loadmore("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		loadmore("imgs/screen/rest/frame_anim/fa_fish.pack");
		loadmore("imgs/screen/rest/frame_anim/fa_ripple_normal.pack");
		loadmore("imgs/screen/rest/single/holy_water.pack");
		loadmore("imgs/screen/rest/single/rest_target.pack");
		loadmore("imgs/screen/rest/rest_new.pack");
		loadmore("imgs/screen/load/load_help.pack");//帮助界面
		loadmore("imgs/screen/start/start_new.pack");
	}
	/**
	 * 加载字体文件 
	 * @param file_path 字体文件路径
	 */
	private void loadBitmapFont(String file_path) {
		// Linear min and mag filters keep the glyph texture smooth when the font is drawn scaled.
		BitmapFontParameter param = new BitmapFontParameter();
		param.flip = false;
		param.minFilter = TextureFilter.Linear; 
		param.magFilter = TextureFilter.Linear;
		asset_manager.load(file_path, BitmapFont.class, param);
	}
	/*
	 * 创建资源管理器
	 */
	public void createAssetManager() {
		asset_manager = new AssetManager();
		// When GlobalConfig.isEncImg() is true, textures, atlases and particle effects go through
		// the loaders from com.telrinia.util.loader instead of the library defaults; fonts keep
		// the default loader.
		if(GlobalConfig.isEncImg()){
			asset_manager.setLoader(Texture.class,new TexureLoader(new InternalFileHandleResolver()));
			asset_manager.setLoader(TextureAtlas.class, new TexureAtlasLoader(new InternalFileHandleResolver()));
			asset_manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
		}
		// With a listener set, the manager reports load failures here, with the asset's file name
		// and stack trace, instead of throwing from update or finishLoading.
		asset_manager.setErrorListener(new AssetErrorListener() {
			@Override
			public void error (AssetDescriptor assetDesc, Throwable throwable) {
				Log.e("Loader", "error fileName=" + assetDesc.fileName);
				throwable.printStackTrace();
			}
		});
	}
	/*
	 * 初始化加载器
	 */
	public static void initLoader() {
		// Creates the instance once; later calls keep the existing manager and every asset already
		// loaded.
		if (Loader.loader == null) {
			Loader.loader = new Loader();
		}
	}
	public float getLoadProgress(){
		// update advances the queue by one step and returns true once everything queued is loaded,
		// so calling this every frame drives loading; until then the manager's fraction between 0
		// and 1 is returned.
		boolean isOver=asset_manager.update();
		if (isOver) {
			return 1f;
		}else {
			return asset_manager.getProgress();
		}
	}
	/**
	 * 启动加载任务
	 * 
	 * @param fileName 资源文件名
	 * @param stage 舞台
	 */
	public void Load(String fileName, Stage stage) {
		// Resetting the flags and the counter restarts both the bar animation and the finish check
		// for this task.
		isOpen = false;
		isFinish = false;
		num = 0;
		this.fileName = fileName;
		loadGroup = Tools.createEffectGroup("imgs/others/loading/pe/pe_loading",
				new String[] { "imgs/others/loading/pe/pe_loading0.png",
						"imgs/others/loading/pe/pe_loading1.png" });
		// Added even without a file name, so its draw still counts num up to 100 while the stage
		// is drawn, which getLoadFinish waits for.
		stage.addActor(loader);
		if (fileName != null) {
			stage.addActor(loadGroup);
			assetList.add(fileName);
			// Only queued here; update calls from getLoadFinish or getLoadProgress must finish it.
			asset_manager.load(fileName, TextureAtlas.class);// 要增加场景图片资源
			// If loading.pack is not loaded yet, getLoad blocks on finishLoading, which also
			// completes the atlas queued just above.
			TextureAtlas atlas2 = getLoad("imgs/others/loading/loading.pack");
			imgBg = new Image(atlas2.findRegion("loading_bg"));
			loadingProgressBg = new Image(atlas2.findRegion("progress_bg"));
			TextureRegion tr1 = new TextureRegion(atlas2.findRegion("progress_bg1"));
			TextureRegion tr = new TextureRegion(atlas2.findRegion("progress"));
			loadingProgress = new Image(tr);
			// Centers the bar background on the point (240, 425); for example, a 300×20 background
			// lands at (90, 415).
			loadingProgressBg.setPosition(480 / 2f - loadingProgressBg.getWidth() / 2f,
					850 / 2f - loadingProgressBg.getHeight() / 2f);
			loadingProgress1 = new Image(tr1);
			// The overlay is stretched to the background's size and placed on it; draw paints it
			// over the clipped bar.
			loadingProgress1.setSize(loadingProgressBg.getWidth(),
					loadingProgressBg.getHeight());
			loadingProgress1.setPosition(loadingProgressBg.getX(), loadingProgressBg.getY());
			random = new Random();
			// Picks one of the 22 tips in strTips (index 0 to 21), which draw shows under the bar.
			pId = random.nextInt(strTips.length);
			pString = strTips[pId];
		}
	}

	/**
	 * 加载纹理资源
	 * 
	 * @param fileName 文件名（assert文件下文件路径）
	 */
	public void loadTexture(String fileName) {
		asset_manager.load(fileName, Texture.class);
	}
	public void loadParticle(String fileName) {
		asset_manager.load(fileName, ParticleEffect.class);
	}

	/**
	 * 加载纹理资源
	 * 
	 * @param fileName 文件名（assert文件下文件路径）
	 */
	public void loadmore(String fileName) {
		// Reopens the finish check so that getLoadFinish polls the manager again after removeLoad.
		isOpen = false;
		isFinish = false;
		asset_manager.load(fileName, TextureAtlas.class);// 要增加场景图片资源
	}

	public void unload(String fileName) {

	}

	private void drawLoadingProgress(Batch batch, float alpha) {
		// The batch is ended before clipBegin and started again afterwards, so sprites drawn
		// earlier are flushed unclipped and only the bar is cut by the scissor rectangle.
		batch.end();
		// The clip box starts 7 units right of the background's left edge and is 3 units wider
		// than it.
		clipBegin(loadingProgressBg.getX() + 7, loadingProgressBg.getY(),
				loadingProgressBg.getWidth() + 3, loadingProgressBg.getHeight());
		batch.begin();
		// With p from getProgress, the bar's right edge sits at bgX + 6 + p. At num 0 that is bgX
		// + 6, left of the clip start at bgX + 7, so nothing shows. At num 100, p equals the bar
		// width and the bar begins at bgX + 6.
		loadingProgress.setPosition(loadingProgressBg.getX() - loadingProgress.getWidth()+6 + getProgress(),loadingProgressBg.getY()+3);
		// The particle group follows the bar's moving edge with the same offset p.
		loadGroup.setPosition(loadingProgressBg.getX() + getProgress(), loadingProgressBg.getY()+10);
		loadingProgress.draw(batch, alpha);
		batch.end();
		clipEnd();
		batch.begin();
	}

	/**
	 * Maps num from 0 to 100 onto the bar width; for example, width 300 and num 40 give 120.
	 */
	private float getProgress() {
		return loadingProgress.getWidth() / 100 * num;
	}
	@Override
	public void draw(Batch batch, float alpha) {
		// The images exist only after Load was given a file name, so they are drawn only then.
		if (fileName != null) {
			imgBg.draw(batch, alpha);
			loadingProgressBg.draw(batch, alpha);
			drawLoadingProgress(batch, alpha);
			loadingProgress1.draw(batch, alpha);
			MyText.drawTextforMiddle3(batch, alpha, pString, 50,
					850 / 2f - loadingProgressBg.getHeight() / 2f-15, 400, Color.WHITE, 1);
		}
		// One step per drawn frame, so the bar needs at least 100 frames whatever the real load
		// progress is.
		num++;
		if (num >= 100) {
			num = 100;
		}
	}
	/**
	 * super.act is not called, so actions added to this actor never run.
	 */
	@Override
	public void act(float delta) {
	}
	/**
	 * 获取资源
	 * 
	 * @param fileName 资源文件名（asset下文件路径）
	 */
	public TextureAtlas getLoad(String fileName) {
		return getTextureAtlas(fileName);
	}
	/**
	 * 获取纹理资源
	 * 未加载的纹理会立即同步加载。
	 * @param fileName 文件名（asset下文件路径）
	 */
	public Texture getTexture(String fileName) {
		// finishLoading blocks and also completes anything else still queued; the linear filter is
		// applied on every call, not only on the first load.
		if (!asset_manager.isLoaded(fileName, Texture.class)) {
			asset_manager.load(fileName, Texture.class);
			asset_manager.finishLoading();
		}
		Texture texture = asset_manager.get(fileName, Texture.class);
		if (texture != null)
			texture.setFilter(TextureFilter.Linear , TextureFilter.Linear);
		return texture;
	}

	/**
	 * 获取纹理集资源
	 * @param fileName 资源文件名（asset下文件路径）
	 */
	public TextureAtlas getTextureAtlas(String fileName) {
		// Blocks in the same way as getTexture, then gives every page texture of the atlas linear
		// filtering on each call.
		if (!asset_manager.isLoaded(fileName, TextureAtlas.class)) {
			asset_manager.load(fileName, TextureAtlas.class);
			asset_manager.finishLoading();
		}
		TextureAtlas atlas = asset_manager.get(fileName,
				TextureAtlas.class);
		if (atlas != null) {
			for (Texture tex : atlas.getTextures()) {
				tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
			return atlas;
		}
		return atlas;
	}

	/**
	 * 获取字体
	 * @param fileName 字体文件名
	 */
	public BitmapFont getBitmapFont(String fileName) {
		// These parameters apply only on the first load; a font already loaded is returned as it
		// was loaded.
		if (!asset_manager.isLoaded(fileName, BitmapFont.class)) {
			BitmapFontParameter param = new BitmapFontParameter();
			param.flip = false;
			param.minFilter = TextureFilter.Linear; 
			param.magFilter = TextureFilter.Linear; 
			asset_manager.load(fileName, BitmapFont.class, param);
			asset_manager.finishLoading();
		}
		BitmapFont bitmapFont = asset_manager.get(fileName, BitmapFont.class);
		return bitmapFont;
	}
	/**
	 * 获取粒子
	 * @param fileName 粒子文件名
	 */
	public ParticleEffect getParticleEffect(String fileName, String atlasFile) {
		return getParticleEffect(fileName, atlasFile, null);
	}
	/**
	 * 获取粒子
	 * @param fileName 粒子文件名
	 */
	public ParticleEffect getParticleEffect(String fileName, String atlasFile, FileHandle imagesDir) {
		if (!asset_manager.isLoaded(fileName, ParticleEffect.class)) {
			com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter param = null;
			// Without an atlas file or images folder the parameter stays null, so the loader uses
			// its defaults.
			if (atlasFile != null || imagesDir != null) {
				param = new com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter();
				param.atlasFile = atlasFile;
				param.imagesDir = imagesDir;
			}
			asset_manager.load(fileName, ParticleEffect.class, param);
			asset_manager.finishLoading();
		}
		ParticleEffect particleEffect = asset_manager.get(fileName, ParticleEffect.class);
		return particleEffect;
	}
	/**
	 * 判断加载任务是否完成
	 * 
	 * @return 结果
	 */
	public boolean getLoadFinish() {
		if (!isOpen) {
			// Success needs both the finished queue and num at 100; each poll also advances
			// loading by one update step, and the effect group leaves the stage once both are
			// done.
			if (asset_manager.update()&&num>=100) {
				if (loadGroup != null) {
					loadGroup.remove();
				}
				isFinish = true;
			} else {
				isFinish = false;
			}
		} else {
			isFinish = false;
		}
		return isFinish;
	}

	/*
	 * 移除加载界面
	 */
	public void removeLoad() {
		// Detaches the loading actor and closes the task, so getLoadFinish returns false from now
		// on; also sets Def.isGameTouch to false.
		this.remove();
		isFinish = true;
		isOpen = true;
		Def.isGameTouch=false;
	}
	public String[] strTips={"小贴士：游戏前记得一定要兑换道具！","小贴士：使用道具闯关会很轻松的！","小贴士：只要凑足三个相同小怪物就可以消除了！",
			"小贴士：完成关卡目标就可以过关了！","小贴士：四个相同的连消就可以生成一个特效元素哟！","小贴士：五个相同的连消生成的特效元素很厉害哟！",
			"小贴士：为了达到高级成就，木块你也要多多消除！","小贴士：冰块也有双层的！","小贴士：雪块儿上面的雪花也要消除才可以哟！",
			"小贴士：移动的boss，也是可以被消除的！","小贴士：可恶的石头消除不了！","小贴士：花藤会困住小怪物！",
			"小贴士：特效元素交换威力可是很厉害的！","小贴士：没有圣水了，去圣泉收集更多圣水吧！","小贴士：圣水泉升级了，惊喜更多哟！",
			"小贴士：每天记得要来签到领奖！","小贴士：快去大转盘试试你的运气吧！","小贴士：游戏中也是可以兑换道具的！",
			"小贴士：由下往上消除更容易通关哟！","小贴士：使用步数越少通关，奖励越丰厚哟！","小贴士：正在努力加载，请耐心等待！",
			"小贴士：连续消除得分更高哟！"};
}
