#!/usr/bin/env python3
"""Builds src/main/assets/idiom_eliminate.db, the eliminate game's bundled Room database, from
idioms.csv beside this file (row id = level + 2, as IdiomLoader reads it). Run from anywhere."""
import csv, os, sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', '..', 'assets', 'idiom_eliminate.db')
# Room's schema for BarrierEliminateDatabase (version 1) and its identity hash.
IDENTITY_HASH = 'c0d758306802823af5a026b57a5f5dc1'

if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
db.execute("CREATE TABLE IF NOT EXISTS `idioms` (`id` INTEGER NOT NULL, `level` INTEGER NOT NULL, `idioms` TEXT NOT NULL, `repeat_idioms` TEXT, PRIMARY KEY(`id`))")
db.execute("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
db.execute("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(?, ?)", (42, IDENTITY_HASH))
with open(os.path.join(HERE, 'idioms.csv'), encoding='utf-8') as f:
    for row in csv.DictReader(f):
        db.execute("INSERT INTO idioms (id, level, idioms, repeat_idioms) VALUES (?, ?, ?, ?)",
                   (int(row['id']), int(row['level']), row['idioms'], row['repeat_idioms'] or None))
db.execute("PRAGMA user_version = 1")
db.commit()
db.execute("VACUUM")
db.close()
print(OUT)
