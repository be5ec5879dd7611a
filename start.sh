#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, against the stand-in ad-settings server.
# GENDER=m or f stores that gender first (without it the app picks one at random); STEPS lists what
# a user does on screen, separated by ";" (see src/test/java/nl/lanvovan/babynamen/Launcher.java);
# PORT and ODDS set the stand-in's port and the interstitial odds that it hands out.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8089}
java stubs/AdSettingsServer.java "$port" "${ODDS:-3}" &
server=$!
trap 'kill $server' EXIT
mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dgender="${GENDER:-}" -Dsteps="${STEPS:-}" \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
