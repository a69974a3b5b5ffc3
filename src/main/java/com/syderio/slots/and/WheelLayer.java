/*
 * Groups five reels side by side, spins them together, stops them one after another on a given
 * result, then highlights winning lines and drops a shower of coins. Calling move() repeatedly
 * advances the reels while the layer is running. showResult schedules each reel's stop with a
 * growing delay; when the last reel finishes, it runs the caller's callback and then
 * showSelectAnimation. The 15-value result is read row by row, the same layout SlotLine uses, and
 * SlotLine.getSelectItemIds maps each winning line to the rows to pulse.
 */
package com.syderio.slots.and;

import android.util.Log;

import com.syderio.common.math.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.DurationEntityModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class WheelLayer extends SlotEntity{
	private ArrayList<Wheel> wheels=new ArrayList<Wheel>();

	private TiledTextureRegion mItemTextureRegion;
	private SpriteBatch mCoinSpriteBatch;
	private boolean running;
	private TiledTextureRegion mLineNumbersTextureRegion;
	public WheelLayer(TiledTextureRegion pItemTextureRegion,TiledTextureRegion pLineNumbersTextureRegion,VertexBufferObjectManager pVertexBufferObjectManager) {
		mItemTextureRegion=pItemTextureRegion;
		this.mLineNumbersTextureRegion=pLineNumbersTextureRegion;
		// x positions of the five reels from left to right; reel i reads column i of the result.
		wheels.add(new Wheel(0,0,pItemTextureRegion,pVertexBufferObjectManager));
		wheels.add(new Wheel(125,0,pItemTextureRegion,pVertexBufferObjectManager));
		wheels.add(new Wheel(246,0, pItemTextureRegion,pVertexBufferObjectManager));
		wheels.add(new Wheel(370,0, pItemTextureRegion,pVertexBufferObjectManager));
		wheels.add(new Wheel(490,0, pItemTextureRegion,pVertexBufferObjectManager));
		for(Wheel w:wheels){
			attachChild(w);
		}
	}
	
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
		for(Wheel w:wheels){
			w.setRunning(running);
		}
	}

	 private DurationEntityModifier mMoveCoins=new DurationEntityModifier( 1) { 
		   
           @Override 
           public DurationEntityModifier deepCopy() throws IModifier.DeepCopyNotSupportedException {
               return null;
           }

		@Override
		protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
			
		}

		@Override
		protected void onManagedInitialize(IEntity pItem) {
			
		}

		@Override
		protected void onModifierFinished(IEntity pItem) {
			
		}
   };
	
	
	/**
	 * Builds the coin batch only on the first call, so later calls with other textures have no
	 * effect. It uses this layer's current width and height, and showCoinsAnimation needs it to
	 * have run first. Each coin's x is shifted left by the coin width, so a coin can sit partly
	 * past the left edge.
	 */
	public void createCoins(ITexture pCoinTexture,TextureRegion pCoinTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){
		if(mCoinSpriteBatch==null){
			int size=30;
			mCoinSpriteBatch = new SpriteBatch(pCoinTexture, size , pVertexBufferObjectManager);
			for(int i=0;i<size;i++){
				mCoinSpriteBatch.draw(new Sprite(RandomUtils.nextInt((int)getWidth()+pCoinTexture.getWidth())-pCoinTexture.getWidth(),RandomUtils.nextInt((int)getHeight()),pCoinTextureRegion,pVertexBufferObjectManager));
			}
			// Submitting fixes the 30 sprites into the batch, which then moves as one entity.
			mCoinSpriteBatch.submit();
			mCoinSpriteBatch.setVisible(false);
			attachChild(mCoinSpriteBatch);			
		}
	}
	
	public void showCoinsAnimation(){
		this.mCoinSpriteBatch.clearEntityModifiers();
		mCoinSpriteBatch.setVisible(true);
		float du=1; 
        // Slides the whole batch from one layer height above to one height below in 1 s, with x
        // fixed at 0, and hides it when done. Clearing modifiers first restarts a shower already
        // in progress.
        mCoinSpriteBatch.registerEntityModifier(new MoveModifier(du,0,0,-getHeight(),getHeight(),new IEntityModifier.IEntityModifierListener() {
			
			@Override 
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { 
				
			}
			
			@Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mCoinSpriteBatch.setVisible(false);	

			}
		}));	
	}


	public void move(){
		// Reels advance only while the layer's own running flag is set.
		if(this.isRunning()){
			for(Wheel w:wheels){
				w.move();
			}
		}
	}



	/**
	 * Lines are 1-based. A cell on two winning lines just has its pulse restarted. Coins fall only
	 * when at least one line is listed.
	 */
	public  void showSelectAnimation(int[] pSelectedLines,int[] pWheelResult){
		   for(int line:pSelectedLines){
			   int[] rows=SlotLine.getSelectItemIds(pWheelResult,line);
                Log.i("SLOTS","rs :"+ Arrays.toString(rows));
			   for(int i=0;i<5;i++){
				   Wheel w=wheels.get(i);
				   if(rows[i]!=-1){
					  w.showSelected(rows[i]);
				   }
			   }
		   }
        if(pSelectedLines.length>0)
		    showCoinsAnimation();
	
	   }

	public void showResult(final int[] pSelectedLines, final int[] pWheelResult, final Runnable onFinish) {
        float delay=0.1f;
		// Delays grow 0.1, 0.3, 0.5, 0.7 and 0.9 s, so the reels stop from left to right. Reel i
		// gets cells i, i+5 and i+10, which are its top, middle and bottom symbols.
		for(int i=0;i<wheels.size();i++){
			Wheel w=wheels.get(i);
			w.clearEntityModifiers();
            SequenceEntityModifier seq=new SequenceEntityModifier(new DelayModifier(delay),new WheelModifier(new int[]{pWheelResult[i],pWheelResult[i+5],pWheelResult[i+10]},0.5f));
            // Only the last reel's sequence carries the listener, since it finishes last. onFinish
            // runs before the winning-line animation starts.
            if(i==wheels.size()-1){
                seq.addModifierListener(new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        onFinish.run();
                        WheelLayer.this.showSelectAnimation(pSelectedLines,pWheelResult);
                    }
                });
            }
			w.registerEntityModifier(seq);
            delay+=0.2f;
		}
	}

	/**
	 * Clearing the reels' modifiers removes any showResult sequence still running, so its finish
	 * listener never runs.
	 */
	public void stop() {
         setRunning(false);
        clearEntityModifiers();
        for(Wheel w:wheels){
            w.clearEntityModifiers();
	    }
    }
}
