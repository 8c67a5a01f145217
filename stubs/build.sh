#!/usr/bin/env bash
# Build step run by Maven (generate-sources) for the stand-ins:
#  1. the native library "proguard" (stubs/native/proguard.c) into target/native;
#  2. the stand-in server's self-signed certificate for the names in stubs/hosts:
#     target/stub-server.p12 (its key) and target/stub-trust.p12 (the trust store the app uses);
#  3. the app the stand-in ad server offers: target/stub-files/xm/app.apk.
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
mkdir -p target/stub-files/xm
if [ ! target/stub-files/xm/app.apk -nt stubs/server/data/xm-app/AndroidManifest.xml ]; then
    aapt package -f -M stubs/server/data/xm-app/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -F target/stub-files/xm/app.apk
fi
