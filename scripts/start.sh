#!/usr/bin/env bash
# Starts the app under Robolectric against the store stand-in (stubs/store): Splash, the manifest's launcher,
# as the launcher starts it (no client pair in the intent); writes a PNG and a line per screen it reaches to target/start/.
# --later: a later launch (the store kept from a launch before); --demo: the demo build (wacApp.IS_DEMO).
set -euo pipefail
cd "$(dirname "$0")/.."
launch=first demo=false
for a in "$@"; do
  case $a in
    --later) launch=later ;;
    --demo) demo=true ;;
    *) echo "usage: scripts/start.sh [--later] [--demo]" >&2; exit 2 ;;
  esac
done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.launch=$launch -Dstart.demo=$demo
echo "screens written to target/start/:"
cat target/start/screens.txt
