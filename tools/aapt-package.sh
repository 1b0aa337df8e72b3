#!/usr/bin/env bash
# Android resource step of the plain-Maven build (exec-maven-plugin, generate-sources).
# Unzips the AARs that maven-dependency-plugin copied, puts their classes on the class paths
# (target/classes, and target/test-classes for Robolectric's test AARs), and runs Debian's aapt over
# src/main/res and the AARs' res/: target/resources.ap_ for Robolectric, R.java for the app and,
# through --extra-packages, for every library package.
# usage: aapt-package.sh <project.basedir> <project.build.directory> <framework-res.apk>
set -euo pipefail
BASE="$1" BUILD="$2" FRAMEWORK_RES="$3"
GEN="$BUILD/generated-sources/r"
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # <dir of .aar files> <dest> <classes dir>
  rm -rf "$2"; mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$3"
    done
  done
  return 0
}
unpack "$BUILD/aar-files" "$BUILD/aar" "$BUILD/classes"
unpack "$BUILD/aar-test-files" "$BUILD/aar-test" "$BUILD/test-classes"

# The app's res first: it overrides the libraries'. aapt 1 refuses the androidx 1.0.0 res/ beside
# support 28, which defines the same resources, so those are left out.
res=(-S "$BASE/src/main/res")
pkgs=()
for d in "$BUILD"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  case "$(basename "$d")" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  "${res[@]}" -J "$GEN" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -F "$BUILD/resources.ap_"
