#!/usr/bin/env bash
# Fetches the Android libraries (AARs) named in build/aars.txt, unpacks their classes into
# target/classes, and makes R for the app and every library package, and the resources apk that
# Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/aar
mkdir -p $A $T/classes
if [ ! -f $A/fetched ]; then
    {
        echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
        while IFS=: read -r g a v; do
            echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        done < build/aars.txt
        echo '</dependencies></project>'
    } > $A/pom.xml
    mvn -q -B -f $A/pom.xml dependency:copy-dependencies -DoutputDirectory=.
    for f in $A/*.aar; do
        d=${f%.aar}
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
        done
    done
    # aapt (v1) reads older resource syntax: ids as items, no re-declared formats of android
    # attributes, no android:lStar (API 31), and layouts that create the ids they use.
    find $A -path '*/res/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
        -e '/<attr name="android:lStar"/d' {} +
    find $A -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    touch $A/fetched
fi
res=() packages=()
for d in $A/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $T/r
mkdir -p $T/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/r -F $T/app.apk
# core reads ColorStateListItem_android_lStar, which aapt could not declare: it is the lStar index.
find $T/r -name R.java -exec sed -i -E \
    's/(public static final int ColorStateListItem_lStar=([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\2;/' {} +
javac -nowarn -J-Xmx2g -d $T/classes $(find $T/r -name R.java)
