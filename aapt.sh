#!/usr/bin/env bash
# Build step run by the pom (maven-antrun-plugin) after the AARs are copied into target/aar:
# unpacks them, puts each AAR's classes.jar onto the class path (target/classes), compiles src/main/res with the
# AARs' res/ through Debian's aapt, writes R.java for the app and for each AAR package with resources,
# and tells Robolectric where the resource package is.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=$PWD/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res=(-S src/main/res)
packages=()
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$target/store60.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/store60.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.normevo.store60
EOF
