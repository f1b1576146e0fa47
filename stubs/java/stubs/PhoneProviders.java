// Stand-in for the phone's contacts, call log and SMS providers, which Robolectric lacks: three
// small ContentProviders over one shared in-memory SQLite database seeded from stubs/phone-seed.sql.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;

public final class PhoneProviders {
    private static SQLiteDatabase db;

    private PhoneProviders() {}

    /** A fresh seeded database, and the three providers registered with this test's application. */
    public static void setUp() {
        if (db != null) {
            db.close();
        }
        db = SQLiteDatabase.create(null);
        for (String sql : seedStatements()) {
            db.execSQL(sql);
        }
        Robolectric.setupContentProvider(ContactsProvider.class, "contacts");
        Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
    }

    /** The shared database, for tests that want to look at or change the data directly. */
    public static SQLiteDatabase database() {
        return db;
    }

    private static List<String> seedStatements() {
        try {
            StringBuilder sql = new StringBuilder();
            for (String line : Files.readAllLines(Path.of("stubs/phone-seed.sql"), StandardCharsets.UTF_8)) {
                if (!line.trim().startsWith("--")) {
                    sql.append(line).append('\n');
                }
            }
            return Arrays.asList(sql.toString().trim().split(";\\s*\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Where a URI's rows live: read from view, written to table, optionally narrowed by key=id. */
    record Target(String view, String table, String key, String id) {
        String where(String selection) {
            if (key == null) {
                return selection;
            }
            return selection == null || selection.isEmpty() ? key + "=?" : "(" + selection + ") AND " + key + "=?";
        }

        String[] args(String[] selectionArgs) {
            if (key == null) {
                return selectionArgs;
            }
            String[] all = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            all[all.length - 1] = id;
            return all;
        }
    }

    /** Passes selection, arguments and sort order to SQLite as given; notifies on every change. */
    abstract static class TableProvider extends ContentProvider {
        abstract Target target(Uri uri);

        void notifyChange(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI gets null here, whereas Android's own providers return a MIME type for the
            // URIs they serve.
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Target t = target(uri);
            Cursor c = db.query(t.view(), projection, t.where(selection), t.args(selectionArgs), null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(target(uri).table(), null, values);
            if (id < 0) {
                return null;
            }
            notifyChange(uri);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            Target t = target(uri);
            int rows = db.update(t.table(), values, t.where(selection), t.args(selectionArgs));
            notifyChange(uri);
            return rows;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            Target t = target(uri);
            int rows = db.delete(t.table(), t.where(selection), t.args(selectionArgs));
            notifyChange(uri);
            return rows;
        }
    }

    private static IllegalArgumentException unknown(Uri uri) {
        return new IllegalArgumentException("Unknown URI " + uri);
    }

    /** Legacy android.provider.Contacts: content://contacts/{people,phones,contact_methods,organizations}[/#]. */
    public static class ContactsProvider extends TableProvider {
        private static final List<String> TABLES = List.of("people", "phones", "contact_methods", "organizations");
        private static final Uri PEOPLE = Uri.parse("content://contacts/people");

        @Override
        Target target(Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.isEmpty() || path.size() > 2 || !TABLES.contains(path.get(0))) {
                throw unknown(uri);
            }
            String table = path.get(0);
            String view = table.equals("organizations") ? table : table + "_view";
            return path.size() == 2 ? new Target(view, table, "_id", path.get(1)) : new Target(view, table, null, null);
        }

        /** The app observes content://contacts/people with descendants: tell it of every change. */
        @Override
        void notifyChange(Uri uri) {
            super.notifyChange(uri);
            if (!uri.getPathSegments().get(0).equals("people")) {
                super.notifyChange(PEOPLE);
            }
        }
    }

    /** content://call_log/calls[/#]. */
    public static class CallLogProvider extends TableProvider {
        @Override
        Target target(Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.isEmpty() || path.size() > 2 || !path.get(0).equals("calls")) {
                throw unknown(uri);
            }
            return path.size() == 2 ? new Target("calls", "calls", "_id", path.get(1)) : new Target("calls", "calls", null, null);
        }
    }

    /** content://sms[/#], content://sms/conversations (latest message per thread), content://sms/conversations/#. */
    public static class SmsProvider extends TableProvider {
        @Override
        Target target(Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.isEmpty()) {
                return new Target("sms", "sms", null, null);
            }
            if (path.size() == 1 && path.get(0).matches("\\d+")) {
                return new Target("sms", "sms", "_id", path.get(0));
            }
            if (path.get(0).equals("conversations") && path.size() <= 2) {
                return path.size() == 2 ? new Target("sms", "sms", "thread_id", path.get(1))
                        : new Target("conversations_view", "sms", null, null);
            }
            throw unknown(uri);
        }
    }
}
