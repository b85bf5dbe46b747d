#!/bin/sh
# Makes the stand-in server's TLS key, target/standin.jks (alias standin, store and key password changeit): one
# self-signed certificate with a SAN entry for every https host the app names. The server serves it on port 443 and
# the JVM that runs the app trusts it with -Djavax.net.ssl.trustStore=target/standin.jks. Skipped when the file
# exists with all these hosts (a key made without them is made again).
cd "$(dirname "$0")/../.." || exit 1
KS=target/standin.jks
HOSTS="api.shop.example passport.app.example passport.rebate.example api.weixin.qq.com graph.qq.com oauth.taobao.com"
if [ -f "$KS" ]; then
  LIST=$(keytool -list -v -keystore "$KS" -storepass changeit 2>/dev/null)
  MISSING=""
  for h in $HOSTS; do echo "$LIST" | grep -q "DNSName: $h\$" || MISSING="$MISSING $h"; done
  [ -z "$MISSING" ] && exit 0
  rm -f "$KS"
fi
mkdir -p target
SAN=$(echo $HOSTS | sed 's/^/dns:/; s/ /,dns:/g')
exec keytool -genkeypair -keystore "$KS" -storepass changeit -keypass changeit -alias standin -keyalg RSA \
  -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$SAN"
