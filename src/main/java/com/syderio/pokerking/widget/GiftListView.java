/*
 * A vertical layout with a gift ListView above a close button. The constructor requests the gift
 * list at once. Each row reuses the friend_item layout for the name, the price and an image loaded
 * by gift id. A tap buys that gift for the user set by setUserId. On result 1, the new coin total
 * is stored, a toast is shown and the observer gets the gift id; otherwise the server's error text
 * is shown. The user id, observer and close action are read when the handlers run, so they can be
 * set after construction.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncHandler;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The gifts a user can be sent, with their images and prices; a tap buys that gift for the user.
 */
public class GiftListView extends LinearLayout implements QAsyncStringHandler, AdapterView.OnItemClickListener {

	/**
	 * Told the id of each gift bought with result 1.
	 */
	public interface BuyGiftObserver {
		void onBuyGift(int giftId);
	}

	private final ListView list;
	/**
	 * Recipient of bought gifts; 0 until setUserId is called.
	 */
	private long userId;
	private BuyGiftObserver observer;
	private Runnable closeFunc;

	public GiftListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		list = new ListView(context);
		list.setOnItemClickListener(this);
		// Height 0 with weight 1 gives the list all the height the close button leaves.
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		Button close = new Button(context);
		close.setText(R.string.close);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// closeFunc is read at click time, so it only needs to be set before the first
				// click.
				closeFunc.run();
			}
		});
		addView(close);
		// The gift request starts in the constructor, so the list can fill before setUserId; the
		// list itself does not depend on the user.
		HoldemServerApi.getInstance().getGifts(this);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setObserver(BuyGiftObserver observer) {
		this.observer = observer;
	}

	public void setCloseFunc(Runnable closeFunc) {
		this.closeFunc = closeFunc;
	}

	public void onCompleted(int statusCode, String content, Object cookie) {
		if (statusCode != 200) {
			return;
		}
		// Parsed on the callback thread; only the adapter change is posted to the UI thread.
		final JSONArray gifts = JSONObject.parseObject(content).getJSONArray("gifts");
		Utils.post(new Runnable() {
			public void run() {
				list.setAdapter(new ArrayAdapter<Object>(getContext(), R.layout.friend_item, gifts) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// A new row per call, ignoring convertView, so each image load targets its
						// own ImageView.
						View item = LayoutInflater.from(getContext()).inflate(R.layout.friend_item, parent, false);
						JSONObject gift = gifts.getJSONObject(position);
						((TextView) item.findViewById(R.id.friend_name)).setText(gift.getString("name"));
						((TextView) item.findViewById(R.id.friend_chips)).setText(Utils.formatCoinAll(gift.getLongValue("price")));
						final ImageView image = (ImageView) item.findViewById(R.id.friend_head);
						// Every getView call starts a new image request. The bitmap is set on the
						// UI thread, and a failure leaves the layout's default image.
						HoldemServerApi.getInstance().loadGiftImage(gift.getIntValue("id"), new QAsyncHandler<Bitmap>() {
							public void onCompleted(int statusCode, final Bitmap bitmap, Object cookie) {
								Utils.post(new Runnable() {
									public void run() {
										image.setImageBitmap(bitmap);
									}
								});
							}

							public void onThrowable(Throwable t, Object cookie) {
							}
						});
						return item;
					}
				});
			}
		});
	}

	public void onThrowable(Throwable t, Object cookie) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept in a final local so the nested callbacks can pass it to the observer.
		final int giftId = ((JSONObject) parent.getItemAtPosition(position)).getIntValue("id");
		HoldemServerApi.getInstance().buyGift(userId, giftId, new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				final JSONObject o = JSONObject.parseObject(content);
				if (o.getIntValue("result") != 1) {
					// errorMsg.msg carries the server's reason for refusing.
					Utils.showMessage(getContext(), o.getJSONObject("errorMsg").getString("msg"), null, null);
					return;
				}
				Utils.post(new Runnable() {
					public void run() {
						// The balance after the purchase comes from the server's coin field.
						HoldemServerApi.getInstance().getUserData().setCoin(o.getLongValue("coin"));
						Toast.makeText(getContext(), R.string.gift_sent, Toast.LENGTH_SHORT).show();
						// The observer is optional; a purchase still completes without one.
						if (observer != null) {
							observer.onBuyGift(giftId);
						}
					}
				});
			}

			public void onThrowable(Throwable t, Object cookie) {
			}
		});
	}
}
