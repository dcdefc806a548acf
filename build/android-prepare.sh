#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R with Debian's aapt (see the README).
set -eu
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rm -rf "$T/aar-res" "$T/test-aar-classes" "$T/generated-sources/aapt" "$T/aapt"
mkdir -p "$T/classes" "$T/aar-res" "$T/test-aar-classes" "$T/generated-sources/aapt" "$T/aapt"

# classes.jar and libs/*.jar of an AAR, unzipped into a class folder
unpack_classes() {
  local aar=$1 dest=$2 tmp
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"
  done
  # signatures and multi-release parts of the jars mean nothing on the merged class path
  rm -rf "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA "$dest"/META-INF/versions
  rm -rf "$tmp"
}

packages=()
resdirs=()
for aar in "$T"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  unpack_classes "$aar" "$T/classes"
  unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$T/aar-res/$name" 2>/dev/null || true
  if [ -d "$T/aar-res/$name/res" ]; then
    # aapt v1 (API 29) can't read some newer resource forms: rewrite them mechanically
    find "$T/aar-res/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
      -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
    find "$T/aar-res/$name/res" -name '*.xml' -path '*layout*' -exec sed -i 's|="@id/|="@+id/|g' {} +
    resdirs+=(-S "$T/aar-res/$name/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-res/$name/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack_classes "$aar" "$T/test-aar-classes"
done

cp src/main/AndroidManifest.xml "$T/aapt/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'com.brisatix.android' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$T/aapt/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S src/main/res "${resdirs[@]}" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_" \
  --extra-packages "$extra"
