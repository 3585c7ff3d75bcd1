#!/usr/bin/env bash
# Called by Maven (generate-sources) with the paths of every AAR dependency: unpacks each AAR,
# puts its classes into target/classes, and makes R and the resource package target/res.ap_
# with aapt. Robolectric finds the app through com/android/tools/test_config.properties.
set -euo pipefail
framework_res=$1; shift
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes/com/android/tools
res=(); packages=()
for aar in "$@"; do
  # one folder per groupId and file: android.arch.core and android.arch.lifecycle both ship runtime-1.1.1
  group_dir=$(dirname "$(dirname "$(dirname "$aar")")")
  out=target/aar/$(echo "${group_dir#*/repository/}" | tr / .)/$(basename "$aar" .aar)
  mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  if [ -f "$out/classes.jar" ]; then unzip -qo "$out/classes.jar" -d target/classes; fi
  if [ -d "$out/res" ]; then res+=(-S "$out/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework_res" -J target/r -F target/res.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/res.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
