#!/usr/bin/env bash
# Starts the stand-in MQTT broker (Debian's mosquitto) with a TLS listener on 127.0.0.1, certificates from
# stubs/server/make-certs.sh. Its pid goes to RUN_DIR/mosquitto.pid, its log to RUN_DIR/mosquitto.log.
# usage: stubs/broker/start.sh CERTS_DIR [PORT (18883)] [RUN_DIR (CERTS_DIR)]
set -euo pipefail
certs=$(cd "${1:?usage: start.sh CERTS_DIR [PORT] [RUN_DIR]}" && pwd)
port=${2:-18883}
run=${3:-$certs}
mkdir -p "$run"
here=$(cd "$(dirname "$0")" && pwd)
sed -e "s|@PORT@|$port|g" -e "s|@CERTS@|$certs|g" "$here/mosquitto.conf" > "$run/mosquitto.conf"
mosquitto -c "$run/mosquitto.conf" > "$run/mosquitto.log" 2>&1 &
echo $! > "$run/mosquitto.pid"
for _ in $(seq 50); do
  if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then echo "mosquitto on 127.0.0.1:$port (pid $(cat "$run/mosquitto.pid"))"; exit 0; fi
  kill -0 "$(cat "$run/mosquitto.pid")" 2>/dev/null || break
  sleep 0.1
done
echo "mosquitto did not start:" >&2; cat "$run/mosquitto.log" >&2; exit 1
