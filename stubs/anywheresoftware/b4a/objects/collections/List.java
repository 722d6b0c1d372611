// Stand-in for the B4A runtime's List: a wrapper around java.util.ArrayList.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.Comparator;

public class List extends AbsObjectWrapper<java.util.List<Object>> implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    @Override
    public Object Get(int index) {
        return getObject().get(index);
    }

    public void Set(int index, Object item) {
        getObject().set(index, item);
    }

    @Override
    public int getSize() {
        return getObject().size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final Comparator<Object> NATURAL = (a, b) -> ((Comparable) a).compareTo(b);

    /**
     * Items are compared by their own compareTo, so a list that mixes number types, such as
     * Integer and Double, throws ClassCastException here, whereas B4A's List.Sort accepts any
     * numbers.
     */
    public void Sort(boolean ascending) {
        getObject().sort(ascending ? NATURAL : NATURAL.reversed());
    }

    /** Sorts objects of a type by the value of one of their fields. */
    public void SortType(String field, boolean ascending) {
        Comparator<Object> byField = Comparator.comparing(o -> {
            try {
                return o.getClass().getField(field).get(o);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }, NATURAL);
        getObject().sort(ascending ? byField : byField.reversed());
    }
}
