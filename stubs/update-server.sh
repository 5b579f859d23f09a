#!/usr/bin/env bash
# Starts the stand-in update server (CL_UpdateServer.java) on port 443, which needs root.
# Usage: bash stubs/update-server.sh [folder to serve, default stubs/www]
# It first makes, in stubs/work/, a key store for the vendor's host names and the trust store
# that the program is given with -Djavax.net.ssl.trustStore (see the README).
set -e
here=$(cd "$(dirname "$0")" && pwd)
www=${1:-$here/www}
work=$here/work
mkdir -p "$work"
rm -f "$work/server.p12" "$work/server.cer" "$work/truststore.p12"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 30 -storetype PKCS12 \
	-keystore "$work/server.p12" -storepass changeit -dname "CN=www.vendor-updates.example" \
	-ext "SAN=dns:www.vendor-updates.example,dns:download1.vendor-updates.example,dns:download2.vendor-updates.example" >/dev/null
keytool -exportcert -rfc -alias server -keystore "$work/server.p12" -storepass changeit -file "$work/server.cer" >/dev/null
keytool -importcert -noprompt -alias server -file "$work/server.cer" -storetype PKCS12 \
	-keystore "$work/truststore.p12" -storepass changeit >/dev/null
exec java "$here/CL_UpdateServer.java" "$www" "$work/server.p12" changeit
