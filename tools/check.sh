#!/usr/bin/env bash
# Developer check: copies the working tree to /tmp/chk-NAME (leaving out the files in $EXCLUDE)
# and runs Maven there offline, so that several builds can run side by side.
# Usage: EXCLUDE='glob ...' bash tools/check.sh NAME compile|test [-Dtest=X ...]
set -u
name=$1; shift
src=$(cd "$(dirname "$0")/.." && pwd)
dst=/tmp/chk-$name
mkdir -p "$dst"
rm -rf "$dst/src" "$dst/stubs" "$dst/tools"
cp -r "$src/src" "$src/stubs" "$src/tools" "$src/pom.xml" "$dst/" 2>/dev/null
cd "$dst"
for g in ${EXCLUDE:-}; do rm -rf $g; done
# each copy's backend stand-in gets its own port, so that side-by-side test runs don't meet
port=$((18100 + $(printf '%s' "$name" | cksum | cut -d' ' -f1) % 800))
sed -i "s#127.0.0.1:18080/#127.0.0.1:$port/#" src/main/res/values/strings.xml
mvn -o -B "$@" > "$dst/build.log" 2>&1
rc=$?
grep -E '^\[ERROR\] .*\.java|BUILD|Tests run:|FAIL|aapt|error:' "$dst/build.log" | sed "s#$dst/##" | head -300
echo "(full log: $dst/build.log; exit $rc)"
exit $rc
