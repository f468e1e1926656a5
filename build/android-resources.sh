#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class path (target/classes),
# runs Debian's aapt over the app's and the AARs' res/ to make the R classes and the
# compiled resource package, and writes the config through which Robolectric finds them.
set -euo pipefail
base="$1"; out="$2"
aars="$out/aars"; gen="$out/generated-sources/r"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$gen" "$out/aar"
res_args=(); pkgs="com.iflytek.AppUpdate:com.iflytek.commonlibrary:com.iflytek.elpmobile.framework:com.iflytek.mcv.mcvrecorder:com.iflytek.nimsdk:com.iflytek.speech:com.iflytek.videoplayer:com.iflytek.wps:com.iflytek.edu"
for f in "$aars"/*.aar; do
  name=$(basename "$f" .aar); dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" && rm -rf "$out/classes/META-INF"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/homework.ap_" --extra-packages "$pkgs"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/homework.ap_
android_custom_package=com.iflytek.homework
CFG
