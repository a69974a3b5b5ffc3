/*
 * Draws the nine pay lines of a five-reel, three-row slot grid with a numbered marker at each end
 * of every line, and finds which cells along a line form a winning run. The constructor paints
 * each entry of LINES into its own texture and sprite, then adds a left and a right number sprite
 * per line and hides everything. showLine and showAllLines then switch these sprites on or off
 * together, by 1-based line number. Line art and markers share the same row centres and the same
 * two offset tables, so a marker sits at the height where its line enters or leaves the grid.
 * getSelectItemIds is static and reads only LINES, so the reel layer calls it without an instance.
 */
package com.syderio.slots.and;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class SlotLine extends Entity implements ITouchArea{

    /**
     * Five reels of mReelWidth fill this width exactly (5 × 120.4 = 602), and the right-hand
     * markers are placed at this x.
     */
    private static final float mWheelWidth=602.0F;

    /**
     * Three rows of mWheelItemHeight (3 × 110 = 330).
     */
    private static final float mWheelHeight=330.0F;
    private static final float mReelWidth=120.4F;
    private static final float mWheelItemHeight=110.0F;
    /**
     * Each line is a 3×5 grid stored row by row, so the cell at row j, column i is at index j*5+i.
     * Every line marks exactly one row per column, which the drawing, the marker placement and
     * getSelectItemIds all rely on. The markers also need a set cell in the first and last column.
     */
    public final static int[][]  LINES={
        {
                0,      0,       0,      0,      0,
                1,      1,       1,      1,      1,
                0,      0,       0,      0,      0,
                },
    {
        1,      1,       1,      1,      1,
        0,      0,       0,      0,      0,
        0,      0,       0,      0,      0,
        },
    {
        0,      0,       0,      0,      0,
        0,      0,       0,      0,      0,
        1,      1,       1,      1,      1,
        },
    {
        1,      0,       0,      0,      1,
        0,      1,       0,      1,      0,
        0,      0,       1,      0,      0,
        },
    {
        0,      0,       1,      0,      0,
        0,      1,       0,      1,      0,
        1,      0,       0,      0,      1,
        },
    {
        0,      1,       1,      1,      0,
        1,      0,       0,      0,      1,
        0,      0,       0,      0,      0,
        },
    {
        0,      0,       0,      0,      0,
        1,      0,       0,      0,      1,
        0,      1,       1,      1,      0,
        },
    {
        1,      1,       0,      0,      0,
        0,      0,       1,      0,      0,
        0,      0,       0,      1,      1,
        },
    {
        0,      0,       0,      1,      1,
        0,      0,       1,      0,      0,
        1,      1,       0,      0,      0,
        }

    };
    /**
     * Colours are parsed at draw time and indexed by line number minus one, so there must be one
     * for each entry of LINES.
     */
    private String[] mLineColors={

         "#d3d11f",
        "#008745",
        "#61cf00",
        "#00a5c7",
        "#804293",
        "#2c4aa2",
        "#bb247d",
        "#e29a00",
        "#d80f00",
    };
    private TextureRegion[] mLineTextureRegions= new TextureRegion[LINES.length];
    private Sprite[] mLineSprites= new Sprite[LINES.length];
    /**
     * For each line, slot 0 holds the right-hand marker and slot 1 the left-hand one.
     */
    private Sprite[][] mLinePipSprites= new Sprite[LINES.length][2];

	private TiledTextureRegion mLineNumbersTexture;
	private VertexBufferObjectManager mVertexBufferObjectManager;

	private TextureManager mTextureManager;
	/**
	 * Radius of the dot drawn at each cell centre the line passes through.
	 */
	private float mArcRadius=6;


	private float[] mLineOffsets={0,0,0,-0.25f,0.25f,
            -0.25f,0.25f,0.25f,-0.25f};
    private float[] mRLineOffsets={0,0,0,-0.25f,0.25f,
            -0.25f,0.25f,-0.25f,0.25f};
    /**
     * Textures are built and loaded here, so the texture manager must be usable when this runs.
     * Line sprites are attached before the markers, so the markers draw on top of the lines.
     */
    public SlotLine(float pX, float pY,TiledTextureRegion pLineNumbersTexture, VertexBufferObjectManager pVertexBufferObjectManager, TextureManager pTextureManager) {
        super(pX,pY);
        this.mVertexBufferObjectManager=pVertexBufferObjectManager;
		this.mTextureManager = pTextureManager;

		this.mLineNumbersTexture=pLineNumbersTexture;
		for(int i=0;i< LINES.length;i++){
			mLineTextureRegions[i]=initLines(i+1,LINES[i]);
			Sprite s=new Sprite(0,0,mLineTextureRegions[i],pVertexBufferObjectManager);
            mLineSprites[i]=s;
            attachChild(s);
        }
        this.createLineNumbers();

    }
    private void createLineNumbers(){
        for(int i=0;i< LINES.length;i++){
            createLinePipSprite(i+1,LINES[i]);
        }
        for(Sprite[] sps:mLinePipSprites){
            attachChild(sps[0]);
            attachChild(sps[1]);
        }
        // Everything starts hidden; callers reveal lines with showLine.
        showAllLines(false);
    }
    public void createLinePipSprite(int lineNum,int[] pLinePoints){
        for(int j=0;j<3;j++){
            if(pLinePoints[j*5]==1){
                float y=j*mWheelItemHeight+mWheelItemHeight/2+mLineOffsets[lineNum-1]*mWheelItemHeight;
                mLinePipSprites[lineNum-1][1]=createLineNumberSprite(-32.0F,y-16.0F,lineNum-1);
            }
            if(pLinePoints[j*5+4]==1){
                float y=j*mWheelItemHeight+mWheelItemHeight/2+mRLineOffsets[lineNum-1]*mWheelItemHeight;
                mLinePipSprites[lineNum-1][0]=createLineNumberSprite(mWheelWidth,y-16.0F,lineNum-1);
            }
        }
    }
    /**
     * Only the right-hand markers become touch areas; the left ones are never registered.
     */
    public void registerTouch(Scene scene){
        for(Sprite[] sps:mLinePipSprites){
            scene.registerTouchArea(sps[0]);
        }
    }
    /**
     * Hides every line first, so the result shows exactly the listed lines. Numbers are 1-based,
     * and an empty array leaves all lines hidden.
     */
    public void showLine(int [] pLines){
        showAllLines(false);
        for(int i:pLines){
           showLine(i);
        }
    }
    /**
     * pLine is 1-based (1 to 9); any other value throws ArrayIndexOutOfBoundsException.
     */
    public void showLine(int pLine){
        mLineSprites[pLine-1].setVisible(true);
        mLinePipSprites[pLine-1][0].setVisible(true);
        mLinePipSprites[pLine-1][1].setVisible(true);
    }
    public void showAllLines(boolean show){
        for(Sprite[] sps:mLinePipSprites){
            sps[0].setVisible(show);
            sps[1].setVisible(show);
        }
        for(Sprite s:mLineSprites){
            s.setVisible(show);
        }
    }

    private TiledSprite createLineNumberSprite(float nx, float ny,int numberId){
        TiledSprite numberSprite=new TiledSprite(nx,ny,mLineNumbersTexture,mVertexBufferObjectManager);
        numberSprite.setCurrentTileIndex(numberId);
        return numberSprite;
    }
	/**
	 * Draws the given pay line into its own texture.
	 * @param lineNum 1-based line number
	 * @param pLinePoints 3x5 grid of the line's cells
	 */
	private TextureRegion initLines(final int lineNum, final int[] pLinePoints) {
		// Each line gets its own atlas the size of the whole grid, so the sprite placed at 0,0
		// lines up with the reels and only the painted path shows.
		BitmapTextureAtlas bitmapTextureAtlas = new BitmapTextureAtlas(this.mTextureManager,(int)mWheelWidth,(int)mWheelHeight, TextureOptions.BILINEAR);
		final IBitmapTextureAtlasSource baseTextureSource = new EmptyBitmapTextureAtlasSource((int)mWheelWidth,(int)mWheelHeight);
		final IBitmapTextureAtlasSource decoratedTextureAtlasSource = new BaseBitmapTextureAtlasSourceDecorator( baseTextureSource) {
			@Override 
			protected void  onDecorateBitmap(Canvas pCanvas) throws Exception {
				// Round caps and joins plus the corner effect soften the bends where the line
				// changes row.
				this.mPaint.setStyle(Paint.Style.STROKE);
				this.mPaint.setColor(Color.WHITE);
				this.mPaint.setStrokeWidth(8);
				this.mPaint.setStrokeCap(Paint.Cap.ROUND);
				this.mPaint.setStrokeJoin(Paint.Join.ROUND);
				this.mPaint.setPathEffect(new CornerPathEffect( 5 ));
				this.mPaint.setAntiAlias(true);
			    Path path=new Path();
                Path arcPath=new Path();
                // tmpY keeps the previous point's y, both to choose the offset table and to end
                // the path at the right edge.
                float tmpY=0;
				for(int i=0;i<5;i++)
                {
                    for(int j=0;j<3;j++){
                        if(pLinePoints[j*5+i]==1){
                            // x is the centre of reel i; for example, reel 2 gives 2*120.4 + 60.2
                            // = 301.
                            float x =i*mReelWidth+mReelWidth/2;
                            float y =j*mWheelItemHeight+mWheelItemHeight/2+mLineOffsets[lineNum-1]*mWheelItemHeight;
                            if(i==4||i>0&&y!=tmpY){
                                y =j*mWheelItemHeight+mWheelItemHeight/2+mRLineOffsets[lineNum-1]*mWheelItemHeight;
                            }
                            // The path starts 5 px in from the left edge at the first cell's
                            // height, level with the left marker.
                            if(path.isEmpty()){
                                path.moveTo(5, y);
                            }
                            arcPath.addCircle(x,y,mArcRadius,Path.Direction.CCW);
                            path.lineTo( x, y );
                            tmpY=y;
                        }
                    }
				}
				// Extends to the right edge at the last cell's height, level with the right
				// marker.
				path.lineTo( mWheelWidth, tmpY );
				// The drawing order makes an outline: the 8 px white path and white dot rings go
				// down first, then the coloured dots and a 4 px coloured path on top, leaving a
				// white border around each.
				pCanvas.drawPath( path, this.mPaint);
                this.mPaint.setStrokeWidth(4);
				pCanvas.drawPath(arcPath,this.mPaint);
                this.mPaint.setColor(Color.parseColor(mLineColors[lineNum-1]));
                this.mPaint.setStyle(Paint.Style.FILL );
                pCanvas.drawPath(arcPath,this.mPaint);
                this.mPaint.setStyle(Paint.Style.STROKE );
                pCanvas.drawPath(path,this.mPaint);
			}
			@Override
			public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
				// Copying this source is not supported; any call throws.
				throw new IModifier.DeepCopyNotSupportedException();
			}
		};

		// load() hands the atlas to the texture manager, and the region is returned at once for
		// the line sprite.
		TextureRegion decoratedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(bitmapTextureAtlas, decoratedTextureAtlasSource, 0, 0);
		bitmapTextureAtlas.load();
		return decoratedTextureRegion;
	}

	@Override
	public boolean contains(float pX, float pY) {
		// The hit area spans the grid plus the 32 px strip of left markers, in the parent's
		// coordinates because it compares against getX and getY. The right markers, at x 602 and
		// beyond, fall outside it.
		return pX>getX()-32.0F&&pX<(getX()+mWheelWidth)&&pY>getY()&&pY<(getY()+mWheelHeight);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Returns false, so touches inside the area are not consumed here.
		return false;
	}

	/**
	 * For each reel, returns the row of the line's cell while the symbols along the line keep
	 * matching from the left, and -1 for the reels after the run breaks. pWheelResult uses the
	 * same 15-cell row-by-row layout as LINES, and line is 1-based.
	 */
	public static int[] getSelectItemIds(int[] pWheelResult,int line){
		int[] lines=LINES[line-1];
		int[] result=new int[5];
		Arrays.fill(result, -1);
		int expected=0;
		for(int i=0;i<5;i++){
			for(int j=0;j<3;j++){
				if(lines[j*5+i]==1){
					int value=pWheelResult[j*5+i];
					if(expected==0){
						expected=value;
					}
					if(value==0||value==expected){
						result[i]=j;
						// A line has one cell per column, so the row scan stops once that cell is
						// found.
						break;
					}
					return result;
				}
			}
		}
		return result;
	}
}
