package app.policy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.gallarix.core.model.PolicyMitigationModel;
import com.gallarix.core.model.type_converters.RiskLevelTypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class MitigationRepositoryImpl extends MitigationRepository {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PolicyMitigationModel> __insertionAdapterOfPolicyMitigationModel;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

    public MitigationRepositoryImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE lets insert() overwrite a row whose key already exists instead of
        // failing. upsert depends on this.
        this.__insertionAdapterOfPolicyMitigationModel = new EntityInsertionAdapter<PolicyMitigationModel>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `policy_mitigations` (`Id`,`name`,`risk_level`,`actions_on`,`actions_off`,`policy_group`) VALUES (?,?,?,?,?,?)";
            }

            // Bind indices 1 to 6 must follow the column order in the query above. Any null field
            // is bound as SQL NULL.
            public void bind(z0.f_2 stmt, PolicyMitigationModel value) {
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

                String _tmp;
                // The risk level is stored as the converter's string form. getAll, getByNames and
                // getByName read it back with toRiskLevel.
                _tmp = RiskLevelTypeConverter.toString(value.riskLevel);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }

                if (value.actionsOn == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.actionsOn);
                }

                if (value.actionsOff == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.actionsOff);
                }

                if (value.group == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.group);
                }

            }
        };
        this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM policy_mitigations WHERE name= ? ";
            }
        };
        new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM policy_mitigations";
            }
        };
    }

    public List<PolicyMitigationModel> getAll() {
        String _sql = "SELECT * FROM policy_mitigations";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);

        try {
            // Column positions are looked up by name once, before the loop, so the SELECT * column
            // order does not matter.
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfRiskLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
            int _cursorIndexOfActionsOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions_on");
            int _cursorIndexOfActionsOff = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions_off");
            int _cursorIndexOfGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "policy_group");
            List<PolicyMitigationModel> _result = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
                PolicyMitigationModel _item = new PolicyMitigationModel();
                Long _tmp;
                // Checked explicitly because reading a NULL column through getLong would not give
                // null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                }

                _item.id = _tmp;
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.riskLevel = RiskLevelTypeConverter.toRiskLevel(_cursor.getString(_cursorIndexOfRiskLevel));
                _item.actionsOn = _cursor.getString(_cursorIndexOfActionsOn);
                _item.actionsOff = _cursor.getString(_cursorIndexOfActionsOff);
                _item.group = _cursor.getString(_cursorIndexOfGroup);
                _result.add(_item);
            }

            List<PolicyMitigationModel> _list = _result;
            return _list;
        } finally {
            // Runs even if mapping a row throws, so the cursor is always closed and the pooled
            // query released.
            _cursor.close();
            _statement.release();
        }
    }

    public List<PolicyMitigationModel> getByNames(String[] ids) {
        // The IN list gets one placeholder per element of ids. _argCount must equal ids.length for
        // the bindings below to line up.
        StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM policy_mitigations WHERE name IN (");
        int _inputSize = ids.length;
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite bind indices start at 1.
        int _argIndex = 1;

        for(String _item : ids) {
            if (_item == null) {
                // A null name is bound as NULL. NULL never matches in an IN comparison, so it adds
                // no rows.
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }

            ++_argIndex;
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);

        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfRiskLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
            int _cursorIndexOfActionsOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions_on");
            int _cursorIndexOfActionsOff = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions_off");
            int _cursorIndexOfGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "policy_group");
            List<PolicyMitigationModel> _result = new ArrayList(_cursor.getCount());

            while(_cursor.moveToNext()) {
                PolicyMitigationModel _item_1 = new PolicyMitigationModel();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                }

                _item_1.id = _tmp;
                _item_1.name = _cursor.getString(_cursorIndexOfName);
                _item_1.riskLevel = RiskLevelTypeConverter.toRiskLevel(_cursor.getString(_cursorIndexOfRiskLevel));
                _item_1.actionsOn = _cursor.getString(_cursorIndexOfActionsOn);
                _item_1.actionsOff = _cursor.getString(_cursorIndexOfActionsOff);
                _item_1.group = _cursor.getString(_cursorIndexOfGroup);
                _result.add(_item_1);
            }

            List<PolicyMitigationModel> _list = _result;
            return _list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * With a null name the statement becomes name = NULL, which matches no row. Rows whose name is
     * null are never removed here.
     */
    public void deleteByName(String id) {
        this.__db.assertNotSuspendingTransaction();
        z0.f_2 _stmt = this.__preparedStmtOfDeleteByName.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }

        // If execution throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // delete back.
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The shared statement is released in finally so later deleteByName calls can reuse
            // it.
            this.__preparedStmtOfDeleteByName.release(_stmt);
        }

    }

    public int count() {
        String _sql = "SELECT COUNT(*) FROM policy_mitigations";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);

        int _count;
        try {
            int _result;
            // COUNT(*) always yields one row. The 0 fallback only covers an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            _count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _count;
    }

    public PolicyMitigationModel getByName(String name) {
        // Only the first matching row is used. If several rows share a name, the query has no
        // ORDER BY, so which one is returned is not fixed.
        String _sql = "SELECT * FROM policy_mitigations WHERE name = ? ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }

        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _statement, false, null);

        PolicyMitigationModel _model;
        try {
            int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfRiskLevel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
            int _cursorIndexOfActionsOn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions_on");
            int _cursorIndexOfActionsOff = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actions_off");
            int _cursorIndexOfGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "policy_group");
            // Stays null when nothing matches. upsert relies on that to choose between insert and
            // update.
            PolicyMitigationModel _result = null;
            if (_cursor.moveToFirst()) {
                _result = new PolicyMitigationModel();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                }

                _result.id = _tmp;
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.riskLevel = RiskLevelTypeConverter.toRiskLevel(_cursor.getString(_cursorIndexOfRiskLevel));
                _result.actionsOn = _cursor.getString(_cursorIndexOfActionsOn);
                _result.actionsOff = _cursor.getString(_cursorIndexOfActionsOff);
                _result.group = _cursor.getString(_cursorIndexOfGroup);
            }

            _model = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _model;
    }

    public void insert(PolicyMitigationModel policyMitigation) {
        this.__db.assertNotSuspendingTransaction();
        // If the adapter throws, the transaction ends without being marked successful and the
        // write is rolled back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfPolicyMitigationModel.insert(policyMitigation);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
