#!/usr/bin/env python3
# Packs each folder here into src/main/assets/<folder>.zip (the level archives the app unpacks).
# Run from the repository root: python3 src/main/levels/pack.py
import os, zipfile
base = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(base, '..', 'assets')
os.makedirs(out, exist_ok=True)
for name in sorted(os.listdir(base)):
    folder = os.path.join(base, name)
    if not os.path.isdir(folder):
        continue
    with zipfile.ZipFile(os.path.join(out, name + '.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
        for f in sorted(os.listdir(folder)):
            info = zipfile.ZipInfo(f, date_time=(2020, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            with open(os.path.join(folder, f), 'rb') as fh:
                z.writestr(info, fh.read())
