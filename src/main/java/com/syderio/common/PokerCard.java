package com.syderio.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Card images by card code ("As", "Td", ...), one holder per code while referenced.
 */
public class PokerCard {
	/** The code of the blank card. */
	public static final String NULL = "blank";

	private final Context context;
	private final Map<String, PkBitmapHolder> cards = new HashMap<String, PkBitmapHolder>();

	public PokerCard(Context context) {
		this.context = context;
	}

	public synchronized PkBitmapHolder getCard(String code) {
		PkBitmapHolder holder = cards.get(code);
		if (holder == null) {
			holder = new PkBitmapHolder(context, "cards/" + code + ".png");
			cards.put(code, holder);
		}
		return holder;
	}

	/** Forgets every holder, so the next screen decodes its own cards. */
	public synchronized void clearRef() {
		cards.clear();
	}
}
