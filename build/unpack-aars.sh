#!/usr/bin/env bash
# Unpacks each AAR that build/android-libs copied into target/aar-files: the whole AAR into
# target/aar/<artifact>/ (res/ and AndroidManifest.xml for aapt), its classes (with the .kotlin_module
# files that Kotlin needs) into target/classes.
set -euo pipefail
target="$1"
rm -rf "$target/aar"; mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  mkdir -p "$target/aar/$name"
  unzip -qqo "$f" -d "$target/aar/$name"
  for j in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$target/classes"; fi
  done
done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target"/classes/META-INF/*.SF "$target"/classes/META-INF/*.RSA
