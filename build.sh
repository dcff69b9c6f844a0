#!/bin/bash
# Builds Capacitor and links all resources with aapt, then runs mvn (test by default).
set -e
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
cd target && rm -rf aar gen && mkdir -p aar gen classes
C=../node_modules/@capacitor/android/capacitor/src/main S="-S ../src/main/res -S $C/res" P=
for a in lib/*.aar; do
  d=aar/$(basename $a .aar) && unzip -qo $a -d $d && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/g' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I lib/android-all-*.jar $S \
  -A ../src/main/assets -A $C/assets -J gen -F app.apk --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d classes -cp "classes:lib/*" $(find $C/java gen -name '*.java')
cd .. && mvn ${@:-test}
