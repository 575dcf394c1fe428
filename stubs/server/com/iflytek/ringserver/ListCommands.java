package com.iflytek.ringserver;

/**
 * Ring server stand-in: the audio files of the ring catalogue, which list pages play and download.
 * (Like, share, follow and comment are answered in ProtocolCommands.)
 */
public class ListCommands {

	static void register(final RingServer s) {
		synchronized (s.state()) {
			for (RingState.Work w : s.state().rings) {
				serveAudio(s, w);
			}
		}
	}

	/** Serves a short silent MP3 at the work's audio path. */
	public static void serveAudio(RingServer s, RingState.Work w) {
		if (w.audioUrl != null && w.audioUrl.startsWith("/")) {
			byte[] frame = new byte[417 * 4];
			for (int i = 0; i < frame.length; i += 417) {
				frame[i] = (byte) 0xFF;
				frame[i + 1] = (byte) 0xFB;
				frame[i + 2] = (byte) 0x90;
				frame[i + 3] = (byte) 0x64;
			}
			s.file(w.audioUrl, frame);
		}
	}
}
