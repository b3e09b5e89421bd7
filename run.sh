#!/bin/bash
# Starts IZAR mobile: writes runtime/configuration/config.ini and starts Equinox with the application.
# Usage: ./run.sh [-test] [eclipse args]     (needs a display: xvfb-run -a ./run.sh where there is none)
#   IZARMOBILE_DATA   the data folder (default runtime/data): database, settings, import/, export/, receiver input
#   -test             runs the tests in the started program, on a fresh data folder (runtime/test-data)
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RT=${RUNTIME_DIR:-$HERE/runtime}
CONF=$RT/configuration
DATA=${IZARMOBILE_DATA:-$RT/data}
PROPS=()
LIMIT=()
DIRS=("$RT/plugins")
if [ "$1" = "-test" ]; then
  shift
  DATA=$RT/test-data
  rm -rf "$DATA"
  DIRS+=("$RT/test-plugins")
  LIMIT=(timeout 1800)             # a test left hanging ends the run
  PROPS+=(-Dizarmobile.test=true -Dizarmobile.test.filter="${TEST_FILTER:-}")
fi
mkdir -p "$CONF" "$DATA"

OSGI_JAR=$(ls "$RT"/plugins/org.eclipse.osgi-*.jar | head -1)
bundles=""
for j in $(for d in "${DIRS[@]}"; do ls "$d"/*.jar; done); do
  n=$(basename "$j")
  case "$n" in
    org.eclipse.osgi-*) continue ;;                     # the framework itself
    org.apache.felix.scr-*|org.eclipse.equinox.event-*|org.eclipse.equinox.common-*) e="reference:file:$j@2:start" ;;
    org.eclipse.core.runtime-*|com.evnevan.*) e="reference:file:$j@4:start" ;;
    *) e="reference:file:$j" ;;
  esac
  bundles="${bundles:+$bundles,}$e"
done

cat > "$CONF/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.startLevel=6
eclipse.application=com.evnevan.izarmobile.application
eclipse.ignoreApp=false
osgi.noShutdown=false
osgi.clean=true
osgi.checkConfiguration=true
eclipse.consoleLog=true
INI

# microedition.commports: the serial ports, as the handheld's VM lists them (GPS options)
exec "${LIMIT[@]}" java -Xmx512m -Dizarmobile.data="$DATA" -Dmicroedition.commports=COM1,COM2 "${PROPS[@]}" \
  -jar "$OSGI_JAR" -configuration "$CONF" -data "$RT/workspace" \
  -consoleLog -clearPersistedState "$@"
