package crazy_idiom_100;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one item (that the caller may add to).
 */
public class CollectionUtils {

    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static <T> List<T> listOfOne(T item) {
        return singletonList(item);
    }
}
