#!/usr/bin/env bash
# Build step run by Maven (generate-sources): lays out the sources, unpacks the AARs and runs
# Debian's aapt (v1) over the app's and the libraries' resources. Usage: android-prepare.sh BASEDIR PACKAGE "EXCLUDES"
set -euo pipefail
base=$1; pkg=$2; excludes=${3:-}
t=$base/target
cd "$base"

# 1. Source tree: src/main/java and every stubs/<library>/ folder, less the excluded files (hard links).
rm -rf "$t/src-main"; mkdir -p "$t/src-main"
list=$(mktemp)
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') > "$list"
for e in $excludes; do grep -vxF "$e" "$list" > "$list.n" || true; mv "$list.n" "$list"; done
(cd src/main/java && xargs -a "$list" cp -l --parents -t "$t/src-main")
for s in stubs/*/; do [ -d "$s" ] && (cd "$s" && find . -type f \( -name '*.kt' -o -name '*.java' \) -exec cp -l --parents -t "$t/src-main" {} +); done
rm -f "$list"

# 2. AARs: classes to target/aar-classes (test-only ones to target/aar-test-classes), res to target/aar/x/NAME.
stamp=$t/aar/stamp
if [ ! -f "$stamp" ] || ! cmp -s "$t/aar/all.path" "$stamp"; then
  rm -rf "$t/aar/x" "$t/aar-classes" "$t/aar-test-classes"; mkdir -p "$t/aar/x" "$t/aar-classes" "$t/aar-test-classes"
  tr ':' '\n' < "$t/aar/main.path" | grep . > "$t/aar/main.list" || true
  tr ':' '\n' < "$t/aar/all.path" | grep . | while read -r aar; do
    name=$(basename "$aar" .aar); d=$t/aar/x/$name; mkdir -p "$d"
    (cd "$d" && unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    if grep -qxF "$aar" "$t/aar/main.list"; then out=$t/aar-classes; else out=$t/aar-test-classes; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && unzip -qo "$j"); done
    rm -rf "$d/classes.jar" "$d/libs" "$out/META-INF/MANIFEST.MF"
  done
  # aapt v1 does not take the aapt2-only syntax some AARs carry
  python3 - "$t"/aar/x/*/res <<'PY'
import sys, re, glob
for d in sys.argv[1:]:
    for f in glob.glob(d + '/values*/*.xml'):
        t = open(f, encoding='utf8').read(); o = t
        t = re.sub(r'<id(\s+name="[^"]+")\s*/>', r'<item type="id"\1/>', t)
        t = re.sub(r'<id(\s+name="[^"]+")\s*>\s*</id>', r'<item type="id"\1/>', t)
        t = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]+")', r'\1\2', t)
        t = re.sub(r'(<attr\b[^>]*\bname="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', t)
        t = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', t)
        if t != o: open(f, 'w', encoding='utf8').write(t)
    for f in glob.glob(d + '/*/*.xml'):
        if '/values' in f: continue
        t = open(f, encoding='utf8').read(); o = t
        t = t.replace('="@id/', '="@+id/')
        if t != o: open(f, 'w', encoding='utf8').write(t)
PY
  cp "$t/aar/all.path" "$stamp"
fi

# 3. aapt: R.java for the app and for every library package whose code reads its own R.
ress=(); pkgs=()
for d in "$t"/aar/x/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && ress+=(-S "$d/res")
done
# stand-in and app code that reads a library's R by that library's package
for p in per.goweii.actionbarex net.mikaelzero.mojito com.ferfalk.simplesearchview; do pkgs+=("$p"); done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vxF "$pkg" | sort -u | paste -sd: -)
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${ress[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

# 4. Robolectric reads the app's manifest and resources from here.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
P
