#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R and the resources apk with Debian's aapt, and writes
# the Robolectric configuration that points at them. Called by the pom (generate-sources).
set -euo pipefail
target=$1
base=$(pwd)
aar=$target/aar
classes=$target/classes
test_classes=$target/test-classes
mkdir -p "$classes" "$test_classes" "$target/generated-sources/r" "$target/res-deps"

unpack() { # aar-file, class-dir
    local name out
    name=$(basename "$1" .aar)
    out=$target/res-deps/$name
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$1" -d "$out"
    fi
    if [ -f "$out/classes.jar" ]; then
        unzip -q -o "$out/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ] # 11: an empty jar
    fi
    for jar in "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
}

res_args=()
packages=()
for f in "$aar"/main/*.aar; do unpack "$f" "$classes"; done
for f in "$aar"/test/*.aar; do [ -f "$f" ] && unpack "$f" "$test_classes"; done

extra=$(IFS=:; echo "${packages[*]}")
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.quanorio.xianyou.buyer
PROPS
