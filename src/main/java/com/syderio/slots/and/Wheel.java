/*
 * Scrolls one reel column of symbol sprites and brings three chosen symbols into place when it
 * stops. The sprites live in the waitToShow queue; its head sits lowest and each later entry sits
 * one item height above it. setHeadPosy lays out the whole queue from the head's y, moving sprites
 * that pass the bottom to the tail with a new random symbol. showSelectedAndGetOffsetY appends the
 * three result sprites behind the regular ones. After the next start, popSelectedItems makes those
 * result sprites leave the queue as they scroll off the bottom.
 */
package com.syderio.slots.and;

import android.util.Log;

import com.syderio.common.math.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Wheel extends Entity{
	
	private  ArrayList<TiledSprite> mItems=new ArrayList<TiledSprite>();
	private TiledTextureRegion mItemTextureRegion;
	private float itemHeight=110.0F;
	private float wheelHeight=itemHeight*3;
	
	/**
	 * Distance moved per move() call: 0.4 of an item height, which is 44 px.
	 */
	private float speed=itemHeight*0.4f;
	private boolean running=true;
	private LinkedList<TiledSprite> waitToShow=new LinkedList<TiledSprite>();
	/**
	 * Result sprites for rows 0 to 2, tagged 100 so setHeadPosy can pick them out. They stay out
	 * of the queue until a result is shown.
	 */
	private TiledSprite[] selectedItems=new TiledSprite[3];
	
	
	
	public Wheel(float x, float y, TiledTextureRegion pItemTextureRegion,
			   final VertexBufferObjectManager pVertexBufferObjectManager) {
		mItemTextureRegion=pItemTextureRegion;
		setX(x);setY(y);
		mItems.add(new TiledSprite(0,-itemHeight,mItemTextureRegion,pVertexBufferObjectManager));
		mItems.add(new TiledSprite(0,0,mItemTextureRegion,pVertexBufferObjectManager));
		mItems.add(new TiledSprite(0,itemHeight,mItemTextureRegion,pVertexBufferObjectManager));
		mItems.add(new TiledSprite(0,itemHeight*2,mItemTextureRegion,pVertexBufferObjectManager));
		mItems.add(new TiledSprite(0,-2*itemHeight,mItemTextureRegion,pVertexBufferObjectManager)); 

		waitToShow.addAll(mItems);
		for(int i=0;i<selectedItems.length;i++){
			selectedItems[i]=new TiledSprite(0,-itemHeight,mItemTextureRegion,pVertexBufferObjectManager);
			selectedItems[i].setVisible(false);
			selectedItems[i].setTag(100);
			attachChild(selectedItems[i]);
		}
		
		// Head first, the five sprites start at 220, 110, 0, -110 and -220.
		int count=1;
		for(TiledSprite t:waitToShow){
			t.setY(this.wheelHeight-itemHeight*count++);
		}
		for(TiledSprite t:mItems){
			t.setCurrentTileIndex(RandomUtils.nextInt(t.getTileCount()));
			attachChild(t);
		}
	}
	
	
	
	
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
		if(this.running){
			popSelectedItems();
		}
	}




	public float getSpeed() {
		return speed;
	}




	public void setSpeed(float speed) {
		this.speed = speed;
	}




	@Override
	public void reset() {
		super.reset();
		this.popSelectedItems();
		// Stacked from the head upward, the order that setHeadPosy keeps: 220, 110, 0, -110, ...
		float y=wheelHeight-itemHeight;
		for(TiledSprite t:this.waitToShow){
			t.setY(y);
			if(t.getY()+itemHeight<=0){
				t.setVisible(false);
			}else{
				t.setVisible(true);
			}
			y-=itemHeight;
		}
	} 
	public void setHeadPosy(float y,float moveY){
		setHeadPosy( y,moveY,false);
	}
	private boolean toPopOtherItems=false;
	/**
	 * Moves the queue so the head lands at pY + moveY. When moving down, each head pushed past the
	 * bottom (y > 330) goes to the tail, one item height higher. When moving up, at most one tail
	 * sprite comes to the front per call. Example: a head at 300 with moveY 44 reaches 344, so it
	 * is recycled and offset becomes 190. The new head lands at 234 and the rest at 124, 14, -96
	 * and -206, the last one hidden.
	 */
	public void setHeadPosy(float pY,float moveY,boolean randSet){
        float offset=pY;
        if(moveY<0){
            if(offset+moveY<wheelHeight-itemHeight){
                TiledSprite last=waitToShow.removeLast();
                waitToShow.addFirst(last);
                offset+=itemHeight;
            }
        }else{
            while(offset+moveY>wheelHeight){
                TiledSprite tp=waitToShow.peek();
                waitToShow.remove(tp);
                // selected items are dropped from the reel once it starts spinning again
                if(toPopOtherItems&&tp.getTag()==100){
                    // A dropped result sprite does not lower offset, so the next sprite takes its
                    // place.
                    tp.setVisible(false);
                }else{
                    waitToShow.add(tp);
                    if(randSet){
                        tp.setCurrentTileIndex(RandomUtils.nextInt(tp.getTileCount()));
                    }
                    offset-=itemHeight;
                }
            }
        }
		for(TiledSprite t:waitToShow){
			t.setY(offset+moveY);
			// A sprite is hidden only once its bottom edge is at or above the reel's top.
			if(t.getY()+itemHeight<=0){
				t.setVisible(false);
			}else{
				t.setVisible(true);
			}
			offset-=itemHeight;
		}
	}
	public float getItemHeight() {
		return itemHeight;
	}
	public float getWheelHeight() {
		return wheelHeight;
	}
	public float getOffsetY(){
		return waitToShow.peek().getY();
	}
	private List<TiledSprite> distItems=new ArrayList<TiledSprite>();
	/**
	 * Returns head y minus (size - 4) item heights, which is the stacking y of the entry just
	 * ahead of the three result sprites. With five regular sprites, three result sprites and the
	 * head at 220, this is 220 - 4*110 = -220. The result sprites are appended in reverse, so
	 * index 0 ends up last in the queue and highest on screen; selects therefore runs from top to
	 * bottom.
	 */
	public float showSelectedAndGetOffsetY(int[] selects){
		toPopOtherItems=false;
		for(TiledSprite s:distItems){
			waitToShow.add(s);
		}
		for(int i=selectedItems.length-1;i>=0;i--){
			TiledSprite s=selectedItems[i];

			// Stops any pulse left by showSelected from an earlier win.
			s.clearEntityModifiers();
			s.reset();
			s.setCurrentTileIndex(selects[i]);
			// Removing first keeps each result sprite in the queue only once, whether or not it
			// was dropped earlier.
			waitToShow.remove(s);
			waitToShow.add(s);
		}
		Log.i("SLOTS","wheel"+Arrays.toString(selects));
		return getOffsetY()-(waitToShow.size()-selectedItems.length-1)*itemHeight;
	}
	public void popSelectedItems(){
		toPopOtherItems=true;
	}
	public void move() {
		if(isRunning()){
			setHeadPosy(getOffsetY(), speed,true);
		}
	}
	
	/**
	 * id is the row, with 0 at the top. The scale pulse 1 → 1.2 → 0.8 → 1 repeats every 0.9 s
	 * until the sprite's modifiers are cleared.
	 */
	public void showSelected(int id){
		selectedItems[id].clearEntityModifiers();
		float du=0.3f;
		selectedItems[id].registerEntityModifier( new LoopEntityModifier(
				new SequenceEntityModifier(
						new ScaleModifier(du, 1,1.2f),						
						new ScaleModifier(du, 1.2f,0.8f),
						new ScaleModifier(du, 0.8f,1)
                )));
	}

}
