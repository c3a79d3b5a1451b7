#!/bin/sh
# Plays a sound file on the system's sound output (aplay for WAV, paplay else); without a player it does nothing.
for p in paplay aplay; do command -v $p >/dev/null 2>&1 && exec $p "$1"; done
exit 0
