package com.elvotro.crazy_idiom.idiom_answer.data;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

/**
 * Access to the questions of table game_q_answer, one row per level.
 */
public interface GameAnswerDao {

    /**
     * The question of the level, or null when the table has none for it.
     */
    AnswerGameBean queryByLevel(int level);

    int count();

    /**
     * Stores the questions, replacing any row of the same level.
     */
    void insertAll(AnswerGameBean... beans);
}
