/*
 * Creates common scene2d widgets: full-screen blank or translucent mask images sized from
 * GlobalConfig, and groups that play a particle effect. Textures and particle data come from
 * Loader.loader.
 */
package com.mimeza.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;
import com.telrinia.config.GlobalConfig;

public class WidgetFactory {

    /**
     * 返回空白遮罩
     */
    public static Image getBlankMask(float width, float height) {
        // An Image with no drawable renders nothing but still has bounds of the given size, so it
        // can take touches over that area.
        Image blank = new Image();
        blank.setSize(width, height);
        return blank;
    }

    public static Image getBlankMask() {

        return getBlankMask(GlobalConfig.getScWidth(), GlobalConfig.getScHeight());
    }

    /**
     * 返回半透明遮罩,占满全屏
     */
    public static Image getMaskBg() {
        Image mask_bg = new Image(getTexture("imgs/translucent.png"));
        mask_bg.setSize(GlobalConfig.getScWidth(), GlobalConfig.getScHeight());

        return mask_bg;
    }

    /**
     * 返回texture
     */
    public static Texture getTexture(String texture) {
        Texture t= Loader.loader.getTexture(texture);
         
        return t;
    }

    /**
     * 创建包含粒子效果的group
     */
    public static Group createEffectGroup(final String config, final String... pic) {
        return createEffectGroup(true, config, pic);
    }

    /**
     * 创建包含粒子效果的group
     * param:isContinuous 是否持续发射粒子
     */
    public static Group createEffectGroup(final boolean isContinuous, final String config,
                                          final String... pic) {
        Group effectGroup = new Group();
        Actor effectActor = new Actor() {
            // act is overridden without calling super, so it only records the frame delta. draw
            // advances the effect by that delta and then zeroes it, so a second draw in the same
            // frame does not advance the particles.
            private float delta;
            private ParticleEffect effect = null;

            public void act(float delta) {
                this.delta = delta;
            }

            public void draw(Batch batch, float parentAlpha) {
                // The effect is built on the first draw, so its textures and particle data load
                // then rather than when the group is created.
                if (effect == null)
                    createParticle();

                effect.draw(batch, delta);
                delta = 0;
            }

            private void createParticle() {
                // 预加载粒子所需纹理
                if (pic != null)
                    for (int i = 0; i < pic.length; i++) {
                        Loader.loader.getTexture(pic[i]);

                    }

                // The copy constructor gives this actor its own emitters, so setContinuous below
                // affects only this copy.
                effect = new ParticleEffect(Loader.loader.getParticleEffect(config, null, null));
                
                // 设置是否持续发射
                for (ParticleEmitter emitter : effect.getEmitters()) {
                    // With false, each emitter stops after its configured duration instead of
                    // starting over.
                    emitter.setContinuous(isContinuous);
                }

                effect.start();
            }

        };
        effectGroup.addActor(effectActor);
        return effectGroup;
    }
}
