#!/usr/bin/env python3
"""Build step run by Maven at generate-sources: prepare.py BUILD_DIR [PARTS]

1. Unzips the classes of every AAR (BUILD_DIR/aars/main) into BUILD_DIR/classes, and those of
   test-only AARs (in BUILD_DIR/aars/all only) into BUILD_DIR/test-classes.
2. Copies each AAR's res, rewritten where Debian's aapt 10 can't read it, and runs aapt over the
   app's res and theirs: R classes go to BUILD_DIR/generated/r, the resource table to
   BUILD_DIR/resources.ap_, and Robolectric's test_config.properties to BUILD_DIR/test-classes.
3. Stages src/main/java, stubs/java and src/test/java into BUILD_DIR/staged/{main,stubs,test} by hard
   links, minus the paths in build/excluded/*.txt and the tests under an excluded main path (a part
   named in PARTS, comma-separated, is not excluded).
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
PARTS = {p for p in (sys.argv[2] if len(sys.argv) > 2 else "").split(",") if p}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.brivevik.truesa"


def unpack_classes(aar, dest, stamp_dir):
    """Unzips an AAR's classes.jar and libs/*.jar into dest, once per AAR."""
    stamp = os.path.join(stamp_dir, os.path.basename(aar) + ".kmod.done")
    if os.path.exists(stamp):
        return
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as inner:
                    data = inner.read()
                tmp = os.path.join(stamp_dir, "inner.jar")
                with open(tmp, "wb") as fh:
                    fh.write(data)
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if (entry.endswith(".class") and not entry.startswith("META-INF/")) or entry.endswith(".kotlin_module"):
                            jar.extract(entry, dest)
                os.remove(tmp)
    open(stamp, "w").close()


def rewrite_library_res(src, dest):
    """Copies a library's res dir with the rewrites that aapt 10 + API-29 framework need."""
    for d in os.listdir(src):
        m = re.search(r"-v(\d+)(?:-|$)", d)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            out = os.path.join(dest, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            if d.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
                text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
            open(out, "w", encoding="utf-8").write(text)


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', manifest).group(1)


def read_list(path):
    with open(path, encoding="utf-8") as fh:
        return [l.strip() for l in fh if l.strip() and not l.strip().startswith("#")]


def make_resources(main_aars):
    res_root = os.path.join(BUILD, "aar-res")
    gen = os.path.join(BUILD, "generated", "r")
    inputs = []
    packages = []
    key = hashlib.sha1()
    for aar in main_aars:
        key.update(os.path.basename(aar).encode())
    for base in ("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml", "build/r-packages.txt", "build/prepare.py"):
        p = os.path.join(ROOT, base)
        for f in sorted(glob.glob(p + "/**", recursive=True)) if os.path.isdir(p) else [p]:
            if os.path.isfile(f):
                key.update(f.encode())
                key.update(open(f, "rb").read())
    stamp = os.path.join(BUILD, "resources.key")
    if os.path.exists(stamp) and open(stamp).read() == key.hexdigest() and os.path.isdir(gen):
        return
    shutil.rmtree(res_root, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    for aar in main_aars:
        with zipfile.ZipFile(aar) as z:
            names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not names:
                continue
            tmp = os.path.join(res_root, "raw", os.path.basename(aar))
            z.extractall(tmp, names)
        out = os.path.join(res_root, os.path.basename(aar))
        rewrite_library_res(os.path.join(tmp, "res"), out)
        inputs.append(out)
        packages.append(aar_package(aar))
    own = os.path.join(ROOT, "build", "r-packages.txt")
    if os.path.exists(own):
        packages += read_list(own)
    packages = sorted({p for p in packages if p != APP_PACKAGE})
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK]
    app_res = os.path.join(ROOT, "src", "main", "res")
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for d in inputs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--custom-package", APP_PACKAGE, "--extra-packages", ":".join(packages),
            "-J", gen, "-F", os.path.join(BUILD, "resources.ap_")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    for r in glob.glob(gen + "/**/R.java", recursive=True):
        text = open(r, encoding="utf-8").read()
        if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
            # android:lStar is not in API 29's framework: read the library's own lStar in its place.
            text = re.sub(r"(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)",
                          r"\1\n        public static final int ColorStateListItem_android_lStar = \2;", text, count=1)
            open(r, "w", encoding="utf-8").write(text)
    props = os.path.join(BUILD, "test-classes", "com", "android", "tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as fh:
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_resource_apk=%s\n" % os.path.join(BUILD, "resources.ap_"))
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)
        if os.path.isdir(assets):
            fh.write("android_merged_assets=%s\n" % assets)
    open(stamp, "w").write(key.hexdigest())


def stage():
    excluded = []
    for lst in sorted(glob.glob(os.path.join(ROOT, "build", "excluded", "*.txt"))):
        if os.path.splitext(os.path.basename(lst))[0] in PARTS:
            continue
        excluded += read_list(lst)
    # A part's tests stay out with its main code.
    excluded += [e.replace("src/main/java/", "src/test/java/", 1) for e in excluded if e.startswith("src/main/java/")]
    files = tuple(e for e in excluded if not e.endswith("/"))
    dirs = tuple(e for e in excluded if e.endswith("/"))
    for src, name in (("src/main/java", "main"), ("stubs/java", "stubs"), ("src/test/java", "test")):
        dest = os.path.join(BUILD, "staged", name)
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        base = os.path.join(ROOT, src)
        for dirpath, _, names in os.walk(base):
            for n in names:
                path = os.path.join(dirpath, n)
                rel = os.path.relpath(path, ROOT)
                if rel in files or rel.startswith(dirs) or not n.endswith((".java", ".kt")):
                    continue
                out = os.path.join(dest, os.path.relpath(path, base))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                os.link(path, out)


def main():
    classes = os.path.join(BUILD, "classes")
    test_classes = os.path.join(BUILD, "test-classes")
    stamps = os.path.join(BUILD, "aar-stamps")
    for d in (classes, test_classes, stamps):
        os.makedirs(d, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(BUILD, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    for aar in main_aars:
        unpack_classes(aar, classes, stamps)
    for aar in sorted(glob.glob(os.path.join(BUILD, "aars", "all", "*.aar"))):
        if os.path.basename(aar) not in main_names:
            unpack_classes(aar, test_classes, stamps)
    make_resources(main_aars)
    stage()


if __name__ == "__main__":
    main()
