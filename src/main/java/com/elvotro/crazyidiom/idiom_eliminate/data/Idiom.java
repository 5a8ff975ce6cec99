/*
 * Plain row holder for the idioms table, filled by IdiomDaoImpl; idioms and repeatIdioms are
 * comma-separated strings that IdiomLoader splits.
 */
package com.elvotro.crazyidiom.idiom_eliminate.data;

public class Idiom {

    private int id;

    private int level;

    private String idioms;

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * May be null, since its column allows null and IdiomLoader checks it before splitting.
     */
    private String repeatIdioms;

    public String getIdioms() {
        return idioms;
    }

    public void setIdioms(String idioms) {
        this.idioms = idioms;
    }

    public String getRepeatIdioms() {
        return repeatIdioms;
    }

    public void setRepeatIdioms(String repeatIdioms) {
        this.repeatIdioms = repeatIdioms;
    }
}
