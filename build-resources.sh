#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of the support AARs on the class path and
# makes R and the resource package (target/resources.ap_) with Debian's aapt, then points
# Robolectric at that package.
set -euo pipefail
cd "$(dirname "$0")/target"
framework=/usr/share/android-framework-res/framework-res.apk

# unpack <folder of AARs> <folder each is unpacked into> <classes folder>
unpack() {
    for aar in "$1"/*.aar; do
        dir=$2/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" "$3"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
        done
    done
}
unpack aars aar classes
unpack test-aars test-aar test-classes

# The AARs that have resources, and so an R of their own that their classes read
res=() packages=()
for dir in aar/*; do
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$framework" \
    -S ../src/main/res "${res[@]}" -A ../src/main/assets -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
