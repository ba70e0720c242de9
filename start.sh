#!/usr/bin/env bash
# Builds the mod, starts the player API stand-in (stubs/playerapi) on port 8765, then the stand-in
# client with the mod in the game folder run/, with the stand-in URL opener of stubs/bin on its PATH.
# Standard input goes to the client; the API stand-in stops with it.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"
java -cp "$classpath" playerapi.PlayerApiServer 8765 stubs/players.json &
api=$!
trap 'kill $api' EXIT
until (exec 3<>/dev/tcp/localhost/8765) 2>/dev/null; do sleep 0.2; done
mkdir -p run
PATH="$PWD/stubs/bin:$PATH" java -Dfabric.gameDir=run -cp "$classpath" net.minecraft.client.main.Main "$@"
