#!/usr/bin/env bash
# Quick check while developing: links the res into a temporary R and runs javac on the given
# source files (other sources are read from src/main/java and stubs/java as needed).
#   build/check.sh src/main/java/com/zm/cloudschool/app/App.java ...
# Needs one Maven build first (mvn -q generate-sources) for target/aar.
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
if ! APP_MANIFEST=src/main/AndroidManifest.xml APP_RES=src/main/res APP_ASSETS=src/main/assets \
     AAR_DIR=target/aar R_DIR="$tmp/r" RES_APK="$tmp/res.ap_" \
     FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk bash build/aapt.sh >"$tmp/aapt.log" 2>&1; then
  grep -v "libpng warning" "$tmp/aapt.log"
  echo "check: aapt failed" >&2
  exit 1
fi
srcs=( "$@" )
kt=$(printf '%s\n' "${srcs[@]}" | grep '\.kt$' || true)
java=$(printf '%s\n' "${srcs[@]}" | grep '\.java$' || true)
mkdir -p "$tmp/classes"
javac -nowarn -encoding UTF-8 -proc:none -implicit:none -Xmaxerrs 2000 -d "$tmp/classes" \
  -cp "$(cat target/aar/classpath.txt)" -sourcepath "src/main/java:stubs/java:$tmp/r" $java 2>&1 \
  | grep -v "^Note:"
rc=${PIPESTATUS[0]}
[ $rc -eq 0 ] && echo "check: ok" || echo "check: javac failed"
exit $rc
