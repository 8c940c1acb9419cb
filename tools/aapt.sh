#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, makes R
# for the app and for every package whose code reads R, and the resource APK that Robolectric
# loads in its binary resource mode.
#   tools/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/classes/com/android/tools"

# Maven puts no AAR on a class path: unpack each AAR's classes into the output folder.
res_dirs=()
packages=(com.qs.camera.beauty)
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$aar" >/dev/null 2>&1 || true
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/MANIFEST.MF" -d "$target/classes" 2>/dev/null || true
    done
    if [ -d "$aar/res" ]; then
        # aapt 1 knows no <id> tag: the same id as an item.
        find "$aar/res" -name '*.xml' -path '*/values*' -exec \
            sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' {} +
        res_dirs+=("$aar/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

args=(package -f -m --auto-add-overlay --no-version-vectors
      -M src/main/AndroidManifest.xml -I "$framework"
      -J "$target/generated-sources/r" -F "$target/resources.ap_"
      -S src/main/res)
for dir in "${res_dirs[@]}"; do args+=(-S "$dir"); done
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
args+=(--extra-packages "$extra")
aapt "${args[@]}"

root=$(pwd)
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.qs.camera.seek.beauty
EOF
