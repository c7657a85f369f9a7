#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aar-files: its classes (and libs/*.jar) into $1/classes, its res/
# into $1/aar/<name>/res. Writes $1/aar/res-dirs.txt and $1/aar/packages.txt (the manifest package
# of each AAR that has resources or code, for aapt's --extra-packages).
set -euo pipefail
target=$1
out=$target/aar
mkdir -p "$out" "$target/classes"
: > "$out/res-dirs.txt"
: > "$out/packages.txt"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  # Debian's aapt (v1) rejects <id name="x"/> in values: write it as an item.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
    echo "$dir/res" >> "$out/res-dirs.txt"
  fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> "$out/packages.txt"
done
# Keep META-INF/*.kotlin_module: Kotlin finds the AARs' top-level functions (viewModelScope) by them.
find "$target/classes/META-INF" -mindepth 1 -maxdepth 1 ! -name '*.kotlin_module' -exec rm -rf {} + 2>/dev/null || true
sort -u -o "$out/packages.txt" "$out/packages.txt"
