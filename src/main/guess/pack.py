#!/usr/bin/env python3
"""Builds src/main/assets/idiom_guess.db (Room schema of BarrierGuessDatabase, version 1) from
newGuess.tsv, and a plain placeholder picture guess_pic/<id>.png for each bundled id up to 20."""
import os, sqlite3, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', 'assets')
IDENTITY = '691e0cb8d7f142981010c2c11473e992'


def png(path, rgb, size=64):
    row = b'\x00' + bytes(rgb) * size
    raw = row * size
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


rows = []
with open(os.path.join(HERE, 'newGuess.tsv'), encoding='utf-8') as f:
    for line in f:
        if line.strip() and not line.startswith('#'):
            ident, answer = line.rstrip('\n').split('\t')
            rows.append((int(ident), answer))

db_path = os.path.join(ASSETS, 'idiom_guess.db')
if os.path.exists(db_path):
    os.remove(db_path)
db = sqlite3.connect(db_path)
db.execute('CREATE TABLE IF NOT EXISTS `newGuess` (`id` INTEGER NOT NULL, `level` INTEGER NOT NULL, `path` TEXT NOT NULL, `answer1` TEXT NOT NULL, `answer2` TEXT, `explain` TEXT, `provenance` TEXT, PRIMARY KEY(`id`))')
db.execute('CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)')
db.execute('INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)', (IDENTITY,))
for ident, answer in rows:
    db.execute('INSERT INTO newGuess (id, level, path, answer1) VALUES (?, ?, ?, ?)',
               (ident, ident, '%d.png' % ident, answer))
db.execute('PRAGMA user_version = 1')
db.commit()
db.execute('VACUUM')
db.close()

pics = os.path.join(ASSETS, 'guess_pic')
os.makedirs(pics, exist_ok=True)
for ident, _ in rows:
    if ident <= 20:
        png(os.path.join(pics, '%d.png' % ident), ((ident * 53) % 200 + 40, (ident * 97) % 200 + 40, (ident * 31) % 200 + 40))
