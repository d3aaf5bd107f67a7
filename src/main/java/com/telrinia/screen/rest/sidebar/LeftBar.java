/*
 * Left column of the rest screen, stacking three bubbles from bottom to top. The lowest is an
 * animated bubble_mm with a label and an effect group. Above it is a wheel bubble over a frame
 * showing the number 35, and at the top a holy-water bubble over a bar showing the text 3/30.
 * initWidget builds the images, sets the group width to the bubble sprite's width and starts
 * looping actions. initPos centres each piece on that width, chains the y values upward and sets
 * the height that RestView uses to hang the column. All three bubbles share one Sprite, so they
 * are the same size.
 */
package com.telrinia.screen.rest.sidebar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.telrinia.MyVoice;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.util.MyAction;
import com.telrinia.util.MyNumber;
import com.telrinia.util.WidgetFactory;

/**
 * 功德值,许愿池,囡囡,
 */
public class LeftBar extends MyGroup
{
    private Image icon_holy_water;
    private Image bubble_holy;
    private Image icon_wheel;
    private Image bubble_wheel;
    private Group pe_mm;
    private Image bubble_mm;
    private Image text_mm;


    private Image tip_wheel;
    private Image holy_progress_bg;
    private Image frame_wheel;
    private Sprite bubble;
    ///功德值进度条
    private TextureRegion tr_holy_progress;


    /**
     * Elapsed animation time for bubble_mm's frames. It changes only inside that image's draw, so
     * it stops whenever the image is not drawn.
     */
    private float st_mm;

    private final String path = "left/";
    private final float frame_duration = 0.08f;
    /**
     * Seconds bubble_mm rests on its first frame between runs of the animation.
     */
    private final float delay_blink = 1.5f;
    /**
     * Gap between the top of one bubble and the bar or frame above it.
     */
    private final float spacing = 40;
    /**
     * bubble_mm sits 40% of text_mm's height above the group's bottom, so the label's upper 60%
     * overlaps the bubble.
     */
    private final float text_ratio = .4f;
    /**
     * Each bubble sinks 3 units into the top of the bar beneath it.
     */
    private final float offset_bubble = 3.f;

    @Override
    public void setWidgetListeners()
    {
        bubble_holy.addListener(new MyClickListener(bubble_holy)
        {

            @Override
            public void onTouchUp()
            {
                MyVoice.playSound(1);
            }

        });
        bubble_wheel.addListener(new MyClickListener(bubble_wheel)
        {

            @Override
            public void onTouchUp()
            {

            }

        });
        tip_wheel.addListener(new MyClickListener(tip_wheel)
        {

            @Override
            public void onTouchUp()
            {

            }

        });
        bubble_mm.addListener(new MyClickListener(bubble_mm)
        {

            @Override
            public void onTouchUp()
            {

            }

        });
        text_mm.addListener(new MyClickListener(text_mm)
        {
            @Override
            public void onTouchUp()
            {
                MyVoice.playSound(1);
            }

        });
    }

    @Override
    public void initWidget()
    {
        icon_holy_water = new Image(atlas.findRegion(path + "icon_holy_water"));

        icon_wheel = new Image(atlas.findRegion(path + "icon_wheel"));



        // One Sprite backs all three bubbles. Its size drives the layout, the group width and the
        // icon offsets.
        bubble = new Sprite(atlas.findRegion(path + "img_bubble"));
        bubble_holy = new Image(bubble);

        // This region is always drawn at full width, centred in holy_progress_bg; no value changes
        // it.
        tr_holy_progress = atlas.findRegion(path + "progress");
        holy_progress_bg = new Image(atlas.findRegion(path + "progress_bg"))
        {
            Array<Sprite> sp_numbers = MyNumber.white_11_italic;
            Sprite symbol = MyNumber.slash_12_white;
            @Override
            public void draw(Batch batch, float parentAlpha)
            {
                super.draw(batch, parentAlpha);
                // With a 120x30 bar and a 100x20 region, the region is drawn 10 in from the left
                // and 5 up from the bottom.
                float x = getX() + getWidth()/2 - tr_holy_progress.getRegionWidth()/2f;
                float y = getY() + getHeight()/2 - tr_holy_progress.getRegionHeight()/2f;
                batch.draw(tr_holy_progress,x,y);

                x = getX() + getWidth()/2;
                y = getY() + getHeight()/2;
                // Draws the fixed string 3/30 centred on the bar, using the white digit sprites
                // and the slash sprite.
                MyNumber.drawSymbolNumFromCenter("3/30",x,y,-2,sp_numbers,symbol,batch);
            }
        };


        bubble_wheel = new Image(bubble);
        // Uses the same progress_bg region as holy_progress_bg, which the height total in initPos
        // depends on.
        frame_wheel = new Image(atlas.findRegion(path + "progress_bg"))
        {
            @Override
            public void draw(Batch batch, float parentAlpha)
            {
                super.draw(batch, parentAlpha);
                float x = getX() + getWidth()/2;
                float y = getY() + getHeight()/2;
                MyNumber.drawIntegerFromCenter(35,x,y,MyNumber.white_15_black_stroke,batch);
            }
        };//frame
        tip_wheel = new Image(atlas.findRegion(path + "tip_wheel"));

        // initMM reads bubble's size, so it must run after bubble is created.
        initMM();


        //FIXME:宽度，也许需要定一个背景！
        setWidth(bubble.getWidth());

        setActions();

    }

    /**
     * The tip nudges right 5 units over 0.5s with swingOut, then back 5 over 0.2s. Each cycle ends
     * where it began, so it does not drift.
     */
    private void setActions()
    {
        Action move0 = Actions.moveBy(5,0,0.5f, Interpolation.swingOut);
        Action move1 = Actions.moveBy(-5,0,.2f);
        Action seq = Actions.sequence(move0,move1);
        tip_wheel.addAction(Actions.forever(seq));

        // Centring the origins anchors the scale actions at each bubble's middle rather than its
        // bottom-left corner.
        bubble_holy.setOrigin(bubble.getWidth()/2,bubble.getHeight()/2);
        bubble_wheel.setOrigin(bubble.getWidth()/2,bubble.getHeight()/2);
        bubble_holy.addAction(MyAction.getScaleAction(0.05f,1.f));
        bubble_wheel.addAction(MyAction.getScaleAction(0.05f,1.f));

    }


    private void initMM()
    {
        // Collects every atlas region named left/mm/icon as frames. An empty result would make
        // get(0) throw.
        Array<Sprite> fa_mm = atlas.createSprites(path + "mm/" + "icon");
        // The first frame's size centres every frame inside the bubble.
        float ox = bubble.getWidth()/2 - fa_mm.get(0).getWidth()/2;
        float oy = bubble.getHeight()/2 - fa_mm.get(0).getHeight()/2;
        Animation<TextureRegion> anim_mm= new Animation<TextureRegion>(frame_duration,fa_mm);
        anim_mm.setPlayMode(Animation.PlayMode.LOOP);

        // With 10 frames the animation lasts 0.8s. It loops until st_mm passes 1.6s, two full
        // runs, then halts. During the 1.5s halt it shows frame 0, then it resumes.
        bubble_mm = new Image(bubble){
            boolean halt;
            float halt_duration;
            @Override
            public void draw(Batch batch, float parentAlpha)
            {
                super.draw(batch, parentAlpha);

                if(!halt){
                    // Time comes from the frame delta, so the timing follows real time rather than
                    // the number of draws.
                    st_mm += Gdx.graphics.getDeltaTime();
                }else{
                    halt_duration += Gdx.graphics.getDeltaTime();
                    if(halt_duration >= delay_blink){
                        halt_duration = 0;
                        halt = false;
                    }
                }

                // During the halt st_mm is 0, so the first frame is the one shown.
                TextureRegion frame = anim_mm.getKeyFrame(st_mm);

                batch.draw(frame,getX()+ox,getY()+oy);

                // The check follows the draw, so the last frame is shown once before the reset.
                if(!halt && st_mm > anim_mm.getAnimationDuration() * 2){
                    st_mm = 0;
                    halt = true;
                }

            }
        };


        text_mm = new Image(atlas.findRegion(path + "mm/" + "text_mm"));

        pe_mm = WidgetFactory.createEffectGroup(
                "image/screen/rest/pe/pe_mm_entry_icon",
                new String[]{"image/screen/rest/pe/pe_mm_entry_icon0.jpg",
                        "image/screen/rest/pe/pe_mm_entry_icon1.png"});
    }

    @Override
    public void initPos()
    {
        // Everything is centred on the group's width. pe_mm is put at the centre point itself, not
        // offset by its own width.
        float half_width = getWidth()/2;
        text_mm.setX(half_width - text_mm.getWidth()/2);
        pe_mm.setX(half_width);
        frame_wheel.setX(half_width - frame_wheel.getWidth()/2);
        icon_wheel.setX(half_width - icon_wheel.getWidth()/2);
        holy_progress_bg.setX(half_width - holy_progress_bg.getWidth()/2);
        icon_holy_water.setX(half_width - icon_holy_water.getWidth()/2);
        tip_wheel.setX(bubble.getWidth());
        float bh = bubble.getHeight();
        // With bh 100, bar height 30 and text height 50: bubble_mm y is 20, frame_wheel 160,
        // bubble_wheel 187, holy_progress_bg 327 and bubble_holy 354.
        bubble_mm.setY(text_mm.getHeight()*text_ratio);
        pe_mm.setY(bubble_mm.getY()+bh/2);
        frame_wheel.setY(bubble_mm.getY()+bh+spacing);
        bubble_wheel.setY(frame_wheel.getY()+frame_wheel.getHeight()-offset_bubble);
        icon_wheel.setY(bubble_wheel.getY()+(bh/2-icon_wheel.getHeight()/2));
        // The tip sits just right of the bubble, at the bubble's vertical middle.
        tip_wheel.setY(bubble_wheel.getY()+bh/2);
        holy_progress_bg.setY(bubble_wheel.getY()+bh+spacing);
        bubble_holy.setY(holy_progress_bg.getY()+holy_progress_bg.getHeight()-offset_bubble);
        icon_holy_water.setY(bubble_holy.getY()+(bh/2-icon_holy_water.getHeight()/2));

        // The sum equals the top of bubble_holy (454 in the example above). The frame height
        // counts twice because holy_progress_bg uses the same region.
        float height = bh * 3 + frame_wheel.getHeight()*2 + spacing * 2 + text_mm.getHeight()*text_ratio - offset_bubble *2;
        setHeight(height);
    }

    @Override
    public void addToCurrGroup()
    {
        // Each icon is added before its bubble, so the bubble draws above it. text_mm is added
        // last and covers bubble_mm and pe_mm.
        addActor(icon_holy_water);
        addActor(bubble_holy);
        addActor(holy_progress_bg);
        addActor(icon_wheel);
        addActor(bubble_wheel);
        addActor(frame_wheel);
        addActor(tip_wheel);
        addActor(bubble_mm);
        addActor(pe_mm);
        addActor(text_mm);

    }

    @Override
    public String getAtlasPath()
    {
        return "image/screen/rest/sidebar.pack";
    }

}
