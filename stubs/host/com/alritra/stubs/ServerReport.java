// Part of the server stand-in (see Server): the platform's report and client log paths.
package com.alritra.stubs;

class ServerReport {
	static void install() {
	}
}
