#!/usr/bin/env bash
# Stand-ins for the outside servers, started on this machine from served Maven packages:
#  - S3:   com.adobe.testing:s3mock:3.12.0 (exec jar), HTTP on 127.0.0.1:9090, bucket send-data made at start
#  - SMTP: com.icegreen:greenmail-standalone:2.1.8, SMTP on 127.0.0.1:3025, its API (what arrived) on 8080
# They run in the background; their process ids go to stubs/.pids (kill $(cat stubs/.pids) stops them).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p lib logs
fetch() { [ -f "lib/$2" ] || mvn -q -B dependency:copy -Dartifact="$1" -DoutputDirectory=lib -Dmdep.stripVersion=false; }
fetch com.adobe.testing:s3mock:3.12.0:jar:exec s3mock-3.12.0-exec.jar
fetch com.icegreen:greenmail-standalone:2.1.8 greenmail-standalone-2.1.8.jar
java -jar lib/s3mock-3.12.0-exec.jar --server.address=127.0.0.1 \
	--com.adobe.testing.s3mock.domain.initialBuckets=send-data > logs/s3mock.log 2>&1 &
echo $! > .pids
java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
	-jar lib/greenmail-standalone-2.1.8.jar > logs/greenmail.log 2>&1 &
echo $! >> .pids
for port in 9090 3025; do
	for i in $(seq 1 120); do
		(exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
		sleep 1
	done
	(exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null || { echo "stand-in on port $port did not start (stubs/logs)"; exit 1; }
done
echo "stand-ins up: S3 http://127.0.0.1:9090 (bucket send-data), SMTP 127.0.0.1:3025"
