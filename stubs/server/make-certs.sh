#!/usr/bin/env bash
# Stands in for the certificates of the company's MDM server and MQTT broker: makes, on this machine,
# a local CA and a server certificate for localhost / 127.0.0.1 signed by it. Nothing made here is committed.
# usage: stubs/server/make-certs.sh TARGET_DIR   (store password: changeit)
# Writes into TARGET_DIR:
#   server.p12      PKCS12 keystore, alias "server": key + certificate chain (the stand-in server's TLS key and RSA key)
#   truststore.jks  JKS trust store holding the CA (give it to the app's JVM: -Djavax.net.ssl.trustStore=...)
#   ca.pem, server.pem, server-key.pem   PEM files for mosquitto (cafile, certfile, keyfile)
set -euo pipefail
out=${1:?usage: make-certs.sh TARGET_DIR}
pass=changeit
mkdir -p "$out"
cd "$out"
rm -f ca.p12 ca.pem server.p12 server.csr server.pem server-key.pem truststore.jks
kt() { local log; log=$(keytool -noprompt -storepass "$pass" "$@" 2>&1) || { echo "keytool $1 failed: $log" >&2; exit 1; }; }
kt -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=MDM stand-in local CA" \
   -ext bc:c -ext ku:c=keyCertSign,cRLSign -keystore ca.p12 -storetype PKCS12
kt -exportcert -rfc -alias ca -keystore ca.p12 -file ca.pem
kt -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
   -keystore server.p12 -storetype PKCS12
kt -certreq -alias server -keystore server.p12 -file server.csr
kt -gencert -rfc -alias ca -keystore ca.p12 -infile server.csr -outfile server.pem -validity 3650 \
   -ext san=dns:localhost,ip:127.0.0.1 -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
kt -importcert -alias ca -keystore server.p12 -file ca.pem
kt -importcert -alias server -keystore server.p12 -file server.pem
kt -importcert -alias mdm-stand-in-ca -keystore truststore.jks -storetype JKS -file ca.pem
openssl pkcs12 -in server.p12 -passin "pass:$pass" -nocerts -nodes 2>/dev/null \
  | sed -n '/-----BEGIN PRIVATE KEY-----/,/-----END PRIVATE KEY-----/p' > server-key.pem
rm -f server.csr
echo "certificates in $out"
