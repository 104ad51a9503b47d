#!/bin/bash
# Usage: android-res.sh <project.basedir> <project.build.directory>
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies has copied
# the compile/runtime AARs to target/aar-files/ and the test-scope AARs to target/aar-test-files/.
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar + libs/*.jar into target/classes
#     (test-scope AARs: target/aar-test/<name>/ -> target/test-classes)
#  2. Debian aapt: app res + every AAR's res -> target/resources.ap_, R.java for com.selvonix.kishorekumarhitsongs and
#     every AAR package (except NO_R_PACKAGES) -> target/generated-sources/aapt
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
#  4. target/hosts (for -Djdk.net.hosts.file) and target/tls/{server,trust}.p12 for stubs/server
set -euo pipefail
BASE=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
NO_R_PACKAGES=" androidx.cardview "   # hand-written R.java in src/main/java

unpack() { # $1 dir with .aar files, $2 unpack dir, $3 class output dir
  local f d j
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] && [ "$d" -nt "$f" ] && continue      # already done
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$3"
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$T/aar-files" "$T/aar" "$T/classes"
unpack "$T/aar-test-files" "$T/aar-test" "$T/test-classes"

APK=$T/resources.ap_
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" \
      "$T/aar-files" "$0" -newer "$APK" -print -quit)" ]; then
  : # resources up to date -> keep R.java timestamps so javac doesn't recompile
else
  RES_ARGS=(-S "$BASE/src/main/res")   # first -S wins on duplicates
  PKGS=()
  for d in $(ls -d "$T"/aar/material-[0-9]* "$T"/aar/appcompat-[0-9]* 2>/dev/null) \
           $(ls -d "$T"/aar/*/ | grep -vE '/(material|appcompat)-[0-9]'); do
    d=${d%/}
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [[ -n "$pkg" && "$NO_R_PACKAGES" != *" $pkg "* ]] && PKGS+=("$pkg")
  done
  rm -rf "$GEN"; mkdir -p "$GEN"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -I "$FW" \
    --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" \
    -J "$GEN" -F "$APK"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=com.selvonix.kishorekumarhitsongs
PROPS

echo "127.0.0.1 localhost backend.example media.example images.example appbackend.example www.appbackend.example www.googleapis.com api.dailymotion.com i.ytimg.com" > "$T/hosts"

if [ ! -f "$T/tls/trust.p12" ]; then
  mkdir -p "$T/tls"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.googleapis.com \
    -ext SAN=dns:www.googleapis.com,dns:api.dailymotion.com,dns:i.ytimg.com -storetype PKCS12 \
    -keystore "$T/tls/server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$T/tls/server.p12" -storepass changeit \
    -file "$T/tls/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$T/tls/server.crt" -storetype PKCS12 \
    -keystore "$T/tls/trust.p12" -storepass changeit >/dev/null 2>&1
fi
