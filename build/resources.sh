#!/usr/bin/env bash
# Run by the build before compiling. Unpacks the AARs that Maven copied to target/aar and puts
# their classes on the class path (Robolectric's own on the tests' only), then runs aapt once per
# app: the app's R.java goes to the main sources; the libraries' R classes, the resources apk and
# the Robolectric test config go to target/<app>, for that app's tests.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target

unpack() {  # unpack <aar> <class dir>
    local dir=${1%.aar}
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "$1")
    (cd "$2" && jar xf "$dir/classes.jar")
}

resources=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    resources+=(-S "${aar%.aar}/res")
    packages+=("$(grep -o 'package="[^"]*"' "${aar%.aar}/AndroidManifest.xml" | cut -d'"' -f2)")
done
for aar in "$target"/aar/test/*.aar; do
    unpack "$aar" "$target/test-classes"
done

for app in elegancewatchface elegancewatchfacefree; do
    out=$target/$app
    rm -rf "$out" && mkdir -p "$out/gen" "$out/config/com/android/tools" "$target/generated-sources/r/com/obbenia/$app"
    aapt package -f -m --auto-add-overlay -M "src/$app/AndroidManifest.xml" -S "src/$app/res" "${resources[@]}" \
        -A "src/$app/assets" -I /usr/share/android-framework-res/framework-res.apk \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/gen" -F "$out/resources.ap_"
    mv "$out/gen/com/obbenia/$app/R.java" "$target/generated-sources/r/com/obbenia/$app/"
    javac -nowarn -d "$out/library-r" $(find "$out/gen" -name R.java)
    cat > "$out/config/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/$app/AndroidManifest.xml
android_merged_assets=$PWD/src/$app/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.obbenia.$app
PROPERTIES
done
