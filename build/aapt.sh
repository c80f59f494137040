#!/usr/bin/env bash
# Puts the AARs' classes on the class path and compiles the app's resources with Debian's aapt:
# R.java (final ids, with the libraries' R classes) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target; aar=$out/aar
mkdir -p $out/classes/com/android/tools $out/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in "$aar"/*.aar; do
  name=$(basename "$a" .aar); d=$aar/$name/
  [ -d "$d" ] || unzip -q -o "$a" -d "$d"
  case $name in androidx.test.*) continue;; esac  # test class path only
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $out/classes
  done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    res+=(-S "$d"res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $out/generated-sources/r -F $out/resources.ap_
cat > $out/classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.elvozo
EOP
