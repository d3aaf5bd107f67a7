/*
 * Static helpers shared across screens: scene2d move actions for dialogs, blocking reads of a web
 * server's clock, toasts, image-button construction, particle-effect actors, digit-image number
 * drawing, a connectivity check and the day count of the current month. Most methods are
 * stateless. The static effect field links loadEffect to addEffect, so loadEffect must run before
 * addEffect. Number drawing expects an array of ten digit regions indexed 0 to 9, all as wide as
 * imBitmap[0].
 */
package com.mimeza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.screen.rest.ParticleEffectActor;
import com.mimeza.single.match.MonthMatch;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Tools {
	
	public static Action getDialogShowUpAction(float x, float y) {
		// Uses a default duration of 0.3 seconds.
		return getDialogShowUpAction(x, y, 0.3f);
	}

	public static Action getDialogShowUpAction(float x, float y, float duration) {
		// swingOut overshoots the target slightly before settling at (x, y).
		Action moveDown = Actions.moveTo(x, y, duration, Interpolation.swingOut);
		return moveDown;
	}
	
	/**
	 * Makes a blocking network request and reads only the server's Date response header, so it
	 * must run off the Android main thread. Any exception is printed and null is returned. A
	 * response with no Date header gives 0, which is formatted as the epoch in the device time
	 * zone.
	 */
	public static String getNetworkTime() {
		String format = null;
		try {
			URL urlTime = new URL("http://www.baidu.com");//取得资源对象
			URLConnection uc = urlTime.openConnection();//生成连接对象
			uc.connect(); //发出连接
			long ld = uc.getDate(); //取得网站日期时间
			if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
			Date date = new Date(ld); //转换为标准时间对象
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format = sdf.format(date);
		} catch (Exception e) { //抓取网络异常
			e.printStackTrace(); //输出异常
		}
		
		return format;
	}
	
	/**
	 * Same request as getNetworkTime but returns raw milliseconds since the epoch. The boxed Long
	 * is null on failure, so callers must check for null before unboxing.
	 */
	public static Long getNetworkMilliseconds() {
		Long milli = null;
		try {
			URL urlTime = new URL("http://www.baidu.com");//取得资源对象
			URLConnection uc = urlTime.openConnection();//生成连接对象
			uc.connect(); //发出连接
			milli = uc.getDate(); //取得网站日期时间
			if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
		} catch (Exception e) { //抓取网络异常
			e.printStackTrace(); //输出异常
		}
		
		return milli;
	}

	/**
	 * 向上移出屏幕的Action
	 */
	public static Action getDialogMoveUpAction(float x) {
		// y 850 is the top edge of the 480 by 850 layout, so the dialog's bottom-left ends there,
		// above the visible area.
		return getDialogMoveUpAction(x, 850, 0.3f);
	}

	public static Action getDialogMoveUpAction(float x, float y, float duration) {
		// swingIn first pulls back slightly, then accelerates toward (x, y).
		Action moveUp = Actions.moveTo(x, y, duration, Interpolation.swingIn);
		return moveUp;
	}

	/**
	 * 向上移出屏幕后移除actor
	 */
	public static Action getDialogVanishAction(float x, final Actor actor) {
		Action removeAction = Actions.run(new Runnable() {

			@Override
			public void run() {
				actor.remove();
			}
		});
		// The sequence removes the actor only after the move-up finishes; removing it earlier
		// would cut the animation short.
		return Actions.sequence(getDialogMoveUpAction(x), removeAction);
	}

	public static void prt(String s) {
		System.out.println(s);
	}

	/**
	 * Toasts must be shown on the Android UI thread, so the call is posted there, which lets the
	 * render thread use this method too.
	 */
	public static void showToast(final String msg) {
		MyGame.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyGame.activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 依次为up、down、checked、disabled，缺省时使用第一张图
	 */
	public static ImageButton createImageButton(TextureRegion... region) {
		// Slots are up, down, checked and disabled. Index 0 fills all four, and later images
		// overwrite their own slot: two regions give up=r0, down=r1, checked=r0 and disabled=r0.
		// Images beyond four are ignored, and a null or empty array leaves every slot null.
		TextureRegionDrawable[] rd = new TextureRegionDrawable[4];
		if (region != null) {
			for (int i = 0; i < Math.min(region.length, 4); i++) {
				rd[i] = new TextureRegionDrawable(region[i]);
				if (i == 0) {
					rd[1] = rd[0];
					rd[2] = rd[0];
					rd[3] = rd[0];
				}
			}
		}
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = rd[0];
		buttonStyle.down = rd[1];
		buttonStyle.checked = rd[2];
		buttonStyle.disabled = rd[3];
		// The drawables become the button's background states; the ImageButtonStyle built from a
		// ButtonStyle has no separate foreground image.
		return new ImageButton(new ImageButton.ImageButtonStyle(buttonStyle));
	}

	/**
	 * 获取不循环播放的粒子特效组
	 * 
	 * @param config
	 *            配置文件路径
	 * @param pic
	 *            图片路径
	 * @return
	 */
	public static Group createEffectFalseGroup(String config, String... pic) {
		// Passes false, so every emitter runs once and then stops instead of repeating.
		return createEffectGroup(false, config, pic);
	}

	public static Group createEffectGroup(String config, String... pic) {
		return createEffectGroup(true, config, pic);
	}

	/**
	 * @param isContinuous
	 * @param config
	 *            配置文件路径
	 * @param pic
	 *            图片路径
	 * @return
	 */
	public static Group createEffectGroup(final boolean isContinuous, final String config, final String... pic) {
		Group effectGroup = new Group();
		// act only records the frame delta and draw consumes it. Resetting it to 0 after drawing
		// stops the effect from advancing twice if draw runs again without act.
		Actor effectActor = new Actor() {
			private float delta;

			@Override
			public void act(float delta) {
				this.delta = delta;
			}

			private ParticleEffect effect = null;

			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The particle effect is built on the first draw, so loading happens on the render
				// thread when the group is first shown, not when it is created.
				if (effect == null) {
					createParticle();
				}
				effect.draw(batch, delta);
				delta = 0;
			}

			private void createParticle() {
				if (pic != null) {
					for (int i = 0; i < pic.length; i++) {
						Loader.loader.getTexture(pic[i]);
					}
				}

				// The copy constructor gives this group its own ParticleEffect, so the continuous
				// flag and playback state below do not change the instance held by the loader.
				effect = new ParticleEffect(Loader.loader.getParticleEffect(config, null, null));

				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setContinuous(isContinuous);
				}
				effect.start();
			}
		};

		effectGroup.addActor(effectActor);
		return effectGroup;
	}

	/**
	 * Replaced by each loadEffect call and read by addEffect; it stays null until loadEffect has
	 * run.
	 */
	static ParticleEffect effect;

	/**
	 * 加载粒子特效
	 * @param isContinuous
	 * @param effectFile
	 * @param imagesDir
	 */
	public static void loadEffect(final boolean isContinuous, final String effectFile, final String imagesDir) {
		effect = new ParticleEffect();
		
		// Both paths are internal assets, and image files named inside the effect file are looked
		// up in imagesDir.
		effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));

		for (ParticleEmitter emitter : effect.getEmitters()) {
			emitter.setContinuous(isContinuous);
		}
	}

	public static Actor addEffect(float x, float y) {
		// Each actor is built from the current static effect, so addEffect depends on an earlier
		// loadEffect call.
		ParticleEffectActor actor = new ParticleEffectActor(effect);
		actor.setPosition(x, y);
		actor.start();
		return actor;
	}

	/**
	 * 将传入的TextureRegion生成NinePatchDrawable对象
	 * 
	 * @param txr
	 * @return
	 */
	public static NinePatchDrawable ForDrawable(TextureRegion txr) {
		NinePatchDrawable drawable = new NinePatchDrawable();
		// NinePatch built from a region with no split sizes treats the whole region as the
		// stretchable centre.
		drawable.setPatch(new NinePatch(txr));
		return drawable;
	}

	public static Texture getTexture(String path) {
		Texture texture = Loader.loader.getTexture(path);
		return texture;
	}

	public static Image setForIamge(TextureRegion text) {
		Image image = new Image(text);
		return image;
	}

	public static void DrawNumbLength(Batch batch, float parentAlpha, TextureRegion[] imBitmap, int numb, float x,
			float y, int length) {
		String str_num = String.valueOf(numb);
		// Zero-pads on the left up to length: 7 with length 3 becomes "007", while longer numbers
		// are left as they are.
		if (str_num.length() < length) {
			int padding = length - str_num.length();
			for (int i = 0; i < padding; i++) {
				str_num = "0" + str_num;
			}
		}
		int numW = imBitmap[0].getRegionWidth();
		// Centres the digits on x: with "007" and 20 px digits, offx is 30 and the digits are
		// drawn at x-30, x-10 and x+10. A digit char minus '0' is the index into imBitmap, so numb
		// must not be negative.
		int offx = str_num.length() * numW / 2;
		for (int i = 0, width = numW; i < str_num.length(); i++) {
			batch.draw(imBitmap[str_num.charAt(i) - '0'], i * width + x - offx, y);
		}
	}

	public static void DrawNumbForMiddleNoBit(Batch batch, float parentAlpha, TextureRegion[] imBitmap, int numb,
			float x, float y) {
		String str_num = String.valueOf(numb);
		int numW = imBitmap[0].getRegionWidth();
		int offx = str_num.length() * numW / 2;
		for (int i = 0, width = numW; i < str_num.length(); i++) {
			batch.draw(imBitmap[str_num.charAt(i) - '0'], i * width + x - offx, y);
		}
	}

	public static void DrawNumbForMiddleNoBit2(Batch batch, float parentAlpha, TextureRegion[] imBitmap, int numb,
			float x, float y) {
		String str_num = String.valueOf(numb);
		int numW = imBitmap[0].getRegionWidth();
		int offx = str_num.length() * numW / 2;
		for (int i = 0, width = numW; i < str_num.length(); i++) {
			// Steps by width minus 3, so digits overlap by 3 px while offx still uses the full
			// width. Three 20 px digits start at x-30, x-13 and x+4, so the group sits a little
			// left of centre.
			batch.draw(imBitmap[str_num.charAt(i) - '0'], (width - 3) * i + x - offx, y);
		}
	}

	public static void drawNumForMiddle(Batch batch, float parentAlpha, TextureRegion[] imBitmap, TextureRegion text,
			int numb, float x, float y) {
		// The sign is dropped by Math.abs. The extra half-digit in offx centres the digits
		// together with a trailing text region of one digit's width: with 20 px digits and "45",
		// the digits start at x-30 and x-10 and the text at x+10, spanning x-30 to x+30.
		String str_num = String.valueOf(Math.abs(numb));
		int numW = imBitmap[0].getRegionWidth();
		int offx = imBitmap[0].getRegionWidth() * str_num.length() / 2 + numW / 2;
		if (text != null) {
			batch.draw(text, str_num.length() * numW + x - offx, y);
		}
		for (int i = 0, width = numW; i < str_num.length(); i++) {
			batch.draw(imBitmap[str_num.charAt(i) - '0'], i * width + x - offx, y);
		}
	}

	public static void drawNumForMiddleBit(Batch batch, float parentAlpha, TextureRegion[] imBitmap, TextureRegion text,
			int numb, float x, float y) {
		String str_num = String.valueOf(Math.abs(numb));
		// Everything is drawn at scale 0.5 from a bottom-left origin, so numW is half the digit
		// region width and the digits start after the full text width plus 5 px.
		int numW = imBitmap[0].getRegionWidth() / 2;
		int offx = str_num.length() * numW / 2 + text.getRegionWidth() / 4;
		if (text != null) {
			batch.draw(text, x - offx + 15, imBitmap[0].getRegionHeight() / 2 + y - text.getRegionHeight() / 2 - 3, 0,
					0, text.getRegionWidth(), text.getRegionHeight(), 0.5f, 0.5f, 0);
		}
		for (int i = 0, width = numW; i < str_num.length(); i++) {
			batch.draw(imBitmap[str_num.charAt(i) - '0'], 5 + (i * width + x - offx + text.getRegionWidth()), y, 0, 0,
					imBitmap[str_num.charAt(i) - '0'].getRegionWidth(),
					imBitmap[str_num.charAt(i) - '0'].getRegionHeight(), 0.5f, 0.5f, 0);
		}
	}

	private static Random random;

	/**
	 * Returns 0 to num-1; java.util.Random throws IllegalArgumentException when num is not
	 * positive.
	 */
	public static int getRandom(int num) {
		random = new Random();
		return random.nextInt(num);
	}

	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when no network is active, and otherwise returns the
		// active network's availability flag.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 设置当前最大天数
	 */
	public static void setCurrLastDay() {
		Calendar calendar =Calendar.getInstance();
		// getActualMaximum gives 28 to 31 for the current month in the default time zone, for
		// example 29 for February of a leap year, and stores it in MonthMatch's static field.
		int lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		MonthMatch.day_of_month = lastDate;
	}
}
