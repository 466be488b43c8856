/*
 * Stores application policy rows in the application_policy table via Room, supplying the hooks
 * PolicyApplicationSync uses to find and delete rows by sha, by package name or by certificate.
 * One insert adapter writes all five columns and folds the certificate list into a single text
 * column with StringsListTypeConverter. For that reason, certificate lookups and deletes match by
 * substring with LIKE, while sha and package name use equality. Three shared delete statements,
 * one per key, each run in their own transaction. Reads use pooled queries and map cursor rows
 * back into PolicyApplicationModel objects.
 */
package app.policy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallarix.core.model.PolicyApplicationModel;
import com.gallarix.core.model.type_converters.StringsListTypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class PolicyApplicationRoomDao extends PolicyApplicationSync {

    private final RoomDatabase db;

    /**
     * Compiled once and reused by every insert. INSERT OR REPLACE lets a write that conflicts with
     * an existing key or unique constraint replace the old row.
     */
    private final EntityInsertionAdapter<PolicyApplicationModel> insertionAdapter;

    /**
     * Removes every row whose certificates text contains the bound string anywhere, not only rows
     * that hold exactly that certificate.
     */
    private final SharedSQLiteStatement deleteByCertificateAdapter;

    /**
     * Equality delete on package_name. PolicyApplicationSync.delete uses it for models typed as
     * APPLICATION.
     */
    private final SharedSQLiteStatement deleteByPackageNameAdapter;

    /**
     * Equality delete on sha, used for models typed as BINARY.
     */
    private final SharedSQLiteStatement deleteByShaAdapter;

    public PolicyApplicationRoomDao(RoomDatabase db) {
        super();
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<PolicyApplicationModel>(db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind positions below: 1 Id, 2 policy, 3
                // package_name, 4 certificates, 5 sha.
                return "INSERT OR REPLACE INTO `application_policy` (`Id`,`policy`,`package_name`,`certificates`,`sha`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PolicyApplicationModel value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.policy == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.policy);
                }
                if (value.packageName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.packageName);
                }
                // The whole certificate list becomes one string. A null result is bound as NULL
                // rather than as text.
                final String _tmp = StringsListTypeConverter.listToString(value.certificates);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                if (value.sha == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.sha);
                }
            }
        };
        this.deleteByCertificateAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // SQLite's || operator builds the pattern at run time, so a bound value c becomes
                // %c%; a null value makes the whole pattern NULL, which matches nothing. By
                // default SQLite's LIKE ignores case for ASCII letters. Example: the value ab
                // matches a stored text containing xaby.
                return "DELETE FROM application_policy WHERE certificates LIKE '%' || ? || '%'";
            }
        };
        this.deleteByPackageNameAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM application_policy WHERE package_name= ? ";
            }
        };
        this.deleteByShaAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM application_policy WHERE sha= ? ";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM application_policy";
            }
        };
    }

    @Override
    public void insert(final PolicyApplicationModel model) {
        // Room throws if this runs inside a coroutine-suspending transaction, since this blocking
        // call would bypass it.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // The insert is committed only if setTransactionSuccessful runs. An exception skips that
        // call, so endTransaction does not commit the write.
        try {
            insertionAdapter.insert(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByCertificate(final String certificate) {
        db.assertNotSuspendingTransaction();
        // acquire hands out the adapter's compiled statement. The finally releases it after the
        // transaction ends, so it stays reusable even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteByCertificateAdapter.acquire();
        int _argIndex = 1;
        // A null value is bound as NULL, which turns the LIKE pattern into NULL and deletes no
        // rows.
        if (certificate == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, certificate);
        }
        db.beginTransaction();
        try {
            // One call may remove several rows, because any row whose certificate text contains
            // the value matches.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByCertificateAdapter.release(_stmt);
        }
    }

    @Override
    public void deleteByPackageName(final String packageName) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByPackageNameAdapter.acquire();
        int _argIndex = 1;
        // A null package name is compared with = NULL, which is never true, so no row is deleted.
        if (packageName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, packageName);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByPackageNameAdapter.release(_stmt);
        }
    }

    @Override
    public void deleteBySha(final String sha) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByShaAdapter.acquire();
        int _argIndex = 1;
        // The same null rule applies as for package name: = NULL matches nothing, so a null sha
        // deletes no rows.
        if (sha == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sha);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByShaAdapter.release(_stmt);
        }
    }

    @Override
    public PolicyApplicationModel getByCertificate(final String certificate) {
        // Uses the same substring pattern as deleteByCertificate. The row returned is one whose
        // certificate text contains the value, so it may hold a longer certificate string rather
        // than exactly this one.
        final String _sql = "SELECT * FROM application_policy WHERE certificates LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (certificate == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, certificate);
        }
        db.assertNotSuspendingTransaction();
        // The false argument keeps the cursor live rather than copied, so it is read fully before
        // the finally closes it.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each index is looked up by column name and throws if the column is missing, so
            // renaming a column makes reads fail here.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "policy");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfCertificates = CursorUtil.getColumnIndexOrThrow(_cursor, "certificates");
            final int _cursorIndexOfSha = CursorUtil.getColumnIndexOrThrow(_cursor, "sha");
            final PolicyApplicationModel _result;
            // Only the first matching row is mapped, and with no ORDER BY, SQLite decides which of
            // several matches comes first. No match returns null, which lets findByCertificates
            // move on to the next certificate.
            if (_cursor.moveToFirst()) {
                _result = new PolicyApplicationModel();
                // The Id is tested for NULL first because getLong has no way to return null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.policy = _cursor.getString(_cursorIndexOfPolicy);
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                // Turns the stored text back into the list that getType and the sync key
                // comparison work with.
                _result.certificates = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfCertificates));
                _result.sha = _cursor.getString(_cursorIndexOfSha);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PolicyApplicationModel> getAll() {
        final String _sql = "SELECT * FROM application_policy";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "policy");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfCertificates = CursorUtil.getColumnIndexOrThrow(_cursor, "certificates");
            final int _cursorIndexOfSha = CursorUtil.getColumnIndexOrThrow(_cursor, "sha");
            // Presized to the row count. An empty table gives an empty list, not null.
            final List<PolicyApplicationModel> _result = new ArrayList<PolicyApplicationModel>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once,
            // including the first.
            while (_cursor.moveToNext()) {
                final PolicyApplicationModel _item;
                _item = new PolicyApplicationModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _item.policy = _cursor.getString(_cursorIndexOfPolicy);
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.certificates = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfCertificates));
                _item.sha = _cursor.getString(_cursorIndexOfSha);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PolicyApplicationModel getByPackageName(final String packageName) {
        // Exact match on package_name. save sends only models without a sha here, while findModel
        // also reaches it after a sha miss.
        final String _sql = "SELECT * FROM application_policy WHERE package_name = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "policy");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfCertificates = CursorUtil.getColumnIndexOrThrow(_cursor, "certificates");
            final int _cursorIndexOfSha = CursorUtil.getColumnIndexOrThrow(_cursor, "sha");
            final PolicyApplicationModel _result;
            // Returns null when no row has this package name. That makes save insert a new row and
            // findModel fall through to the certificate lookup.
            if (_cursor.moveToFirst()) {
                _result = new PolicyApplicationModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.policy = _cursor.getString(_cursorIndexOfPolicy);
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.certificates = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfCertificates));
                _result.sha = _cursor.getString(_cursorIndexOfSha);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PolicyApplicationModel getBySha(final String sha) {
        // Exact match on sha. findModel calls this first, so a sha hit wins over package name and
        // certificate matches.
        final String _sql = "SELECT * FROM application_policy WHERE sha = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sha == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sha);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "policy");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfCertificates = CursorUtil.getColumnIndexOrThrow(_cursor, "certificates");
            final int _cursorIndexOfSha = CursorUtil.getColumnIndexOrThrow(_cursor, "sha");
            final PolicyApplicationModel _result;
            // No row for this sha gives null. That tells save to insert and findModel to try the
            // package name next.
            if (_cursor.moveToFirst()) {
                _result = new PolicyApplicationModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.policy = _cursor.getString(_cursorIndexOfPolicy);
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.certificates = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfCertificates));
                _result.sha = _cursor.getString(_cursorIndexOfSha);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
