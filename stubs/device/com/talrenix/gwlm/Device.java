/*
 * Stand-in for the device's screen: launches MainActivity under Robolectric, lets the game's frames
 * run, and plays the commands of -Dplay (a file, or ';'-separated text) as a player would:
 *   wait SECONDS | tap X Y | drag X1 Y1 X2 Y2 | back | home | dialog yes|no | type TEXT | shake | show
 * type sends keys to the focused text field; shake moves the accelerometer past a shake. A started
 * Activity is printed, and WeChat's answer (WXEntryActivity) is created as a device would.
 * X and Y are the game's 480x850 coordinates, origin at the bottom left. Each Toast is printed as it
 * appears; System.exit is caught and reported. The stand-in network (Network) answers every HTTP
 * request; while one is in flight, frames keep a device's pace. -Dreden.up=true puts up a red
 * envelope. Run: mvn -q test -Dtest=Device -Dplay="wait 5; show"
 */
package com.talrenix.gwlm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.cylaza.hlmmdzz.gf.wxapi.WXEntryActivity;
import com.mimeza.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Device {
	public static ActivityController<MainActivity> controller;
	public static StringBuilder out = new StringBuilder();
	private static int toasts;

	@Test
	public void play() throws Exception {
		start();
		String play = System.getProperty("play", "");
		if (new File(play).isFile())
			play = new String(Files.readAllBytes(new File(play).toPath()), StandardCharsets.UTF_8);
		run(play);
	}

	/** Launches MainActivity the way the launcher does. */
	public static MainActivity start() {
		ShadowLog.stream = System.out;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : new Throwable().getStackTrace())
					if (e.getClassName().startsWith("com.mimeza."))
						throw new SecurityException("System.exit(" + status + ")");
			}
		});
		Network.start();
		out.setLength(0);
		toasts = ShadowToast.shownToastCount();
		Shadows.shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Plays ';'- or line-separated commands. */
	public static void run(String commands) {
		for (String line : commands.split("[;\n]")) {
			String[] c = line.trim().split("\\s+");
			if (c[0].isEmpty() || c[0].startsWith("#"))
				continue;
			print("> " + line.trim());
			try {
				command(c);
			} catch (SecurityException e) {
				print("game exited: " + e.getMessage());
				return;
			}
		}
	}

	private static void command(String[] c) {
		InputProcessor in = Gdx.input.getInputProcessor();
		if (c[0].equals("wait")) {
			idle(Float.parseFloat(c[1]));
		} else if (c[0].equals("tap")) {
			int x = (int) Float.parseFloat(c[1]), y = 850 - (int) Float.parseFloat(c[2]);
			in.touchDown(x, y, 0, 0);
			idle(0.05f);
			Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
			idle(0.1f);
		} else if (c[0].equals("drag")) {
			float x1 = Float.parseFloat(c[1]), y1 = Float.parseFloat(c[2]);
			float x2 = Float.parseFloat(c[3]), y2 = Float.parseFloat(c[4]);
			in.touchDown((int) x1, 850 - (int) y1, 0, 0);
			idle(0.02f);
			for (int i = 1; i <= 10; i++) {
				in.touchDragged((int) (x1 + (x2 - x1) * i / 10), 850 - (int) (y1 + (y2 - y1) * i / 10), 0);
				idle(0.02f);
			}
			in.touchUp((int) x2, 850 - (int) y2, 0, 0);
			idle(0.1f);
		} else if (c[0].equals("back")) {
			in.keyDown(Keys.BACK);
			in.keyUp(Keys.BACK);
			idle(0.1f);
		} else if (c[0].equals("home")) {
			controller.pause().stop();
			idle(0.1f);
			controller.restart().resume();
			idle(0.1f);
		} else if (c[0].equals("dialog")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null || !dialog.isShowing()) {
				print("no dialog on show");
				return;
			}
			((android.app.AlertDialog) dialog).getButton(c[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE
					: DialogInterface.BUTTON_NEGATIVE).performClick();
			idle(0.1f);
		} else if (c[0].equals("type")) {
			for (char ch : c[1].toCharArray())
				in.keyTyped(ch);
			idle(0.1f);
		} else if (c[0].equals("shake")) {
			Shadows.shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(System.nanoTime())
					.setValues(new float[] { 3 * SensorManager.GRAVITY_EARTH, 0, SensorManager.GRAVITY_EARTH }).build());
			idle(0.1f);
		} else if (c[0].equals("show")) {
			print(show());
		} else {
			print("unknown command: " + c[0]);
		}
	}

	/** Lets the frames run for the given seconds, printing each Toast as it appears. */
	public static void idle(float seconds) {
		long start = System.currentTimeMillis();
		for (int ms = 0; ms < seconds * 1000; ms += 16) {
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				print("started: " + started);
				// WeChat's answer to <package>.wxapi.WXEntryActivity is created as a device would
				if (started.getComponent() != null && started.getComponent().getClassName().equals(WXEntryActivity.class.getName()))
					Robolectric.buildActivity(WXEntryActivity.class, started).setup();
			}
			// assets load on a worker thread and the network answers in real time: while either works,
			// frames keep a device's pace
			if (com.mimeza.utils.Loader.loader != null && !com.mimeza.utils.Loader.loader.asset_manager.isFinished()
					|| Network.inFlight() > 0)
				sleep(16);
			// the game polls for a red envelope every 5 s of real time: while one is up, game time is real time
			else if ("true".equals(System.getProperty("reden.up")))
				sleep(Math.max(0, start + ms + 16 - System.currentTimeMillis()));
			List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toasts < shown.size(); toasts++)
				print("toast: " + text(shown.get(toasts)));
		}
	}

	/** The text a Toast was made with, which Robolectric keeps in its shadow. */
	private static String text(Toast toast) {
		try {
			Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return (String) text.get(Shadow.extract(toast));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The current Screen class, then each visible actor of the stage, top down. */
	public static String show() {
		StringBuilder sb = new StringBuilder("screen " + MyGame.getCurrentScreen() + ": "
				+ (MyGame.mg.getScreen() == null ? null : MyGame.mg.getScreen().getClass().getName()) + "\n");
		list(MyGame.myStage.getRoot(), "", sb);
		return sb.toString();
	}

	private static void list(Group group, String indent, StringBuilder sb) {
		SnapshotArray<Actor> children = group.getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			Actor a = children.get(i);
			if (!a.isVisible())
				continue;
			com.badlogic.gdx.math.Vector2 p = a.localToStageCoordinates(new com.badlogic.gdx.math.Vector2());
			sb.append(indent).append(a.getClass().getName().replaceAll("^.*\\.", "")).append(" [")
					.append((int) p.x).append(',').append((int) p.y).append(' ').append((int) a.getWidth())
					.append('x').append((int) a.getHeight()).append(']');
			String what = describe(a);
			if (what != null)
				sb.append(' ').append(what);
			sb.append('\n');
			if (a instanceof Group)
				list((Group) a, indent + "  ", sb);
		}
	}

	private static String describe(Actor a) {
		if (a instanceof Label)
			return "\"" + ((Label) a).getText() + "\"";
		if (a instanceof Image)
			return describe(((Image) a).getDrawable());
		for (Class<?> c = a.getClass(); c != Actor.class && c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (TextureRegion.class.isAssignableFrom(f.getType()) || Drawable.class.isAssignableFrom(f.getType())) {
					try {
						f.setAccessible(true);
						Object v = f.get(a);
						if (v != null)
							return v instanceof Drawable ? describe((Drawable) v) : region((TextureRegion) v);
					} catch (IllegalAccessException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	private static String describe(Drawable d) {
		return d instanceof TextureRegionDrawable ? region(((TextureRegionDrawable) d).getRegion())
				: d == null ? null : d.getClass().getSimpleName();
	}

	private static String region(TextureRegion r) {
		if (r == null)
			return "null region";
		if (r instanceof AtlasRegion)
			return "region " + ((AtlasRegion) r).name;
		Texture t = r.getTexture();
		if (t != null && t.getTextureData() instanceof FileTextureData)
			return "texture " + ((FileTextureData) t.getTextureData()).getFileHandle().path();
		return "texture";
	}

	public static void print(String s) {
		System.out.println(s);
		out.append(s).append('\n');
	}
}
