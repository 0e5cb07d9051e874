#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path: this unpacks the AARs copied
# to target/aar (the app's) and target/aar-test (the tests' own), puts their classes into
# target/classes and target/test-classes, and runs Debian's aapt over src/main/res and the app's
# AARs' res/ to make R (for the app and each library package) and target/resources.ap_.
set -eu
cd "$(dirname "$0")"
res=() packages=()
for kind in aar aar-test; do
  classes=target/classes; [ $kind = aar ] || classes=target/test-classes
  mkdir -p $classes
  for aar in target/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d $classes -x 'META-INF/*'; fi
    done
    if [ $kind = aar ] && [ -d "$dir/res" ]; then
      # Debian's aapt rejects the <id name="..."/> shorthand.
      find "$dir/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
