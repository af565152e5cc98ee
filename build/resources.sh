#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied under target/aar, puts their
# classes on the class path, links the app's resources with theirs through aapt (R.java for the app
# and for each library package, and target/app.ap_ for Robolectric), and makes the backend
# stand-in's certificate (target/stub-key.p12, trusted by target/stub-trust.p12).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/classes $t/test-classes $t/generated-sources/r
res_args=()
packages=()
for scope in main test; do
  out=$t/classes
  [ $scope = test ] && out=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    d=$t/aar/unpacked/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$d/res" ]; then
      # aapt 10 reads res written for aapt2 after three rewrites
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      res_args+=(-S "$d/res")
      packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/app.ap_

if [ ! -f $t/stub-trust.p12 ]; then
  hosts=$(perl -ane 'print join(",", map {"dns:$_"} @F[1..$#F]), "," if /^127/' stubs/hosts)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=${hosts}ip:127.0.0.1" -keystore $t/stub-key.p12 -storetype PKCS12 -storepass standin -noprompt
  keytool -exportcert -alias standin -keystore $t/stub-key.p12 -storepass standin -file $t/stub.cer
  keytool -importcert -alias standin -file $t/stub.cer -keystore $t/stub-trust.p12 -storetype PKCS12 \
    -storepass standin -noprompt
fi
