#!/usr/bin/env bash
# The start: builds, runs stubs/server (main, port 8686 or $PORT), then the app from its launcher under
# Robolectric against it (StartApp), which prints what each screen shows; stops the server at the end.
set -eu
cd "$(dirname "$0")/.."
PORT=${PORT:-8686}
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt >/dev/null
java -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" stubserver.BackendServer "$PORT" > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/localhost/"$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartApp -Dapi.base="http://localhost:$PORT/" -DtrimStackTrace=false
