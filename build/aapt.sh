#!/bin/bash
# Unpacks the AARs (their classes into target/classes), links src/main/res with their resources into
# R.java for the app and each library package, and writes the resource apk that Robolectric loads.
set -e
t=$1; cd "$(dirname "$0")/.."
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
S=(); X=()
for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then unzip -q -o "$f" -d "$d"; [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    # kotlinc finds a library's top-level functions (e.g. lifecycleScope) through its .kotlin_module
    unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes"; } 2>/dev/null || true
    # aapt 1 reads ids only as <item type="id">
    [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'; fi
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && X+=("$p")
done
extra=$(IFS=:; echo "${X[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.solnevo.money.duit\n' "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
