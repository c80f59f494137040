#!/usr/bin/env bash
# The start: runs the app from its launcher under Robolectric against the backend stand-in,
# playing the optional script (see README). Needs what the README's build needs.
set -euo pipefail
cd "$(dirname "$0")"
script=""; shots=""
if [ -n "${1:-}" ]; then script=$(realpath "$1"); fi
if [ $# -gt 1 ]; then mkdir -p "$2"; shots=$(realpath "$2"); fi
exec mvn -B -ntp -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$script" -Dshots="$shots"
