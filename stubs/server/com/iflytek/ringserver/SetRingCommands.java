package com.iflytek.ringserver;

/**
 * Ring server stand-in, colour-ring set commands: setcolorringbyid, setoperatorcolorring and savework are answered by
 * ProtocolCommands and openring by BizCommands, so none is left to register here.
 */
public class SetRingCommands {

	static void register(final RingServer s) {
	}
}
