#!/usr/bin/env bash
# Android build step for Maven (run by maven-antrun-plugin in generate-sources).
#  1. unzip every AAR of the build: classes.jar (+ libs/*.jar) -> target/classes (test-only AARs -> target/test-classes)
#  2. aapt (Debian's, API 29) compiles src/main/res + every AAR's res/ into target/resources.ap_
#     and writes R.java for the app and for each AAR package into target/generated-sources/r
#  3. writes Robolectric's test_config.properties (binary resources mode)
# Args: <basedir> <build dir> <android package>
set -euo pipefail
B=$1; T=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }

AARS=$T/aar
rm -rf "$AARS" "$T/generated-sources/r"; mkdir -p "$AARS" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1 = aar file, $2 = class output dir; echoes the unpacked dir
  local a=$1 d; d=$AARS/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d" 'classes.jar' 'AndroidManifest.xml' 'R.txt' 'res/*' 'libs/*' 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 'module-info.class' 2>/dev/null || true
  done
  echo "$d"
}

# aapt2-era syntax in AAR values that aapt 1 rejects:
#  <id name="x"/>                         -> <item type="id" name="x"/>      ("Found tag id where item is expected")
#  <attr format="float" name="android:y"/> -> <attr name="android:y"/>        ("Attribute android:y has already been defined")
#  "@id/z" in layouts/xml (forward reference)  -> "@+id/z"                   ("No resource found that matches the given name")
fix_res() {
  # folders for API >= 30 name framework attrs/colors that API-29 framework-res lacks (none in the chosen versions)
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  find "$1" -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

RES=(-S "$B/src/main/res"); LIBS=()
# main AARs in Maven's class path order (dependents before their dependencies: first -S wins in aapt)
IFS=: read -ra MAIN <<< "$(cat "$T/aar-main.txt")"
for a in "${MAIN[@]}"; do
  [ -n "$a" ] || continue
  d=$(unpack "$a" "$T/classes"); LIBS+=("$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_res "$d/res"
    RES+=(-S "$d/res")
  fi
done
# test-only AARs (androidx.test:monitor ...): classes only
IFS=: read -ra ALL <<< "$(cat "$T/aar-test.txt")"
for a in "${ALL[@]}"; do
  [ -n "$a" ] || continue
  case ":$(cat "$T/aar-main.txt"):" in *":$a:"*) ;; *) unpack "$a" "$T/test-classes" >/dev/null;; esac
done

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I "$FW" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" \
  $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) \
  -F "$T/resources.ap_"

# R class of each library package: only the symbols in its R.txt (AARs of one package pooled),
# with the app's final IDs from target/R.txt (like aapt --extra-packages, minus ~10k symbols per package)
declare -A RTXT
for d in "${LIBS[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$PKG" ] && RTXT[$pkg]+=" $d/R.txt"
done
for pkg in "${!RTXT[@]}"; do
  out=$T/generated-sources/r/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3; if (!(k in val) || seen[k]++) next
      body[$2] = body[$2] sprintf("    public static final %s %s = %s;\n", $1, $3, val[k]) }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (c in body) printf "  public static final class %s {\n%s  }\n", c, body[c]
          print "}" }' "$T/R.txt" ${RTXT[$pkg]} > "$out"
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
