#!/usr/bin/env bash
# Run by Maven (generate-sources): compiles src/main/res together with the resources of the AARs
# that Maven copied to target/aar, using Debian's aapt, into target/resources.ap_; takes out the
# AARs' classes; writes each library package's R class to target/gen-r; and points Robolectric at
# the compiled resources through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/gen-r" "$T/aar/x"
mkdir -p "$T/gen-r" "$T/classes" "$T/test-classes/com/android/tools"
RES=(-S src/main/res)
for f in "$T"/aar/*.aar; do
    d=$T/aar/x/$(basename "$f" .aar)
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$d/res" ]; then
        # aapt v1 takes ids only as <item type="id" .../>.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        RES+=(-S "$d/res")
    fi
done
AAPT=(aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${RES[@]}")
"${AAPT[@]}" -F "$T/resources.ap_"
for m in "$T"/aar/x/*/AndroidManifest.xml; do
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m")
    mkdir -p "$T/gen-r/$p"
    "${AAPT[@]}" --custom-package "$p" -J "$T/gen-r/$p"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.cyvono.tradeapp
PROPS
