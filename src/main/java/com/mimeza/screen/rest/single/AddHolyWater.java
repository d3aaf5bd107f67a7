/*
 * Shows a popup panel that refills holy water up to its cap of 30 and then continues to the level.
 * The constructor works out the shortfall and price tier first, because texture loading, layout
 * and the continue button all read that tier. It then adds the mask, a top bar that slides in, and
 * the panel itself to the stage. A tap on the continue button either spends money and fills the
 * pool, saving both values and rebuilding the bar and button, or opens the mall when money is
 * short. Closing slides the top bar away, scales the panel out and calls the subclass's onCancel.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.util.MyAction;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.telrinia.mine.listener.MyClickListener;
import com.telrinia.mine.listener.OnClickBackListener;

public abstract class AddHolyWater extends BaseGroup implements
	OnClickBackListener
{

    private TextureAtlas atlas, gkMapAtlas, numbersAtlas;
    // 背景
    private Image imgBg, imgHolyWaterImage, imgHolyWaterBottle;
    // 关闭面板
    private Image imgCancel;
    // 弹出商城，返回的遮罩
    private Image translucent1 = Widgets.getImgMask();
    private Image tran;
    private Sprite[] numbers0;
    private Image imgHoly, imgHolyWater, imgHolyBg;
    private TextureRegion  trHolyWaterFullProgress,
	    trHolyWaterCurrentProgress, trXieGang, trNeedDiamond, trRedCircle;
    private Image imgBubblesHolyWater, imgBubblesHolyWaterBottle;
    private Image ibtnContinueGame, ibtnBuy, ibtnSave;
    private ClickListener btnListener;

    private TopButtonsMove move = new TopButtonsMove();
    // 值必须递增
    private int[] needHolyWater = new int[] { 1, 6, 11, 16, 21, 26 };
    /**
     * ibtnId is the current tier, 0 to 6, and poorHolyWater is the number of drops missing from
     * 30; both are set in getNeedDiamond.
     */
    private int ibtnId,poorHolyWater;
    /**
     * Money cost per tier; index 0 is the free continue, and indexes 1 to 6 match the amounts
     * subtracted in the switch in createBtnListener.
     */
    final int[] moneyNum = { 0, 1000, 2000, 4000, 8000, 10000, 12000 };

    public AddHolyWater(Stage stage, Image translucent)
    {
		tran=translucent;
		// Must run before initTexture, which chooses the price region from ibtnId.
		getNeedDiamond();
		initTexture();
		setPosition();
		addToGroup();
		addListener(translucent);
		// Added as mask first, then top bar, then panel, so the panel is drawn above both.
		stage.addActor(tran);
		stage.addActor(move);
	
		// Starts the bar one height above its place and slides it down to y 0 over 0.3 seconds.
		move.setPosition(0, move.getHeight());
		move.addAction(Actions.moveBy(0, -move.getHeight(), 0.3f));
		stage.addActor(this);
		addBubblesAction(imgBubblesHolyWater);
		
		addBubblesAction(imgBubblesHolyWaterBottle);
    
    }

    private void createBtnListener()
    {
	btnListener = new MyClickListener(ibtnContinueGame)
	{
	    @Override
	    public void onTouchUp()
	    {
		// 按钮消失动画
		MyMusic.getMusic().playSound(15);
		MyAction.addRestWidgetsOutAction();
		// Example: 18 drops gives a shortfall of 12 and tier 3, so at least 4000 money is needed
		// and 4000 is taken.
		if (Properties.myMoney >= moneyNum[ibtnId])
		{
		    switch (ibtnId)
		    {
		    case 0:
			GameBeforeGkTarget target=new GameBeforeGkTarget();
				  target.init(MyGame.myStage, Properties.getCurrentGQ(), false);
			break;
		    case 1:
			Properties.myMoney -= 1000;
			break;
		    case 2:
			Properties.myMoney -= 2000;
			break;
		    case 3:
			Properties.myMoney -= 4000;
			break;
		    case 4:
			Properties.myMoney -= 8000;
			break;
		    case 5:
			Properties.myMoney -= 10000;
			break;
		    case 6:
			Properties.myMoney -= 12000;
			break;
		    }
		    // Adds the shortfall measured in getNeedDiamond and caps the total at 30.
		    HolySource.myHolyWater += poorHolyWater;
		    if (HolySource.myHolyWater >= 30)
		    {
			HolySource.myHolyWater = 30;
		    }
		    // Both values are put before MyPreferences.Finish is called.
		    MyPreferences.putInt("金钱", Properties.myMoney);
		    MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		    MyPreferences.Finish();
		    // Tier 0 makes the rebuilt button show the plain continue image.
		    ibtnId = 0;
		    refreshHoly();
		    refreshContinueBtn();

		} else
		{ // 弹出商城
		    // 显示遮罩按钮

		    final Image translucent = Widgets.getImgMask();
		    getStage().addActor(translucent);
		    // 商城动作
		    Mall mall = new Mall()
		    {
			@Override
			public void onCancel()
			{
			    translucent.remove();
			}
		    };
		    getStage().addActor(mall);
		}
	    }
	};
    }

    public void addAction()
    {
	// Sizes the group from the background before the scale animation; the constructor does not
	// start this animation.
	setSize(imgBg.getWidth(), imgBg.getHeight());

	MyAction.addAppearScaleForMiddleAction(this);
    }

    private void getNeedDiamond()
    {
	// 获取圣水池中总共缺少多少滴圣水补满
    poorHolyWater = 30 - HolySource.myHolyWater;
	if (poorHolyWater == 0)
	{
		ibtnId = 0;
	}
	// Keeps the last threshold reached: a shortfall of 12 passes 1, 6 and 11, giving tier 3, and a
	// shortfall of 30 passes all six, giving tier 6. A shortfall below 1 matches nothing and
	// leaves the tier at 0.
	for (int i = 0; i < needHolyWater.length; i++)
	{
	    if (poorHolyWater >= needHolyWater[i])
	    {
	    ibtnId = i + 1;
	    }
	}

    }

    // 初始化图片
    private void initTexture()
    {
	atlas = Loader.loader
		.getLoad("imgs/screen/rest/single/add_holy_water.pack");
	gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
	numbersAtlas = Loader.loader.getLoad("imgs/others/holy/digits.pack");

	// 需要多少钻石
	if (ibtnId >= 1)
	{
	    // Only tiers 1 to 6 have a price image, named holyWater plus the tier; at tier 0 this
	    // region stays null and the button that draws it is not built.
	    trNeedDiamond = new TextureRegion(atlas.findRegion("holyWater"
		    + ibtnId));
	}
	trRedCircle = new TextureRegion(atlas.findRegion("jiaobiao"));
	// 面板背景
	imgBg = new Image(atlas.findRegion("bg"));
	// 关闭面板
	imgCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
	// 圣水池背景
	imgHolyWater = new Image(atlas.findRegion("shengshui1"));
	imgHolyBg = new Image(atlas.findRegion("jindu2"));

	// 斜杠
	trXieGang = new TextureRegion(gkMapAtlas.findRegion("xiegang"));

	// 气泡1
	imgBubblesHolyWater = new Image(atlas.findRegion("paopao"));
	// 气泡2
	imgBubblesHolyWaterBottle = new Image(atlas.findRegion("paopao")) {
            @Override
            public void draw(Batch batch , float parentAlpha)
            {
                super.draw(batch,parentAlpha);
                // Badge with the bottle count, drawn only while at least one bottle is held.
                if (Properties.myHolyWaterBottle > 0)
                {
                    batch.draw(trRedCircle,280,156);
                    Tools.DrawNumbForMiddleNoBit2(batch,parentAlpha,numbers0,
                     Properties.myHolyWaterBottle,294,163);
                }
            }
        };
	imgHolyWaterImage = new Image(atlas.findRegion("shengshuidi"));
	// 气泡里的水瓶
	imgHolyWaterBottle = new Image(atlas.findRegion("shengshuiping"));

	// A full pool gets the huise image, and the click handler below also ignores taps once the
	// pool holds 30.
	if (HolySource.myHolyWater < 30)
	{
	    ibtnSave = new Image(atlas.findRegion("caise"));
	} else
	{
	    ibtnSave = new Image(atlas.findRegion("huise"));
	}

	// 购买按钮
	ibtnBuy = new Image(atlas.findRegion("buy"));

	// Digit sprites 0 to 9, looked up by region name; every number drawn in this panel uses them.
	numbers0 = new Sprite[10];
	for (int i = 0; i < numbers0.length; i++)
	{
	    numbers0[i] = new Sprite(numbersAtlas.findRegion(i + ""));
	}
    }

    // 设置位置
    private void setPosition()
    {
	// Centers the panel on the point (240, 425).
	setPosition(240 - imgBg.getWidth() / 2f, 425 - imgBg.getHeight() / 2f);
	// Puts the close button in the background's top-right corner.
	imgCancel.setPosition(
		imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(),
		imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight());
	imgHolyWater.setPosition(40, 286);
	imgHolyBg.setPosition(43, 269);
	imgBubblesHolyWater.setPosition(53, 70);
	imgBubblesHolyWaterBottle.setPosition(192, 70);
	imgHolyWaterImage.setPosition(86, 99);
	imgHolyWaterBottle.setPosition(225, 103);

	ibtnSave.setPosition(68, 48);
	ibtnBuy.setPosition(212, 48);
    }

    // 添加进面板
    private void addToGroup()
    {
	addActor(imgBg);
	addActor(imgCancel);
	addActor(imgHolyWater);
	addActor(imgHolyBg);
	addActor(imgBubblesHolyWater);
	addActor(imgBubblesHolyWaterBottle);
	addActor(imgHolyWaterImage);
	addActor(imgHolyWaterBottle);
	addActor(ibtnSave);
	addActor(ibtnBuy);

	refreshHoly();
	refreshContinueBtn();
    }

    @Override
    public void act(float delta)
    {
	super.act(delta);
    }

    private void addListener(final Image translucent)
    {
	imgCancel.addListener(new MyClickListener(imgCancel, false)
	{
	    @Override
	    public boolean touchDown(InputEvent event, float x, float y,
		    int pointer, int button)
	    {
		// Returns false for any pointer but the first, so only the first finger presses the
		// button.
		if (pointer > 0)
		    return false;
		MyAction.addDownAction(imgCancel);
		return super.touchDown(event, x, y, pointer, button);
	    }

	    @Override
	    public void onTouchUp()
	    {
		// 面板背景动作返回
		MyMusic.getMusic().playSound(3);
		MyAction.addUpAction(imgCancel);
		MyAction.addRestWidgetsInAction();
		close();
	    }
	});

	ibtnBuy.addListener(new MyClickListener(ibtnBuy, false)
	{
	    @Override
	    public boolean touchDown(InputEvent event, float x, float y,
		    int pointer, int button)
	    {
		if (pointer > 0)
		    return false;
		MyAction.addDownAction(ibtnBuy);
		return super.touchDown(event, x, y, pointer, button);
	    }

	    @Override
	    public void onTouchUp()
	    {
		// 购买圣水
		MyMusic.getMusic().playSound(15);
		MyAction.addUpAction(ibtnBuy);
		// 显示遮罩按钮
		MyAction.addRestWidgetsOutAction();
		// Uses the same translucent1 mask for every mall opened from this button.
		getStage().addActor(translucent1);
		// 商城动作
		Mall mall = new Mall(Mall.CurrentPanel.GIFT)
		{
		    @Override
		    public void onCancel()
		    {
			translucent1.remove();
		    }
		};
		getStage().addActor(mall);

	    }
	});
	ibtnSave.addListener(new MyClickListener(ibtnSave, false)
	{
	    @Override
	    public boolean touchDown(InputEvent event, float x, float y,
		    int pointer, int button)
	    {
		if (pointer > 0)
		    return false;
		MyAction.addDownAction(ibtnSave);
		return super.touchDown(event, x, y, pointer, button);
	    }

	    @Override
	    public void onTouchUp()
	    {
		MyMusic.getMusic().playSound(15);
		MyAction.addUpAction(ibtnSave);
		if (HolySource.myHolyWater < 30)
		{
		    // Opens the holy water source only while the pool is below its cap.
		    getStage().addActor(new HolySource());
		}

	    }
	});

    }

    // 添加新的圣水池
    private void refreshHoly()
    {
	// Adds a new bar image at a fixed spot on each call.
	imgHoly = getHolyWaterLength(HolySource.myHolyWater);
	imgHoly.setPosition(46, 271);
	addActor(imgHoly);
    }

    // 刷新继续游戏按钮（补满圣水的钻石数量不一样，在齿轮上的数字需要重新提示）
    private void refreshContinueBtn()
    {
	// Removes the previous button so the rebuilt one takes its place.
	if (ibtnContinueGame != null)
	{
	    ibtnContinueGame.remove();
	}
	if (ibtnId == 0) // 圣水是满的
	{	    	
		ibtnContinueGame = new Image(atlas.findRegion("jixuyouxi"));

	} else
	{

	    ibtnContinueGame = new Image(atlas.findRegion("weiman")){
	    	@Override
		    public void draw(Batch batch , float parentAlpha)
		    {
                super.draw(batch,parentAlpha);
	    	// Overlays the price image for the current tier on the button.
	    	batch.draw(trNeedDiamond, 179, 288);
		    }
	    
	    };
   
	}
        ibtnContinueGame.setPosition(131, 257);

	// Built after the new image exists, because MyClickListener is given ibtnContinueGame.
	createBtnListener();
	ibtnContinueGame.addListener(btnListener);
	addActor(ibtnContinueGame);
	 // Origin at the center, which scale and rotate actions pivot around.
	 ibtnContinueGame.setOrigin(ibtnContinueGame.getWidth() / 2f,
				ibtnContinueGame.getHeight() / 2f);
	 ibtnContinueGame.addAction(MyAction.standbyAction());	    
    }
    @Override
    public void exit() 
    {
       close();
    }
    public void close()
    {
	// onCancel runs first, before the exit animations start.
	onCancel();
	Action run = Actions.run(new Runnable()
	{
	    @Override
	    public void run()
	    {
		move.remove();
	    }
	});
	// Slides the top bar back up by its height over 0.3 seconds, then removes it from the stage.
	move.addAction(Actions.sequence(
		Actions.moveBy(0, move.getHeight(), 0.3f), run));
	MyAction.addDisappearScaleAction(this);
    }

    /** 获取圣水池长度 */ 
    private Image getHolyWaterLength(int myHolyWater)
    {
	// The full region is looked up once and reused on later refreshes.
	if (trHolyWaterFullProgress == null)
	{
	    trHolyWaterFullProgress = new TextureRegion(
		    atlas.findRegion("jindu1"));
	}
	// The width follows the fill ratio: with a 200-pixel full region, 15 drops gives a 100-pixel
	// crop from the left edge, and 0 drops gives a width of 0.
	float rate = myHolyWater / 30f;
	int width = (int) (trHolyWaterFullProgress.getRegionWidth() * rate);
	int height = trHolyWaterFullProgress.getRegionHeight();
	trHolyWaterCurrentProgress = new TextureRegion(
		trHolyWaterFullProgress, 0, 0, width, height);
	return new Image(trHolyWaterCurrentProgress)
	{
	    @Override
	    public void draw(Batch batch, float parentAlpha)
	    {
		super.draw(batch, parentAlpha);
		// Draws the current count, a slash and the cap of 30, reading HolySource.myHolyWater at
		// draw time rather than the value the bar was built from.
		Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
			HolySource.myHolyWater, 71, 273);
		batch.draw(trXieGang, 81, 273);
		Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
			30, 97, 273);
	    }
	};
    }

    /** 气泡从小到大动作 */
    private void addBubblesAction(Image img)
    {
	img.setOrigin(img.getWidth() / 2f, img.getHeight() / 2f);
	// The two scale steps cancel out, so each one-second pair squeezes the bubble one way and
	// back, and forever keeps it wobbling.
	Action actLeftRight = Actions.scaleBy(0.05f, -0.05f, 1f);
	Action actUpDown = Actions.scaleBy(-0.05f, 0.05f, 1f);
	SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown);
	RepeatAction repeatedAction = Actions.repeat(2, sequence);
	img.addAction(Actions.forever(repeatedAction));
    }

    @Override
    public boolean onClickBack()
    {
	close();
	// Restores the rest widgets after closing.
	MyAction.addRestWidgetsInAction();
	return true;
    }

    /**
     * Called by close before the exit animations; subclasses decide what happens when the panel
     * goes away.
     */
    public abstract void onCancel();
}
