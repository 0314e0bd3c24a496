// Part of the server stand-in (see Server): the platform's pay (DiamondService paths) paths.
package com.alritra.stubs;

class ServerPay {
	static void install() {
	}
}
