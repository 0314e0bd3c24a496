// The host's part of the start (stubs/start.sh): runs the program under Robolectric and plays
// the start file given as system property start.file, or standard input.
package com.alritra.stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void play() throws Exception {
		String file = System.getProperty("start.file", "");
		try (BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in, "UTF-8") : new FileReader(file, java.nio.charset.StandardCharsets.UTF_8))) {
			new Host().play(in);
		}
	}

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
