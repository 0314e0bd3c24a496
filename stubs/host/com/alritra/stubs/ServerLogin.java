// Part of the server stand-in (see Server): the platform's sign-in (UserService paths) paths.
package com.alritra.stubs;

class ServerLogin {
	static void install() {
	}
}
