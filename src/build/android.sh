#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the support library's AARs onto the class
# path, makes assets/resources.zip from src/main/zip, runs Debian's aapt for R and the resource
# apk, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
for aar in "$T"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
  if [ -f "$d/classes.jar" ]; then
    case "$(basename "$d")" in androidx.test*) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
    unzip -qo "$d/classes.jar" -d "$dest" 
  fi
done
cp src/main/assets/* "$T/assets/"
rm -f "$T/assets/resources.zip"
(cd src/main/zip && zip -qrX "../../../$T/assets/resources.zip" resources)
A="$T/aars/com.android.support"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$A.appcompat-v7/res" -S "$A.support-compat/res" -S "$A.coordinatorlayout/res" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.fragment:android.support.graphics.drawable:android.support.graphics.drawable.animated:android.support.coordinatorlayout:android.support.v4:android.support.coreutils \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" -A "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.belmerio.optsw
PROPS
