#!/usr/bin/env bash
# Does for the Maven build what the Android Gradle plugin would: unpacks the AARs that Maven
# copied to target/aars, puts their classes in target/aar-classes, merges their activities and
# services into the app's manifest, makes the R classes of the app and of every library package
# with Debian's aapt (aapt1), and tells Robolectric where the manifest and the resource APK are.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/android
classes=$target/aar-classes
rm -rf "$out" "$classes"
mkdir -p "$out/aar" "$out/gen" "$classes"
res=()
packages=()
components=""
for aar in "$target"/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    # Activities, and services that carry settings (CameraX's default camera2 config); aapt knows
    # no tools: attributes.
    components+=$(perl -0777 -ne 's/\s+tools:\w+="[^"]*"//g; print "$1\n" while
        /(<activity\b[^>]*\/>|<activity\b.*?<\/activity>|<service\b[^>]*[^\/]>.*?<\/service>)/gs' "$dir/AndroidManifest.xml")
    if [ -d "$dir/res" ]; then
        # aapt1 rejects <id name=".."/> in library values, and its framework (API 29) has no
        # android:lStar: the renamed attr keeps the R field that core reads.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
done
# The libraries' components (ComponentActivity for the compose test rule) join the app's.
COMPONENTS=$components perl -0777 -pe 's/<\/application>/$ENV{COMPONENTS}\n    <\/application>/' \
    "$base/src/main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.renrero.app | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M "$out/AndroidManifest.xml" "${res[@]}" \
    -I "$framework" --extra-packages "$extra" -J "$out/gen" -F "$out/resources.ap_"
javac -nowarn -d "$classes" $(find "$out/gen" -name R.java)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.renrero.app
PROPS
