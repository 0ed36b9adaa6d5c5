#!/usr/bin/env bash
# The Android build step that Maven lacks. Run by the pom (generate-sources) with the project's root:
# unpacks each AAR in target/aars (classes onto the class path in target/classes, test-only ones in
# target/test-aar-classes), compiles its resources
# and the app's with aapt2, links them into target/resources.ap_, writes R for the app's eight packages and
# every library package, and Robolectric's test_config.properties.
set -euo pipefail
root=$1
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/aapt" "$t/classes" "$t/test-classes/com/android/tools"
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"

links=()
packages=(cn.com.dratavo.a_common cn.com.dratavo.b_module_home cn.com.dratavo.b_module_login
          cn.com.dratavo.b_module_main cn.com.dratavo.b_module_mine cn.com.dratavo.b_module_statistics
          cn.com.dratavo.b_module_wrongquestion)
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    dest=$t/classes
    case $name in monitor-*) dest=$t/test-aar-classes ;; esac   # test-only: on surefire's class path, not kotlinc's
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$t/aapt/$name.zip"
    fi
  fi
  if [ -f "$t/aapt/$name.zip" ]; then
    links+=(-R "$t/aapt/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

rm -f "$t/aapt/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$t/aapt/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${links[@]}" -R "$t/aapt/app.zip" --java "$t/generated-sources/r" --extra-packages "$extra" \
  -o "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=cn.com.dratavo.smarthomeworkforstudent
PROPS
