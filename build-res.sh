#!/usr/bin/env bash
# Build step (run by the pom in target/): unpacks the AARs, puts their classes on the class path
# and generates R with Debian's aapt from the manifest, src/main/res and the AARs' res.
set -euo pipefail
base=$1 framework=$2
mkdir -p aar aar-classes classes generated-sources/r
extra=() res=()
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "aar/$n" ] || [ "$f" -nt "aar/$n" ] || [ ! -f aar-classes/.done ]; then
    rm -rf "aar/$n"; mkdir -p "aar/$n"; unzip -qo "$f" -d "aar/$n"
    [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -d aar-classes
    for j in "aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d aar-classes; done
  fi
  if [ -d "aar/$n/res" ] && [ -n "$(ls -A "aar/$n/res")" ]; then
    res+=(-S "aar/$n/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)")
  fi
done
touch aar-classes/.done
cp -r aar-classes/. classes/
mkdir -p "$base/src/main/res"
aapt package -f -m --auto-add-overlay --no-version-vectors -J generated-sources/r \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -I "$framework" -F resources.ap_ --extra-packages "$(IFS=:; echo "${extra[*]}")"
