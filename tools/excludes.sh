#!/usr/bin/env bash
# Rewrites pom.xml's list of files left out of the build: compiles src/main/java (and stubs/java), leaves out
# each file that fails, and repeats until the rest compiles. Run after `mvn generate-sources`.
set -euo pipefail
cd "$(dirname "$0")/.."
work=$(mktemp -d)
mvn -q -B dependency:build-classpath -Dmdep.outputFile="$work/cp" >/dev/null
cp="target/classes:$(tr ':' '\n' < "$work/cp" | grep -v '\.aar$' | paste -sd: -)"
find src/main/java -name '*.java' ! -path '*/com/jaltalor/wrapper/glide3/*' | sort > "$work/all"
: > "$work/out"
while :; do
  { grep -vxFf "$work/out" "$work/all" || true; find target/generated-sources/r -name '*.java'; [ -d stubs/java ] && find stubs/java -name '*.java'; } > "$work/in"
  rm -rf "$work/classes"; mkdir "$work/classes"
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -d "$work/classes" -cp "$cp" @"$work/in" > "$work/log" 2>&1 || true
  bad=$(grep -oE '^src/main/java/[^:]+\.java' "$work/log" | sort -u || true)
  if [ -z "$bad" ]; then
    if grep -q 'error' "$work/log"; then cat "$work/log" >&2; echo "errors outside src/main/java" >&2; exit 1; fi
    break
  fi
  echo "$bad" >> "$work/out"
done
python3 - "$work/out" <<'PY'
import re, sys
ex = sorted(l.strip().replace('src/main/java/', '') for l in open(sys.argv[1]) if l.strip())
groups = {}
for e in ex:
    p = e.split('/')
    groups.setdefault('/'.join(p[:4]) if len(p) > 4 else '/'.join(p[:-1]), []).append(e)
lines = []
for k in sorted(groups):
    lines.append(f"            <!-- {k} -->")
    lines += [f"            <exclude>{e}</exclude>" for e in groups[k]]
s = open('pom.xml').read()
start = s.index('<exclude>com/jaltalor/wrapper/glide3/**</exclude>\n') + len('<exclude>com/jaltalor/wrapper/glide3/**</exclude>\n')
end = s.index('          </excludes>')
open('pom.xml', 'w').write(s[:start] + ''.join(l + '\n' for l in lines) + s[end:])
print(f"{len(ex)} files left out")
PY
rm -rf "$work"
