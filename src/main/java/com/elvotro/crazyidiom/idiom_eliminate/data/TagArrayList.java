/*
 * An ArrayList that also carries a correctness flag, false until set, and an untyped tag object;
 * neither changes list behaviour.
 */
package com.elvotro.crazyidiom.idiom_eliminate.data;

import java.util.ArrayList;

public class TagArrayList<E> extends ArrayList<E> {

    //是否正确
    private boolean isCorrect;

    private Object tag;

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
