#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes onto the class paths, their
# res/ to aapt), then has Debian's aapt make R and the resources file that Robolectric loads.
set -euo pipefail
base=$(pwd)
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in $(cd "$t/aars/test" && find . -name '*.aar' | sort); do
  dir=$t/aar/$(echo "${aar#./}" | tr / _)
  unzip -qo "$t/aars/test/$aar" -d "$dir"
  if [ -f "$t/aars/main/$aar" ]; then
    classes=$t/classes
    if [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  else
    classes=$t/test-classes
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=app.com.shopkingapp
PROPS
