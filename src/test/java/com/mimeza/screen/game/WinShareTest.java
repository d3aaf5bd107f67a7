/*
 * Drives the game under Robolectric with the Device helper: it starts the app, runs a tap script,
 * opens level 0 and calls IconM's private openWinOrLibao by reflection to bring up the win dialog,
 * then taps its share button. The checks read Device.show() for the scene, Device.out for the
 * logged toasts and activity starts, and the header of the saved share image for its width.
 */
package com.mimeza.screen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mimeza.MyGame;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.utils.ShareUtils;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WinShareTest {

	/** A level won: the win dialog's share button sends the level-win picture to WeChat Moments. */
	@Test
	public void aWonLevelIsSharedToWeChat() throws Exception {
		Device.start();
		Device.run("wait 8; tap 237 261; wait 1");
		Properties.gid = 0;
		MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
		Device.idle(6);
		GameWin.star = 3;
		Method win = IconM.class.getDeclaredMethod("openWinOrLibao", int.class);
		win.setAccessible(true);
		win.invoke(IconM.iconM, 0);
		Device.idle(3);
		assertTrue(Device.show(), Device.show().contains("region btn_enjoin0"));

		Device.run("tap 240 110; wait 1");
		assertTrue(Device.out.toString().contains("toast: 正在分享到微信..."));
		assertTrue(Device.out.toString().contains(".wxapi.WXEntryActivity"));
		try (DataInputStream png = new DataInputStream(new FileInputStream(ShareUtils.getShareImagePath()))) {
			// A PNG file opens with an 8-byte signature, then the IHDR chunk's 4-byte length and
			// 4-byte type, so after 16 skipped bytes readInt returns the big-endian image width.
			png.skipBytes(16);
			assertEquals("the level-win picture (bg_xuanyaoyixia)", 720, png.readInt());
		}
		// a second share keeps the button's size and place, and "next" takes its own tap
		Device.run("tap 240 110; wait 1");
		// The region [180,85 120x50] spans x 180 to 300 and y 85 to 135, so it still covers the
		// share tap at 240,110.
		assertTrue(Device.show(), Device.show().contains("[180,85 120x50] region btn_enjoin0"));
		Device.run("tap 244 196; wait 2");
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}
}
