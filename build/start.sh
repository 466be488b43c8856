#!/usr/bin/env bash
# The start command (README, "Start"): builds the app, then runs StartApp, which starts the licence
# stand-in and runs the program in Robolectric, printing what each screen shows. Extra Maven options
# (e.g. -o) can be passed as arguments; START_TAPS="OK|..." taps those buttons, in order, once each screen settles.
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx3g}"
mvn -B -q "$@" -f "$root/pom.xml" install -DskipTests
cd "$root/build/app"
mvn -B -q "$@" exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -Dstart.taps='${START_TAPS:-}' -cp %classpath com.velrino.zonealarm.mobilesecurity.StartApp"
