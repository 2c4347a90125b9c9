#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# 1. copies src/main/java less the paths in build/excluded.txt to target/main-src (the compiled tree);
# 2. unpacks each AAR in target/aars: its classes.jar into target/classes, its res/ for aapt;
# 3. makes R for the app and every library package, and the resource APK Robolectric loads (with src/main/assets), with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/main-src" "$t/aar" "$t/generated-sources/r"
cp -r src/main/java "$t/main-src"
(cd "$t/main-src" && while read -r p; do
  case "$p" in ''|'#'*) continue ;; esac
  rm -rf -- $p
done < ../../build/excluded.txt)

mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  [ -e "$a" ] || continue
  d="$t/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
  # Kotlin finds a library's top-level functions (e.g. rxlifecycle-kotlin's bindToLifecycle) through its module file
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true
  if [ -d "$d/res" ]; then
    # aapt 1 refuses a format on a framework attribute inside a styleable (aapt2 accepts it)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt 1 wants an id declared before a layout refers to it as @id/x; declare every id the libraries name
ids="$t/aar/ids/res/values"
mkdir -p "$ids"
{ echo '<resources>'
  for r in "${res[@]}"; do [ "$r" = -S ] || grep -rhoE '@id/[A-Za-z0-9_]+' "$r" 2>/dev/null || true; done |
    sed -E 's/.*id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$ids/ids.xml"
res+=(-S "$t/aar/ids/res")
extra=$(IFS=:; echo "${pkgs[*]:-}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=de.ixnora.android.service
P
