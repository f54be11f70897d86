#!/bin/sh
# Build step (run by Maven from the project root): puts the classes of each AAR in target/aar onto
# the class path, and writes the R classes that AAR code reads, which an Android build would make.
# Ids get app values (0x7f4xxxxx), one per type and name across all AARs, as in a merged app R.
set -e
aar=target/aar
gen=target/generated-sources/aar-r
mkdir -p "$aar/x" "$gen" target/classes
for a in "$aar"/*.aar; do
    d="$aar/x/$(basename "$a" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "../../$(basename "$a")" classes.jar R.txt AndroidManifest.xml)
    [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
done
for d in "$aar"/x/*/; do
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    mkdir -p "$gen/$(echo "$pkg" | tr . /)"
    echo "$pkg $d/R.txt"
done | sort | awk -v gen="$gen" '
    {
        pkg = $1; out = gen "/" pkg; gsub(/\./, "/", out); out = out "/R.java"
        print "package " pkg ";\n\npublic final class R {" > out
        type = ""
        while ((getline line < $2) > 0) {
            n = split(line, f, " ")
            if (n < 4) continue
            if (f[2] != type) {
                if (type != "") print "    }" > out
                type = f[2]; print "    public static final class " type " {" > out
            }
            if (f[1] == "int[]") {
                v = line; sub(/^[^{]*/, "", v)
                print "        public static final int[] " f[3] " = " v ";" > out
            } else if (type == "styleable") {
                print "        public static final int " f[3] " = " f[4] ";" > out
            } else {
                key = type " " f[3]
                if (!(key in ids)) ids[key] = sprintf("0x%x", 2134900736 + next_id++)
                print "        public static final int " f[3] " = " ids[key] ";" > out
            }
        }
        close($2)
        if (type != "") print "    }" > out
        print "}" > out
        close(out)
    }'
