// Part of the server stand-in (see Server): the platform's push token and feedback paths.
package com.alritra.stubs;

class ServerPush {
	static void install() {
	}
}
