#!/usr/bin/env bash
# Unpacks each AAR's classes onto the class path and builds R and the resources .ap_ with aapt.
set -euo pipefail
target=${1:-target}
case "$target" in /*) ;; *) target=$PWD/$target ;; esac
# Glide's annotation processor refuses to regenerate sources left by an earlier run
rm -rf "$target/generated-sources/annotations"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(); packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  if [ -d "$aar/res" ]; then
    # this aapt refuses <id name="x"/> in values
    grep -rlE '<id name=' "$aar/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' || true
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=dev.galrolor.miband5_watchface
PROPS
