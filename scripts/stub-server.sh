#!/usr/bin/env bash
# Runs the web service replacement alone: scripts/stub-server.sh [--port 8080] [--seed FILE] [--maintenance]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt
exec java -cp "target/test-classes:$(cat target/test-classpath.txt)" stubs.StubServer "$@"
