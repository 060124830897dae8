#!/bin/sh
# Stand-in for the native libraries pvswcore, w32amqrylibJava, w32ammsg32Java, w32amundoJava,
# w32amextbtrJava, w32popverJava, w32amaliveJava and w32amenablepvswJava: builds <outdir>/lib<name>.so
# for each, from the JNI glue that glue.awk writes for the methods listed in natives.txt.
# Usage: build.sh <outdir>. JNI headers from $JAVA_HOME/include, else from the JDK of javac.
set -e
out=${1:?usage: build.sh <outdir>}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gen=$(mktemp -d)
trap 'rm -rf "$gen"' EXIT
mkdir -p "$out"
for lib in $(awk -F '\t' '!/^#/ && NF { print $1 }' "$here/natives.txt" | sort -u); do
	awk -v lib="$lib" -f "$here/glue.awk" "$here/natives.txt" > "$gen/$lib.c"
	gcc -shared -fPIC -O2 -Wall -Werror -I"$jdk/include" -I"$jdk/include/linux" \
		-o "$out/lib$lib.so" "$gen/$lib.c"
done
