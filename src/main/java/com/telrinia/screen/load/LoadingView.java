/*
 * Builds a loading screen from a full background and a bar centred on the screen, stacked as bar
 * background, moving fill and frame. initWidget creates the images. initPos then centres the bar
 * using the screen size from GlobalConfig and works out where the fill starts. setProgressValue
 * stores the value that every draw of the fill reads. The fill draws its texture region itself,
 * clipped to the bar background, so a growing value slides the region right into view instead of
 * stretching it.
 */
package com.telrinia.screen.load;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.config.GlobalConfig;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.util.WidgetFactory;

public class LoadingView extends MyGroup
{
    private Image bg;
    private Image progress_bg;
    private Image progress_frame;
    private Image progress;

    private TextureRegion tr_progress;
    /**
     * Fraction of the fill region's width to slide it right of its start. 0 leaves it one full
     * width left of centred and 1 centres it on the bar. It is not clamped.
     */
    private float progress_value;

    /**
     * Left x of the fill region at value 0. It stays unset until initPos has placed the bar
     * background.
     */
    private float progress_init_x;

    /**
     * Only stores the value; the fill moves on its next draw through getProgressX.
     */
    public void setProgressValue(float pv){
        progress_value = pv;
    }

    @Override
    public void setWidgetListeners()
    {
    }


    @Override
    public void initWidget()
    {
        bg = new Image(WidgetFactory.getTexture("image/screen/load/bg.png"));
        progress_bg = new Image(WidgetFactory.getTexture("image/screen/load/progress_bg.png"));
        tr_progress = new TextureRegion(WidgetFactory.getTexture("image/screen/load/progress.png"));
        progress = new Image(){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Ending the batch flushes earlier actors, so the scissor from clipBegin covers
                // only the region drawn between begin and end. Ending again before clipEnd flushes
                // that region while the scissor is still active.
                batch.end();
                // The clip starts 7 units right of this image's x, which initPos sets to the bar
                // background's x. It spans the background's size, not this image's own.
                clipBegin(getX()+7,getY(),progress_bg.getWidth(),
                        progress_bg.getHeight());
                batch.begin();
                batch.draw(tr_progress,getProgressX(), getProgressY());
                batch.end();
                clipEnd();
                batch.begin();
            }
        };
        progress_frame = new Image(WidgetFactory.getTexture("image/screen/load/progress_frame.png"));
        // Stretched to the bar background's size so the frame lies exactly over it.
        progress_frame.setSize(progress_bg.getWidth(),progress_bg.getHeight());
    }


    /**
     * With a 400-wide background and a 380-wide region, ox is 10 and the start is bg.x - 370. At
     * value 1 the left edge reaches bg.x + 10, which centres the region.
     */
    private void setProgressInitX(){
        float ox = progress_bg.getWidth()/2 - tr_progress.getRegionWidth()/2f;
        progress_init_x = progress_bg.getX() + ox - tr_progress.getRegionWidth();
    }

    private float getProgressX(){
        float progress_width = progress_value * tr_progress.getRegionWidth();
        return progress_init_x + progress_width;
    }

    /**
     * The region height is halved with integer division, so a 31-high region is offset by 15.
     */
    private float getProgressY(){
        return progress_bg.getY() + progress_bg.getHeight()/2 - tr_progress.getRegionHeight()/2;
    }

    @Override
    public void initPos()
    {
        progress_bg.setX(GlobalConfig.getScWidth()/2f - progress_bg.getWidth()/2);
        progress_bg.setY(GlobalConfig.getScHeight()/2f - progress_bg.getHeight()/2);
        progress_frame.setPosition(progress_bg.getX(),progress_bg.getY());
        progress.setPosition(progress_bg.getX(),progress_bg.getY());

        // Must come after the background is placed, because the start x is derived from its x.
        setProgressInitX();
    }

    @Override
    public void addToCurrGroup()
    {
        // Later actors draw on top, so the frame covers the fill's edges.
        addActor(bg);
        addActor(progress_bg);
        addActor(progress);
        addActor(progress_frame);
    }

    @Override
    public String getAtlasPath()
    {
        // No atlas is named; the textures come through WidgetFactory.getTexture instead.
        return null;
    }


}
