#!/usr/bin/env bash
# Lays out what the compilers and Robolectric read, under target/:
#  sources/  links to each file that app/sources.txt lists (globs, relative to src/main/java),
#            to every file of stubs/ but stubs/native (shadows, compiled with the tests), and
#            R.java written by aapt for each package the code uses;
#  res.ap_   the resource apk (aapt, against Debian's framework-res.apk);
#  test-classes/com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
root=$(cd "$1" && pwd)
target=$root/target
src=$root/src/main/java
aar=$root/deps/target/aar
framework=/usr/share/android-framework-res/framework-res.apk

# Every build compiles the whole list afresh: no class of a file since dropped may linger (nor
# javac's record of the classes it made, by which it would delete those Kotlin makes now).
rm -rf "$target/sources" "$target/classes" "$target/maven-status"
mkdir -p "$target/sources" "$target/test-classes/com/android/tools"
cd "$src"
grep -v '^\s*#' "$root/app/sources.txt" | grep -v '^\s*$' | while read -r pattern; do
  for f in $pattern; do
    [ -f "$f" ] || { echo "sources.txt: no file $f" >&2; exit 1; }
    mkdir -p "$target/sources/$(dirname "$f")"
    ln -sf "$src/$f" "$target/sources/$f"
  done
done
if [ -d "$root/stubs" ]; then
  cd "$root/stubs"
  find . -path ./native -prune -o -type f \( -name '*.kt' -o -name '*.java' \) -print | while read -r f; do
    mkdir -p "$target/sources/$(dirname "$f")"
    ln -sf "$root/stubs/$f" "$target/sources/$f"
  done
fi

# R for the app's package and for every other package that the code or an AAR loads R from.
packages=$(cat "$aar/packages.txt" "$root/app/r-packages.txt" | grep -v '^\s*$' | sort -u | paste -sd: -)
res_args=(-S "$root/src/main/res")
while read -r dir; do res_args+=(-S "$dir"); done < "$aar/res-dirs.txt"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  -J "$target/sources" -F "$target/res.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/res.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.rensatec.GEMA.global
PROPS
