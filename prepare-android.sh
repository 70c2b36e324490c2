#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the
# dependency plugin copied, puts their classes on the class path (target/classes,
# androidx first, support last), makes R with Debian's aapt and writes
# Robolectric's test_config.properties.
set -e
T=target; A=$T/aars
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
for f in $A/main/*.aar $A/test/*.aar; do d=${f%.aar}; [ -d $d ] || unzip -q -o $f -d $d; done
unjar() { unzip -qq -o "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
for d in $(ls -d $A/main/androidx.*/) $(ls -d $A/main/*/ | grep -v -e '/androidx\.' -e '/com\.android\.support\.') $(ls -d $A/main/com.android.support.*/); do
  if [ -f $d/classes.jar ]; then unjar $d/classes.jar $T/classes; fi
  for j in $d/libs/*.jar; do if [ -f $j ]; then unjar $j $T/classes; fi; done
done
for d in $A/test/*/; do if [ -f $d/classes.jar ]; then unjar $d/classes.jar $T/test-classes; fi; done
RES=""
for l in com.android.support.appcompat-v7 com.android.support.recyclerview-v7 com.android.support.coordinatorlayout \
         com.android.support.support-media-compat androidx.core.core androidx.startup.startup-runtime androidx.work.work-runtime; do
  RES="$RES -S $A/main/$l/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $RES \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.mediacompat:androidx.core:androidx.startup:androidx.work \
  -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.norneto.android.talk_friend\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
