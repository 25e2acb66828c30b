#!/usr/bin/env bash
# Links the sources the build compiles into target/: every file under src/main/java, and the SDK
# stand-ins of stubs/sdk; and, for the tests, the store stand-in of stubs/store under its package's
# folders.
set -euo pipefail
cd "$(dirname "$0")/.."
app=target/app-sources; stub=target/stub-sources; store=target/store-sources/stubs/store
rm -rf "$app" "$stub" target/store-sources; mkdir -p "$app" "$stub" "$store"
for f in stubs/store/*.java; do ln -s "$PWD/$f" "$store/"; done
while IFS= read -r f; do
  mkdir -p "$app/$(dirname "${f#src/main/java/}")"
  ln -s "$PWD/$f" "$app/${f#src/main/java/}"
done < <(find src/main/java -type f \( -name '*.kt' -o -name '*.java' \) | sort)
if [ -d stubs/sdk ]; then
  (cd stubs/sdk && find . -type f \( -name '*.kt' -o -name '*.java' \)) | while IFS= read -r f; do
    mkdir -p "$stub/$(dirname "$f")"; ln -s "$PWD/stubs/sdk/$f" "$stub/$f"
  done
fi
echo "sources.sh: $(find "$app" -type l | wc -l) app files, $(find "$stub" -type l | wc -l) stand-in files"
