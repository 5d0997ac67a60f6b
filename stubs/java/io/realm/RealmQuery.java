// Stand-in for io.realm.RealmQuery (Realm Java): filters the rows of one table in place.
package io.realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the table's rows when created and filters that copy immediately, so later writes are
 * missed, unlike Realm, which evaluates when results are fetched.
 */
public class RealmQuery<E extends RealmModel> {
    private final Class<E> clazz;
    private final Realm.Table table;
    private final List<String[]> rows;

    RealmQuery(Class<E> clazz, Realm.Table table) {
        this.clazz = clazz;
        this.table = table;
        this.rows = new ArrayList<>(table.rows);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        int column = table.column(field);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!rows.get(i)[column].equals(value)) {
                rows.remove(i);
            }
        }
        return this;
    }

    public RealmQuery<E> contains(String field, String value) {
        int column = table.column(field);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!rows.get(i)[column].contains(value)) {
                rows.remove(i);
            }
        }
        return this;
    }

    /** The matching rows, keeping the first row of each value of field. */
    public RealmResults<E> distinct(String field) {
        int column = table.column(field);
        Set<String> seen = new HashSet<>();
        List<String[]> result = new ArrayList<>();
        for (String[] row : rows) {
            if (seen.add(row[column])) {
                result.add(row);
            }
        }
        return new RealmResults<E>(clazz, table, result);
    }
}
