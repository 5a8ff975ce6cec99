/*
 * Holds one value of type Data, set through the constructor or setData, plus a set of Pos values
 * that each constructor starts empty.
 */
package drabetia;

import java.util.HashSet;
import java.util.Set;

public class DataHolder<Data, Pos> {
    private Data data;
    private Set<Pos> positions;

    public DataHolder() {
        positions = new HashSet<>();
    }

    public DataHolder(Data data) {
        this.data = data;
        positions = new HashSet<>();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
