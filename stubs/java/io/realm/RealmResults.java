// Stand-in for io.realm.RealmResults (Realm Java): a list of rows, turned into model objects on get().
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed snapshot of rows, unlike Realm's auto-updating results.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Class<E> clazz;
    private final Realm.Table table;
    private final List<String[]> rows;

    RealmResults(Class<E> clazz, Realm.Table table, List<String[]> rows) {
        this.clazz = clazz;
        this.table = table;
        this.rows = rows;
    }

    /** A copy ordered by field, ascending (strings compare as text). */
    public RealmResults<E> sort(final String field) {
        final int column = table.column(field);
        List<String[]> sorted = new ArrayList<>(rows);
        sorted.sort((left, right) -> left[column].compareTo(right[column]));
        return new RealmResults<E>(clazz, table, sorted);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public E get(int index) {
        String[] row = rows.get(index);
        E object;
        try {
            // Each call builds an unmanaged object whose setters store nothing, unlike Realm's
            // managed ones.
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
        for (int i = 0; i < row.length; i++) {
            b_2.set((b_2) object, table.columns.get(i), row[i]);
        }
        return object;
    }
}
