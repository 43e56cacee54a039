#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes), and runs aapt over the app's res/ and every AAR's res/: R.java for the app and
# each library package, and resources.ap_ with Robolectric's test_config.properties.
set -euo pipefail
aapt=${1:-/usr/bin/aapt}; frameworkRes=${2:-/usr/share/android-framework-res/framework-res.apk}
base=$(cd "$(dirname "$0")/.." && pwd); target=$base/target
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r" "$target/android/com/android/tools"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); out=$target/aar-x/$name
  [ -f "$out/.done" ] && [ "$out/.done" -nt "$aar" ] && continue
  rm -rf "$out"; mkdir -p "$out"; unzip -qo "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  touch "$out/.done"
done
manifest=$base/src/main/AndroidManifest.xml
[ -f "$manifest" ] || exit 0
resArgs=(); packages=()
for dir in "$target"/aar-x/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # androidx.core's resources are support-compat's under its new package; theirs stand for both
  # (its own attrs clash in format), and R is still made for its package.
  case "$(basename "$dir")" in androidx.core.*) ;; *) resArgs+=(-S "$dir/res") ;; esac
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
# aapt takes one assets folder: the app's assets merged with every AAR's (threetenabp's TZDB.dat).
assets=$target/assets; rm -rf "$assets"; mkdir -p "$assets"
for dir in "$target"/aar-x/*/assets "$base/src/main/assets"; do [ -d "$dir" ] && cp -r "$dir"/. "$assets"/; done
resArgs+=(-A "$assets")
"$aapt" package -f -m -J "$target/generated-sources/r" -M "$manifest" -S "$base/src/main/res" \
  "${resArgs[@]}" --auto-add-overlay --extra-packages "$extra" -I "$frameworkRes" \
  -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 || { cat "$target/aapt.log" >&2; exit 1; }
cat > "$target/android/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.fenbevia.jsq
PROPS
