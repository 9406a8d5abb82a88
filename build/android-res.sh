#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies) has copied every AAR into target/aars/main (compile/runtime) or target/aars/test.
#  1. each AAR is exploded to target/aars/<scope>/<name>/ and its res/ patched for aapt v1;
#  2. classes.jar (+ libs/*.jar) of main AARs -> target/classes      (javac and tests see them)
#     classes.jar (+ libs/*.jar) of test AARs -> target/test-classes (e.g. androidx.test:monitor)
#  3. aapt (v1, Debian) compiles app + library res against framework-res.apk into
#     target/resources.ap_ and writes R.java for the app package and every library package;
#  4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are;
#  5. gcc builds the photofilters stand-in's native library into target/native.
set -euo pipefail
BASEDIR=$1
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

for aar in "$TARGET"/aars/*/*.aar; do
  [ -f "$aar" ] || continue   # only the AARs of this build: maven-clean-plugin removed older copies
  dir=${aar%.aar}
  [ -f "$dir/.exploded" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -d "$dir/res" ] || continue
  # resources for API 30+ devices may name framework resources that API-29 aapt does not know
  find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  # aapt v1 knows neither <id name=".."/>, nor a format="" on an android: attr inside a styleable,
  # nor a <dimen> holding a fraction ("30%")
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # nor a reference "@id/x" to an id that the same file declares further down: use "@+id/x"
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  touch "$dir/.exploded"
done

# a changed AAR set (a version bump) must not leave classes of the old versions behind
list=$(cd "$TARGET/aars" && ls -1 */*.aar 2>/dev/null | sort)
if [ "$list" != "$(cat "$TARGET/aars/.list" 2>/dev/null)" ]; then
  rm -rf "$TARGET/classes" "$TARGET/test-classes"
  printf '%s' "$list" > "$TARGET/aars/.list"
fi
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
extract_classes() { # $1 = exploded aar dir, $2 = destination class dir
  local jar stamp="$2/.aar-classes/$(basename "$1")"
  [ -f "$stamp" ] && return 0
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  mkdir -p "$2/.aar-classes"; touch "$stamp"
}

res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$TARGET"/aars/main/*.aar; do
  d=${aar%.aar}
  extract_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
for aar in "$TARGET"/aars/test/*.aar; do
  if [ -f "$aar" ]; then extract_classes "${aar%.aar}" "$TARGET/test-classes"; fi
done

GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${assets_args[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$TARGET/resources.ap_"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$BASEDIR/src/main/assets
PROPS

mkdir -p "$TARGET/native"
gcc -shared -fPIC -o "$TARGET/native/libNativeImageProcessor.so" "$BASEDIR/stubs/photofilters/native/NativeImageProcessor.c"
