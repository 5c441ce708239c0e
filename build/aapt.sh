#!/usr/bin/env bash
# Packages src/main/res with the res/ of every unpacked AAR into target/resources.ap_ (the table
# Robolectric reads) and writes the R classes that the code and the AARs' classes import but the
# tree does not hold (never com.torrono.ott.mcsj.R: src/main/java holds it).
set -euo pipefail
framework=$1
aars=$2
cd "$(dirname "$0")/.."
out=target/generated-sources/aapt
mkdir -p "$out"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; python3 -m zipfile -e "$f" "$d"; }
done
res=(-S src/main/res)
pkgs=(com.torrono.lib.app com.torrono.ott.lib.universal.web.interactor com.torrono.tv.lib.plugin com.dangbei.edeviceid com.mirono.sdk com.mirono.main com.dravazo.devicesinfo com.ju.component.rights.gamesdk)
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ] && [ -d "$dir/res" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$framework" -F target/resources.ap_ \
  -m -J "$out" --custom-package "${pkgs[0]}" --extra-packages "$extra"
