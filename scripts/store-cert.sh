#!/usr/bin/env bash
# For the store stand-in (stubs/store): makes its TLS key and certificate for the hosts the app names
# (keytool), a trust store holding that certificate, and a hosts file that points those names at
# 127.0.0.1, this machine. All three go to target/store.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/store; pass=storepass; mkdir -p $out
kt=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
hosts=(wordpress.api.platform.example admin.platform.example s3.us-east-1.amazonaws.com)
if [ ! -f $out/truststore.p12 ]; then
  rm -f $out/keystore.p12 $out/store.cer
  san=$(printf 'dns:%s,' "${hosts[@]}")
  $kt -genkeypair -keystore $out/keystore.p12 -storetype PKCS12 -storepass $pass -alias store \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${hosts[0]}" -ext "SAN=${san%,}" 2>/dev/null
  $kt -exportcert -keystore $out/keystore.p12 -storepass $pass -alias store -file $out/store.cer 2>/dev/null
  $kt -importcert -noprompt -keystore $out/truststore.p12 -storetype PKCS12 -storepass $pass \
    -alias store -file $out/store.cer 2>/dev/null
fi
{ echo "127.0.0.1 localhost"; echo "127.0.0.1 ${hosts[*]}"; } > $out/hosts
