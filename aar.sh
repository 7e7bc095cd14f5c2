#!/usr/bin/env bash
# Run by Maven before compiling. Maven puts no AAR on a class path: this unpacks each AAR that
# maven-dependency-plugin copied to target/aar, puts its classes in target/classes, and has
# Debian's aapt link src/main/res with the AARs' res into the R classes and target/app.apk,
# which Robolectric reads through src/test/resources/com/android/tools/test_config.properties.
set -e
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=()
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] || continue
  # This aapt reads ids in values only as <item type="id" .../>.
  grep -rl '<id ' "$dir/res" | xargs -r sed -i 's/<id /<item type="id" /g'
  res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F app.apk
javac -nowarn -d classes $(find gen -name '*.java')
