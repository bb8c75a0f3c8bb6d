#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path, makes every R.java and
the resource apk with Debian's aapt, and writes the config Robolectric reads."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = sys.argv[1]
aar, work = os.path.join(target, "aar"), os.path.join(target, "aar-unpacked")
shutil.rmtree(work, ignore_errors=True)


def unpack_classes(path, into):
    name = os.path.basename(path)[:-4]
    folder = os.path.join(work, name)
    with zipfile.ZipFile(path) as z:
        z.extractall(folder)
    for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(into, [n for n in z.namelist() if not n.endswith("module-info.class")])
    return folder


main = sorted(glob.glob(os.path.join(aar, "main", "*.aar")))
names = {os.path.basename(p) for p in main}
libraries = [unpack_classes(p, os.path.join(target, "classes")) for p in main]
for path in sorted(glob.glob(os.path.join(aar, "test", "*.aar"))):
    if os.path.basename(path) not in names:
        unpack_classes(path, os.path.join(target, "test-classes"))

# aapt v1 reads library resources only after three rewrites (see BUILD-NOTES)
packages, res_dirs, ids = [], [], set()
for folder in libraries:
    manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(folder, "res")
    if not os.path.isdir(res):
        continue
    res_dirs.append(res)
    for xml in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
        text = open(xml, encoding="utf-8").read()
        ids.update(re.findall(r'"@id/([\w.]+)"', text))
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
        if new != text:
            open(xml, "w", encoding="utf-8").write(new)
ids_res = os.path.join(work, "ids", "res")
os.makedirs(os.path.join(ids_res, "values"))
with open(os.path.join(ids_res, "values", "ids.xml"), "w") as out:
    out.write("<resources>\n%s</resources>\n" % "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))

generated = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
manifest = os.path.abspath("src/main/AndroidManifest.xml")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-S", "src/main/res", "-S", ids_res]
for res in res_dirs:
    command += ["-S", res]
command += ["-A", "src/main/assets", "-J", generated, "--extra-packages", ":".join(packages), "-F", apk]
os.makedirs(generated, exist_ok=True)
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as out:
    out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.mmdts.product\n"
              % (manifest, os.path.abspath(apk)))
