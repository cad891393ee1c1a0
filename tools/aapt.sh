#!/usr/bin/env bash
# Run by the build (generate-sources): Maven puts no .aar on a classpath, so each AAR that
# copy-dependencies left under target/aars (target/test-aars for the tests) is unpacked, its
# classes go to target/classes (target/test-classes), and Debian's aapt makes R for the app and
# the AARs' packages, and the resource package target/app.ap_ that Robolectric reads.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/tmp
for a in $(find $t/aars $t/test-aars -name '*.aar'); do
  d=${a%.aar}; into=$t/classes
  case $a in $t/test-aars/*) into=$t/test-classes ;; esac
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $into; fi
  done
done
res=() pkgs=
for d in $t/aars/*/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res \
  "${res[@]}" --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/app.ap_
