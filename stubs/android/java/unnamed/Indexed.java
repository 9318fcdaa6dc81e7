package unnamed;

/**
 * Stand-in for androidx.collection's map view helper: a collection read by index, where offset
 * picks the key (0) or the value (1) of each entry.
 */
public abstract class Indexed {
    public abstract int size();

    public abstract Object getEntry(int index, int offset);

    public abstract int indexOf(Object value);

    public abstract void removeAt(int index);

    public abstract void clear();

    public final Object valueAt(int index, int offset) {
        return getEntry(index, offset);
    }

    public final Object[] toArray(Object[] array, int offset) {
        int size = size();
        if (array.length < size) {
            array = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = getEntry(i, offset);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }
}
