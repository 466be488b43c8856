#!/usr/bin/env bash
# Compiles the app's resources with the Android libraries' res/ (unpacked by build/android-libs) through
# Debian's aapt: R.java for the app's package and each library package, the resource table
# target/app.ap_ that Robolectric reads, and Robolectric's test_config.properties pointing at it.
set -euo pipefail
root="$1"; target="$2"; aars="$3"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=(-S "$root/src/main/res"); pkgs=()
python3 "$root/build/fix-aar-res.py" "$aars" "$target/aar-res" "$framework"
for d in "$aars"/*/; do
  fixed="$target/aar-res/$(basename "$d")/res"
  if [ -d "$fixed" ] && [ -n "$(ls -A "$fixed")" ]; then args+=(-S "$fixed"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" com.gallarix.core | sort -u | grep -v '^$' | paste -sd: -)
assets=()
if [ -d "$root/src/main/assets" ]; then assets=(-A "$root/src/main/assets"); fi
for d in "$aars"/*/assets; do
  if [ -d "$d" ] && [ -n "$(ls -A "$d")" ]; then assets+=(-A "$d"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=de.telekom.protectmobile
PROPS
