-- Source of src/main/assets/idiom_answer.db, the quiz questions bundled with the app (table
-- game_q_answer of GameAnswerDatabase, Room schema version 1). Levels beyond these come from the
-- server (/crazyIdiom/getQaList). Rebuild:
--   rm -f src/main/assets/idiom_answer.db && sqlite3 src/main/assets/idiom_answer.db < src/main/databases/idiom_answer.sql
PRAGMA user_version = 1;
CREATE TABLE IF NOT EXISTS `game_q_answer` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`));
CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT);
INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eda250bce045ba1f7e145e7093bd72fd');
INSERT INTO game_q_answer VALUES (1, '“画蛇添足”比喻什么？', '[{"content":"做多余的事，反而坏事","isCorrect":1},{"content":"画技高超，栩栩如生","isCorrect":0},{"content":"做事有始有终","isCorrect":0},{"content":"好上加好","isCorrect":0}]', 0);
INSERT INTO game_q_answer VALUES (2, '“守株待兔”讽刺的是哪种人？', '[{"content":"耐心等待时机的人","isCorrect":0},{"content":"死守经验、不知变通的人","isCorrect":1},{"content":"勤劳耕作的人","isCorrect":0},{"content":"爱护动物的人","isCorrect":0}]', 0);
INSERT INTO game_q_answer VALUES (3, '“亡羊补牢”告诉我们什么？', '[{"content":"丢了东西不必在意","isCorrect":0},{"content":"羊圈要修得结实","isCorrect":0},{"content":"出了差错及时补救，还不算晚","isCorrect":1},{"content":"事后后悔也没有用","isCorrect":0}]', 0);
INSERT INTO game_q_answer VALUES (4, '“井底之蛙”比喻什么？', '[{"content":"见识狭窄的人","isCorrect":1},{"content":"安于清静的人","isCorrect":0},{"content":"善于游泳的人","isCorrect":0},{"content":"住在井边的人","isCorrect":0}]', 0);
INSERT INTO game_q_answer VALUES (5, '“望梅止渴”比喻什么？', '[{"content":"梅子能够解渴","isCorrect":0},{"content":"远望风景，心情舒畅","isCorrect":0},{"content":"耐心等待果实成熟","isCorrect":0},{"content":"用空想安慰自己","isCorrect":1}]', 0);
