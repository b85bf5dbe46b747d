# Sourced: makes the stand-in server's key, starts the server (stubs/server) on 127.0.0.1:80 and :443,
# waits until it answers, and stops it when the calling shell exits.
mkdir -p target
bash stubs/server/keystore.sh
java stubs/server/StandInServer.java --data stubs/server/data.json > target/standin-server.log 2>&1 &
STANDIN_PID=$!
trap 'kill $STANDIN_PID 2>/dev/null || true' EXIT
for _ in $(seq 1 60); do
  (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
  sleep 1
done
