#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources: unpacks the AARs' classes, remaps uCrop's
# support-library names to androidx (as the Android build's jetifier would), and makes R for the
# app and every library, and the resource apk, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target pkg=com.evrorex.coupletraditionalphotosuit
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res) extra=()
for f in $t/aars/test/*.aar; do
  n=$(basename "$f" .aar) d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=$t/test-classes
  if [ -f $t/aars/main/$n.aar ]; then
    out=$t/classes
    extra+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
    if [ -d "$d/res" ]; then
      sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$d"/res/values/*.xml 2>/dev/null || true
      sed -i 's/android\.support\.v7\.widget\.Toolbar/androidx.appcompat.widget.Toolbar/g' "$d"/res/layout/*.xml 2>/dev/null || true
      res+=(-S "$d/res")
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $out; done
done
java -cp "$(ls $t/aars/asm/*.jar | tr '\n' :)" build/Remap.java $t/classes/com/yalantis
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${extra[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$pkg
PROPS
