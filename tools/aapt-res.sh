#!/bin/sh
# Run by Maven (generate-sources) from the project dir, after dependency:copy-dependencies put the
# AAR files in target/aar-files (main) and target/aar-test-files (test only).
# Unpacks the AARs' classes into target/classes (test-only ones into target/test-classes), compiles
# src/main/res with the AARs' res by Debian's aapt into target/app-res.apk and the R classes, and
# writes the test_config.properties by which Robolectric finds the manifest and resources.
set -eu
FW=/usr/share/android-framework-res/framework-res.apk
JAR=${JAR:-jar}
command -v aapt >/dev/null 2>&1 && [ -f "$FW" ] || {
  echo "aapt/framework-res.apk missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=$(pwd)/target
unpack() { # $1 = folder of .aar files, $2 = where their classes go, $3 = folder of AARs to skip
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  stamp="$2/.aar-classes.stamp"   # skip when nothing changed since the last run
  if [ -f "$stamp" ] && [ -z "$(find "$1" -newer "$stamp" -print -quit)" ]; then return 0; fi
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    if [ -n "${3:-}" ] && [ -e "$3/$(basename "$f")" ]; then continue; fi
    d="$T/aar/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$f")
      # aapt (v1) can't read two aapt2-isms found in AAR values: <id name=".."/> and a format= on an
      # android: attr inside declare-styleable
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        # aapt (v1) rejects a layout's forward reference @id/x to an id declared later with @+id/x
        find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF); fi
    done
  done
  touch "$stamp"
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/aar-test-files" "$T/test-classes" "$T/aar-files"
RES="-S src/main/res"
PKGS="${EXTRA_R_PACKAGES:+:$EXTRA_R_PACKAGES}"   # more app R packages, colon-separated
for f in "$T"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d="$T/aar/$(basename "$f" .aar)"
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
CFG="$T/test-classes/com/android/tools/test_config.properties"
if [ -f "$T/app-res.apk" ] && [ -f "$CFG" ] && [ -d "$T/generated-sources/r" ] && \
   [ -z "$(find src/main/res src/main/AndroidManifest.xml pom.xml $( [ -d src/main/assets ] && echo src/main/assets) "$T/aar-files" -newer "$T/app-res.apk" -print -quit)" ]; then
  exit 0   # resources unchanged
fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES $ASSETS -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "${PKGS#:}" -F "$T/app-res.apk"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > "$CFG" <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.apk
android_custom_package=$APP_PKG
P
