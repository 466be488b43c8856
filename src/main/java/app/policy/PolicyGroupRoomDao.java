/*
 * Stores policy groups in the policy_groups table through Room, supplying the name-keyed hooks
 * that PolicyGroupSync calls. Inserts run through one reusable INSERT OR REPLACE adapter and name
 * deletes through one shared statement, each inside its own transaction. getByName and getAll
 * build pooled queries and copy each cursor row's id, name and summary into a PolicyGroupModel.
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

import com.gallarix.core.model.PolicyGroupModel;

import java.util.ArrayList;
import java.util.List;

public final class PolicyGroupRoomDao extends PolicyGroupSync {

    private final RoomDatabase db;

    /**
     * Built once and reused for every insert. On a key or unique conflict the existing row is
     * replaced, not duplicated.
     */
    private final EntityInsertionAdapter<PolicyGroupModel> insertionAdapter;

    /**
     * Shared compiled DELETE by name. deleteByName acquires it on each call and releases it when
     * done.
     */
    private final SharedSQLiteStatement deleteByNameAdapter;

    public PolicyGroupRoomDao(RoomDatabase db) {
        super();
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<PolicyGroupModel>(db) {
            @Override
            public String createQuery() {
                // The bind positions below follow this column order: 1 id, 2 name, 3 summary. The
                // first column is lowercase id here, while the other two policy tables use Id, and
                // the cursor lookups below use the same lowercase name.
                return "INSERT OR REPLACE INTO `policy_groups` (`id`,`name`,`summary`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PolicyGroupModel value) {
                // A null id is bound as NULL. The other fields follow the same rule, so nulls
                // become NULL rather than empty strings.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.summary == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.summary);
                }
            }
        };
        this.deleteByNameAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM policy_groups WHERE name= ? ";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM policy_groups";
            }
        };
    }

    @Override
    public void insert(final PolicyGroupModel model) {
        // Room throws if this runs inside a coroutine-suspending transaction, because this
        // blocking call would bypass it.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // The row commits only when setTransactionSuccessful is reached. An exception skips that
        // call, and endTransaction then discards the write.
        try {
            insertionAdapter.insert(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByName(final String name) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByNameAdapter.acquire();
        int _argIndex = 1;
        // With a null name, name = NULL is never true in SQL, so nothing is deleted.
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released after the transaction ends, including when the delete throws, so the shared
            // statement stays available.
            deleteByNameAdapter.release(_stmt);
        }
    }

    @Override
    public PolicyGroupModel getByName(final String name) {
        final String _sql = "SELECT * FROM policy_groups WHERE name = ? ";
        // One bind parameter. The pooled query is returned to Room in the finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Throws if the result has no id column. The name must match the lowercase column used
            // in the insert.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            final PolicyGroupModel _result;
            // Only the first match is read. No match yields null, which PolicyGroupSync.save
            // treats as a new group.
            if (_cursor.moveToFirst()) {
                _result = new PolicyGroupModel();
                // Tested before getLong because getLong cannot return null for a NULL id.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.summary = _cursor.getString(_cursorIndexOfSummary);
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
    public List<PolicyGroupModel> getAll() {
        final String _sql = "SELECT * FROM policy_groups";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
            // Presized to the row count. An empty table returns an empty list.
            final List<PolicyGroupModel> _result = new ArrayList<PolicyGroupModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PolicyGroupModel _item;
                _item = new PolicyGroupModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.summary = _cursor.getString(_cursorIndexOfSummary);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
