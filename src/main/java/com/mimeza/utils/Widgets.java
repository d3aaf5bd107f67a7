/*
 * Builds shared scene2d widgets: one cached close-button Image and full-screen masks sized to the
 * 480 by 850 layout. getBtnClose returns the same instance each time and clears its listeners, so
 * only the newest caller's listeners remain; getImgMask builds a new translucent Image on every
 * call.
 */
package com.mimeza.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Widgets {
	private static Image btnClose;
	private static Image imgMask;

	public static Image getBtnClose() {
		if (btnClose == null)
			btnClose = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
		btnClose.clearListeners();
		return btnClose;
	}

	public static Texture getTexture(String path) {
		Texture texture = Loader.loader.getTexture(path);
		return texture;
	}

	public static Image getBlankMask(float width, float height) {
		// An Image with no drawable renders nothing but still covers the given size.
		Image blank = new Image();
		blank.setSize(width, height);
		return blank;
	}

	public static Image getBlankMask() {
		return getBlankMask(480, 850);
	}

	public static Image getImgMask() {
		imgMask = new Image(Tools.getTexture("imgs/translucent.png"));
		imgMask.setSize(480, 850);
		return imgMask;
	}
}
