#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs, makes R.java and resources.ap_ with aapt,
# writes Robolectric's test_config.properties and the source lists that kotlinc and javac compile.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d" ] || unzip -o -q "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d $T/classes && unzip -o -q "$d/classes.jar" -d $T/aar-classes
done
# R packages: every AAR that has resources (but cardview, whose R is committed), and the project's own modules.
own=com.green.baselibrary:com.green.team:com.green.sharesdk:com.green.usercenter:com.green.videosdk:com.zaldanix.toolssdk:com.zaldanix.pushsdk:com.zaldanix.comment:com.aliyun.apsaravideo.music:com.aliyun.svideo.record:com.aliyun.demo:com.previewlibrary
libs=$(for d in $T/aar/*/; do [ ! -d $d/res ] || sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1; done | grep -v '^androidx.cardview$' | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$own:$libs" \
  -M src/main/AndroidManifest.xml -S src/main/res $([ -d stubs/res ] && echo -S stubs/res) $(for d in $T/aar/*/; do [ -d $d/res ] && echo -S $d/res; done) \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.zaldanix.com.lvye\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" "$PWD/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
# The test JVM's hosts file: the app's test host maps to a loopback address of this checkout's own (from its
# path), where the tests' stand-in server listens, so that checkouts on one machine test side by side.
ip=127.0.$(( $(pwd | cksum | cut -d' ' -f1) % 250 + 1 )).$(( $(pwd | cksum | cut -d' ' -f2) % 250 + 2 ))
printf '127.0.0.1 localhost\n%s api.test.server.example\n' "$ip" > $T/test-hosts
# Sources: all of src/main/java and the stand-ins under stubs/ (but the server), less what excluded-sources.txt names.
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' excluded-sources.txt > $T/excluded.txt
find src/main/java stubs -path stubs/server -prune -o \( -name '*.kt' -o -name '*.java' \) -print | sort \
  | grep -v -F -f $T/excluded.txt > $T/sources.txt || true
find $T/generated-sources/r -name '*.java' >> $T/sources.txt
grep '\.java$' $T/sources.txt > $T/java-sources.txt
