#!/bin/sh
# Starts the client the way its launcher does: the Eclipse platform laid out under target/eclipse (built first if
# missing) runs RTCApplication, with eclipse.vm, eclipse.vmargs and eclipse.commands set as the launcher sets them.
# Arguments go to the platform and the client, e.g. -data <instance area> (default target/instance), -dir rtl.
# Without a display the client runs under Xvfb; the licence step then asks in this terminal.
cd "$(dirname "$0")" || exit 1
SELF="$PWD/start.sh"
if [ -z "$DISPLAY" ]; then
	RTC_OWN_DISPLAY=1 exec xvfb-run -a -s "-screen 0 1280x1024x24" "$SELF" "$@"
fi
E="$PWD/target/eclipse"
[ -f "$E/configuration/config.ini" ] || mvn -B -q -DskipTests process-classes || exit 1
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
JAVA="$(command -v "$JAVA")"
case " $* " in *" -data "*) ;; *) set -- -data "$PWD/target/instance" "$@" ;; esac
# the host's system trace file, beside which the call logs (calls.log, tlogger.log) go: in the instance area
prev=; for a in "$@"; do [ "$prev" = -data ] && DATA="$a"; prev="$a"; done
mkdir -p "$DATA"
[ -n "$RTC_OWN_DISPLAY" ] && PATH="$E/bin:$PATH" && export PATH
# the servlet API 3.1 (Jetty's: the web API's and the help server's) before the 2.5 that lib/ also holds; the Java
# compiler bundle for the help server's JSP engine, which loads it from the class path
CP="$(ls "$E"/plugins/org.eclipse.osgi-*.jar):$(ls "$E"/lib/javax.servlet-api-*.jar):$E/lib/*:$(ls "$E"/plugins/ecj-*.jar)"
MAIN="$E/Start.java"
relaunched=false
set -f
while :; do
	VMARGS="-Dskip.vm.check=true -DICT.relaunched=$relaunched -Dosgi.install.area=file:$E/ -Dsystem.trace.file=$DATA/trace.log -cp $CP $MAIN"
	"$JAVA" "-Declipse.vm=$JAVA" "-Declipse.vmargs=$(printf '%s\n' $VMARGS)" "-Declipse.commands=$(printf '%s\n' -launcher "$SELF" "$@")" $VMARGS "$@"
	rc=$?
	# 23: restart; 24: relaunch (after the first-start checks, which the relaunched client skips)
	case $rc in 23) ;; 24) relaunched=true ;; *) exit $rc ;; esac
done
