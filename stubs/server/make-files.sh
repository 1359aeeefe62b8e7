#!/bin/sh
# Local stand-in for the store API server (FE), for running and testing the app here.
# Regenerates files/ from data/catalogue.json: one tiny real APK per app (Debian's aapt, from a
# minimal AndroidManifest.xml with the app's package, versionCode, permissions and a launcher
# activity, so that the installed app can be opened) and plain one-colour PNGs (48x48 icons,
# 120x200 screenshots). Nothing is drawn or fetched. Needs aapt and python3.
set -e
cd "$(dirname "$0")"
FRAMEWORK=${FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
rm -rf files && mkdir -p files/apk files/img
python3 - "$FRAMEWORK" <<'PY'
import json, os, struct, subprocess, sys, tempfile, zlib, hashlib

def png(path, w, h, rgb):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

def colour(name):  # a stable colour per name
    return hashlib.md5(name.encode()).digest()[:3]

data = json.load(open("data/catalogue.json"))
for c in data["categories"]:
    png("files/img/cat-%s.png" % c["term"], 48, 48, colour(c["term"]))
for ch in data["channels"]:
    png("files/img/channel-%s.png" % ch["id"], 48, 48, colour(ch["id"]))
with tempfile.TemporaryDirectory() as tmp:
    for a in data["apps"]:
        png("files/img/%s-icon.png" % a["id"], 48, 48, colour(a["package"]))
        for n in range(1, a.get("screenshots", 0) + 1):
            png("files/img/%s-shot%d.png" % (a["id"], n), 120, 200, colour(a["package"] + str(n)))
        manifest = os.path.join(tmp, "AndroidManifest.xml")
        with open(manifest, "w") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n'
                    '<manifest xmlns:android="http://schemas.android.com/apk/res/android"\n'
                    '    package="%s" android:versionCode="%d" android:versionName="%s">\n'
                    '  <uses-sdk android:minSdkVersion="9" android:targetSdkVersion="19" />\n'
                    '%s  <application android:label="%s">\n'
                    '    <activity android:name=".Main">\n      <intent-filter>\n'
                    '        <action android:name="android.intent.action.MAIN" />\n'
                    '        <category android:name="android.intent.category.LAUNCHER" />\n'
                    '      </intent-filter>\n    </activity>\n  </application>\n</manifest>\n'
                    % (a["package"], a["versionCode"], a["versionName"],
                       "".join('  <uses-permission android:name="%s" />\n' % p
                               for p in a.get("permissions", [])), a["title"]))
        subprocess.run(["aapt", "package", "-f", "-M", manifest, "-I", sys.argv[1],
                        "-F", "files/apk/%s.apk" % a["package"]], check=True)
PY
ls files/apk files/img | wc -l
