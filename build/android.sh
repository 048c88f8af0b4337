#!/usr/bin/env bash
# Android steps of the Maven build (called by maven-antrun-plugin in generate-sources):
#  1. installs the npm package react-native-splash-screen (package.json) if it is missing;
#  2. unpacks the AARs Maven copied to target/aar and puts their classes into target/classes;
#  3. runs Debian's aapt (the first -S dir wins, so the app's own res comes first): R.java for the app's packages and each linked library, and the
#     resource APK that Robolectric reads (named in test_config.properties);
#  4. compiles the stand-in native libraries in stubs/native into target/native.
set -euo pipefail
target=$1 framework=$2 javahome=$3
cd "$(dirname "$0")/.."

[ -d node_modules/react-native-splash-screen ] || npm install --legacy-peer-deps --no-audit --no-fund --loglevel=error

mkdir -p "$target/classes"
res=()
pkgs=com.velnefen:com.wk720:org.devio.rn.splashscreen
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$target/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done

# The splash screen's refs.xml only names the layout/launch_screen the app must give; aapt can't
# let the app's layout file replace that value, so the library's res goes in without it.
mkdir -p "$target/splash-res/values"
cp node_modules/react-native-splash-screen/android/src/main/res/values/styles.xml "$target/splash-res/values/"

mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$target/splash-res" "${res[@]}" -I "$framework" \
  --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.obdedor
PROPS

mkdir -p "$target/native"
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O1 -I"$javahome/include" -I"$javahome/include/linux" \
    -o "$target/native/lib$(basename "$c" .c).so" "$c"
done
