package com.elvotro.crazyidiom.idiom_eliminate.data.source;

import com.elvotro.crazyidiom.idiom_eliminate.data.Idiom;

/**
 * The lookup matches the id column, not the level column.
 */
public interface IdiomDao {

    /**
     * Selects the idiom row by its id.
     * @param level row id
     * @return    the matching row, or null if there is none.
     */
    Idiom getIdiom(int level);
}
