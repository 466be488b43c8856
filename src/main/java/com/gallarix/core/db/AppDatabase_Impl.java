/*
 * Backs the app's local SQLite store through Room: it declares nineteen tables, tells Room how to
 * create, drop and check them, registers them for change tracking, and hands out one lazily built
 * access object per store type. Room calls createOpenHelper, and RoomOpenHelper then drives the
 * delegate built there: createAllTables on a fresh file, dropAllTables on a destructive migration,
 * onValidateSchema after creation or migration, and onOpen on every open. The nineteen table names
 * recur in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * onValidateSchema, so a schema change must touch all five together. Every accessor builds its
 * object from this database and caches it under the database's own monitor.
 */
package com.gallarix.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.policy.AppChangeStore;
import app.policy.AppChangeStoreImpl;
import app.policy.AppThreatFactorsRoomDao;
import app.policy.ArpRecordDao;
import app.policy.ArpRecordDaoImpl;
import app.policy.AppThreatFactorsDao;
import app.policy.BasicThreatDao;
import app.policy.BasicThreatDaoImpl;
import app.policy.DevicePropertyDao;
import app.policy.DevicePropertyDaoImpl;
import app.policy.MalwareDao;
import app.policy.MalwareDaoImpl;
import app.policy.MitigationRepository;
import app.policy.MitigationRepositoryImpl;
import app.policy.PolicyActionParamRoomDao;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationRoomDao;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupRoomDao;
import app.policy.PolicyGroupSync;
import app.policy.RetryMsgDaoImpl;
import app.policy.RetryStore;
import app.policy.ScannedAppsDao;
import app.policy.ScannedAppsDaoImpl;
import app.policy.ScannedFilesDao;
import app.policy.ScannedFilesDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database whose base class supplies the open helper, the transaction methods, mDatabase
 * and mCallbacks used below; this class fills in the schema and the accessor objects. Room's
 * builder constructs it and then initialises it with a DatabaseConfiguration, which is what
 * triggers createOpenHelper and createInvalidationTracker before any accessor can be used.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the RetryMsgDaoImpl built on the first call to getRetryStore and is null until then. It
   * is volatile so the unlocked first read in the getter never sees a reference to an object whose
   * construction another thread has not finished.
   */
  private volatile RetryStore retryStore;

  /**
   * Cached AppChangeStoreImpl, null until getAppChangeStore first runs, and written only inside
   * synchronized(this).
   */
  private volatile AppChangeStore appChangeStore;

  /**
   * Cached AppThreatFactorsRoomDao, held under the AppThreatFactorsDao type and set once by
   * getAppThreatFactorsDao.
   */
  private volatile AppThreatFactorsDao appThreatFactorsDao;

  /**
   * Cached BasicThreatDaoImpl. Like every cached field here, nothing in this class resets it to
   * null, so one instance serves the database object's whole lifetime.
   */
  private volatile BasicThreatDao basicThreatDao;

  /**
   * Cached MalwareDaoImpl, filled by getMalwareDao.
   */
  private volatile MalwareDao malwareDao;

  /**
   * Cached PolicyActionParamRoomDao, held under the PolicyActionParamSync type.
   */
  private volatile PolicyActionParamSync policyActionParamSync;

  /**
   * Cached PolicyApplicationRoomDao, held under the PolicyApplicationSync type.
   */
  private volatile PolicyApplicationSync policyApplicationSync;

  /**
   * Cached MitigationRepositoryImpl. getMitigationRepository, which fills it, is the pattern that
   * the other getters' comments refer to.
   */
  private volatile MitigationRepository mitigationRepository;

  /**
   * Cached PolicyGroupRoomDao, held under the PolicyGroupSync type.
   */
  private volatile PolicyGroupSync policyGroupSync;

  private volatile ScannedAppsDao scannedAppsDao;

  /**
   * Cached DevicePropertyDaoImpl, filled by getDevicePropertyDao.
   */
  private volatile DevicePropertyDao devicePropertyDao;

  /**
   * Cached ArpRecordDaoImpl, filled by getArpRecordDao.
   */
  private volatile ArpRecordDao arpRecordDao;

  /**
   * Cached ScannedFilesDaoImpl, filled by getScannedFilesDao.
   */
  private volatile ScannedFilesDao scannedFilesDao;

  /**
   * Empties every table in one transaction, keeping the schema, and then compacts the file. If any
   * DELETE throws, setTransactionSuccessful is skipped, so endTransaction rolls all nineteen
   * deletes back together. The finally block still checkpoints and may vacuum before the exception
   * propagates. DELETE does not reset SQLite's AUTOINCREMENT counters: a table whose rows last
   * reached Id 57 hands out 58 next, not 1.
   */
  @Override
  public void clearAllTables() {
    // Throws unless main-thread queries were allowed in the builder. The deletes and the VACUUM
    // below block for as long as SQLite takes to rewrite the file.
    super.assertNotMainThread();
    // The handle is taken before the try block so that the finally block can use it for the
    // checkpoint and VACUUM, even when beginTransaction or one of the deletes fails.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // This uses the database's own beginTransaction rather than _db's. That way Room's
      // invalidation tracker syncs its triggers first and, when the outermost transaction ends,
      // learns which tables changed.
      super.beginTransaction();
      // The order of the deletes does not matter. Every validation block below builds an empty
      // foreign-key set, so no table's rows can block a delete in another table.
      _db.execSQL("DELETE FROM `retry_msg`");
      _db.execSQL("DELETE FROM `app_change`");
      _db.execSQL("DELETE FROM `app_threat_factors`");
      _db.execSQL("DELETE FROM `basic_threats`");
      _db.execSQL("DELETE FROM `malware_list`");
      _db.execSQL("DELETE FROM `policy_action_params`");
      _db.execSQL("DELETE FROM `application_policy`");
      _db.execSQL("DELETE FROM `policy_mitigations`");
      _db.execSQL("DELETE FROM `policy_groups`");
      _db.execSQL("DELETE FROM `scanned_apps`");
      _db.execSQL("DELETE FROM `device_property`");
      _db.execSQL("DELETE FROM `device_detected_attribute`");
      _db.execSQL("DELETE FROM `feature_flag`");
      _db.execSQL("DELETE FROM `policy_descriptions`");
      _db.execSQL("DELETE FROM `threat_factors_description`");
      _db.execSQL("DELETE FROM `apk_upload_status`");
      _db.execSQL("DELETE FROM `urlf_vpn_mitigation`");
      _db.execSQL("DELETE FROM `arp_records`");
      _db.execSQL("DELETE FROM `scanned_files`");
      // Reached only when all nineteen deletes succeeded; without this mark endTransaction rolls
      // everything back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back. If this was the outermost transaction, it also lets the
      // invalidation tracker report the emptied tables to observers.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When clearAllTables runs nested in a caller's
      // open transaction, endTransaction above leaves that outer transaction open, so compaction
      // is skipped and the freed space stays in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Registers all nineteen tables with the tracker so that observers of any of them hear about
   * writes. Both maps are empty because the schema declares no FTS shadow tables and no views, so
   * no name needs to be redirected to another table. A table created in createAllTables but left
   * out of this list could still be read, but writes to it would never reach observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "retry_msg","app_change","app_threat_factors","basic_threats","malware_list","policy_action_params","application_policy","policy_mitigations","policy_groups","scanned_apps","device_property","device_detected_attribute","feature_flag","policy_descriptions","threat_factors_description","apk_upload_status","urlf_vpn_mitigation","arp_records","scanned_files");
  }

  /**
   * Builds the platform open helper with a RoomOpenHelper as its callback, so every create,
   * upgrade, downgrade and open event passes through the delegate below. RoomOpenHelper also gets
   * two hash strings. On open it compares the hash stored in room_master_table against both and
   * rejects a file that matches neither, which catches a schema changed without a version bump.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 31 is the schema version handed to the open helper. A file at a lower version runs the
    // migrations registered in the builder, or dropAllTables followed by createAllTables when
    // destructive fallback applies instead.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(31) {
      // Runs for a new file, and again right after dropAllTables during a destructive migration;
      // IF NOT EXISTS keeps a repeat run from failing on tables already present. Each Id is
      // INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and a null Id on insert gets a
      // value above any used before. No column is NOT NULL, which matches the false not-null flags
      // checked in onValidateSchema.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The INTEGER columns retry_count, ttl, server_failure_support and priority have no
        // DEFAULT, so a row inserted without them stores NULL, not 0, and readers must handle
        // that.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `retry_msg` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `target_url` TEXT, `retry_type` TEXT, `request_type` TEXT, `payload` TEXT, `headers` TEXT, `retry_count` INTEGER, `ttl` INTEGER, `server_failure_support` INTEGER, `priority` INTEGER)");
        // Nothing here makes package_name unique, so the same package can occupy many rows. Any
        // one-row-per-package rule has to be kept by the code that writes to this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_change` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_name` TEXT, `version` TEXT, `count` INTEGER, `timestamp` INTEGER)");
        // last_update and valid_until are INTEGER. SQLite stores up to a signed 64-bit value
        // there, so millisecond epoch times fit without loss.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_threat_factors` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `package_name` TEXT, `threat_factors` TEXT, `last_update` INTEGER, `valid_until` INTEGER, `state` TEXT)");
        // `key` is an SQL keyword, as are `action` in policy_action_params and `groups` in
        // malware_list. Every identifier is therefore wrapped in backticks, and any hand-written
        // query on these tables needs the same quoting.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `basic_threats` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER)");
        // Neither threat_id nor package_name has an index, so a lookup by either reads the whole
        // table. Adding an index here also means adding it to the index set in this table's
        // validation block, or the check will fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `malware_list` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `risk_level` TEXT, `threat_factors` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER, `extra` TEXT, `groups` TEXT, `details` TEXT, `alert_id` TEXT, `subtitle` TEXT, `type` TEXT, `is_was_me_button_desc` TEXT, `it_was_not_me_button_desc` TEXT, `discard_button_desc` TEXT)");
        // Only two payload columns besides Id, both TEXT, so any structure inside action_params is
        // opaque to SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `policy_action_params` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `action_params` TEXT)");
        // No uniqueness on package_name or sha, so duplicates are stored as separate rows with
        // their own Id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `application_policy` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `policy` TEXT, `package_name` TEXT, `certificates` TEXT, `sha` TEXT)");
        // policy_group is a plain TEXT column with no foreign key to policy_groups, so SQLite
        // enforces no link between the two tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `policy_mitigations` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `risk_level` TEXT, `actions_on` TEXT, `actions_off` TEXT, `policy_group` TEXT)");
        // The only table whose key column is lowercase `id`. The CREATE text, the validation key
        // and the Column name must all keep this exact spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `policy_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `summary` TEXT)");
        // With no UNIQUE constraint on app_id, inserting the same id twice stores two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scanned_apps` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT)");
        // last_sig_time and event_timestamp are INTEGER, while the key, value and extra columns
        // are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_property` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `key` TEXT, `value` TEXT, `extra` TEXT, `last_sig_time` INTEGER, `event_timestamp` INTEGER)");
        // The widest table after malware_list, with fourteen columns; msg_date is TEXT here even
        // though event_timestamp beside it is INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_detected_attribute` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `attribute_id` TEXT, `type` TEXT, `value` TEXT, `state` TEXT, `threat_factors` TEXT, `event_timestamp` INTEGER, `threat_id` TEXT, `msg_thread_id` TEXT, `msg_address` TEXT, `msg_date` TEXT, `msg_urls` TEXT, `msg_type` TEXT, `client_identifier` TEXT)");
        // value is INTEGER here, unlike the TEXT value columns in basic_threats, malware_list,
        // device_property and device_detected_attribute.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feature_flag` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `policy_descriptions` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `blackList` TEXT, `whiteList` TEXT, `userApproval` TEXT)");
        // Four columns, all TEXT apart from Id; nothing makes name unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `threat_factors_description` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `title` TEXT, `description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apk_upload_status` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `status` TEXT)");
        // rule_id is an INTEGER but not the key; Id stays the row identity, so two rows may share
        // a rule_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `urlf_vpn_mitigation` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `rule_id` INTEGER, `domain` TEXT, `risk_level` TEXT, `has_domain` INTEGER)");
        // The key is Id, not ssid or bssid, so repeated records for the same network are kept as
        // separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `arp_records` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT, `bssid` TEXT, `gw_ip` TEXT, `gw_mac` TEXT, `last_update` INTEGER)");
        // Two TEXT columns; app_key and app_id carry no constraint linking them to scanned_apps.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scanned_files` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_key` TEXT, `app_id` TEXT)");
        // Holds the hash RoomOpenHelper checks on each open. It is absent from the drop, clear and
        // tracker lists, so it survives both dropAllTables and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so recreating tables overwrites
        // the stored hash instead of adding a second row. The literal must equal the first hash
        // passed to RoomOpenHelper below, or the next open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59c3a5709995a9060fb6ed4ca986553e')");
      }

      // Removes all nineteen app tables, leaving room_master_table in place, and then tells each
      // registered callback that a destructive migration happened. RoomOpenHelper calls
      // createAllTables right after this, so every table loses its data, not only the ones whose
      // shape changed.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `retry_msg`");
        _db.execSQL("DROP TABLE IF EXISTS `app_change`");
        _db.execSQL("DROP TABLE IF EXISTS `app_threat_factors`");
        _db.execSQL("DROP TABLE IF EXISTS `basic_threats`");
        _db.execSQL("DROP TABLE IF EXISTS `malware_list`");
        _db.execSQL("DROP TABLE IF EXISTS `policy_action_params`");
        _db.execSQL("DROP TABLE IF EXISTS `application_policy`");
        _db.execSQL("DROP TABLE IF EXISTS `policy_mitigations`");
        _db.execSQL("DROP TABLE IF EXISTS `policy_groups`");
        _db.execSQL("DROP TABLE IF EXISTS `scanned_apps`");
        _db.execSQL("DROP TABLE IF EXISTS `device_property`");
        _db.execSQL("DROP TABLE IF EXISTS `device_detected_attribute`");
        _db.execSQL("DROP TABLE IF EXISTS `feature_flag`");
        _db.execSQL("DROP TABLE IF EXISTS `policy_descriptions`");
        _db.execSQL("DROP TABLE IF EXISTS `threat_factors_description`");
        _db.execSQL("DROP TABLE IF EXISTS `apk_upload_status`");
        _db.execSQL("DROP TABLE IF EXISTS `urlf_vpn_mitigation`");
        _db.execSQL("DROP TABLE IF EXISTS `arp_records`");
        _db.execSQL("DROP TABLE IF EXISTS `scanned_files`");
        // mCallbacks is null when the builder registered no callbacks, hence the guard. The size
        // is read once, and callbacks run in registration order with the same handle.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables has built every table on a new file, so a callback here can
      // seed rows.
      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stored before the tracker setup and the callbacks, because the database's own methods
        // read mDatabase and both of the following steps run after it.
        mDatabase = _db;
        // Prepares the tracker's bookkeeping on this connection, so writes to the registered
        // tables are recorded from here on. It must follow the assignment above and come before
        // callbacks that might write.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step with the open handle, and drops the triggers DBUtil
      // recognises as FTS sync triggers so that migrations can alter tables without them firing.
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table and compares it with what SQLite reports from
      // the file, in the same order as createAllTables. The first table that differs ends the
      // check with a failure that names the table, the model class and both shapes. RoomOpenHelper
      // treats that failure as fatal and aborts the open with this text, so a migration that drops
      // or retypes a column fails when the database opens, not at the first query.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes the name, the declared type, the not-null flag and the
        // primary-key position. A position of 1 marks Id as the only key column and 0 marks every
        // other column. The map capacity is only a sizing hint.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRetryMsg = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsRetryMsg.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsRetryMsg.put("target_url", new androidx.room.util.TableInfo.Column("target_url", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("retry_type", new androidx.room.util.TableInfo.Column("retry_type", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("request_type", new androidx.room.util.TableInfo.Column("request_type", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("payload", new androidx.room.util.TableInfo.Column("payload", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("headers", new androidx.room.util.TableInfo.Column("headers", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("retry_count", new androidx.room.util.TableInfo.Column("retry_count", "INTEGER", false, 0, null, 1));
        _columnsRetryMsg.put("ttl", new androidx.room.util.TableInfo.Column("ttl", "INTEGER", false, 0, null, 1));
        _columnsRetryMsg.put("server_failure_support", new androidx.room.util.TableInfo.Column("server_failure_support", "INTEGER", false, 0, null, 1));
        _columnsRetryMsg.put("priority", new androidx.room.util.TableInfo.Column("priority", "INTEGER", false, 0, null, 1));
        // Both sets are empty, so the live table must also report no foreign keys and no indices;
        // an index added by a migration alone would make the comparison fail.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRetryMsg = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRetryMsg = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoRetryMsg = new androidx.room.util.TableInfo("retry_msg", _columnsRetryMsg, _foreignKeysRetryMsg, _indicesRetryMsg);
        final androidx.room.util.TableInfo _existingRetryMsg = androidx.room.util.TableInfo.read(_db, "retry_msg");
        // Example: if the file's retry_msg lacks priority, nine columns are read back and the
        // column maps differ. The method returns at once with the
        // retry_msg(com.gallarix.core.model.RetryMsg) text and both shapes, and the eighteen
        // tables after it are not checked in that pass.
        if (! _infoRetryMsg.equals(_existingRetryMsg)) {
          // The text before the first newline pairs the table with the model class it maps to, so
          // the message points straight at the entity whose fields must match.
          return new RoomOpenHelper.ValidationResult(false, "retry_msg(com.gallarix.core.model.RetryMsg).\n"
                  + " Expected:\n" + _infoRetryMsg + "\n"
                  + " Found:\n" + _existingRetryMsg);
        }
        // app_change has five columns, with count and timestamp as INTEGER; the map must hold the
        // same names and types as the CREATE statement above.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAppChange = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsAppChange.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsAppChange.put("package_name", new androidx.room.util.TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsAppChange.put("version", new androidx.room.util.TableInfo.Column("version", "TEXT", false, 0, null, 1));
        _columnsAppChange.put("count", new androidx.room.util.TableInfo.Column("count", "INTEGER", false, 0, null, 1));
        _columnsAppChange.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAppChange = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAppChange = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAppChange = new androidx.room.util.TableInfo("app_change", _columnsAppChange, _foreignKeysAppChange, _indicesAppChange);
        final androidx.room.util.TableInfo _existingAppChange = androidx.room.util.TableInfo.read(_db, "app_change");
        if (! _infoAppChange.equals(_existingAppChange)) {
          return new RoomOpenHelper.ValidationResult(false, "app_change(com.gallarix.core.model.AppChangeModel).\n"
                  + " Expected:\n" + _infoAppChange + "\n"
                  + " Found:\n" + _existingAppChange);
        }
        // app_threat_factors has seven columns. Changing last_update or valid_until away from
        // INTEGER, or threat_factors or state away from TEXT, in either place alone fails here.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAppThreatFactors = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsAppThreatFactors.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsAppThreatFactors.put("app_id", new androidx.room.util.TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
        _columnsAppThreatFactors.put("package_name", new androidx.room.util.TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsAppThreatFactors.put("threat_factors", new androidx.room.util.TableInfo.Column("threat_factors", "TEXT", false, 0, null, 1));
        _columnsAppThreatFactors.put("last_update", new androidx.room.util.TableInfo.Column("last_update", "INTEGER", false, 0, null, 1));
        _columnsAppThreatFactors.put("valid_until", new androidx.room.util.TableInfo.Column("valid_until", "INTEGER", false, 0, null, 1));
        _columnsAppThreatFactors.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAppThreatFactors = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAppThreatFactors = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAppThreatFactors = new androidx.room.util.TableInfo("app_threat_factors", _columnsAppThreatFactors, _foreignKeysAppThreatFactors, _indicesAppThreatFactors);
        final androidx.room.util.TableInfo _existingAppThreatFactors = androidx.room.util.TableInfo.read(_db, "app_threat_factors");
        if (! _infoAppThreatFactors.equals(_existingAppThreatFactors)) {
          return new RoomOpenHelper.ValidationResult(false, "app_threat_factors(com.gallarix.core.model.AppThreatFactorsModel).\n"
                  + " Expected:\n" + _infoAppThreatFactors + "\n"
                  + " Found:\n" + _existingAppThreatFactors);
        }
        // basic_threats has seventeen columns, and every one of them also appears in malware_list,
        // which adds eleven more. The two are separate tables checked separately, so a change to a
        // shared column must be repeated in both CREATE statements and both blocks.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBasicThreats = new HashMap<String, androidx.room.util.TableInfo.Column>(17);
        _columnsBasicThreats.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsBasicThreats.put("threat_id", new androidx.room.util.TableInfo.Column("threat_id", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("threat_type", new androidx.room.util.TableInfo.Column("threat_type", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("threat_on", new androidx.room.util.TableInfo.Column("threat_on", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("threat_off", new androidx.room.util.TableInfo.Column("threat_off", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("removed", new androidx.room.util.TableInfo.Column("removed", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("detected_on_server", new androidx.room.util.TableInfo.Column("detected_on_server", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("actions_parameters", new androidx.room.util.TableInfo.Column("actions_parameters", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("package_name", new androidx.room.util.TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("app_name", new androidx.room.util.TableInfo.Column("app_name", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("detectedByFastAnalysis", new androidx.room.util.TableInfo.Column("detectedByFastAnalysis", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBasicThreats = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBasicThreats = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoBasicThreats = new androidx.room.util.TableInfo("basic_threats", _columnsBasicThreats, _foreignKeysBasicThreats, _indicesBasicThreats);
        final androidx.room.util.TableInfo _existingBasicThreats = androidx.room.util.TableInfo.read(_db, "basic_threats");
        if (! _infoBasicThreats.equals(_existingBasicThreats)) {
          return new RoomOpenHelper.ValidationResult(false, "basic_threats(com.gallarix.core.model.BasicThreat).\n"
                  + " Expected:\n" + _infoBasicThreats + "\n"
                  + " Found:\n" + _existingBasicThreats);
        }
        // malware_list is the widest table, with twenty-eight columns. A wrong capacity number
        // would not change the result, but a missing put would make every valid file fail this
        // check.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMalwareList = new HashMap<String, androidx.room.util.TableInfo.Column>(28);
        _columnsMalwareList.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsMalwareList.put("threat_id", new androidx.room.util.TableInfo.Column("threat_id", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_type", new androidx.room.util.TableInfo.Column("threat_type", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_on", new androidx.room.util.TableInfo.Column("threat_on", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_off", new androidx.room.util.TableInfo.Column("threat_off", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("removed", new androidx.room.util.TableInfo.Column("removed", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("detected_on_server", new androidx.room.util.TableInfo.Column("detected_on_server", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("actions_parameters", new androidx.room.util.TableInfo.Column("actions_parameters", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("risk_level", new androidx.room.util.TableInfo.Column("risk_level", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_factors", new androidx.room.util.TableInfo.Column("threat_factors", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("package_name", new androidx.room.util.TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("app_name", new androidx.room.util.TableInfo.Column("app_name", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("detectedByFastAnalysis", new androidx.room.util.TableInfo.Column("detectedByFastAnalysis", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("extra", new androidx.room.util.TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("groups", new androidx.room.util.TableInfo.Column("groups", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("details", new androidx.room.util.TableInfo.Column("details", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("alert_id", new androidx.room.util.TableInfo.Column("alert_id", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("subtitle", new androidx.room.util.TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("is_was_me_button_desc", new androidx.room.util.TableInfo.Column("is_was_me_button_desc", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("it_was_not_me_button_desc", new androidx.room.util.TableInfo.Column("it_was_not_me_button_desc", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("discard_button_desc", new androidx.room.util.TableInfo.Column("discard_button_desc", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMalwareList = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMalwareList = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMalwareList = new androidx.room.util.TableInfo("malware_list", _columnsMalwareList, _foreignKeysMalwareList, _indicesMalwareList);
        final androidx.room.util.TableInfo _existingMalwareList = androidx.room.util.TableInfo.read(_db, "malware_list");
        if (! _infoMalwareList.equals(_existingMalwareList)) {
          return new RoomOpenHelper.ValidationResult(false, "malware_list(com.gallarix.core.model.MalwareModel).\n"
                  + " Expected:\n" + _infoMalwareList + "\n"
                  + " Found:\n" + _existingMalwareList);
        }
        // policy_action_params has just Id, action and action_params; `action` is stored verbatim
        // as the map key even though SQL needs it quoted.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPolicyActionParams = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsPolicyActionParams.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsPolicyActionParams.put("action", new androidx.room.util.TableInfo.Column("action", "TEXT", false, 0, null, 1));
        _columnsPolicyActionParams.put("action_params", new androidx.room.util.TableInfo.Column("action_params", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPolicyActionParams = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPolicyActionParams = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPolicyActionParams = new androidx.room.util.TableInfo("policy_action_params", _columnsPolicyActionParams, _foreignKeysPolicyActionParams, _indicesPolicyActionParams);
        final androidx.room.util.TableInfo _existingPolicyActionParams = androidx.room.util.TableInfo.read(_db, "policy_action_params");
        if (! _infoPolicyActionParams.equals(_existingPolicyActionParams)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_action_params(com.gallarix.core.model.PolicyActionParamModel).\n"
                  + " Expected:\n" + _infoPolicyActionParams + "\n"
                  + " Found:\n" + _existingPolicyActionParams);
        }
        // application_policy has five columns, all TEXT apart from Id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsApplicationPolicy = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsApplicationPolicy.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsApplicationPolicy.put("policy", new androidx.room.util.TableInfo.Column("policy", "TEXT", false, 0, null, 1));
        _columnsApplicationPolicy.put("package_name", new androidx.room.util.TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        _columnsApplicationPolicy.put("certificates", new androidx.room.util.TableInfo.Column("certificates", "TEXT", false, 0, null, 1));
        _columnsApplicationPolicy.put("sha", new androidx.room.util.TableInfo.Column("sha", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysApplicationPolicy = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesApplicationPolicy = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoApplicationPolicy = new androidx.room.util.TableInfo("application_policy", _columnsApplicationPolicy, _foreignKeysApplicationPolicy, _indicesApplicationPolicy);
        final androidx.room.util.TableInfo _existingApplicationPolicy = androidx.room.util.TableInfo.read(_db, "application_policy");
        if (! _infoApplicationPolicy.equals(_existingApplicationPolicy)) {
          return new RoomOpenHelper.ValidationResult(false, "application_policy(com.gallarix.core.model.PolicyApplicationModel).\n"
                  + " Expected:\n" + _infoApplicationPolicy + "\n"
                  + " Found:\n" + _existingApplicationPolicy);
        }
        // policy_mitigations has six columns, all TEXT apart from Id, including policy_group.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPolicyMitigations = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsPolicyMitigations.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsPolicyMitigations.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("risk_level", new androidx.room.util.TableInfo.Column("risk_level", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("actions_on", new androidx.room.util.TableInfo.Column("actions_on", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("actions_off", new androidx.room.util.TableInfo.Column("actions_off", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("policy_group", new androidx.room.util.TableInfo.Column("policy_group", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPolicyMitigations = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPolicyMitigations = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPolicyMitigations = new androidx.room.util.TableInfo("policy_mitigations", _columnsPolicyMitigations, _foreignKeysPolicyMitigations, _indicesPolicyMitigations);
        final androidx.room.util.TableInfo _existingPolicyMitigations = androidx.room.util.TableInfo.read(_db, "policy_mitigations");
        if (! _infoPolicyMitigations.equals(_existingPolicyMitigations)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_mitigations(com.gallarix.core.model.PolicyMitigationModel).\n"
                  + " Expected:\n" + _infoPolicyMitigations + "\n"
                  + " Found:\n" + _existingPolicyMitigations);
        }
        // The lowercase id matters here: the column map is compared by exact string key, so
        // writing Id in this block alone would fail against the CREATE statement's id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPolicyGroups = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsPolicyGroups.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPolicyGroups.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPolicyGroups.put("summary", new androidx.room.util.TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPolicyGroups = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPolicyGroups = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPolicyGroups = new androidx.room.util.TableInfo("policy_groups", _columnsPolicyGroups, _foreignKeysPolicyGroups, _indicesPolicyGroups);
        final androidx.room.util.TableInfo _existingPolicyGroups = androidx.room.util.TableInfo.read(_db, "policy_groups");
        if (! _infoPolicyGroups.equals(_existingPolicyGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_groups(com.gallarix.core.model.PolicyGroupModel).\n"
                  + " Expected:\n" + _infoPolicyGroups + "\n"
                  + " Found:\n" + _existingPolicyGroups);
        }
        // scanned_apps is the smallest table, with only Id and app_id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsScannedApps = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsScannedApps.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsScannedApps.put("app_id", new androidx.room.util.TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysScannedApps = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesScannedApps = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoScannedApps = new androidx.room.util.TableInfo("scanned_apps", _columnsScannedApps, _foreignKeysScannedApps, _indicesScannedApps);
        final androidx.room.util.TableInfo _existingScannedApps = androidx.room.util.TableInfo.read(_db, "scanned_apps");
        if (! _infoScannedApps.equals(_existingScannedApps)) {
          return new RoomOpenHelper.ValidationResult(false, "scanned_apps(com.gallarix.core.model.ScannedAppsModel).\n"
                  + " Expected:\n" + _infoScannedApps + "\n"
                  + " Found:\n" + _existingScannedApps);
        }
        // device_property has seven columns; last_sig_time and event_timestamp are the two INTEGER
        // ones besides Id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDeviceProperty = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsDeviceProperty.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsDeviceProperty.put("threat_id", new androidx.room.util.TableInfo.Column("threat_id", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("extra", new androidx.room.util.TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("last_sig_time", new androidx.room.util.TableInfo.Column("last_sig_time", "INTEGER", false, 0, null, 1));
        _columnsDeviceProperty.put("event_timestamp", new androidx.room.util.TableInfo.Column("event_timestamp", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDeviceProperty = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDeviceProperty = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDeviceProperty = new androidx.room.util.TableInfo("device_property", _columnsDeviceProperty, _foreignKeysDeviceProperty, _indicesDeviceProperty);
        final androidx.room.util.TableInfo _existingDeviceProperty = androidx.room.util.TableInfo.read(_db, "device_property");
        if (! _infoDeviceProperty.equals(_existingDeviceProperty)) {
          return new RoomOpenHelper.ValidationResult(false, "device_property(com.gallarix.core.model.DevicePropertyModel).\n"
                  + " Expected:\n" + _infoDeviceProperty + "\n"
                  + " Found:\n" + _existingDeviceProperty);
        }
        // device_detected_attribute has fourteen columns; all six msg_ and client columns are
        // TEXT, and event_timestamp is the only INTEGER one besides Id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDeviceDetectedAttribute = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
        _columnsDeviceDetectedAttribute.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsDeviceDetectedAttribute.put("attribute_id", new androidx.room.util.TableInfo.Column("attribute_id", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("threat_factors", new androidx.room.util.TableInfo.Column("threat_factors", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("event_timestamp", new androidx.room.util.TableInfo.Column("event_timestamp", "INTEGER", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("threat_id", new androidx.room.util.TableInfo.Column("threat_id", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_thread_id", new androidx.room.util.TableInfo.Column("msg_thread_id", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_address", new androidx.room.util.TableInfo.Column("msg_address", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_date", new androidx.room.util.TableInfo.Column("msg_date", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_urls", new androidx.room.util.TableInfo.Column("msg_urls", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_type", new androidx.room.util.TableInfo.Column("msg_type", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("client_identifier", new androidx.room.util.TableInfo.Column("client_identifier", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDeviceDetectedAttribute = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDeviceDetectedAttribute = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDeviceDetectedAttribute = new androidx.room.util.TableInfo("device_detected_attribute", _columnsDeviceDetectedAttribute, _foreignKeysDeviceDetectedAttribute, _indicesDeviceDetectedAttribute);
        final androidx.room.util.TableInfo _existingDeviceDetectedAttribute = androidx.room.util.TableInfo.read(_db, "device_detected_attribute");
        if (! _infoDeviceDetectedAttribute.equals(_existingDeviceDetectedAttribute)) {
          return new RoomOpenHelper.ValidationResult(false, "device_detected_attribute(com.gallarix.core.model.DeviceDetectedAttributeModel).\n"
                  + " Expected:\n" + _infoDeviceDetectedAttribute + "\n"
                  + " Found:\n" + _existingDeviceDetectedAttribute);
        }
        // feature_flag declares value as INTEGER, matching its CREATE statement, not the TEXT
        // value columns elsewhere.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFeatureFlag = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsFeatureFlag.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsFeatureFlag.put("key", new androidx.room.util.TableInfo.Column("key", "TEXT", false, 0, null, 1));
        _columnsFeatureFlag.put("value", new androidx.room.util.TableInfo.Column("value", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFeatureFlag = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFeatureFlag = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFeatureFlag = new androidx.room.util.TableInfo("feature_flag", _columnsFeatureFlag, _foreignKeysFeatureFlag, _indicesFeatureFlag);
        final androidx.room.util.TableInfo _existingFeatureFlag = androidx.room.util.TableInfo.read(_db, "feature_flag");
        if (! _infoFeatureFlag.equals(_existingFeatureFlag)) {
          return new RoomOpenHelper.ValidationResult(false, "feature_flag(com.gallarix.core.model.FeatureFlagModel).\n"
                  + " Expected:\n" + _infoFeatureFlag + "\n"
                  + " Found:\n" + _existingFeatureFlag);
        }
        // policy_descriptions keeps camel-case names such as blackList and userApproval exactly as
        // written, because the keys are compared as plain strings.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPolicyDescriptions = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsPolicyDescriptions.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsPolicyDescriptions.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsPolicyDescriptions.put("blackList", new androidx.room.util.TableInfo.Column("blackList", "TEXT", false, 0, null, 1));
        _columnsPolicyDescriptions.put("whiteList", new androidx.room.util.TableInfo.Column("whiteList", "TEXT", false, 0, null, 1));
        _columnsPolicyDescriptions.put("userApproval", new androidx.room.util.TableInfo.Column("userApproval", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPolicyDescriptions = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPolicyDescriptions = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPolicyDescriptions = new androidx.room.util.TableInfo("policy_descriptions", _columnsPolicyDescriptions, _foreignKeysPolicyDescriptions, _indicesPolicyDescriptions);
        final androidx.room.util.TableInfo _existingPolicyDescriptions = androidx.room.util.TableInfo.read(_db, "policy_descriptions");
        if (! _infoPolicyDescriptions.equals(_existingPolicyDescriptions)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_descriptions(com.gallarix.core.model.PolicyDescriptionModel).\n"
                  + " Expected:\n" + _infoPolicyDescriptions + "\n"
                  + " Found:\n" + _existingPolicyDescriptions);
        }
        // threat_factors_description has four columns, all TEXT apart from Id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsThreatFactorsDescription = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsThreatFactorsDescription.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsThreatFactorsDescription.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsThreatFactorsDescription.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsThreatFactorsDescription.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysThreatFactorsDescription = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesThreatFactorsDescription = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoThreatFactorsDescription = new androidx.room.util.TableInfo("threat_factors_description", _columnsThreatFactorsDescription, _foreignKeysThreatFactorsDescription, _indicesThreatFactorsDescription);
        final androidx.room.util.TableInfo _existingThreatFactorsDescription = androidx.room.util.TableInfo.read(_db, "threat_factors_description");
        if (! _infoThreatFactorsDescription.equals(_existingThreatFactorsDescription)) {
          return new RoomOpenHelper.ValidationResult(false, "threat_factors_description(com.gallarix.core.model.ThreatFactorDescriptionModel).\n"
                  + " Expected:\n" + _infoThreatFactorsDescription + "\n"
                  + " Found:\n" + _existingThreatFactorsDescription);
        }
        // apk_upload_status has three columns: Id, app_id and status.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsApkUploadStatus = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsApkUploadStatus.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsApkUploadStatus.put("app_id", new androidx.room.util.TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
        _columnsApkUploadStatus.put("status", new androidx.room.util.TableInfo.Column("status", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysApkUploadStatus = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesApkUploadStatus = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoApkUploadStatus = new androidx.room.util.TableInfo("apk_upload_status", _columnsApkUploadStatus, _foreignKeysApkUploadStatus, _indicesApkUploadStatus);
        final androidx.room.util.TableInfo _existingApkUploadStatus = androidx.room.util.TableInfo.read(_db, "apk_upload_status");
        if (! _infoApkUploadStatus.equals(_existingApkUploadStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "apk_upload_status(com.gallarix.core.model.ApkUploadStatusModel).\n"
                  + " Expected:\n" + _infoApkUploadStatus + "\n"
                  + " Found:\n" + _existingApkUploadStatus);
        }
        // urlf_vpn_mitigation maps to a model in a urlf subpackage; rule_id and has_domain are
        // INTEGER, while domain and risk_level are TEXT.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUrlfVpnMitigation = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsUrlfVpnMitigation.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsUrlfVpnMitigation.put("rule_id", new androidx.room.util.TableInfo.Column("rule_id", "INTEGER", false, 0, null, 1));
        _columnsUrlfVpnMitigation.put("domain", new androidx.room.util.TableInfo.Column("domain", "TEXT", false, 0, null, 1));
        _columnsUrlfVpnMitigation.put("risk_level", new androidx.room.util.TableInfo.Column("risk_level", "TEXT", false, 0, null, 1));
        _columnsUrlfVpnMitigation.put("has_domain", new androidx.room.util.TableInfo.Column("has_domain", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUrlfVpnMitigation = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUrlfVpnMitigation = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoUrlfVpnMitigation = new androidx.room.util.TableInfo("urlf_vpn_mitigation", _columnsUrlfVpnMitigation, _foreignKeysUrlfVpnMitigation, _indicesUrlfVpnMitigation);
        final androidx.room.util.TableInfo _existingUrlfVpnMitigation = androidx.room.util.TableInfo.read(_db, "urlf_vpn_mitigation");
        if (! _infoUrlfVpnMitigation.equals(_existingUrlfVpnMitigation)) {
          return new RoomOpenHelper.ValidationResult(false, "urlf_vpn_mitigation(com.gallarix.core.model.urlf.UrlfVpnMitigationModel).\n"
                  + " Expected:\n" + _infoUrlfVpnMitigation + "\n"
                  + " Found:\n" + _existingUrlfVpnMitigation);
        }
        // arp_records has six columns, with last_update as the only INTEGER besides Id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsArpRecords = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsArpRecords.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsArpRecords.put("ssid", new androidx.room.util.TableInfo.Column("ssid", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("bssid", new androidx.room.util.TableInfo.Column("bssid", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("gw_ip", new androidx.room.util.TableInfo.Column("gw_ip", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("gw_mac", new androidx.room.util.TableInfo.Column("gw_mac", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("last_update", new androidx.room.util.TableInfo.Column("last_update", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysArpRecords = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesArpRecords = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoArpRecords = new androidx.room.util.TableInfo("arp_records", _columnsArpRecords, _foreignKeysArpRecords, _indicesArpRecords);
        final androidx.room.util.TableInfo _existingArpRecords = androidx.room.util.TableInfo.read(_db, "arp_records");
        if (! _infoArpRecords.equals(_existingArpRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "arp_records(com.gallarix.core.model.ArpRecordModel).\n"
                  + " Expected:\n" + _infoArpRecords + "\n"
                  + " Found:\n" + _existingArpRecords);
        }
        // scanned_files is the last table checked, so any failure here means the other eighteen
        // all matched.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsScannedFiles = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsScannedFiles.put("Id", new androidx.room.util.TableInfo.Column("Id", "INTEGER", false, 1, null, 1));
        _columnsScannedFiles.put("app_key", new androidx.room.util.TableInfo.Column("app_key", "TEXT", false, 0, null, 1));
        _columnsScannedFiles.put("app_id", new androidx.room.util.TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysScannedFiles = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesScannedFiles = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoScannedFiles = new androidx.room.util.TableInfo("scanned_files", _columnsScannedFiles, _foreignKeysScannedFiles, _indicesScannedFiles);
        final androidx.room.util.TableInfo _existingScannedFiles = androidx.room.util.TableInfo.read(_db, "scanned_files");
        if (! _infoScannedFiles.equals(_existingScannedFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "scanned_files(com.gallarix.core.model.ScannedFilesModel).\n"
                  + " Expected:\n" + _infoScannedFiles + "\n"
                  + " Found:\n" + _existingScannedFiles);
        }
        // Reached only when all nineteen tables matched; the null message is never shown.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "59c3a5709995a9060fb6ed4ca986553e", "ece3484392c7c9823c5bebad1e85dd20");
    // Passes the context, the file name from the builder and the RoomOpenHelper callback to the
    // platform helper. A null name gives an in-memory database that is lost when it is closed.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the builder and defaults to the framework SQLite helper, so the
    // storage backend can be swapped without changing this class.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Double-checked lazy creation. The unlocked read returns the cached repository on every call
   * after the first, so only first callers touch the lock. The field is tested again under the
   * lock, so two threads that both saw null build just one MitigationRepositoryImpl, and volatile
   * makes the second thread see the finished object. All thirteen getters lock on this database,
   * so first calls to different getters briefly wait on each other.
   */
  @Override
  public MitigationRepository getMitigationRepository() {
    if (mitigationRepository != null) {
      return mitigationRepository;
    } else {
      synchronized(this) {
        if(mitigationRepository == null) {
          mitigationRepository = new MitigationRepositoryImpl(this);
        }
        // Returned inside the lock, so the caller gets exactly the instance this thread built or
        // found, without a further unsynchronised read.
        return mitigationRepository;
      }
    }
  }

  /**
   * Returns the single RetryMsgDaoImpl for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public RetryStore getRetryStore() {
    if (retryStore != null) {
      return retryStore;
    } else {
      synchronized(this) {
        // Re-checked under the lock: a thread that waited here while another built the store finds
        // the field set and skips construction.
        if(retryStore == null) {
          retryStore = new RetryMsgDaoImpl(this);
        }
        return retryStore;
      }
    }
  }

  /**
   * Returns the single ScannedAppsDaoImpl for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public ScannedAppsDao getScannedAppsDao() {
    if (scannedAppsDao != null) {
      return scannedAppsDao;
    } else {
      synchronized(this) {
        if(scannedAppsDao == null) {
          scannedAppsDao = new ScannedAppsDaoImpl(this);
        }
        return scannedAppsDao;
      }
    }
  }

  /**
   * Returns the single ScannedFilesDaoImpl for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public ScannedFilesDao getScannedFilesDao() {
    if (scannedFilesDao != null) {
      return scannedFilesDao;
    } else {
      synchronized(this) {
        // Same second check as in the other getters; without it, two threads racing past the first
        // check would each build a ScannedFilesDaoImpl, and the later one would overwrite the
        // cached reference.
        if(scannedFilesDao == null) {
          scannedFilesDao = new ScannedFilesDaoImpl(this);
        }
        return scannedFilesDao;
      }
    }
  }

  /**
   * Returns the single ArpRecordDaoImpl for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public ArpRecordDao getArpRecordDao() {
    if (arpRecordDao != null) {
      return arpRecordDao;
    } else {
      synchronized(this) {
        if(arpRecordDao == null) {
          arpRecordDao = new ArpRecordDaoImpl(this);
        }
        return arpRecordDao;
      }
    }
  }

  /**
   * Returns the single BasicThreatDaoImpl for this database, typed as BasicThreatDao, using the
   * same lazy pattern as getMitigationRepository.
   */
  @Override
  public BasicThreatDao getBasicThreatDao() {
    if (basicThreatDao != null) {
      return basicThreatDao;
    } else {
      synchronized(this) {
        if(basicThreatDao == null) {
          basicThreatDao = new BasicThreatDaoImpl(this);
        }
        return basicThreatDao;
      }
    }
  }

  /**
   * Returns the single DevicePropertyDaoImpl for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public DevicePropertyDao getDevicePropertyDao() {
    if (devicePropertyDao != null) {
      return devicePropertyDao;
    } else {
      synchronized(this) {
        if(devicePropertyDao == null) {
          devicePropertyDao = new DevicePropertyDaoImpl(this);
        }
        return devicePropertyDao;
      }
    }
  }

  /**
   * Returns the single MalwareDaoImpl for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public MalwareDao getMalwareDao() {
    if (malwareDao != null) {
      return malwareDao;
    } else {
      synchronized(this) {
        if(malwareDao == null) {
          malwareDao = new MalwareDaoImpl(this);
        }
        return malwareDao;
      }
    }
  }

  /**
   * Returns the single PolicyActionParamRoomDao for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public PolicyActionParamSync getPolicyActionParamSync() {
    if (policyActionParamSync != null) {
      return policyActionParamSync;
    } else {
      synchronized(this) {
        if(policyActionParamSync == null) {
          policyActionParamSync = new PolicyActionParamRoomDao(this);
        }
        return policyActionParamSync;
      }
    }
  }

  /**
   * Returns the single PolicyApplicationRoomDao for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public PolicyApplicationSync getPolicyApplicationSync() {
    if (policyApplicationSync != null) {
      return policyApplicationSync;
    } else {
      synchronized(this) {
        if(policyApplicationSync == null) {
          // The concrete class is a PolicyApplicationRoomDao, but callers only see the
          // PolicyApplicationSync type declared by the getter.
          policyApplicationSync = new PolicyApplicationRoomDao(this);
        }
        return policyApplicationSync;
      }
    }
  }

  /**
   * Returns the single PolicyGroupRoomDao for this database, using the same lazy pattern as
   * getMitigationRepository.
   */
  @Override
  public PolicyGroupSync getPolicyGroupSync() {
    if (policyGroupSync != null) {
      return policyGroupSync;
    } else {
      synchronized(this) {
        if(policyGroupSync == null) {
          policyGroupSync = new PolicyGroupRoomDao(this);
        }
        return policyGroupSync;
      }
    }
  }

  /**
   * Returns the single AppChangeStoreImpl for this database, typed as AppChangeStore, using
   * the same lazy pattern as getMitigationRepository.
   */
  @Override
  public AppChangeStore getAppChangeStore() {
    if (appChangeStore != null) {
      return appChangeStore;
    } else {
      synchronized(this) {
        if(appChangeStore == null) {
          appChangeStore = new AppChangeStoreImpl(this);
        }
        return appChangeStore;
      }
    }
  }

  /**
   * Returns the single AppThreatFactorsRoomDao for this database, typed as AppThreatFactorsDao, using
   * the same lazy pattern as getMitigationRepository.
   */
  @Override
  public AppThreatFactorsDao getAppThreatFactorsDao() {
    if (appThreatFactorsDao != null) {
      return appThreatFactorsDao;
    } else {
      synchronized(this) {
        if(appThreatFactorsDao == null) {
          // Built with this database as its only argument, like every other accessor object in
          // this class.
          appThreatFactorsDao = new AppThreatFactorsRoomDao(this);
        }
        return appThreatFactorsDao;
      }
    }
  }
}
