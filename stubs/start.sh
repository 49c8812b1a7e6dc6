#!/usr/bin/env bash
# The README's start command: starts the stand-in backend, runs the start example against it under
# Robolectric (src/test/java/com/aldelia/assist/StartExample.kt), then stops the backend.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/StubBackend.java & backend=$!
trap 'kill $backend' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; do sleep 0.5; done
mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
