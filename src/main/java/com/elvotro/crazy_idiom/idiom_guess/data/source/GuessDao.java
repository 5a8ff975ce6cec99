/*
 * Declares the one query used for guess questions: all rows whose id falls in an inclusive range.
 */
package com.elvotro.crazy_idiom.idiom_guess.data.source;

import drabetia.BarrierGuess;

import java.util.List;

public interface GuessDao {
    List<BarrierGuess> findByIdRange(int start, int end);
}
