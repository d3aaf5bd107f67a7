/*
 * Wraps one libGDX AssetManager behind a lazily created single instance for loading images, fonts
 * and particle effects. initAssetManager must run first, since every other method uses the manager
 * it creates; it queues a fixed list of atlases and one texture, and getLoadProgress then advances
 * that queue one step per call. The get methods synchronously load any asset not yet loaded before
 * returning it, so they also serve paths outside the startup list.
 */
package com.telrinia.util.loader;

import android.util.Log;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.telrinia.config.GlobalConfig;

/**
 * 资源加载类
 */
public class MyLoader {
    private static MyLoader my_loader;

    public static MyLoader getInstance() {
        if (my_loader == null) {
            my_loader = new MyLoader();
        }
        return my_loader;
    }

    private MyLoader() {
    }

    private AssetManager asset_manager;

    public AssetManager getAssetManager() {
        return asset_manager;
    }

    /**
     * 初始化资源管理类
     */
    public void initAssetManager() {
        // Repeated calls keep the first manager and do not queue the startup assets again.
        if (asset_manager == null) {
            asset_manager = new AssetManager();

            // When GlobalConfig.isEncImg() is true, loaders from this package replace the default
            // ones for these three types; BitmapFont keeps the default loader.
            if (GlobalConfig.isEncImg()) {
                asset_manager.setLoader(Texture.class, new TexureLoader(new InternalFileHandleResolver()));
                asset_manager.setLoader(TextureAtlas.class, new TexureAtlasLoader(new InternalFileHandleResolver()));
                asset_manager.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
            }

            // 设置资源加载失败监听器
            asset_manager.setErrorListener(new AssetErrorListener() {
                @Override
                public void error(AssetDescriptor asset, Throwable throwable) {
                    // A failed asset is logged only with its file name and stack trace.
                    Log.e("Loader", "error fileName=" + asset.fileName);
                    throwable.printStackTrace();
                }
            });
            // These calls only queue paths; nothing is read until update or finishLoading runs.
            loadAllTextureAtlas();
            loadAllTexture();
        }
    }

    /**
     * 获取加载资源的进度
     *
     * @return 加载完成时返回1
     */
    public float getLoadProgress() {
        // Each call lets update load a step of the queue; once the queue is done update returns
        // true and 1 is reported, otherwise getProgress gives the loaded fraction, such as 0.5
        // when 12 of 24 queued assets are done. It must therefore be polled repeatedly, for
        // example once per frame, for startup loading to finish.
        return asset_manager.update() == true ? 1.0f : asset_manager.getProgress();
    }

    /**
     * 加载所有纹理集
     */
    private void loadAllTextureAtlas() {
        loadTextureAtlas("image/screen/start/settings.pack");
        loadTextureAtlas("image/public/number.pack");

        loadTextureAtlas("imgs/screen/rest/single/rest_target.pack");

        loadTextureAtlas("imgs/others/holy/shengshuiquan.pack");
        loadTextureAtlas("imgs/others/holy/countdown.pack");
        loadTextureAtlas("imgs/others/holy/digits.pack");
        loadTextureAtlas("imgs/others/holy/frame_anim/collector_show_up.txt");

        // 签到
        loadTextureAtlas("imgs/others/sign.pack");

        // 商城
        loadTextureAtlas("imgs/others/mall/mall.pack");

        loadTextureAtlas("imgs/others/backpack.pack");

        // 幸运转盘
        loadTextureAtlas("imgs/others/zhuanpan.pack");

        // 幸运转盘数字
        loadTextureAtlas("imgs/others/zhuanpan_num.pack");

        // 奖励框
        loadTextureAtlas("imgs/screen/rest/single/reward.pack");
        // 引导
        loadTextureAtlas("imgs/others/guidance/guidance.pack");

        //圣水加满
        loadTextureAtlas("imgs/screen/rest/single/add_holy_water.pack");

        //开锁界面
        loadTextureAtlas("imgs/screen/rest/lock.pack");
        loadTextureAtlas("imgs/others/bunches.pack");

        //商城里面的砖石金币字符
        loadTextureAtlas("imgs/others/mall/rising_stuff.pack");


        loadTextureAtlas("imgs/others/numbers.pack");

        loadTextureAtlas("imgs/others/zhuanpan_num.pack");

        //关卡按钮
        loadTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");

        //点点
        loadTextureAtlas("imgs/others/diandian.pack");
        /************************************锦标赛*********************************************/
        loadTextureAtlas("imgs/month_match/month_match.pack");
        loadTextureAtlas("imgs/month_match/myVictory.pack");

        //礼包
        loadTextureAtlas("imgs/others/libao/giftBag.pack");
    }

    /**
     * 加载所有纹理
     */
    private void loadAllTexture() {
        loadTexture("image/screen/start/start_bg.jpg");
    }

    /**
     * 加载纹理集
     */
    private void loadTextureAtlas(String atlas_path) {
        asset_manager.load(atlas_path, TextureAtlas.class);
    }

    /**
     * 加载纹理
     */
    private void loadTexture(String texture_path) {
        asset_manager.load(texture_path, Texture.class);
    }

    /**
     * 获取指定路径的纹理
     *
     * @param texture_path
     * @return
     */
    public Texture getTexture(String texture_path) {
        // 如果没有加载，先加载
        if (asset_manager.isLoaded(texture_path, Texture.class) == false) {
            loadTexture(texture_path);
            // finishLoading blocks until everything queued is loaded, so if the startup queue is
            // still pending, this call loads all of it too before returning.
            asset_manager.finishLoading();
        }

        Texture texture = asset_manager.get(texture_path, Texture.class);
        // The filter is set again on every call, including for textures loaded earlier.
        if (texture != null) {
            // 设置过滤器
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        return texture;
    }

    /**
     * 获取纹理集
     *
     * @return
     */
    public TextureAtlas getTextureAtlas(String atlas_path) {
        // 如果没有加载，先加载
        if (asset_manager.isLoaded(atlas_path, TextureAtlas.class) == false) {
            loadTextureAtlas(atlas_path);
            asset_manager.finishLoading();
        }

        TextureAtlas temp_ta = asset_manager.get(atlas_path, TextureAtlas.class);
        // An atlas can span several page textures, so each page gets the linear filter.
        if (temp_ta != null) {
            // 设置纹理过滤器
            for (Texture texture : temp_ta.getTextures()) {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }

        return temp_ta;
    }

    /**
     * 获取位图字体
     *
     * @return
     */
    public BitmapFont getBitmapFont(String bf_path) {
        if (asset_manager.isLoaded(bf_path, BitmapFont.class) == false) {
            // These parameters apply only on the first load of this path; a font already loaded
            // keeps the settings it was loaded with.
            BitmapFontLoader.BitmapFontParameter param = new BitmapFontLoader.BitmapFontParameter();
            param.flip = false;
            param.minFilter = Texture.TextureFilter.Linear;
            param.magFilter = Texture.TextureFilter.Linear;

            asset_manager.load(bf_path, BitmapFont.class, param);
            asset_manager.finishLoading();
        }

        return asset_manager.get(bf_path, BitmapFont.class);
    }

    /**
     * Loads the effect with no images directory.
     */
    public ParticleEffect getParticleEffect(String fileName, String atlasFile) {
        return getParticleEffect(fileName, atlasFile, null);
    }

    /**
     * 获取粒子
     *
     * @param atlasFile 加载粒子的粒子图片的纹理集
     * @param imagesDir 加载粒子的粒子图片的根目录。
     * @return
     */
    public ParticleEffect getParticleEffect(String fileName, String atlasFile, FileHandle imagesDir) {
        if (asset_manager.isLoaded(fileName, ParticleEffect.class) == false) {
            // Fully qualified because this package has its own ParticleEffectLoader class, the one
            // registered in initAssetManager. With both atlasFile and imagesDir null, param stays
            // null and the loader's defaults apply; as with fonts, the parameters matter only on
            // the first load of fileName.
            com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter param = null;
            if (atlasFile != null || imagesDir != null) {
                param = new com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter();
                param.atlasFile = atlasFile;
                param.imagesDir = imagesDir;
            }

            asset_manager.load(fileName, ParticleEffect.class, param);
            asset_manager.finishLoading();
        }

        return asset_manager.get(fileName, ParticleEffect.class);
    }
}
