#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# (copy-dependencies, includeTypes=aar) has copied every AAR to target/aar-files/.
#   0. unzips each AAR to target/aars/<artifactId>-<version>/
#   1. merges each AAR's classes.jar (and libs/*.jar) into target/classes
#   2. runs aapt once: R.java for the app package and every AAR package that has
#      resources (-> target/generated-sources/aapt), plus the binary resource apk
#      target/resources.ap_ that Robolectric loads (android_resource_apk).
# Usage: aapt-build.sh <basedir> <build dir> <framework-res.apk>
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK=$3
AARS="$TARGET/aars"
GEN="$TARGET/generated-sources/aapt"
CLASSES="$TARGET/classes"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip is much faster than one JVM per `jar xf`; fall back to jar if absent
extract() { # <archive> <dest dir>
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$GEN" "$AARS"
mkdir -p "$GEN" "$CLASSES" "$AARS" "$TARGET/tmp"

for f in "$TARGET"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  d="$AARS/$(basename "$f" .aar)"
  mkdir -p "$d"
  extract "$f" "$d"
done
# Debian's aapt (v1, Android 10) rejects the <id name="x"/> shorthand that newer AGP writes into
# AAR values.xml (lifecycle >= 2.3, savedstate >= 1.1, ...): "error: Found tag id where item is expected".
find "$AARS" -path '*/res/values*' -name '*.xml' \
  -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

res_args=()
packages=()
for aar in "$AARS"/*/; do
  aar=${aar%/}
  # 1. classes
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    extract "$jar" "$CLASSES"
  done
  # 2. resources: AARs with a res/ folder or a non-empty R.txt get an R class
  has_res=0
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    has_res=1
  fi
  if [ "$has_res" = 1 ] || [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# the app's own modules share these resources and read them through their own R classes
packages+=(apache.rio.kluas_base apache.rio.kluas_update com.meltenix.imagepicker)
extra_args=()
if [ ${#packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi

assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  "${extra_args[@]}" \
  -F "$TARGET/resources.ap_"
