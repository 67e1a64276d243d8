#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs copied to target/aars, puts their classes
# beside the project's, and runs aapt once to make R (app.brick.breakout.R and each AAR's own R)
# and the resource APK that Robolectric reads.
set -euo pipefail
t=target gen=target/generated-sources/r
rm -rf $gen $t/aar && mkdir -p $gen $t/aar $t/classes $t/test-classes/com/android/tools
res=() pkgs=
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && res+=(-A "$d/assets")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen --custom-package app.brick.breakout \
  --extra-packages "${pkgs#:}" -F $t/tastysnake.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/tastysnake.ap_
android_custom_package=app.brick.breakout
PROPS
