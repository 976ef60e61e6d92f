#!/usr/bin/env python3
"""Recomputes the build's exclude list: the files under src/main/java that don't compile yet.

Compiles src/main/java and stubs/ with the generated R with javac (Kotlin through kotlinc first),
drops every file that has an error and compiles again, until what is left compiles; then writes
the dropped files between the EXCLUDES markers of pom.xml. Run after `mvn generate-sources`
(for R): `python3 .ci/excludes.py` (`--check` only prints the list).
"""
import glob, os, re, subprocess, sys, tempfile

os.chdir(os.path.dirname(os.path.abspath(__file__)) + "/..")
cpfile = "target/cp-main.txt"
if not os.path.exists(cpfile) or os.path.getmtime(cpfile) < os.path.getmtime("pom.xml"):
    subprocess.run(["mvn", "-q", "dependency:build-classpath", "-DincludeScope=compile",
                    "-Dmdep.outputFile=" + cpfile], check=True, stdout=subprocess.DEVNULL)
cp = open(cpfile).read().strip()
m2 = os.path.expanduser("~/.m2/repository/org/jetbrains/kotlin")
kotlinc_cp = ":".join(sorted(glob.glob(m2 + "/kotlin-compiler-embeddable/*/kotlin-compiler-embeddable-*[0-9].jar"))[-1:]
                      + sorted(glob.glob(m2 + "/kotlin-stdlib/2.*/kotlin-stdlib-2.*[0-9].jar"))[-1:]
                      + sorted(glob.glob(m2 + "/kotlin-script-runtime/2.*/*[0-9].jar"))[-1:]
                      + sorted(glob.glob(m2 + "/kotlin-reflect/*/*[0-9].jar"))[-1:]
                      + sorted(glob.glob(m2 + "/kotlin-daemon-embeddable/2.*/*[0-9].jar"))[-1:]
                      + sorted(glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/*[0-9].jar")))[-1:]
                      + sorted(glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/intellij/deps/trove4j/*/*.jar")))[-1:]
                      + sorted(glob.glob(os.path.expanduser("~/.m2/repository/org/jetbrains/annotations/13.0/*.jar")))[-1:])

roots = ("src/main/java/", "stubs/")
main = sorted(p for r in roots for p in glob.glob(r + "**/*.java", recursive=True) if not p.startswith("stubs/console/"))
kts = sorted(p for r in roots for p in glob.glob(r + "**/*.kt", recursive=True))
fixed = sorted(glob.glob("target/generated-sources/r/**/*.java", recursive=True))
ERR = re.compile(r"^(\S+\.(?:java|kt)):\d+(?::\d+)?: error", re.M)

def javac(files, extra_cp):
    out = tempfile.mkdtemp()
    r = subprocess.run(["javac", "-proc:none", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8",
                        "-d", out, "-cp", cp + extra_cp] + files, capture_output=True, text=True)
    return {os.path.relpath(m) for m in ERR.findall(r.stderr)}, r.returncode

def kotlinc(ktfiles, javafiles):
    out = tempfile.mkdtemp()
    r = subprocess.run(["java", "-cp", kotlinc_cp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-cp", cp, "-d", out]
                       + ktfiles + javafiles, capture_output=True, text=True)
    bad = set()
    for line in r.stderr.splitlines():
        # kotlinc reports "e: file:///path.kt:1:2 message" or "path.kt:1:2: error: message".
        m = re.match(r"(?:e: (?:file://)?)?(\S+?\.(?:kt|java)):\d+:\d+:? (?:error: )?", line)
        if m and (line.startswith("e: ") or ": error: " in line):
            bad.add(os.path.relpath(m.group(1)))
    return out, bad, r.returncode

included = list(main)
kt_in = list(kts)
while True:
    ktout = ""
    if kt_in:
        out, bad, rc = kotlinc(kt_in, included + fixed)
        if rc != 0:
            bad_kt = {b for b in bad if b.endswith(".kt")}
            kt_in = [k for k in kt_in if k not in bad_kt] if bad_kt else []
            continue
        ktout = ":" + out
    bad, rc = javac(included + fixed, ktout)
    bad_main = [f for f in included if f in bad]
    if rc == 0:
        break
    if not bad_main:
        sys.exit("errors in R:\n" + "\n".join(sorted(bad)))
    included = [f for f in included if f not in bad]
    # Kotlin may lean on a Java file just dropped: compile it again.
excl = sorted(set(main + kts) - set(included) - set(kt_in))
print("compiling: %d of %d files; excluded: %d" % (len(included) + len(kt_in), len(main) + len(kts), len(excl)))
if "--check" in sys.argv:
    print("\n".join(excl))
    sys.exit(0)
pom = open("pom.xml").read()
ind = " " * 20
rel = lambda f: next(f[len(r):] for r in roots if f.startswith(r))
body = "".join('%s<include name="%s"/>\n' % (ind, rel(f)) for f in sorted(excl, key=rel))
pom = re.sub(r"(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)", lambda m: m.group(1) + body + ind + m.group(2).lstrip(), pom, flags=re.S)
open("pom.xml", "w").write(pom)
