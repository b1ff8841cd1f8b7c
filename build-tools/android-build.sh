#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): puts every unpacked AAR's classes on the
# class path, compiles and links the resources with aapt2 into R.java and target/resources.ap_,
# and writes the config through which Robolectric loads the app's manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.all.video.downloader.downloaderapp
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/res-compiled" "$T/generated-sources/r"

libs=()
packages=()
for file in "$T"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    aar="$T/aars/$name/"
    if [[ ! -d $aar ]]; then
        mkdir -p "$aar"
        (cd "$aar" && jar xf "$OLDPWD/$file")
    fi
    dest="$T/classes"
    [[ $name == monitor* ]] && dest="$T/test-classes"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [[ -f $jar ]] && (cd "$dest" && jar xf "$OLDPWD/$jar")
    done
    rm -rf "$dest/META-INF"
    if [[ -d ${aar}res ]] && [[ -n $(ls -A "${aar}res") ]]; then
        zip="$T/res-compiled/$name.zip"
        [[ -f $zip ]] || aapt2 compile --dir "${aar}res" -o "$zip"
        libs+=(-R "$zip")
    fi
    if [[ -s ${aar}R.txt ]]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
    fi
done

rm -f "$T/res-compiled/app.zip"
aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${libs[@]}" -R "$T/res-compiled/app.zip" \
    --java "$T/generated-sources/r" --custom-package "$APP_PACKAGE" --extra-packages "$extra" \
    -o "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
