#!/usr/bin/env bash
# The start: builds the program, then runs it under Robolectric (stubs/host/.../Start.java)
# and plays the game's part from FILE (or standard input). See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${BUILD_DIR:-$PWD/target}
mvn -q -B -DskipTests -DbuildDir="$out" test-compile >&2
[ -s "$out/start.classpath" ] && [ "$out/start.classpath" -nt pom.xml ] ||
	mvn -q -B -DbuildDir="$out" dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$out/start.classpath" >&2
file=""
[ $# -gt 0 ] && file=$(readlink -f "$1")
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path="$out/native" \
	-Dstart.file="$file" -Drobolectric.logging=stderr \
	-cp "$out/test-classes:$out/classes:$out/monitor/classes.jar:$(cat "$out/start.classpath")" \
	com.alritra.stubs.Start
