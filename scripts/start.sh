#!/usr/bin/env bash
# Starts the web service replacement and the app's launcher activity under Robolectric, and prints
# the screen (stubs/host/src/stubs/StartApp.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile exec:exec@start
