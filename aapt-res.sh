#!/bin/sh
# usage: sh aapt-res.sh R.java res-dir AndroidManifest.xml target-dir
set -eu
RJAVA=$1 RES=$2 MANIFEST=$3 OUT=$4
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$OUT/aapt-res
rm -rf "$GEN" && mkdir -p "$GEN/values"
# "type name 0x7f......" for each int constant of R.java
awk '/static final class/ { t = $5; sub(/[{].*/, "", t) }
     /static final int [A-Za-z0-9_]+ *= *0x/ {
       n = $0; sub(/ *=.*/, "", n); sub(/.* /, "", n)
       v = $0; sub(/.*= */, "", v); sub(/ *;.*/, "", v)
       print t, n, tolower(v) }' "$RJAVA" > "$OUT/r-ids.txt"
{ echo '<resources>'
  awk '$1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }' "$OUT/r-ids.txt"
  echo '</resources>'; } > "$GEN/values/ids.xml"
package() { aapt package -f -M "$MANIFEST" -S "$RES" -S "$GEN" --auto-add-overlay -I "$FW" "$@"; }
dump() { aapt dump resources "$1" | awk '$1 == "spec" { split($4, a, ":"); split(a[2], b, "/"); print b[1], b[2], $3 }'; }
# pass 1: which resources res defines; pin those that R.java has
package --no-crunch -F "$OUT/resources-pass1.ap_"
dump "$OUT/resources-pass1.ap_" > "$OUT/res-defined.txt"
{ echo '<resources>'
  awk 'NR == FNR { k = $2; gsub(/\./, "_", k); real[$1 " " k] = $2; next }
       ($1 " " $2) in real { printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, real[$1 " " $2], $3 }' \
      "$OUT/res-defined.txt" "$OUT/r-ids.txt"
  echo '</resources>'; } > "$GEN/values/public.xml"
# pass 2: the real apk, checked against R.java
package -F "$OUT/resources.ap_"
dump "$OUT/resources.ap_" > "$OUT/res-final.txt"
awk '
  NR == FNR { id[$1 " " $2] = $3; key[$3] = $1 "." $2; next }
  { k = $2; gsub(/\./, "_", k); k = $1 " " k }
  k in id && id[k] != $3 { print "aapt-res: " $1 "/" $2 " is " $3 ", R.java says " id[k]; bad = 1 }
  !(k in id) && ($3 in key) { print "aapt-res: " $1 "/" $2 " took " $3 " = R." key[$3]; bad = 1 }
  k in id { pinned++ }
  END { printf "aapt-res: %d resources at their R.java ids\n", pinned; exit bad }' "$OUT/r-ids.txt" "$OUT/res-final.txt"
mkdir -p "$OUT/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$(cd "$(dirname "$MANIFEST")" && pwd)/$(basename "$MANIFEST")" \
  "$(cd "$OUT" && pwd)/resources.ap_" > "$OUT/test-classes/com/android/tools/test_config.properties"
