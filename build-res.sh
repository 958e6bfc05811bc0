#!/usr/bin/env bash
# Called by pom.xml at generate-sources. Unpacks the AARs that Maven copied to target/aar/{main,test},
# puts their classes into target/classes (test ones into target/test-classes), and has Debian's aapt
# make R for the app and the libraries, and the resource table that Robolectric loads.
set -euo pipefail
t=target; gen=$t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $gen
res=(); pkgs=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    d=$t/aar/x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
      # Debian's aapt reads neither the <id name=".."/> shorthand nor android:lStar.
      [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
    if [ $scope = main ] && [ -s "$d/R.txt" ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -J $gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_resource_apk=$PWD/$t/resources.ap_" \
  android_custom_package=de.brileria.socius > $t/test-classes/com/android/tools/test_config.properties
