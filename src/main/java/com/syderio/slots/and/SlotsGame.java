/*
 * Runs a slot-machine screen on AndEngine inside an Android activity, using a fixed 718x597 camera
 * and an engine capped at 35 updates per second. onCreateResources loads the fonts, textures and
 * sounds that onCreateScene then uses to layer the machine background, the reel layer, the machine
 * frame, the labels and the buttons. The line, bet and max-lines buttons change mLineCount and
 * mBet, in part by asking the SlotListener, and updateShow redraws the lines and labels from that
 * state. A spin disables every control and starts the reels and the looping music, and
 * spinShowResult later hands the outcome to the reels and turns the controls back on once they
 * finish. The sounds are also copied into SlotSound's static fields, where click handlers and the
 * result callback play them.
 */
package com.syderio.slots.and;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.syderio.common.PKUtils;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;

public class SlotsGame extends SimpleBaseGame {

	/**
	 * Camera size in scene units; the layout coordinates used when building the scene are given in
	 * this space.
	 */
	public static final int CAMERA_WIDTH = 718;
	public static final int CAMERA_HEIGHT = 597;
	/**
	 * Scale from camera units to the current surface, recomputed by onSurfaceChanged; it stays 0
	 * until the surface first changes.
	 */
	public static float CAMERA_RATE = 0;

	private TextureRegion bgTexture;
	private TiledTextureRegion itemsTexture;
	private TiledTextureRegion mBetBtnTexture;
	private TiledTextureRegion spinBtnTexture;
	private TiledTextureRegion mMaxLinesBtnTexture;

	private TextureRegion mCoinsBackgroundTexture;
	private TextureRegion mCoinTextureRegion;
	private BitmapTextureAtlas mCoinTexture;

	private TextureRegion machineBackgroundTexture;
	private TextureRegion machineTexture;
	private TiledTextureRegion lineNumbersTexture;

	private Sprite machineBackground;
	private Sprite machine;
	private ButtonSprite spinButton;
	private ButtonSprite closeButton;

	private SlotListener listener;
	private CloseListener closeListener;
	private Background mBackground;

	private TiledTextureRegion mLinesBtnTexture;
	private TextureRegion mLinesBtnBgTexture;
	private ButtonSprite mLinesButton;
	private Sprite mLinesLabelBgSprite;

	private Sprite mBetLabelBgSprite;
	private TextureRegion mBetBtnBgTexture;
	private ButtonSprite mBetButton;

	private ButtonSprite mMaxLinesButton;
	private Sprite mTotalBetLabelBgSprite;
	private TextureRegion mTotalBetLabelBgTexture;

	private Text mTotalBetText;
	private Text mLinesText;
	private Text mBetText;
	private Text mCoinsText;
	private Text mWinpotText;

	private Font mFont;
	private Font mMoneyFont;
	private Font mBigLabelFont;
	private Font mTotalBetFont;

	private Sprite mCoinsBackgroundSprite;
	private Sprite mWinpotBackgroundSprite;

	private SlotLine mSlotLine;
	/**
	 * Whether the render surface is visible; closeShow clears it and show sets it again.
	 */
	private boolean showInView = true;
	/**
	 * When false, neither slots_bg.png nor the close button is created.
	 */
	private boolean mShowBackground = true;

	private int mLineCount = 1;
	private int mBet = 0;

	/**
	 * Whether updateShow draws the selected pay lines; doSpin clears it so no lines show while the
	 * reels turn.
	 */
	private boolean mShowLines = true;

	public SlotsGame(Activity activity, boolean pShowBackground) {
		super(activity);

		mShowBackground = pShowBackground;
	}

	public SlotsGame(Activity activity) {
		this(activity, true);
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {
		// onUpdate calls mWheel.move() without the elapsed time, so this cap of 35 bounds how
		// often the reels are stepped each second.
		return new LimitedFPSEngine(pEngineOptions, 35);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// RatioResolutionPolicy keeps the 718:597 aspect ratio on any screen size, so the fixed
		// layout coordinates below stay valid.
		final EngineOptions op = new EngineOptions(false,
				ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		op.getRenderOptions().setMultiSampling(true);
		op.getAudioOptions().setNeedsSound(true);
		op.getAudioOptions().setNeedsMusic(true);
		return op;
	}

	/**
	 * Builds four bold fonts, each on its own 256x256 texture. They must be loaded before any Text
	 * is created, which is why onCreateResources calls this first.
	 */
	private void createFont() {

		this.mFont = FontFactory.create(this.getFontManager(),
				this.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 22,
				Color.WHITE);
		// Gold font for the coin and win-pot amounts.
		this.mMoneyFont = FontFactory.create(this.getFontManager(),
				this.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 22,
				Color.parseColor("#ffc000"));
		this.mTotalBetFont = FontFactory.create(this.getFontManager(),
				this.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 24,
				Color.WHITE);
		// Larger black font for the line-count and bet labels.
		this.mBigLabelFont = FontFactory.create(this.getFontManager(),
				this.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 28,
				Color.BLACK);
		this.mFont.load();
		this.mMoneyFont.load();
		this.mTotalBetFont.load();
		this.mBigLabelFont.load();
	}

	@Override
	protected void onCreateResources() {

		createFont();

		// Every createFromAsset and createTiledFromAsset call below resolves its file name
		// relative to this base path.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("geax/");

		if (mShowBackground) {
			BitmapTextureAtlas bgTextureAtlas = new BitmapTextureAtlas(
					getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT);
			// Loaded only when a background is wanted.
			this.bgTexture = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(bgTextureAtlas, this.getAssets(),
							"slots_bg.png", 0, 0);
			bgTextureAtlas.load();
		}
		// Atlas sizes equal the image sizes, so each image fills its atlas exactly.
		BitmapTextureAtlas machineAtlas = new BitmapTextureAtlas(
				getTextureManager(), 671, 524);
		this.machineTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(machineAtlas, this.getAssets(), "slots_machine.png",
						0, 0);

		BitmapTextureAtlas machineBackgroundAtlas = new BitmapTextureAtlas(
				getTextureManager(), 671, 524);
		this.machineBackgroundTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(machineBackgroundAtlas, this.getAssets(),
						"slots_machine_bg.png", 0, 0);

		machineBackgroundAtlas.load();
		machineAtlas.load();

		// Tiled regions split the image into equal tiles, which ButtonSprite uses as its state
		// frames; here 150 px across 2 tiles gives 75 px per tile.
		BuildableBitmapTextureAtlas closeBtnBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 150, 76, TextureOptions.BILINEAR);

		this.closeBtnTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(closeBtnBitmapTextureAtlas,
						this.getAssets(), "close_btn.png", 2, 1);

		// A buildable atlas has to be packed by build() before load(); if packing fails, the error
		// is only logged and the atlas is never loaded.
		try {
			closeBtnBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 0));
			closeBtnBitmapTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		BuildableBitmapTextureAtlas machineBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 1100, 110, TextureOptions.BILINEAR);

		// Ten reel symbols in one row: 1100 px / 10 = 110 px per symbol.
		this.itemsTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(machineBitmapTextureAtlas,
						this.getAssets(), "slots_items.png", 10, 1);

		try {
			machineBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 0));
			machineBitmapTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		BuildableBitmapTextureAtlas spinTextureAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 360, 120, TextureOptions.BILINEAR);
		// Three tiles let the spin button show a separate frame while it is disabled during a
		// spin.
		this.spinBtnTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spinTextureAtlas, this.getAssets(),
						"spin_button.png", 3, 1);

		try {
			spinTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 0));
			spinTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		BuildableBitmapTextureAtlas lineNumbersAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 288, 32, TextureOptions.BILINEAR);
		// Nine line-number tiles, 288 / 9 = 32 px each; WheelLayer and SlotLine both use this
		// texture.
		this.lineNumbersTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(lineNumbersAtlas, this.getAssets(),
						"line_items.png", 9, 1);

		try {
			lineNumbersAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 0));
			lineNumbersAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		BitmapTextureAtlas coinsBackgroundAtlas = new BitmapTextureAtlas(
				getTextureManager(), 268, 50);
		mCoinsBackgroundTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(coinsBackgroundAtlas, this.getAssets(),
						"coins_bg.png", 0, 0);
		coinsBackgroundAtlas.load();

		BuildableBitmapTextureAtlas linesBtnTextureAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 240, 54, TextureOptions.BILINEAR);
		this.mLinesBtnTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(linesBtnTextureAtlas, this.getAssets(),
						"line_btn.png", 2, 1);
		AndUtil.buildLoad(linesBtnTextureAtlas);

		BitmapTextureAtlas linesBtnBgAtlas = new BitmapTextureAtlas(
				getTextureManager(), 120, 50);
		this.mLinesBtnBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(linesBtnBgAtlas, this.getAssets(),
						"line_label_bg.png", 0, 0);
		linesBtnBgAtlas.load();

		BuildableBitmapTextureAtlas betBtnAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 284, 54, TextureOptions.BILINEAR);
		this.mBetBtnTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(betBtnAtlas, this.getAssets(),
						"bet_btn.png", 2, 1);
		AndUtil.buildLoad(betBtnAtlas);

		BitmapTextureAtlas betBtnBgAtlas = new BitmapTextureAtlas(
				getTextureManager(), 142, 50);
		this.mBetBtnBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(betBtnBgAtlas, this.getAssets(),
						"bet_label_bg.png", 0, 0);
		betBtnBgAtlas.load();

		BuildableBitmapTextureAtlas maxLinesBtnAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), 376, 54, TextureOptions.BILINEAR);
		this.mMaxLinesBtnTexture = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(maxLinesBtnAtlas, this.getAssets(),
						"maxlines_btn.png", 2, 1);
		AndUtil.buildLoad(maxLinesBtnAtlas);

		BitmapTextureAtlas totalBetLabelBgAtlas = new BitmapTextureAtlas(
				getTextureManager(), 188, 54, TextureOptions.BILINEAR);
		this.mTotalBetLabelBgTexture = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(totalBetLabelBgAtlas, this.getAssets(),
						"totobet_label.png", 0, 0);
		totalBetLabelBgAtlas.load();

		// The coin atlas is kept as a field because createCoins in onCreateScene needs the atlas
		// as well as the region.
		this.mCoinTexture = new BitmapTextureAtlas(getTextureManager(), 72, 72,
				TextureOptions.BILINEAR);

		this.mCoinTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mCoinTexture, this.getAssets(), "coin.png", 0,
						0);
		mCoinTexture.load();

		// init sound FX
		SoundFactory.setAssetBasePath("mfx/");

		// Music and sound files both resolve under mfx/.
		MusicFactory.setAssetBasePath("mfx/");
		// If any file fails to load, the IOException is only logged, and that sound and every one
		// after it stay unset.
		try {
			this.mReelsStartspin = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), mActivity,
					"reelsStartspin.ogg");
			this.mDropcoin = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), mActivity, "dropcoin.ogg");
			this.mStopRoll = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), mActivity, "StopRoll.ogg");
			this.mClickSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), mActivity,
					"click_sound.ogg");
			SlotSound.mReelsStartspin = this.mReelsStartspin;
			// Looping keeps the spin sound going until spinShowResult or forceStop pauses it.
			SlotSound.mReelsStartspin.setLooping(true);
			SlotSound.mDropcoin = this.mDropcoin;
			SlotSound.mStopRoll = this.mStopRoll;
			SlotSound.mClickSound = this.mClickSound;
		} catch (final IOException e) {
			Debug.e(e);
		}

	}

	@Override
	protected Scene onCreateScene() {
		// Logs the frame rate on every frame.
		mEngine.registerUpdateHandler(new FPSLogger());

		final Scene scene = new Scene();
		scene.setBackground(new Background(org.andengine.util.color.Color.BLACK));

		// Children draw in the order they are attached, so the machine background sits under the
		// reels and the machine frame is drawn over them.
		machineBackground = new Sprite(19, 34, machineBackgroundTexture,
				this.getVertexBufferObjectManager());
		scene.attachChild(machineBackground);

		mWheel = new WheelLayer(itemsTexture, lineNumbersTexture,
				this.getVertexBufferObjectManager());
		mWheel.setPosition(50, 50);
		// The reels occupy 602x337 units starting at (50,50) inside the frame.
		mWheel.setSize(602, 337);
		// The coins are created inside the wheel layer, so they move and draw with it.
		mWheel.createCoins(mCoinTexture, mCoinTextureRegion,
				this.getVertexBufferObjectManager());
		scene.attachChild(mWheel);

		machine = new Sprite(14, 27, machineTexture,
				this.getVertexBufferObjectManager());
		scene.attachChild(machine);

		// This has to run after mWheel is created, because SlotLine is placed at the wheel's
		// position.
		createLabelsAndLines(scene);
		createButtons(scene);

		spinButton = new ButtonSprite(550, 449, spinBtnTexture,
				this.getVertexBufferObjectManager());
		scene.attachChild(spinButton);
		spinButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				SlotSound.mClickSound.play();
				doSpin();
			}
		});

		if (mShowBackground) {
			createCloseButton(scene);
		}

		// A ButtonSprite only gets clicks once it is registered as a touch area. Back-to-front
		// traversal gives the topmost area the touch first, and binding on ACTION_DOWN sends the
		// rest of a gesture to the area that received the down event.
		scene.registerTouchArea(spinButton);
		scene.setOnAreaTouchTraversalBackToFront();
		scene.setOnSceneTouchListenerBindingOnActionDownEnabled(true);

		// Runs once per engine update and advances the spinning reels.
		scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Stepped every frame; whether the reels actually move depends on the state that
				// setRunning and stop set in the wheel layer.
				mWheel.move();
			}
		});

		return scene;
	}

	private void createCloseButton(final Scene scene) {
		// Right-aligned along the top edge. getWidth of a tiled region gives one tile, so the x
		// value is 718 - 75 = 643.
		closeButton = new ButtonSprite(CAMERA_WIDTH
				- closeBtnTexture.getWidth(), 0, closeBtnTexture,
				this.getVertexBufferObjectManager());
		scene.attachChild(closeButton);
		scene.registerTouchArea(closeButton);
		closeButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Click handlers run on the engine's update thread, so closing is posted to the UI
				// thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeShow();
					}
				});
			}
		});
	}

	public boolean isShowInView() {
		return showInView;
	}

	/**
	 * Only the first call while visible hides the surface, but the listener is notified on every
	 * call.
	 */
	public void closeShow() {
		if (showInView) {
			showInView = false;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// View visibility must be changed on the UI thread, hence the post.
					getRenderSurfaceView().setVisibility(View.INVISIBLE);
				}
			});
		}
		notifyClose();
	}

	/**
	 * Passes the current visibility, so one callback reports both closing (false) and showing
	 * (true).
	 */
	private void notifyClose() {
		if (closeListener != null) {
			closeListener.onClick(showInView);
		}
	}

	/**
	 * Unlike closeShow, this changes visibility directly, so it must be called from the UI thread.
	 */
	public void show() {
		if (!showInView) {
			showInView = true;
			getRenderSurfaceView().setVisibility(View.VISIBLE);
		}
		notifyClose();
	}

	private void createButtons(final Scene scene) {
		// Three columns at x = 42, 173 and 334, each with a label background at y 456 and its
		// button below at y 505.
		mLinesLabelBgSprite = new Sprite(42, 456, mLinesBtnBgTexture,
				this.getVertexBufferObjectManager());
		mLinesButton = new ButtonSprite(42, 505, mLinesBtnTexture,
				this.getVertexBufferObjectManager());

		mBetLabelBgSprite = new Sprite(173, 456, mBetBtnBgTexture,
				this.getVertexBufferObjectManager());
		mBetButton = new ButtonSprite(173, 505, mBetBtnTexture,
				this.getVertexBufferObjectManager());

		mTotalBetLabelBgSprite = new Sprite(334, 456, mTotalBetLabelBgTexture,
				this.getVertexBufferObjectManager());
		mMaxLinesButton = new ButtonSprite(334, 505, mMaxLinesBtnTexture,
				this.getVertexBufferObjectManager());

		// The length of the second string sets the character capacity (9 for "$99999999");
		// updateShow replaces the initial placeholder text.
		mTotalBetText = new Text(396, 470, mTotalBetFont, "$5.00", "$99999999"
				.length(), new TextOptions(AutoWrap.LETTERS, 114,
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mLinesText = new Text(65, 470, mBigLabelFont, "9", "999999".length(),
				new TextOptions(AutoWrap.LETTERS, 72, HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		mBetText = new Text(195, 470, mBigLabelFont, "$3.00", "$99999999"
				.length(), new TextOptions(AutoWrap.LETTERS, 100,
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());

		scene.attachChild(mLinesLabelBgSprite);
		scene.attachChild(mLinesButton);

		scene.attachChild(mBetLabelBgSprite);
		scene.attachChild(mBetButton);

		scene.attachChild(mTotalBetLabelBgSprite);
		scene.attachChild(mMaxLinesButton);

		scene.attachChild(mTotalBetText);
		scene.attachChild(mLinesText);
		scene.attachChild(mBetText);

		scene.registerTouchArea(mLinesButton);
		scene.registerTouchArea(mBetButton);
		scene.registerTouchArea(mMaxLinesButton);

		mLinesButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				SlotSound.mClickSound.play();
				// The listener decides the next line count. It is used without a null check, so
				// setListener must be called before these buttons can be clicked.
				setLines(listener.changeLineCount());
				// Changing the line count turns line display back on after a spin has hidden it.
				setShowLines(true);
				updateShow();
			}
		});

		mBetButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				SlotSound.mClickSound.play();
				// Like the lines button, this asks the listener for the next bet and calls it
				// without a null check.
				setBet(listener.changeBet());
				updateShow();
			}
		});
		mMaxLinesButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				SlotSound.mClickSound.play();
				// The highest line count is the number of pay lines, which matches the nine tiles in
				// line_items.png.
				setLines(SlotLine.LINES.length);
				setShowLines(true);
				updateShow();
			}
		});

	}

	private void createLabelsAndLines(final Scene scene) {

		mCoinsBackgroundSprite = new Sprite(46, 377, mCoinsBackgroundTexture,
				this.getVertexBufferObjectManager());
		mWinpotBackgroundSprite = new Sprite(386, 377, mCoinsBackgroundTexture,
				this.getVertexBufferObjectManager());
		// Centers the text vertically on its background: y = bg y + bg height / 2 - line height /
		// 2, which for the 50 px coin background at 377 gives 402 - lineHeight / 2.
		Text coinsLabelText = new Text(55, mCoinsBackgroundSprite.getY()
				+ mCoinsBackgroundSprite.getHeight() / 2 - mFont.getLineHeight()
				/ 2, mFont, "Coins:", "Coins:x".length(),
				this.getVertexBufferObjectManager());
		Text winpotLabelText = new Text(396,
				mWinpotBackgroundSprite.getY()
						+ mWinpotBackgroundSprite.getHeight() / 2
						- mFont.getLineHeight() / 2, mFont, "Win Pot:", "Win Pot:xx".length(),
				this.getVertexBufferObjectManager());

		// The capacity comes from "$ 999999999999999999", which is 20 characters; setCoins writes
		// into this text.
		mCoinsText = new Text(134, mCoinsBackgroundSprite.getY()
				+ mCoinsBackgroundSprite.getHeight() / 2
				- mMoneyFont.getLineHeight() / 2, mMoneyFont, "$ 0", "$ 999999999999999999"
				.length(), new TextOptions(AutoWrap.LETTERS, 182,
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		mWinpotText = new Text(490, mWinpotBackgroundSprite.getY()
				+ mWinpotBackgroundSprite.getHeight() / 2
				- mMoneyFont.getLineHeight() / 2, mMoneyFont, "$ 0", "$ 9999999999999999"
				.length(), new TextOptions(AutoWrap.LETTERS, 160,
				HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		// Placed at the wheel's origin so the drawn pay lines line up with the reels. It is
		// attached before the coin-row sprites, so those draw over it.
		mSlotLine = new SlotLine(mWheel.getX(), mWheel.getY(),
				lineNumbersTexture, this.getVertexBufferObjectManager(),
				this.getTextureManager());
		scene.attachChild(mSlotLine);
		// Registered as a touch area, so SlotLine itself can receive touches.
		scene.registerTouchArea(mSlotLine);
		scene.attachChild(mCoinsBackgroundSprite);
		scene.attachChild(mWinpotBackgroundSprite);
		scene.attachChild(coinsLabelText);
		scene.attachChild(winpotLabelText);
		scene.attachChild(mCoinsText);
		scene.attachChild(mWinpotText);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private WheelLayer mWheel;

	private TiledTextureRegion closeBtnTexture;

	private Sound mStopRoll;

	private Sound mDropcoin;

	private Music mReelsStartspin;

	private Sound mClickSound;

	@Override
	public synchronized void onSurfaceChanged(GLState pGLState, int pWidth,
			int pHeight) {
		super.onSurfaceChanged(pGLState, pWidth, pHeight);
		// Uses the smaller of the two axis scales; for example, 1280x720 gives min(1.783, 1.206) =
		// 1.206.
		CAMERA_RATE = Math.min((float) pWidth / CAMERA_WIDTH,
				(float) pHeight / CAMERA_HEIGHT);
	}

	public int getLineCount() {
		return mLineCount;
	}

	public int getBet() {
		return mBet;
	}

	/**
	 * The threshold is strict: exactly 10,000,000 still goes through formatCoinAll.
	 */
	public void setCoins(long pCoins) {
		if(pCoins >10000000){
			mCoinsText.setText("$"+PKUtils.formatCoin(pCoins));
		}else{
			mCoinsText.setText("$"+PKUtils.formatCoinAll(pCoins));
		}
	}

	public void setWinPot(int winPot) {
		mWinpotText.setText("$"+PKUtils.formatCoin(winPot));
	}

	public void setShowLines(final boolean pShowLines) {
		this.mShowLines = pShowLines;
	}

	/**
	 * Only stores the value; call updateShow to redraw the lines and labels.
	 */
	public void setLines(final int pLineCount) {

		this.mLineCount = pLineCount;
	}

	public void setBet(final int bet) {

		this.mBet = bet;
	}

	public void updateShow() {
		// Clears every line first, so shrinking the count removes lines that were drawn before.
		mSlotLine.showAllLines(false);
		if (mShowLines) {
			for (int i = 0; i < mLineCount; i++) {
				mSlotLine.showLine(i + 1);
			}
		}
		mLinesText.setText(mLineCount + "");
		mBetText.setText("$" + PKUtils.formatCoin(mBet));
		// Total stake is the bet per line times the number of lines; for example, a bet of 3 on 9
		// lines gives 27.
		int totalBet = mBet * mLineCount;
		mTotalBetText.setText("$" + PKUtils.formatCoin(totalBet));

	}

	public void setListener(SlotListener listener) {
		this.listener = listener;

	}

	/**
	 * Ends a spin without a result: it re-enables the controls, stops the reels and pauses the
	 * spin music.
	 */
	public void forceStop() {
		spinButton.setEnabled(true);
		mLinesButton.setEnabled(true);
		mBetButton.setEnabled(true);
		mMaxLinesButton.setEnabled(true);
		mWheel.stop();
		if (mReelsStartspin.isPlaying()) {
			mReelsStartspin.pause();
		}
	}

	/**
	 * The music is paused as soon as the result is handed over. The callback runs only when the
	 * wheel calls it, which is when onFinish runs, the winning lines are highlighted and the
	 * controls come back.
	 */
	public void spinShowResult(int[] pWheelResult,
			final int[] pSelectedLines,
			final Runnable onFinish) {
		mWheel.showResult(pSelectedLines, pWheelResult, new Runnable() {
			@Override
			public void run() {
				// onFinish runs before the winning lines are drawn and the buttons are re-enabled.
				onFinish.run();
				mSlotLine.showLine(pSelectedLines);
				spinButton.setEnabled(true);
				mLinesButton.setEnabled(true);
				mBetButton.setEnabled(true);
				mMaxLinesButton.setEnabled(true);
				// The drop-coin sound plays only when at least one line is selected as a winner.
				if (pSelectedLines.length > 0) {
					SlotSound.mDropcoin.play();
				}
			}
		});
		if (mReelsStartspin.isPlaying()) {
			mReelsStartspin.pause();
		}
	}

	/**
	 * The listener can veto a spin by returning false; with no listener set, the spin always goes
	 * ahead.
	 */
	private void doSpin() {
		if (listener != null) {
			if (!listener.onSpin()) {
				return;
			}
		}
		// Locking all four buttons stops the bet and line count from changing while the reels
		// turn, until spinShowResult or forceStop unlocks them.
		spinButton.setEnabled(false);
		mLinesButton.setEnabled(false);
		mBetButton.setEnabled(false);
		mMaxLinesButton.setEnabled(false);
		setShowLines(false);
		mSlotLine.showAllLines(false);
		// the wheel layer holds the five reels as its first children
		for (int i = 0; i < 5; i++) {
			Wheel w = (Wheel) mWheel.getChildByIndex(i);
			// Cast to Wheel, which holds only if the first five children of the wheel layer are
			// Wheel instances.
			w.popSelectedItems();
		}
		// From here, the per-frame move() calls animate the reels.
		mWheel.setRunning(true);
		mReelsStartspin.play();
	}

	/**
	 * Receives the surface visibility after closeShow or show.
	 */
	public static interface CloseListener {
		void onClick(boolean showInView);
	}

	@Override
	public synchronized void onGameCreated() {

		super.onGameCreated();
		// Forwards game creation to the listener, if one is set.
		if (listener!=null) {
			listener.onGameCreated();
		}
	}


}
