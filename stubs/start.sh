#!/usr/bin/env bash
# The start: builds the program, then runs it under Robolectric (stubs/host/.../Start.java)
# and plays the game's part from FILE (or standard input). See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile >&2
[ -s target/start.classpath ] && [ target/start.classpath -nt pom.xml ] ||
	mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath >&2
file=""
[ $# -gt 0 ] && file=$(readlink -f "$1")
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	-Dstart.file="$file" -Drobolectric.logging=stderr \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/start.classpath)" \
	com.alritra.stubs.Start
