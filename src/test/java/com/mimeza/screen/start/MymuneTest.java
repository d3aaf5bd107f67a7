/*
 * Starts on the title and drives its settings fan. A Proxy takes the place of the music field
 * inside MyMusic, so every setVolume call is recorded. The test checks that the slider shows only
 * after the volume button, that dragging it sets the music to the slider's value, that MyCard
 * opens and closes, and that the redeem-code button opens a dialog while the title stays current.
 */
package com.mimeza.screen.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.single.libao.FirstImg;
import com.mimeza.single.settings.MyCard;
import com.talrenix.gwlm.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MymuneTest {

	/**
	 * Counts only visible actors of the type, so a slider that stays on the stage but is hidden
	 * counts as 0.
	 */
	private static int count(Class<?> type) {
		int n = 0;
		for (Actor a : MyGame.myStage.getActors())
			if (type.isInstance(a) && a.isVisible())
				n++;
		return n;
	}

	/**
	 * The title's settings fan: the volume slider sets the playing music's volume, the card opens and
	 * closes before any map was built, and the redeem-code dialog opens.
	 */
	@Test
	public void titleSettingsSetTheMusicVolume() throws Exception {
		Device.start();
		Device.run("wait 8");
		assertEquals("one first-install gift", 1, count(FirstImg.class));
		final float[] volume = { -1 };
		// The proxy answers float methods with 0f, boolean methods with false and all others with
		// null; only setVolume's argument is kept, in volume[0].
		Music music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] { Music.class },
				(proxy, method, args) -> {
					if (method.getName().equals("setVolume"))
						volume[0] = (Float) args[0];
					return method.getReturnType() == float.class ? 0f
							: method.getReturnType() == boolean.class ? (Object) false : null;
				});
		// The private field is set by reflection on the instance from getMusic(), so the title's
		// volume changes reach the proxy.
		Field playing = MyMusic.class.getDeclaredField("music_scr_bg");
		playing.setAccessible(true);
		playing.set(MyMusic.getMusic(), music);

		Device.run("tap 237 261; wait 1; tap 50 55; wait 1");
		assertEquals("slider hidden until the volume button", 0, count(Slider.class));
		// volume out, fan folded (hides the slider) and opened again: one tap shows the slider
		Device.run("tap 65 185; wait 1; tap 300 600; wait 1; tap 50 55; wait 1; tap 65 185; wait 1");
		Device.run("drag 110 159 172 159; wait 1");
		Slider slider = null;
		for (Actor a : MyGame.myStage.getActors())
			if (a instanceof Slider)
				slider = (Slider) a;
		assertTrue(slider.isVisible());
		assertEquals(0.5f, slider.getValue(), 0.05f);
		assertEquals(slider.getValue(), volume[0], 0.001f);

		Device.run("tap 65 425; wait 1");
		assertEquals(1, count(MyCard.class));
		Device.run("tap 439 617; wait 1");
		assertEquals(0, count(MyCard.class));
		Device.run("tap 65 505; wait 1");
		assertTrue("the redeem-code button opens the card's dialog", Device.show().contains("region frame_recode"));
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
	}
}
