#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied, puts their
# classes beside the app's (test AARs beside the tests'), and compiles the app's resources with
# those of every AAR into R.java and target/resources.ap_ with Debian's aapt.
set -eu
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() packages=()
unpack() { # aar, classes dir
  local d=${1%.aar}
  rm -rf "$d" && unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
}
for aar in "$t"/test-aars/*.aar; do unpack "$aar" "$t/test-classes"; done
res=() packages=()
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package nl.lanvovan.babynamen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
