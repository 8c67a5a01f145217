#!/usr/bin/env bash
# Build step run by Maven (generate-sources) for the stand-ins:
#  1. the native library "proguard" (stubs/native/proguard.c) into target/native;
#  2. the stand-in server's self-signed certificate for the names in stubs/hosts:
#     target/stub-server.p12 (its key) and target/stub-trust.p12 (the trust store the app uses);
#  3. the app's signing key, target/app-sign.p12 (its certificate target/app-sign.crt, which the
#     tests and the start give the installed app), and the update archive the backend serves: the
#     newest release stubs/server/data/update.json names, a manifest alone packaged by aapt and
#     signed with that key by apksigner (schemes v2/v3, which the platform's check reads) into
#     target/stub-files/apk/<its "apk">;
#  4. the app the stand-in ad server offers: target/stub-files/xm/app.apk.
# Usage: build.sh <java home>
set -euo pipefail
cd "$(dirname "$0")/.."
jdk="$1"
mkdir -p target/native
if [ ! target/native/libproguard.so -nt stubs/native/proguard.c ]; then
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
        stubs/native/proguard.c -o target/native/libproguard.so
fi
if [ ! -f target/stub-trust.p12 ]; then
    rm -f target/stub-server.p12 target/stub-server.crt
    keytool -genkeypair -keystore target/stub-server.p12 -storetype PKCS12 -storepass changeit \
        -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=kantu.test \
        -ext SAN=dns:*.kantu.test,dns:*.log.kantu.test,dns:api.weixin.qq.com,dns:api.app.example,dns:api.service.example,dns:sdk-link.example
    keytool -exportcert -keystore target/stub-server.p12 -storepass changeit -alias server \
        -file target/stub-server.crt
    keytool -importcert -noprompt -keystore target/stub-trust.p12 -storetype PKCS12 \
        -storepass changeit -alias server -file target/stub-server.crt
fi
if [ ! -f target/app-sign.p12 ]; then
    rm -rf target/app-sign.crt target/stub-files/apk
    keytool -genkeypair -keystore target/app-sign.p12 -storetype PKCS12 -storepass changeit \
        -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname CN=kantu-app
    keytool -exportcert -keystore target/app-sign.p12 -storepass changeit -alias app \
        -file target/app-sign.crt
fi
release=stubs/server/data/update.json
field() { sed -n "s/.*\"$1\": *\"\{0,1\}\([^\",]*\).*/\1/p" "$release"; }
apk="target/stub-files/apk/$(field apk)"
if [ ! "$apk" -nt "$release" ]; then
    mkdir -p target/stub-files/apk
    printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" %s android:versionCode="%s" android:versionName="%s" />\n' \
        "$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml)" "$(field versionCode)" "$(field versionName)" \
        > target/stub-files/apk/AndroidManifest.xml
    aapt package -f -M target/stub-files/apk/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
    apksigner sign --ks target/app-sign.p12 --ks-pass pass:changeit --min-sdk-version 24 \
        --v1-signing-enabled false --v4-signing-enabled false "$apk"
fi
mkdir -p target/stub-files/xm
if [ ! target/stub-files/xm/app.apk -nt stubs/server/data/xm-app/AndroidManifest.xml ]; then
    aapt package -f -M stubs/server/data/xm-app/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -F target/stub-files/xm/app.apk
fi
