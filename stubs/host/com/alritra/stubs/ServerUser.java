// Part of the server stand-in (see Server): the platform's user info and pictures paths.
package com.alritra.stubs;

class ServerUser {
	static void install() {
	}
}
