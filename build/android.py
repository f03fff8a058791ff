#!/usr/bin/env python3
"""Android build step that Maven lacks: unpacks the AAR libraries that maven-dependency-plugin
copied to target/aar/<scope>/, puts their classes on the class path (compile scope into
target/classes, test scope into target/test-classes), makes R with Debian's aapt from the app's
and the libraries' resources, and writes the test_config.properties that Robolectric reads.
Usage: android.py <project dir> <build dir>"""
import glob, os, re, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
base, target = sys.argv[1], sys.argv[2]
manifest = os.path.join(base, "src/main/AndroidManifest.xml")


def unpack(aar, into):
    folder = os.path.join(target, "aar-unpacked", os.path.basename(aar)[:-4])
    if not os.path.isdir(folder):
        zipfile.ZipFile(aar).extractall(folder)
    jars = glob.glob(os.path.join(folder, "classes.jar")) + glob.glob(os.path.join(folder, "libs/*.jar"))
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            z.extractall(into, [n for n in z.namelist() if not n.startswith("META-INF/")])
    return folder


res_dirs, packages = [], []
for scope in ("compile", "runtime", "provided", "test"):
    into = os.path.join(target, "test-classes" if scope == "test" else "classes")
    for aar in sorted(glob.glob(os.path.join(target, "aar", scope, "*.aar"))):
        folder = unpack(aar, into)
        if scope == "test":
            continue
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

r_dir = os.path.join(target, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
apk = os.path.join(target, "yunhuaxi.ap_")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", r_dir, "-F", apk]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fenrino.yunhuaxi\n"
            % (manifest, apk))
