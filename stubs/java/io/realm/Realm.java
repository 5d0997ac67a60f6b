// Stand-in for io.realm.Realm (Realm Java; its native core doesn't run here): an in-memory, read-only
// object store. The rows come from the configuration's asset file, kept as plain UTF-8 text:
//   blank lines and lines starting with '#' are skipped;
//   "@version N"                 schema version stored in the file;
//   "@class Name|col1|col2|..."  starts the table of model class Name (simple name) with its columns;
//   any other line               one row of the current table, values separated by '|' in column order.
// Each file is read once per process and shared by every instance opened with the same name.
package io.realm;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Context applicationContext;
    private static final Map<String, Store> stores = new HashMap<>();

    /** One table of the file: its column names and rows. */
    static class Table {
        final List<String> columns;
        final List<String[]> rows = new ArrayList<>();

        Table(List<String> columns) {
            this.columns = columns;
        }

        int column(String field) {
            int index = columns.indexOf(field);
            if (index < 0) {
                throw new IllegalArgumentException("Field '" + field + "' does not exist.");
            }
            return index;
        }
    }

    private static class Store {
        long version;
        final Map<String, Table> tables = new HashMap<>();
    }

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before opening a Realm.");
        }
        Store store = stores.get(configuration.name);
        if (store == null) {
            store = load(configuration.assetFile);
            stores.put(configuration.name, store);
        }
        if (store.version > configuration.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                    + " is less than last set version " + store.version + ".");
        }
        if (store.version < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(), store.version, configuration.schemaVersion);
            }
            store.version = configuration.schemaVersion;
        }
        return new Realm(store);
    }

    private static Store load(String assetFile) {
        Store store = new Store();
        if (assetFile == null) {
            return store;
        }
        try (InputStream in = applicationContext.getAssets().open(assetFile)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            Table table = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("@version ")) {
                    store.version = Long.parseLong(line.substring(9).trim());
                } else if (line.startsWith("@class ")) {
                    String[] names = line.substring(7).trim().split("\\|", -1);
                    table = new Table(Arrays.asList(names).subList(1, names.length));
                    store.tables.put(names[0], table);
                } else if (table != null) {
                    String[] values = line.split("\\|", -1);
                    if (values.length != table.columns.size()) {
                        throw new IllegalStateException("Bad row in " + assetFile + ": " + line);
                    }
                    table.rows.add(values);
                } else {
                    throw new IllegalStateException("Row before any @class line in " + assetFile);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read asset " + assetFile, e);
        }
        return store;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        Table table = store.tables.get(clazz.getSimpleName());
        if (table == null) {
            table = new Table(new ArrayList<String>());
        }
        return new RealmQuery<E>(clazz, table);
    }

    public void close() {
        closed = true;
    }
}
