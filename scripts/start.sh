#!/usr/bin/env bash
# Starts the app the way Android does, in Robolectric: the stand-in broker (mosquitto, TLS on 127.0.0.1) runs for
# the time of the start, the build is made if needed, and StartApp (src/test) creates the app, starts the stand-in
# MDM server in-process and drives the screens from the launcher to the main screen, printing each one.
# usage: bash scripts/start.sh   (addresses: MDM_SERVER=127.0.0.1:18443 MDM_BROKER=127.0.0.1:18883)
set -euo pipefail
cd "$(dirname "$0")/.."
server=${MDM_SERVER:-127.0.0.1:18443}
broker=${MDM_BROKER:-127.0.0.1:18883}
mvn -q test-compile
run=$(mktemp -d)
stubs/broker/start.sh target/certs "${broker##*:}" "$run"
trap 'kill "$(cat "$run/mosquitto.pid")" 2>/dev/null; rm -rf "$run"' EXIT
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dmdm.server="$server" -Dmdm.broker="$broker"
