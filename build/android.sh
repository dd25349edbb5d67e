#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar-main
# and target/aar-test, puts their classes on the class path, and makes R and the resource APK with
# Debian's aapt v1. Usage: build/android.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for kind in main test; do
  dest=$t/classes; [ $kind = test ] && dest=$t/test-classes
  for f in $t/aar-$kind/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar)
    rm -rf "$t/aar/$n"; mkdir -p "$t/aar/$n"
    unzip -qo "$f" -d "$t/aar/$n"
    for j in "$t/aar/$n/classes.jar" "$t/aar/$n"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -x META-INF/MANIFEST.MF -d "$dest"
    done
    [ $kind = test ] && rm -rf "$t/aar/$n"
  done
done
# aapt v1 does not know aapt2's <id name/> shorthand nor API 31's android:lStar attribute.
for x in $t/aar/*/res/values*/*.xml; do
  [ -e "$x" ] || continue
  sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' "$x"
done
res=() extra=()
for d in $t/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J $t/generated-sources/r -F $t/app-res.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$t/app-res.apk
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.ixritro.dualphotoblender
PROPS
