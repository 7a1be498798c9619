#!/usr/bin/env bash
# Builds the app and runs its tests.  bash tools/build.sh [MAVEN GOALS...]  (default: test)
# Prepares the build folder (target/, or $BUILD_DIR) for pom.xml: the sources of src/main/java less
# tools/excluded-sources.txt (or $EXCLUDED_LIST) (src/), R.java and the resources apk (aapt), Robolectric's
# test_config.properties and the native-lib stand-in; then runs Maven. The Android libraries of
# tools/android-deps.txt are fetched once per version of that list into target/libs-<hash>/: their
# classes merged into android-libs.jar, their res/ patched for Debian's aapt v1.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD T=${BUILD_DIR:-$PWD/target}
export MAVEN_OPTS=${MAVEN_OPTS:--Xmx2500m}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
L=$ROOT/target/libs-$(sha1sum tools/android-deps.txt | cut -c1-10)
mkdir -p "$T" "$ROOT/target"

# 1. Android libraries, listed one by one (many AAR POMs leave <type>aar</type> off their dependencies)
exec 9>"$ROOT/target/libs.lock"; flock 9
if [ ! -f "$L/android-libs.jar" ]; then
  rm -rf "$L" && mkdir -p "$L/libclasses"
  { echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>local</groupId><artifactId>android-deps</artifactId><version>1</version><dependencies>'
    grep -v '^\s*\(#\|$\)' tools/android-deps.txt | while IFS=: read -r g a v type; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'; } > "$L/deps-pom.xml"
  mvn -q -B -f "$L/deps-pom.xml" dependency:copy-dependencies -DoutputDirectory="$L/deps" -Dmdep.prependGroupId=true
  for f in "$L"/deps/*; do
    name=$(basename "${f%.*}")
    if [[ $f == *.aar ]]; then
      mkdir -p "$L/aar/$name" && unzip -q -o "$f" -d "$L/aar/$name" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
      [ -f "$L/aar/$name/classes.jar" ] && unzip -q -o "$L/aar/$name/classes.jar" -d "$L/libclasses" -x 'META-INF/*' 2>/dev/null || true
    else
      unzip -q -o "$f" -d "$L/libclasses" -x 'META-INF/*' 2>/dev/null || true
    fi
  done
  # res for API 31+ that the API 29 framework can't compile (core-splashscreen's values-v31)
  rm -rf "$L"/aar/*/res/values-v31
  # the three patches aapt v1 needs in the libraries' res
  find "$L/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  find "$L/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  (cd "$L/libclasses" && jar cf "$L/android-libs.jar.tmp" . && mv "$L/android-libs.jar.tmp" "$L/android-libs.jar")
fi
flock -u 9

# 2. Sources: src/main/java less the files still left out of the build
rm -rf "$T/src" && cp -rp src/main/java "$T/src"
grep -v '^\s*\(#\|$\)' "${EXCLUDED_LIST:-tools/excluded-sources.txt}" | while read -r f; do rm -f "$T/src/$f"; done

# 3. Resources: R.java for the app and every library with res, and the apk Robolectric reads
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
sdirs=(-S src/main/res) pkgs=()
for d in "$L"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${sdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" >"$T/aapt.log" 2>&1 || { cat "$T/aapt.log"; exit 1; }
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.apk
android_custom_package=com.talrivo
PROPS

# 4. The native-lib stand-in
mkdir -p "$T/native"
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libnative-lib.so" stubs/native/native-lib.c

# 5. Maven
[ $# -gt 0 ] || set -- test
mvn -B --no-transfer-progress -Dbuild.dir="$T" -Dandroid.libs="$L/android-libs.jar" "$@"
