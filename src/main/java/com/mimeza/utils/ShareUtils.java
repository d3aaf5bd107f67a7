/*
 * Builds a share image from a texture atlas, saves it as a PNG and announces it by broadcast.
 * addShareButton places a button whose touch-up calls shareWx with the same type. shareWx runs on
 * the Android UI thread and composes a Pixmap by copying atlas regions according to type. It
 * writes that Pixmap to the path from getShareImagePath, then sends an Intent carrying the type.
 * The atlas is loaded on first use and cached in a static field that every region lookup shares.
 */
package com.mimeza.utils;

import android.content.Intent;
import android.os.Environment;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.util.MyAction;
import com.telrinia.mine.listener.MyClickListener;

import java.io.File;

public class ShareUtils {

	/**
	 * Broadcast action equal to this class's fully qualified name; receivers of the share Intent
	 * must register for this exact string, and the result action adds ".result" to it.
	 */
	public static final String SHARE_ACTION = ShareUtils.class.getName();
	public static final String SHARE_RESULT_ACTION = ShareUtils.class.getName() + ".result";

	private static TextureAtlas atlas = null;

	/**
	 * Indexed by star count minus one, so only 1 to 3 stars are valid; starPositions is the
	 * matching table of bottom-left x and y positions for each star image.
	 */
	private static String[] starNames = {"yixing", "erxing", "sanxing"};
	private static int[][] starPositions = {{355, 444}, {333, 430}, {332, 417}};

	public static void addShareButton(Group group, int type, float x, float y) {
		final Image btnShare = new Image(getShareAtlas().findRegion("btn_enjoin" + type));
		btnShare.setPosition(x, y);
		btnShare.addListener(new MyClickListener(btnShare, false) {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Any pointer other than the first finger is refused, so multi-touch cannot press
				// the button or start a share.
				if (pointer > 0) {
					return false;
				}
				MyAction.addDownAction(btnShare);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void onTouchUp() {
				MyAction.addUpAction(btnShare);
				ShareUtils.shareWx(type);
			}
		});
		btnShare.setPosition(x, y);
		// Type 0 goes onto the global stage and ignores group, so group may be null for that type;
		// other types need a non-null group.
		if (type == 0)
			MyGame.myStage.addActor(btnShare);
		else group.addActor(btnShare);
	}

	public static String getShareImagePath() {
		String path;

		// Uses a hidden folder on external storage when it is mounted, otherwise the app's
		// internal files directory; both branches end in the same relative file name.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			path = Environment.getExternalStorageDirectory() + "/.android";
		else path = MyGame.activity.getFilesDir().getAbsolutePath();

		path += "/imgs/share_wx.png";
		return path;
	}

	private static TextureAtlas getShareAtlas() {
		if (atlas == null)
			atlas = Loader.loader.getTextureAtlas("imgs/share/share.pack");
		return atlas;
	}

	/**
	 * Loads the atlas first when needed; libGDX findRegion returns null for a name the atlas
	 * lacks.
	 */
	private static TextureRegion getTextureRegion(String name) {
		if (atlas == null) {
			getShareAtlas();
		}
		return atlas.findRegion(name);
	}

	/**
	 * Prepares the texture data if required and returns the pixmap of the whole texture page, not
	 * just the region.
	 */
	private static Pixmap getPixmap(TextureRegion region) {
		TextureData data = region.getTexture().getTextureData();
		if (!data.isPrepared())
			data.prepare();
		return data.consumePixmap();
	}

	/**
	 * Copies only the region's rectangle out of the page pixmap to (x, y) in the destination. The
	 * source is disposed only when the texture data reports that the consumer owns it.
	 */
	private static void drawPixmap(Pixmap pixmap, TextureRegion region, int x, int y) {
		Pixmap src = getPixmap(region);
		pixmap.drawPixmap(src, x, y, region.getRegionX(), region.getRegionY(), region.getRegionWidth(),
			region.getRegionHeight());
		if (region.getTexture().getTextureData().disposePixmap())
			src.dispose();
	}

	public static void shareWx(int type) {
		// All work here is CPU pixmap copying and file output, and the broadcast is sent after the
		// file is written.
		MyGame.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Pixmap pixmap;
				switch (type) {
					case 0:
						TextureRegion bg = getTextureRegion("bg_xuanyaoyixia");
						pixmap = new Pixmap(bg.getRegionWidth(), bg.getRegionHeight(), Pixmap.Format.RGBA8888);
						drawPixmap(pixmap, bg, 0, 0);
						// gid is a zero-based level index, shown as gid + 1, and its star count
						// must be 1 to 3 for the starNames lookup below.
						int levels = Properties.gid;
						int stars = Properties.everyGkStar[levels];
						String s = String.valueOf(levels + 1);
						// Shorter numbers are shifted to stay centred: a 3-digit number gets no
						// offset, while "7" gets offx 30 and offy 10.
						int offx = (3 - s.length()) * 15, offy = (3 - s.length()) * 5;
						for (int i = 0; i < s.length(); i ++) {
							TextureRegion region = getTextureRegion(String.valueOf(s.charAt(i)));
							// Pixmap y grows downward, so (800 - i*10) is converted from a
							// bottom-up value; each later digit lands 10 px lower and overlaps the
							// previous one by 10 px through the offx step.
							drawPixmap(pixmap, region, 374 + offx, bg.getRegionHeight() - (800 - i * 10) - region.getRegionHeight() + offy);
							offx += region.getRegionWidth() - 10;
						}
						TextureRegion region = getTextureRegion(String.valueOf(stars));
						drawPixmap(pixmap, region, 575, bg.getRegionHeight() - 730 - region.getRegionHeight());
						region = getTextureRegion(starNames[stars - 1]);
						// Converts a bottom-up position to Pixmap's top-down y: with a 1000 px
						// tall background, one star (y 444) and a 50 px region, the top edge is
						// drawn at 1000 - 444 - 50 = 506.
						drawPixmap(pixmap, region, starPositions[stars - 1][0], bg.getRegionHeight() - starPositions[stars - 1][1] - region.getRegionHeight());
						break;
					case 1:
					// Types 1 and 2 share the same background with nothing drawn on top of it.
					case 2:
						bg = getTextureRegion("bg_dongjiyuesai");
						pixmap = new Pixmap(bg.getRegionWidth(), bg.getRegionHeight(), Pixmap.Format.RGBA8888);
						drawPixmap(pixmap, bg, 0, 0);
						break;
					case 3:
						bg = getTextureRegion("bg_robReden");
						pixmap = new Pixmap(bg.getRegionWidth(), bg.getRegionHeight(), Pixmap.Format.RGBA8888);
						// Filling with white first means transparent pixels of the background come
						// out white in the PNG.
						pixmap.setColor(Color.WHITE);
						pixmap.fill();
						drawPixmap(pixmap, bg, 0, 0);
						break;
					// Any other type returns here, so no file is written and no broadcast is sent.
					default:
						return;
				}
				if (pixmap != null) {
					File f = new File(getShareImagePath());
					// Parent folders are created only when the file is absent; an existing file is
					// overwritten by writePNG.
					if (!f.exists()) {
						f.getParentFile().mkdirs();
					}
					PixmapIO.writePNG(new FileHandle(f), pixmap);
					pixmap.dispose();

					Intent intent = new Intent(SHARE_ACTION);
					intent.putExtra("type", type);
					MyGame.activity.sendBroadcast(intent);
				}
			}
		});
	}
}
