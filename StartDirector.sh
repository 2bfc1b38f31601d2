#!/bin/sh
# Starts the Director core in the background, with the directory of this script as its working
# directory; ServiceControl runs it from there to start the core again after a stop or an upgrade.
# The classpath is DIRECTOR_CP when set, else director.jar and lib/ beside this script.
cd "$(dirname "$0")" || exit 1
nohup setsid java -Dvm.name=DirectorCore -Dworking.directory.path="$PWD" -cp "${DIRECTOR_CP:-director.jar:lib/*}" \
	com.sollavik.focus.director.StartDirector >>StartDirector.out 2>&1 </dev/null &
