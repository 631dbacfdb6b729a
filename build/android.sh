#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin listed, puts their
# classes on the class path (target/classes, test AARs in target/test-classes) and runs aapt to make
# R (the app's and each library's) and the resources apk that Robolectric reads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
repo=$(cd ~ && pwd)/.m2/repository
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/assets

# unpack AAR $1 into its own folder (named by its repository path) and print that folder
unpack() {
  local rel=${1#$repo/}; local dir=$t/aar/${rel//\//_}
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$1") && touch "$dir/.done"
  fi
  echo "$dir"
}
# extract the classes of unpacked AAR folder $1 into folder $2
classes() {
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
  done
  rm -rf "$2/META-INF"
}
list() { tr ':' '\n' < "$1"; echo; }

main=$(list $t/aars-main.txt | grep . || true)
res=(-S src/main/res); pkgs=()
for aar in $main; do
  dir=$(unpack "$aar")
  classes "$dir" $t/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $(list $t/aars-test.txt | grep . || true); do
  case " $(echo $main) " in *" $aar "*) continue ;; esac
  classes "$(unpack "$aar")" $t/test-classes
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" -A $t/assets -J $t/generated-sources/r -F $t/resources.ap_ ${extra:+--extra-packages "$extra"}
