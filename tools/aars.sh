#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied into <target>/aars/{main,test}, then compiles the app's
# res with every AAR's res into R.java (<aapt-out>) and a resource apk that Robolectric loads through
# com/android/tools/test_config.properties (<test-config-dir>). aapt runs only when an input is newer than the apk.
set -euo pipefail
target=$1 aapt_out=$2 test_config=$3
framework=/usr/share/android-framework-res/framework-res.apk
apk=$target/aapt/resources.ap_

res_args=() packages=()
for scope in main test; do
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
packages+=(de.ka.soluteoverlay)

mkdir -p "$aapt_out" "$target/aapt" "$test_config/com/android/tools" src/main/assets
if [ ! -f "$apk" ] || [ -n "$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$target/aars" -newer "$apk" -print -quit)" ]; then
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$aapt_out" -F "$apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
fi
echo "android_resource_apk=$(cd "$target/aapt" && pwd)/resources.ap_" > "$test_config/com/android/tools/test_config.properties"
