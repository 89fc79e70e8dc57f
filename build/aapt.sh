#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars and links src/main/res with their resources through Debian's aapt:
# app.resources.R and each library's R go to target/generated-sources/r, the resource table to
# target/resources.ap_ (what Robolectric reads), and each AAR's classes.jar into target/classes.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/generated-sources/r $T/classes
S=""
P=""
for a in $T/aars/*.aar $T/test-aars/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  case $a in $T/test-aars/*) continue;; esac
  unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    # aapt v1 takes no <id name="x"/> in values: write it as <item type="id" name="x"/>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $S -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --custom-package app.resources --extra-packages "${P#:}"
