package com.iflytek.player.item;

import com.iflytek.player.BasePlayableItem;

/**
 * A ring file on the device.
 */
public class LocalPlayableItem extends BasePlayableItem {

	public LocalPlayableItem(String path) {
		super(path);
	}

	@Override
	public boolean needBuffer() {
		return false;
	}
}
