#!/bin/sh
# Run by Maven (generate-sources) after the AARs are copied to target/aars: their classes, and R.java for the app and
# each library, go to target/classes; their resources and the app's are linked by aapt2 into target/app.ap_.
set -e
cd target
rm -rf aar flat gen && mkdir -p aar flat gen classes
pkgs=
for f in aars/*.aar; do
  n=$(basename "$f" .aar); d=aar/$n
  unzip -qo "$f" -d "$d" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi; done
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[1-9]*   # API 31+ variants use attributes that the API-29 framework-res lacks
    # androidx.core >= 1.7 declares android:lStar (API 31): make it a library attr, same R.styleable field name
    if [ -f "$d/res/values/values.xml" ]; then
      sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' "$d/res/values/values.xml"
    fi
    aapt2 compile --dir "$d/res" -o "flat/$n.zip"
  fi
  if [ -s "$d/R.txt" ]; then pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
aapt2 compile --dir ../src/main/res -o flat/zz-app.zip   # overlays in order: the app's resources win
aapt2 link -o app.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest ../src/main/AndroidManifest.xml --auto-add-overlay --java gen \
  --extra-packages "$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)" $(for z in flat/*.zip; do echo "-R $z"; done)
javac -nowarn -encoding UTF-8 -d classes $(find gen -name R.java)
