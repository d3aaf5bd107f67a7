/*
 * Builds a top status strip from one sidebar atlas: a background with three counter frames, each
 * carrying an add button on its right edge. initWidget creates the images and takes the group
 * height from the background. initPos lays the frames out left, centre and right and reads the
 * sizes of those images, so it needs initWidget to have run first; setWidgetListeners likewise
 * needs the buttons to exist. addToCurrGroup stacks the pieces so the buttons draw above the
 * frames.
 */
package com.telrinia.screen.rest.sidebar;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telrinia.mine.group.MyGroup;
import com.telrinia.mine.listener.MyClickListener;

public class TopBar extends MyGroup {

    private TextureRegion tr_text_zero;
    private Image img_bg, frame_diamond, frame_key, frame_star, btn_add_diamond, btn_add_key, btn_add_star;
    private final String path = "top/";

    @Override
    public void setWidgetListeners() {
        btn_add_diamond.addListener(new MyClickListener(btn_add_diamond) {
            @Override
            public void onTouchUp() {

            }
        });
        btn_add_key.addListener(new MyClickListener(btn_add_key) {
            @Override
            public void onTouchUp() {

            }
        });
        btn_add_star.addListener(new MyClickListener(btn_add_star) {
            @Override
            public void onTouchUp() {

            }
        });
    }

    @Override
    public void initWidget() {
        img_bg = new Image(atlas.findRegion("top_bg"));
        setHeight(img_bg.getHeight());

        tr_text_zero = atlas.findRegion(path + "text_zero");
        frame_diamond = new Image(atlas.findRegion(path + "frame_diamond")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
            }
        };
        frame_key = new Image(atlas.findRegion(path + "frame_key")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Drawn after the frame so the zero text sits on top of it, 33 px right and 9.7 px
                // up from the key frame's own position; the other two frames draw no text.
                batch.draw(tr_text_zero, getX() + 33f, getY() + 9.7f);
            }
        };
        frame_star = new Image(atlas.findRegion(path + "frame_star")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
            }
        };
        // All three buttons use the same btn_add region and so share one size, which lets initPos
        // measure only btn_add_diamond for all of them.
        btn_add_diamond = new Image(atlas.findRegion(path + "btn_add"));
        btn_add_key = new Image(atlas.findRegion(path + "btn_add"));
        btn_add_star = new Image(atlas.findRegion(path + "btn_add"));


    }

    @Override
    public void initPos() {
        float ox = 30f;
        frame_diamond.setX(ox);
        // The key frame is centred on the background, and the star frame mirrors the diamond's 30
        // px margin plus 10 more. With a 480 wide background and 120 wide frames, the frames land
        // at x 30, 180 and 320.
        frame_key.setX(img_bg.getWidth() / 2f - frame_key.getWidth() / 2f);
        frame_star.setX(img_bg.getWidth() - frame_star.getWidth() - ox - 10);

        // Each frame is vertically centred and then nudged up: 5 px for diamond and star, 2 px for
        // key.
        frame_diamond.setY(img_bg.getHeight() / 2f - frame_diamond.getHeight() / 2f + 5f);
        frame_key.setY(img_bg.getHeight() / 2f - frame_key.getHeight() / 2f + 2f);
        frame_star.setY(img_bg.getHeight() / 2f - frame_star.getHeight() / 2f + 5f);

        float half_btn_width = btn_add_diamond.getWidth() / 2f, half_btn_height = btn_add_diamond.getHeight() / 2f;
        // Each button's centre sits 5 px inside its frame's right edge. A frame at x 30, 120 wide,
        // with a 40 wide button gives x = 30 + 120 - 20 - 5 = 125.
        btn_add_diamond.setX(frame_diamond.getX() + frame_diamond.getWidth() - half_btn_width - 5f);
        btn_add_key.setX(frame_key.getX() + frame_key.getWidth() - half_btn_width - 5f);
        btn_add_star.setX(frame_star.getX() + frame_star.getWidth() - half_btn_width - 5f);

        btn_add_diamond.setY(frame_diamond.getY() + (frame_diamond.getHeight() / 2f - half_btn_height));
        btn_add_key.setY(frame_key.getY() + (frame_key.getHeight() / 2f - half_btn_height) + 2.5f);
        btn_add_star.setY(frame_star.getY() + (frame_star.getHeight() / 2f - half_btn_height));
    }

    @Override
    public void addToCurrGroup() {
        // Children draw in the order they are added, so the background goes first and the buttons
        // last, above their frames. Scene2d hit tests the last-added child first, so a tap on a
        // button reaches it before the frame beneath.
        addActor(img_bg);
        addActor(frame_diamond);
        addActor(frame_key);
        addActor(frame_star);
        addActor(btn_add_diamond);
        addActor(btn_add_key);
        addActor(btn_add_star);
    }

    @Override
    public String getAtlasPath() {
        return "image/screen/rest/sidebar.pack";
    }
}
