package com.iflytek.player;

/**
 * State of the player: idle, preparing (loading or buffering) or playing.
 */
public enum PlayState {
	READY, PREPARE, PLAYING
}
