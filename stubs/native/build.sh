#!/bin/bash
# Builds the native stand-ins: OUTDIR/libgame.so (the game's side of FrameworkHelper) and
# OUTDIR/libnicai.so. Usage: build.sh OUTDIR
set -e
OUT=${1:?usage: build.sh OUTDIR}
SRC=$(cd "$(dirname "$0")" && pwd)
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$OUT"
for lib in game nicai; do
	gcc -shared -fPIC -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$OUT/lib$lib.so" "$SRC/$lib.c"
done
