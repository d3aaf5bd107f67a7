/*
 * Creates scene2d widgets: transparent input masks, a screen-sized translucent background and
 * particle-effect groups. Textures and effects come from MyLoader when it holds an AssetManager;
 * otherwise files are loaded directly from internal storage, and textures get linear filtering.
 * Mask sizes come from GlobalConfig's screen size.
 */
package com.telrinia.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.config.GlobalConfig;
import com.telrinia.util.loader.MyLoader;

/**
 * Image控件工厂, 统一参数和绘图<br>
 */
public class WidgetFactory {

	/**
	 * 透明控件，用来监听触摸事件
	 */
	public static Image getBlankMask(float width, float height) {
		// An Image with no drawable renders nothing but keeps its bounds, so listeners on it still
		// get hits within width by height.
		Image blank = new Image();
		blank.setSize(width, height);
		return blank;
	}
	
	/**
	 * 全屏透明控件，用来监听触摸事件
	 */
	public static Image getBlankMask() {
		return getBlankMask(GlobalConfig.getScWidth(), GlobalConfig.getScHeight());
	}
	/**
	 * 获取遮罩背景，屏幕大小
	 */
	private static Texture maskTexture;

	public static Image getMaskBg() {
		Texture t;
		if (MyLoader.getInstance().getAssetManager() == null) {// 无AssetManager时复用同一纹理
			// getTexture makes a new Texture on each call in this mode, so the mask texture is
			// cached here and shared by every mask.
			if (maskTexture == null) {
				maskTexture = getTexture("imgs/translucent.png");
			}
			t = maskTexture;
		} else {
			t = getTexture("imgs/translucent.png");
		}
		Image mask_bg = new Image(t);
		mask_bg.setSize(GlobalConfig.getScWidth(), GlobalConfig.getScHeight());
		return mask_bg;
	}

	public static Texture getTexture(String path) {
		Texture t = null;
		if (MyLoader.getInstance().getAssetManager() == null) {// 未传入有加载进度的AssetManager,直接加载纹理
			t = new Texture(Gdx.files.internal(path));
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} else {
			t = MyLoader.getInstance().getTexture(path);
		}
		return t;
	}
	
	/**
	 * 创建特效节点
	 * @param config 配置
	 * @param pic 图片
	 */
	public static Group createEffectGroup(String config, final String... pic) {
		return createEffectGroup(true, config, pic);
	}
	/**
	 * 创建特效节点
	 * @param isContinuous 是否持续
	 * @param config 配置
	 * @param pic 图片
	 */
	public static Group createEffectGroup(final boolean isContinuous, final String config, final String... pic) {
		Group effectGroup = new Group();
		final Actor effectActor = new Actor() {
			private float delta;
			private ParticleEffect effect = null;
			@Override
			public void act(float delta) {
				// delta is stored in act and used in draw, then reset to 0, so a frame drawn
				// without a preceding act does not advance the effect again.
				this.delta = delta;
			}
			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (effect == null) {
					// The effect is built on first draw rather than when the group is created, so
					// its loading waits until the effect is first rendered.
					createParticle();
				}
				effect.draw(batch, delta);
				delta = 0;
			}
			
			private void createParticle() {
				if (MyLoader.getInstance().getAssetManager() == null) {// 无AssetManager时直接加载粒子及其图片
					effect = new ParticleEffect();
					effect.load(Gdx.files.internal(config), Gdx.files.internal(config).parent());
				} else {
					if (pic != null) {
						for (int i = 0; i < pic.length; i++) {
							MyLoader.getInstance().getTexture(pic[i]);
						}
					}
					// The copy constructor gives this actor its own emitters, so setContinuous and
					// start below do not touch the effect held by the loader.
					effect = new ParticleEffect(MyLoader.getInstance().getParticleEffect(config, null, null));
				}
				for (ParticleEmitter emitter : effect.getEmitters()) {
					// With isContinuous false, the emitters stop after one run of their duration.
					emitter.setContinuous(isContinuous);
				}
				effect.start();
			}
			
		};
		effectGroup.addActor(effectActor);
		return effectGroup;
	}
}
