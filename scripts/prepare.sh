#!/usr/bin/env bash
# Build step run by Maven (generate-sources):
#  1. unpacks every AAR in target/aar: its classes into target/classes (androidx.test:monitor stays
#     beside, for the tests), its res for aapt;
#  2. makes the R classes with aapt from src/main/res and the AARs' res.
# Usage: prepare.sh <R packages, colon separated>
set -euo pipefail
cd "$(dirname "$0")/.."
packages="$1"
target=target

mkdir -p "$target/classes" "$target/generated-sources/r"

res_args=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # this aapt reads <item type="id"> only
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
        fi
        if [ -f "$dir/classes.jar" ] && [[ "$name" != monitor-* ]]; then
            unzip -qo "$dir/classes.jar" -d "$target/classes"
        fi
    fi
    # support-compat's res stand again, newer, in androidx core's
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$name" != support-compat-* ]]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"
