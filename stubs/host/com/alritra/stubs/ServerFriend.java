// Part of the server stand-in (see Server): the platform's friends, rank and location paths.
package com.alritra.stubs;

class ServerFriend {
	static void install() {
	}
}
