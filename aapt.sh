#!/usr/bin/env bash
# Unpacks the support library's AARs onto the class paths, then makes R and the resource apk with aapt.
set -e
t=target
rm -rf $t/aar-x
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkg=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  case $a in
    */androidx.test*) c=$t/test-classes ;;
    *) c=$t/classes
       [ -d "$d/res" ] && res+=(-S "$d/res")
       pkg+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)) ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $c
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkg[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
