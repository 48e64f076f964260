#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project's base directory.
#   $1  packages that need an R class besides the app's and the AARs' own, colon-separated
#   $2  packages that also need R2 (ButterKnife's constants), colon-separated
# 1. Unpacks each AAR that maven-dependency-plugin copied to target/aar (compile+runtime scope)
#    and target/aar-test (test scope); unzips its classes.jar and libs/*.jar into
#    target/classes resp. target/test-classes, where javac, kotlinc and surefire find them.
# 2. Compiles src/main/res and every AAR's res/ with aapt (API-29 framework-res) into
#    target/resources.ap_ (with src/main/assets), writing R.java for the app package, every AAR
#    package and $1 into target/generated-sources/r, and R2.java, a copy of R, for $2.
# 3. Writes com/android/tools/test_config.properties, which Robolectric reads from the test class path.
set -euo pipefail
EXTRA_PACKAGES="${1:-}"
R2_PACKAGES="${2:-}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
T="$PWD/target"
MANIFEST="$PWD/src/main/AndroidManifest.xml"

rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_dirs=(-S "$PWD/src/main/res")
packages=()
unpack() {  # $1: folder of .aar files  $2: where their classes go  $3: "res" to feed aapt
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$2"
    done
    if [ "$3" = res ]; then
      [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$T/aar" "$T/classes" res
unpack "$T/aar-test" "$T/test-classes" no

app_package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)"
IFS=: read -r -a extra <<< "$EXTRA_PACKAGES"
r_packages="$(printf '%s\n' "${extra[@]}" "${packages[@]}" | { grep -v -x -F -e "$app_package" -e '' || true; } | sort -u | paste -s -d:)"
assets=()
[ -d "$PWD/src/main/assets" ] && assets=(-A "$PWD/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_dirs[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${r_packages:+--extra-packages "$r_packages"}

IFS=: read -r -a r2 <<< "$R2_PACKAGES"
for p in "${r2[@]}"; do
  [ -n "$p" ] || continue
  d="$T/generated-sources/r/${p//.//}"
  sed 's/^public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done

# Robolectric (binary resources) reads the compiled resources APK, and the manifest for its receivers.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$MANIFEST" \
  > "$T/test-classes/com/android/tools/test_config.properties"
