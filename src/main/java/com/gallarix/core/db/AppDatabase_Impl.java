package com.gallarix.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.policy.AppChangeStore;
import app.policy.AppThreatFactorsDaoImpl;
import app.policy.AppThreatFactorsDaoImpl2;
import app.policy.ArpRecordDao;
import app.policy.ArpRecordDaoImpl;
import app.policy.BasicThreatDao;
import app.policy.BasicThreatDao2;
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
 * Room database implementation over 19 tables. Each table name appears in five places in this
 * file: clearAllTables, the invalidation tracker, createAllTables, dropAllTables and
 * onValidateSchema. Adding, renaming or removing a table means changing all five. If they
 * disagree, rows survive a clear, observers miss changes, or opening the file fails validation.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field stays null until its getter first runs, then holds one instance shared by all
   * callers. The fields are volatile because the getters read them outside the lock. Without
   * volatile, another thread could see a reference to an object that is not yet fully built.
   */
  private volatile RetryStore appChangeDao;

  private volatile AppChangeStore appThreatFactorsDao;

  private volatile BasicThreatDao basicThreatDao;

  private volatile BasicThreatDao2 malwareDao;

  private volatile MalwareDao applicationPolicyDao;

  private volatile PolicyActionParamSync policyMitigationDao;

  private volatile PolicyApplicationSync policyActionParamDao;

  private volatile MitigationRepository policyGroupDao;

  private volatile PolicyGroupSync scannedAppsDao;

  private volatile ScannedAppsDao devicePropertyDao;

  private volatile DevicePropertyDao deviceDetectedAttributeDao;

  private volatile ArpRecordDao featureFlagDao;

  private volatile ScannedFilesDao scannedFilesDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread. Deleting every row and then running VACUUM can
    // take a long time on a large file.
    super.assertNotMainThread();
    // The handle is taken before the try so the finally block can use it. If this line throws, no
    // transaction has been started and nothing in finally runs.
    final z0.b_2 _db = super.getOpenHelper().I0();
    try {
      // All deletes share one transaction, so a clear is all-or-nothing. No table declares a
      // foreign key, so the order of the DELETE statements does not matter.
      super.beginTransaction();
      // DELETE does not reset AUTOINCREMENT counters. After a clear, new rows keep getting ids
      // above the highest id ever used, not ids starting again at 1.
      _db.C("DELETE FROM `retry_msg`");
      _db.C("DELETE FROM `app_change`");
      _db.C("DELETE FROM `app_threat_factors`");
      _db.C("DELETE FROM `basic_threats`");
      _db.C("DELETE FROM `malware_list`");
      _db.C("DELETE FROM `policy_action_params`");
      _db.C("DELETE FROM `application_policy`");
      _db.C("DELETE FROM `policy_mitigations`");
      _db.C("DELETE FROM `policy_groups`");
      _db.C("DELETE FROM `scanned_apps`");
      _db.C("DELETE FROM `device_property`");
      _db.C("DELETE FROM `device_detected_attribute`");
      _db.C("DELETE FROM `feature_flag`");
      _db.C("DELETE FROM `policy_descriptions`");
      _db.C("DELETE FROM `threat_factors_description`");
      _db.C("DELETE FROM `apk_upload_status`");
      _db.C("DELETE FROM `urlf_vpn_mitigation`");
      _db.C("DELETE FROM `arp_records`");
      _db.C("DELETE FROM `scanned_files`");
      // This is reached only if every DELETE succeeded. If any one throws, endTransaction rolls
      // back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so the transaction is always closed, even when a DELETE
      // fails.
      super.endTransaction();
      // The FULL checkpoint copies pending write-ahead-log content back into the main file, so
      // VACUUM below works on the current data. Only the side effect is needed, so the result is
      // closed at once. This runs after a rollback as well.
      _db.M0("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction, which is why it comes after
      // endTransaction. It runs only when this check on _db returns false.
      if (!_db.i0()) {
        _db.C("VACUUM");
      }
    }
  }

  /**
   * Tells Room which tables to watch so observable queries re-run after writes. Any table left out
   * of this list would never notify its observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema defines no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All 19 tables, in the same order as createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "retry_msg","app_change","app_threat_factors","basic_threats","malware_list","policy_action_params","application_policy","policy_mitigations","policy_groups","scanned_apps","device_property","device_detected_attribute","feature_flag","policy_descriptions","threat_factors_description","apk_upload_status","urlf_vpn_mitigation","arp_records","scanned_files");
  }

  /**
   * Builds the open helper. Its delegate creates the tables on a new file, drops them on a
   * destructive migration, and checks the existing schema on every open.
   */
  @Override
  protected z0.c_2 createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version argument and the identity hash passed after it move together. A
    // schema change needs both updated, along with the matching CREATE and validation code. The
    // first of the two strings passed at the end must equal the hash inserted into
    // room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(31) {
      @Override
      public void createAllTables(z0.b_2 _db) {
        // Runs on a file with no tables yet. IF NOT EXISTS makes a repeat call harmless. Every Id
        // column is INTEGER PRIMARY KEY AUTOINCREMENT, so ids are never reused, even after rows
        // are deleted.
        _db.C("CREATE TABLE IF NOT EXISTS `retry_msg` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `target_url` TEXT, `retry_type` TEXT, `request_type` TEXT, `payload` TEXT, `headers` TEXT, `retry_count` INTEGER, `ttl` INTEGER, `server_failure_support` INTEGER, `priority` INTEGER)");
        _db.C("CREATE TABLE IF NOT EXISTS `app_change` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_name` TEXT, `version` TEXT, `count` INTEGER, `timestamp` INTEGER)");
        _db.C("CREATE TABLE IF NOT EXISTS `app_threat_factors` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `package_name` TEXT, `threat_factors` TEXT, `last_update` INTEGER, `valid_until` INTEGER, `state` TEXT)");
        // Backquotes keep column names such as key, value, type and groups read as identifiers,
        // including names SQLite also treats as keywords.
        _db.C("CREATE TABLE IF NOT EXISTS `basic_threats` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER)");
        // malware_list repeats the basic_threats columns and adds eleven more, 28 in total. The
        // two tables are still separate, and nothing copies rows between them.
        _db.C("CREATE TABLE IF NOT EXISTS `malware_list` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `risk_level` TEXT, `threat_factors` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER, `extra` TEXT, `groups` TEXT, `details` TEXT, `alert_id` TEXT, `subtitle` TEXT, `type` TEXT, `is_was_me_button_desc` TEXT, `it_was_not_me_button_desc` TEXT, `discard_button_desc` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `policy_action_params` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `action_params` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `application_policy` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `policy` TEXT, `package_name` TEXT, `certificates` TEXT, `sha` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `policy_mitigations` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `risk_level` TEXT, `actions_on` TEXT, `actions_off` TEXT, `policy_group` TEXT)");
        // policy_groups spells its key column in lower case, unlike every other table. The
        // validation entry uses the same spelling, and the two must stay identical.
        _db.C("CREATE TABLE IF NOT EXISTS `policy_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `summary` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `scanned_apps` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `device_property` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `key` TEXT, `value` TEXT, `extra` TEXT, `last_sig_time` INTEGER, `event_timestamp` INTEGER)");
        // msg_date is TEXT, unlike the INTEGER event_timestamp. Sorting or comparing on it follows
        // string order, not numeric order.
        _db.C("CREATE TABLE IF NOT EXISTS `device_detected_attribute` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `attribute_id` TEXT, `type` TEXT, `value` TEXT, `state` TEXT, `threat_factors` TEXT, `event_timestamp` INTEGER, `threat_id` TEXT, `msg_thread_id` TEXT, `msg_address` TEXT, `msg_date` TEXT, `msg_urls` TEXT, `msg_type` TEXT, `client_identifier` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `feature_flag` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` INTEGER)");
        _db.C("CREATE TABLE IF NOT EXISTS `policy_descriptions` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `blackList` TEXT, `whiteList` TEXT, `userApproval` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `threat_factors_description` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `title` TEXT, `description` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `apk_upload_status` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `status` TEXT)");
        _db.C("CREATE TABLE IF NOT EXISTS `urlf_vpn_mitigation` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `rule_id` INTEGER, `domain` TEXT, `risk_level` TEXT, `has_domain` INTEGER)");
        _db.C("CREATE TABLE IF NOT EXISTS `arp_records` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT, `bssid` TEXT, `gw_ip` TEXT, `gw_mac` TEXT, `last_update` INTEGER)");
        _db.C("CREATE TABLE IF NOT EXISTS `scanned_files` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_key` TEXT, `app_id` TEXT)");
        // room_master_table is created here but not dropped in dropAllTables. The INSERT OR
        // REPLACE below overwrites its row instead.
        _db.C("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id keeps the table to a single row, so each call replaces the stored hash
        // instead of adding another.
        _db.C("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59c3a5709995a9060fb6ed4ca986553e')");
      }

      // Drops only the 19 app tables. After a destructive migration the tables come back from
      // createAllTables, so any rows are lost.
      @Override
      public void dropAllTables(z0.b_2 _db) {
        _db.C("DROP TABLE IF EXISTS `retry_msg`");
        _db.C("DROP TABLE IF EXISTS `app_change`");
        _db.C("DROP TABLE IF EXISTS `app_threat_factors`");
        _db.C("DROP TABLE IF EXISTS `basic_threats`");
        _db.C("DROP TABLE IF EXISTS `malware_list`");
        _db.C("DROP TABLE IF EXISTS `policy_action_params`");
        _db.C("DROP TABLE IF EXISTS `application_policy`");
        _db.C("DROP TABLE IF EXISTS `policy_mitigations`");
        _db.C("DROP TABLE IF EXISTS `policy_groups`");
        _db.C("DROP TABLE IF EXISTS `scanned_apps`");
        _db.C("DROP TABLE IF EXISTS `device_property`");
        _db.C("DROP TABLE IF EXISTS `device_detected_attribute`");
        _db.C("DROP TABLE IF EXISTS `feature_flag`");
        _db.C("DROP TABLE IF EXISTS `policy_descriptions`");
        _db.C("DROP TABLE IF EXISTS `threat_factors_description`");
        _db.C("DROP TABLE IF EXISTS `apk_upload_status`");
        _db.C("DROP TABLE IF EXISTS `urlf_vpn_mitigation`");
        _db.C("DROP TABLE IF EXISTS `arp_records`");
        _db.C("DROP TABLE IF EXISTS `scanned_files`");
        // mCallbacks is null when no callbacks were registered. Every callback is told about the
        // destructive migration after the drops have run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards to registered callbacks. By this point the tables already exist, so
      // callbacks may write initial rows.
      @Override
      protected void onCreate(z0.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(z0.b_2 _db) {
        // mDatabase is assigned first so the invalidation tracker and the callbacks below see the
        // open database.
        mDatabase = _db;
        // Must run before the callbacks, so writes made from an onOpen callback are already
        // tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(z0.b_2 _db) {
        y0.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(z0.b_2 _db) {
      }

      // Compares each table's expected shape with what _db holds and returns at the first
      // mismatch. So only one table is reported, in createAllTables order. A failed result names
      // the table and its model class, and prints the expected and found shapes. Opening the
      // database then does not succeed.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(z0.b_2 _db) {
        // The map capacity equals the column count, 10 for retry_msg. Each entry must match the
        // CREATE TABLE statement above in name and type.
        final HashMap<String, y0.g_2.a_2> _columnsRetryMsg = new HashMap<String, y0.g_2.a_2>(10);
        _columnsRetryMsg.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsRetryMsg.put("target_url", new y0.g_2.a_2("target_url", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("retry_type", new y0.g_2.a_2("retry_type", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("request_type", new y0.g_2.a_2("request_type", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("payload", new y0.g_2.a_2("payload", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("headers", new y0.g_2.a_2("headers", "TEXT", false, 0, null, 1));
        _columnsRetryMsg.put("retry_count", new y0.g_2.a_2("retry_count", "INTEGER", false, 0, null, 1));
        _columnsRetryMsg.put("ttl", new y0.g_2.a_2("ttl", "INTEGER", false, 0, null, 1));
        _columnsRetryMsg.put("server_failure_support", new y0.g_2.a_2("server_failure_support", "INTEGER", false, 0, null, 1));
        _columnsRetryMsg.put("priority", new y0.g_2.a_2("priority", "INTEGER", false, 0, null, 1));
        // Both sets are empty because retry_msg has no foreign keys or indices. The same holds for
        // every table below.
        final HashSet<y0.g_2.b_2> _foreignKeysRetryMsg = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesRetryMsg = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoRetryMsg = new y0.g_2("retry_msg", _columnsRetryMsg, _foreignKeysRetryMsg, _indicesRetryMsg);
        // The expected description is compared with the one read from _db for the same table name.
        // Any column added, removed or retyped in only one of the two places makes them unequal.
        final y0.g_2 _existingRetryMsg = y0.g_2.a(_db, "retry_msg");
        if (! _infoRetryMsg.equals(_existingRetryMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "retry_msg(com.gallarix.core.model.RetryMsg).\n"
                  + " Expected:\n" + _infoRetryMsg + "\n"
                  + " Found:\n" + _existingRetryMsg);
        }
        final HashMap<String, y0.g_2.a_2> _columnsAppChange = new HashMap<String, y0.g_2.a_2>(5);
        _columnsAppChange.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsAppChange.put("package_name", new y0.g_2.a_2("package_name", "TEXT", false, 0, null, 1));
        _columnsAppChange.put("version", new y0.g_2.a_2("version", "TEXT", false, 0, null, 1));
        _columnsAppChange.put("count", new y0.g_2.a_2("count", "INTEGER", false, 0, null, 1));
        _columnsAppChange.put("timestamp", new y0.g_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysAppChange = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesAppChange = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoAppChange = new y0.g_2("app_change", _columnsAppChange, _foreignKeysAppChange, _indicesAppChange);
        final y0.g_2 _existingAppChange = y0.g_2.a(_db, "app_change");
        if (! _infoAppChange.equals(_existingAppChange)) {
          return new RoomOpenHelper.ValidationResult(false, "app_change(com.gallarix.core.model.AppChangeModel).\n"
                  + " Expected:\n" + _infoAppChange + "\n"
                  + " Found:\n" + _existingAppChange);
        }
        final HashMap<String, y0.g_2.a_2> _columnsAppThreatFactors = new HashMap<String, y0.g_2.a_2>(7);
        _columnsAppThreatFactors.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsAppThreatFactors.put("app_id", new y0.g_2.a_2("app_id", "TEXT", false, 0, null, 1));
        _columnsAppThreatFactors.put("package_name", new y0.g_2.a_2("package_name", "TEXT", false, 0, null, 1));
        _columnsAppThreatFactors.put("threat_factors", new y0.g_2.a_2("threat_factors", "TEXT", false, 0, null, 1));
        _columnsAppThreatFactors.put("last_update", new y0.g_2.a_2("last_update", "INTEGER", false, 0, null, 1));
        _columnsAppThreatFactors.put("valid_until", new y0.g_2.a_2("valid_until", "INTEGER", false, 0, null, 1));
        _columnsAppThreatFactors.put("state", new y0.g_2.a_2("state", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysAppThreatFactors = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesAppThreatFactors = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoAppThreatFactors = new y0.g_2("app_threat_factors", _columnsAppThreatFactors, _foreignKeysAppThreatFactors, _indicesAppThreatFactors);
        final y0.g_2 _existingAppThreatFactors = y0.g_2.a(_db, "app_threat_factors");
        if (! _infoAppThreatFactors.equals(_existingAppThreatFactors)) {
          return new RoomOpenHelper.ValidationResult(false, "app_threat_factors(com.gallarix.core.model.AppThreatFactorsModel).\n"
                  + " Expected:\n" + _infoAppThreatFactors + "\n"
                  + " Found:\n" + _existingAppThreatFactors);
        }
        final HashMap<String, y0.g_2.a_2> _columnsBasicThreats = new HashMap<String, y0.g_2.a_2>(17);
        _columnsBasicThreats.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsBasicThreats.put("threat_id", new y0.g_2.a_2("threat_id", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("threat_type", new y0.g_2.a_2("threat_type", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("threat_on", new y0.g_2.a_2("threat_on", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("threat_off", new y0.g_2.a_2("threat_off", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("timestamp", new y0.g_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("active", new y0.g_2.a_2("active", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("removed", new y0.g_2.a_2("removed", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("description", new y0.g_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("detected_on_server", new y0.g_2.a_2("detected_on_server", "INTEGER", false, 0, null, 1));
        _columnsBasicThreats.put("actions_parameters", new y0.g_2.a_2("actions_parameters", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("package_name", new y0.g_2.a_2("package_name", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("app_name", new y0.g_2.a_2("app_name", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("key", new y0.g_2.a_2("key", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("value", new y0.g_2.a_2("value", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("title", new y0.g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsBasicThreats.put("detectedByFastAnalysis", new y0.g_2.a_2("detectedByFastAnalysis", "INTEGER", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysBasicThreats = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesBasicThreats = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoBasicThreats = new y0.g_2("basic_threats", _columnsBasicThreats, _foreignKeysBasicThreats, _indicesBasicThreats);
        final y0.g_2 _existingBasicThreats = y0.g_2.a(_db, "basic_threats");
        if (! _infoBasicThreats.equals(_existingBasicThreats)) {
          return new RoomOpenHelper.ValidationResult(false, "basic_threats(com.gallarix.core.model.BasicThreat).\n"
                  + " Expected:\n" + _infoBasicThreats + "\n"
                  + " Found:\n" + _existingBasicThreats);
        }
        // Capacity 28 matches the 28 columns of malware_list, the widest table.
        final HashMap<String, y0.g_2.a_2> _columnsMalwareList = new HashMap<String, y0.g_2.a_2>(28);
        _columnsMalwareList.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsMalwareList.put("threat_id", new y0.g_2.a_2("threat_id", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_type", new y0.g_2.a_2("threat_type", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_on", new y0.g_2.a_2("threat_on", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_off", new y0.g_2.a_2("threat_off", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("timestamp", new y0.g_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("active", new y0.g_2.a_2("active", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("removed", new y0.g_2.a_2("removed", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("description", new y0.g_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("detected_on_server", new y0.g_2.a_2("detected_on_server", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("actions_parameters", new y0.g_2.a_2("actions_parameters", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("risk_level", new y0.g_2.a_2("risk_level", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("threat_factors", new y0.g_2.a_2("threat_factors", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("package_name", new y0.g_2.a_2("package_name", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("app_name", new y0.g_2.a_2("app_name", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("key", new y0.g_2.a_2("key", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("value", new y0.g_2.a_2("value", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("title", new y0.g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("detectedByFastAnalysis", new y0.g_2.a_2("detectedByFastAnalysis", "INTEGER", false, 0, null, 1));
        _columnsMalwareList.put("extra", new y0.g_2.a_2("extra", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("groups", new y0.g_2.a_2("groups", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("details", new y0.g_2.a_2("details", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("alert_id", new y0.g_2.a_2("alert_id", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("subtitle", new y0.g_2.a_2("subtitle", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("type", new y0.g_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("is_was_me_button_desc", new y0.g_2.a_2("is_was_me_button_desc", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("it_was_not_me_button_desc", new y0.g_2.a_2("it_was_not_me_button_desc", "TEXT", false, 0, null, 1));
        _columnsMalwareList.put("discard_button_desc", new y0.g_2.a_2("discard_button_desc", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysMalwareList = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesMalwareList = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoMalwareList = new y0.g_2("malware_list", _columnsMalwareList, _foreignKeysMalwareList, _indicesMalwareList);
        final y0.g_2 _existingMalwareList = y0.g_2.a(_db, "malware_list");
        if (! _infoMalwareList.equals(_existingMalwareList)) {
          return new RoomOpenHelper.ValidationResult(false, "malware_list(com.gallarix.core.model.MalwareModel).\n"
                  + " Expected:\n" + _infoMalwareList + "\n"
                  + " Found:\n" + _existingMalwareList);
        }
        final HashMap<String, y0.g_2.a_2> _columnsPolicyActionParams = new HashMap<String, y0.g_2.a_2>(3);
        _columnsPolicyActionParams.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsPolicyActionParams.put("action", new y0.g_2.a_2("action", "TEXT", false, 0, null, 1));
        _columnsPolicyActionParams.put("action_params", new y0.g_2.a_2("action_params", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysPolicyActionParams = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesPolicyActionParams = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoPolicyActionParams = new y0.g_2("policy_action_params", _columnsPolicyActionParams, _foreignKeysPolicyActionParams, _indicesPolicyActionParams);
        final y0.g_2 _existingPolicyActionParams = y0.g_2.a(_db, "policy_action_params");
        if (! _infoPolicyActionParams.equals(_existingPolicyActionParams)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_action_params(com.gallarix.core.model.PolicyActionParamModel).\n"
                  + " Expected:\n" + _infoPolicyActionParams + "\n"
                  + " Found:\n" + _existingPolicyActionParams);
        }
        final HashMap<String, y0.g_2.a_2> _columnsApplicationPolicy = new HashMap<String, y0.g_2.a_2>(5);
        _columnsApplicationPolicy.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsApplicationPolicy.put("policy", new y0.g_2.a_2("policy", "TEXT", false, 0, null, 1));
        _columnsApplicationPolicy.put("package_name", new y0.g_2.a_2("package_name", "TEXT", false, 0, null, 1));
        _columnsApplicationPolicy.put("certificates", new y0.g_2.a_2("certificates", "TEXT", false, 0, null, 1));
        _columnsApplicationPolicy.put("sha", new y0.g_2.a_2("sha", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysApplicationPolicy = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesApplicationPolicy = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoApplicationPolicy = new y0.g_2("application_policy", _columnsApplicationPolicy, _foreignKeysApplicationPolicy, _indicesApplicationPolicy);
        final y0.g_2 _existingApplicationPolicy = y0.g_2.a(_db, "application_policy");
        if (! _infoApplicationPolicy.equals(_existingApplicationPolicy)) {
          return new RoomOpenHelper.ValidationResult(false, "application_policy(com.gallarix.core.model.PolicyApplicationModel).\n"
                  + " Expected:\n" + _infoApplicationPolicy + "\n"
                  + " Found:\n" + _existingApplicationPolicy);
        }
        final HashMap<String, y0.g_2.a_2> _columnsPolicyMitigations = new HashMap<String, y0.g_2.a_2>(6);
        _columnsPolicyMitigations.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsPolicyMitigations.put("name", new y0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("risk_level", new y0.g_2.a_2("risk_level", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("actions_on", new y0.g_2.a_2("actions_on", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("actions_off", new y0.g_2.a_2("actions_off", "TEXT", false, 0, null, 1));
        _columnsPolicyMitigations.put("policy_group", new y0.g_2.a_2("policy_group", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysPolicyMitigations = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesPolicyMitigations = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoPolicyMitigations = new y0.g_2("policy_mitigations", _columnsPolicyMitigations, _foreignKeysPolicyMitigations, _indicesPolicyMitigations);
        final y0.g_2 _existingPolicyMitigations = y0.g_2.a(_db, "policy_mitigations");
        if (! _infoPolicyMitigations.equals(_existingPolicyMitigations)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_mitigations(com.gallarix.core.model.PolicyMitigationModel).\n"
                  + " Expected:\n" + _infoPolicyMitigations + "\n"
                  + " Found:\n" + _existingPolicyMitigations);
        }
        final HashMap<String, y0.g_2.a_2> _columnsPolicyGroups = new HashMap<String, y0.g_2.a_2>(3);
        // Lower-case id, matching the CREATE statement for policy_groups.
        _columnsPolicyGroups.put("id", new y0.g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsPolicyGroups.put("name", new y0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsPolicyGroups.put("summary", new y0.g_2.a_2("summary", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysPolicyGroups = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesPolicyGroups = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoPolicyGroups = new y0.g_2("policy_groups", _columnsPolicyGroups, _foreignKeysPolicyGroups, _indicesPolicyGroups);
        final y0.g_2 _existingPolicyGroups = y0.g_2.a(_db, "policy_groups");
        if (! _infoPolicyGroups.equals(_existingPolicyGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_groups(com.gallarix.core.model.PolicyGroupModel).\n"
                  + " Expected:\n" + _infoPolicyGroups + "\n"
                  + " Found:\n" + _existingPolicyGroups);
        }
        final HashMap<String, y0.g_2.a_2> _columnsScannedApps = new HashMap<String, y0.g_2.a_2>(2);
        _columnsScannedApps.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsScannedApps.put("app_id", new y0.g_2.a_2("app_id", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysScannedApps = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesScannedApps = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoScannedApps = new y0.g_2("scanned_apps", _columnsScannedApps, _foreignKeysScannedApps, _indicesScannedApps);
        final y0.g_2 _existingScannedApps = y0.g_2.a(_db, "scanned_apps");
        if (! _infoScannedApps.equals(_existingScannedApps)) {
          return new RoomOpenHelper.ValidationResult(false, "scanned_apps(com.gallarix.core.model.ScannedAppsModel).\n"
                  + " Expected:\n" + _infoScannedApps + "\n"
                  + " Found:\n" + _existingScannedApps);
        }
        final HashMap<String, y0.g_2.a_2> _columnsDeviceProperty = new HashMap<String, y0.g_2.a_2>(7);
        _columnsDeviceProperty.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsDeviceProperty.put("threat_id", new y0.g_2.a_2("threat_id", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("key", new y0.g_2.a_2("key", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("value", new y0.g_2.a_2("value", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("extra", new y0.g_2.a_2("extra", "TEXT", false, 0, null, 1));
        _columnsDeviceProperty.put("last_sig_time", new y0.g_2.a_2("last_sig_time", "INTEGER", false, 0, null, 1));
        _columnsDeviceProperty.put("event_timestamp", new y0.g_2.a_2("event_timestamp", "INTEGER", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysDeviceProperty = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesDeviceProperty = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoDeviceProperty = new y0.g_2("device_property", _columnsDeviceProperty, _foreignKeysDeviceProperty, _indicesDeviceProperty);
        final y0.g_2 _existingDeviceProperty = y0.g_2.a(_db, "device_property");
        if (! _infoDeviceProperty.equals(_existingDeviceProperty)) {
          return new RoomOpenHelper.ValidationResult(false, "device_property(com.gallarix.core.model.DevicePropertyModel).\n"
                  + " Expected:\n" + _infoDeviceProperty + "\n"
                  + " Found:\n" + _existingDeviceProperty);
        }
        final HashMap<String, y0.g_2.a_2> _columnsDeviceDetectedAttribute = new HashMap<String, y0.g_2.a_2>(14);
        _columnsDeviceDetectedAttribute.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsDeviceDetectedAttribute.put("attribute_id", new y0.g_2.a_2("attribute_id", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("type", new y0.g_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("value", new y0.g_2.a_2("value", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("state", new y0.g_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("threat_factors", new y0.g_2.a_2("threat_factors", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("event_timestamp", new y0.g_2.a_2("event_timestamp", "INTEGER", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("threat_id", new y0.g_2.a_2("threat_id", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_thread_id", new y0.g_2.a_2("msg_thread_id", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_address", new y0.g_2.a_2("msg_address", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_date", new y0.g_2.a_2("msg_date", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_urls", new y0.g_2.a_2("msg_urls", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("msg_type", new y0.g_2.a_2("msg_type", "TEXT", false, 0, null, 1));
        _columnsDeviceDetectedAttribute.put("client_identifier", new y0.g_2.a_2("client_identifier", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysDeviceDetectedAttribute = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesDeviceDetectedAttribute = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoDeviceDetectedAttribute = new y0.g_2("device_detected_attribute", _columnsDeviceDetectedAttribute, _foreignKeysDeviceDetectedAttribute, _indicesDeviceDetectedAttribute);
        final y0.g_2 _existingDeviceDetectedAttribute = y0.g_2.a(_db, "device_detected_attribute");
        if (! _infoDeviceDetectedAttribute.equals(_existingDeviceDetectedAttribute)) {
          return new RoomOpenHelper.ValidationResult(false, "device_detected_attribute(com.gallarix.core.model.DeviceDetectedAttributeModel).\n"
                  + " Expected:\n" + _infoDeviceDetectedAttribute + "\n"
                  + " Found:\n" + _existingDeviceDetectedAttribute);
        }
        final HashMap<String, y0.g_2.a_2> _columnsFeatureFlag = new HashMap<String, y0.g_2.a_2>(3);
        _columnsFeatureFlag.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsFeatureFlag.put("key", new y0.g_2.a_2("key", "TEXT", false, 0, null, 1));
        // value is INTEGER here but TEXT in device_property and device_detected_attribute. Each
        // table's entry must follow its own CREATE statement.
        _columnsFeatureFlag.put("value", new y0.g_2.a_2("value", "INTEGER", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysFeatureFlag = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesFeatureFlag = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoFeatureFlag = new y0.g_2("feature_flag", _columnsFeatureFlag, _foreignKeysFeatureFlag, _indicesFeatureFlag);
        final y0.g_2 _existingFeatureFlag = y0.g_2.a(_db, "feature_flag");
        if (! _infoFeatureFlag.equals(_existingFeatureFlag)) {
          return new RoomOpenHelper.ValidationResult(false, "feature_flag(com.gallarix.core.model.FeatureFlagModel).\n"
                  + " Expected:\n" + _infoFeatureFlag + "\n"
                  + " Found:\n" + _existingFeatureFlag);
        }
        final HashMap<String, y0.g_2.a_2> _columnsPolicyDescriptions = new HashMap<String, y0.g_2.a_2>(5);
        _columnsPolicyDescriptions.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsPolicyDescriptions.put("type", new y0.g_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsPolicyDescriptions.put("blackList", new y0.g_2.a_2("blackList", "TEXT", false, 0, null, 1));
        _columnsPolicyDescriptions.put("whiteList", new y0.g_2.a_2("whiteList", "TEXT", false, 0, null, 1));
        _columnsPolicyDescriptions.put("userApproval", new y0.g_2.a_2("userApproval", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysPolicyDescriptions = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesPolicyDescriptions = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoPolicyDescriptions = new y0.g_2("policy_descriptions", _columnsPolicyDescriptions, _foreignKeysPolicyDescriptions, _indicesPolicyDescriptions);
        final y0.g_2 _existingPolicyDescriptions = y0.g_2.a(_db, "policy_descriptions");
        if (! _infoPolicyDescriptions.equals(_existingPolicyDescriptions)) {
          return new RoomOpenHelper.ValidationResult(false, "policy_descriptions(com.gallarix.core.model.PolicyDescriptionModel).\n"
                  + " Expected:\n" + _infoPolicyDescriptions + "\n"
                  + " Found:\n" + _existingPolicyDescriptions);
        }
        final HashMap<String, y0.g_2.a_2> _columnsThreatFactorsDescription = new HashMap<String, y0.g_2.a_2>(4);
        _columnsThreatFactorsDescription.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsThreatFactorsDescription.put("name", new y0.g_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsThreatFactorsDescription.put("title", new y0.g_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsThreatFactorsDescription.put("description", new y0.g_2.a_2("description", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysThreatFactorsDescription = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesThreatFactorsDescription = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoThreatFactorsDescription = new y0.g_2("threat_factors_description", _columnsThreatFactorsDescription, _foreignKeysThreatFactorsDescription, _indicesThreatFactorsDescription);
        final y0.g_2 _existingThreatFactorsDescription = y0.g_2.a(_db, "threat_factors_description");
        if (! _infoThreatFactorsDescription.equals(_existingThreatFactorsDescription)) {
          return new RoomOpenHelper.ValidationResult(false, "threat_factors_description(com.gallarix.core.model.ThreatFactorDescriptionModel).\n"
                  + " Expected:\n" + _infoThreatFactorsDescription + "\n"
                  + " Found:\n" + _existingThreatFactorsDescription);
        }
        final HashMap<String, y0.g_2.a_2> _columnsApkUploadStatus = new HashMap<String, y0.g_2.a_2>(3);
        _columnsApkUploadStatus.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsApkUploadStatus.put("app_id", new y0.g_2.a_2("app_id", "TEXT", false, 0, null, 1));
        _columnsApkUploadStatus.put("status", new y0.g_2.a_2("status", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysApkUploadStatus = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesApkUploadStatus = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoApkUploadStatus = new y0.g_2("apk_upload_status", _columnsApkUploadStatus, _foreignKeysApkUploadStatus, _indicesApkUploadStatus);
        final y0.g_2 _existingApkUploadStatus = y0.g_2.a(_db, "apk_upload_status");
        if (! _infoApkUploadStatus.equals(_existingApkUploadStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "apk_upload_status(com.gallarix.core.model.ApkUploadStatusModel).\n"
                  + " Expected:\n" + _infoApkUploadStatus + "\n"
                  + " Found:\n" + _existingApkUploadStatus);
        }
        final HashMap<String, y0.g_2.a_2> _columnsUrlfVpnMitigation = new HashMap<String, y0.g_2.a_2>(5);
        _columnsUrlfVpnMitigation.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        // rule_id is INTEGER, and has_domain is INTEGER as well.
        _columnsUrlfVpnMitigation.put("rule_id", new y0.g_2.a_2("rule_id", "INTEGER", false, 0, null, 1));
        _columnsUrlfVpnMitigation.put("domain", new y0.g_2.a_2("domain", "TEXT", false, 0, null, 1));
        _columnsUrlfVpnMitigation.put("risk_level", new y0.g_2.a_2("risk_level", "TEXT", false, 0, null, 1));
        _columnsUrlfVpnMitigation.put("has_domain", new y0.g_2.a_2("has_domain", "INTEGER", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysUrlfVpnMitigation = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesUrlfVpnMitigation = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoUrlfVpnMitigation = new y0.g_2("urlf_vpn_mitigation", _columnsUrlfVpnMitigation, _foreignKeysUrlfVpnMitigation, _indicesUrlfVpnMitigation);
        final y0.g_2 _existingUrlfVpnMitigation = y0.g_2.a(_db, "urlf_vpn_mitigation");
        if (! _infoUrlfVpnMitigation.equals(_existingUrlfVpnMitigation)) {
          return new RoomOpenHelper.ValidationResult(false, "urlf_vpn_mitigation(com.gallarix.core.model.urlf.UrlfVpnMitigationModel).\n"
                  + " Expected:\n" + _infoUrlfVpnMitigation + "\n"
                  + " Found:\n" + _existingUrlfVpnMitigation);
        }
        final HashMap<String, y0.g_2.a_2> _columnsArpRecords = new HashMap<String, y0.g_2.a_2>(6);
        _columnsArpRecords.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsArpRecords.put("ssid", new y0.g_2.a_2("ssid", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("bssid", new y0.g_2.a_2("bssid", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("gw_ip", new y0.g_2.a_2("gw_ip", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("gw_mac", new y0.g_2.a_2("gw_mac", "TEXT", false, 0, null, 1));
        _columnsArpRecords.put("last_update", new y0.g_2.a_2("last_update", "INTEGER", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysArpRecords = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesArpRecords = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoArpRecords = new y0.g_2("arp_records", _columnsArpRecords, _foreignKeysArpRecords, _indicesArpRecords);
        final y0.g_2 _existingArpRecords = y0.g_2.a(_db, "arp_records");
        if (! _infoArpRecords.equals(_existingArpRecords)) {
          return new RoomOpenHelper.ValidationResult(false, "arp_records(com.gallarix.core.model.ArpRecordModel).\n"
                  + " Expected:\n" + _infoArpRecords + "\n"
                  + " Found:\n" + _existingArpRecords);
        }
        final HashMap<String, y0.g_2.a_2> _columnsScannedFiles = new HashMap<String, y0.g_2.a_2>(3);
        _columnsScannedFiles.put("Id", new y0.g_2.a_2("Id", "INTEGER", false, 1, null, 1));
        _columnsScannedFiles.put("app_key", new y0.g_2.a_2("app_key", "TEXT", false, 0, null, 1));
        _columnsScannedFiles.put("app_id", new y0.g_2.a_2("app_id", "TEXT", false, 0, null, 1));
        final HashSet<y0.g_2.b_2> _foreignKeysScannedFiles = new HashSet<y0.g_2.b_2>(0);
        final HashSet<y0.g_2.d_2> _indicesScannedFiles = new HashSet<y0.g_2.d_2>(0);
        final y0.g_2 _infoScannedFiles = new y0.g_2("scanned_files", _columnsScannedFiles, _foreignKeysScannedFiles, _indicesScannedFiles);
        final y0.g_2 _existingScannedFiles = y0.g_2.a(_db, "scanned_files");
        if (! _infoScannedFiles.equals(_existingScannedFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "scanned_files(com.gallarix.core.model.ScannedFilesModel).\n"
                  + " Expected:\n" + _infoScannedFiles + "\n"
                  + " Found:\n" + _existingScannedFiles);
        }
        // Reached only when all 19 tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "59c3a5709995a9060fb6ed4ca986553e", "ece3484392c7c9823c5bebad1e85dd20");
    final z0.c_2.b_2 _sqliteConfig = z0.c_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    return configuration.a.create(_sqliteConfig);
  }

  /**
   * Returns the single MitigationRepositoryImpl for this database, built on first call. The
   * unlocked read is the fast path once the field is set. The second null check inside the lock
   * stops two threads that both saw null from each building an instance. Every getter locks on
   * this same object, so first-time creation of different DAOs is serialised.
   */
  @Override
  public MitigationRepository getAppInfoDao() {
    if (policyGroupDao != null) {
      return policyGroupDao;
    } else {
      synchronized(this) {
        if(policyGroupDao == null) {
          policyGroupDao = new MitigationRepositoryImpl(this);
        }
        return policyGroupDao;
      }
    }
  }

  /**
   * Returns the single RetryMsgDaoImpl for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public RetryStore getFileDao() {
    if (appChangeDao != null) {
      return appChangeDao;
    } else {
      synchronized(this) {
        if(appChangeDao == null) {
          appChangeDao = new RetryMsgDaoImpl(this);
        }
        return appChangeDao;
      }
    }
  }

  /**
   * Returns the single ScannedAppsDaoImpl for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public ScannedAppsDao getSettingsDao() {
    if (devicePropertyDao != null) {
      return devicePropertyDao;
    } else {
      synchronized(this) {
        if(devicePropertyDao == null) {
          devicePropertyDao = new ScannedAppsDaoImpl(this);
        }
        return devicePropertyDao;
      }
    }
  }

  /**
   * Returns the single ScannedFilesDaoImpl for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public ScannedFilesDao getLogDao() {
    if (scannedFilesDao != null) {
      return scannedFilesDao;
    } else {
      synchronized(this) {
        if(scannedFilesDao == null) {
          scannedFilesDao = new ScannedFilesDaoImpl(this);
        }
        return scannedFilesDao;
      }
    }
  }

  /**
   * Returns the single ArpRecordDaoImpl for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public ArpRecordDao getDevicePropertyDao() {
    if (featureFlagDao != null) {
      return featureFlagDao;
    } else {
      synchronized(this) {
        if(featureFlagDao == null) {
          featureFlagDao = new ArpRecordDaoImpl(this);
        }
        return featureFlagDao;
      }
    }
  }

  /**
   * Returns the single BasicThreatDaoImpl for this database, typed as BasicThreatDao2, using the
   * same lazy pattern as getAppInfoDao.
   */
  @Override
  public BasicThreatDao2 getThreatEventDao() {
    if (malwareDao != null) {
      return malwareDao;
    } else {
      synchronized(this) {
        if(malwareDao == null) {
          malwareDao = new BasicThreatDaoImpl(this);
        }
        return malwareDao;
      }
    }
  }

  /**
   * Returns the single DevicePropertyDaoImpl for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public DevicePropertyDao getPolicyDao() {
    if (deviceDetectedAttributeDao != null) {
      return deviceDetectedAttributeDao;
    } else {
      synchronized(this) {
        if(deviceDetectedAttributeDao == null) {
          deviceDetectedAttributeDao = new DevicePropertyDaoImpl(this);
        }
        return deviceDetectedAttributeDao;
      }
    }
  }

  /**
   * Returns the single MalwareDaoImpl for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public MalwareDao getAlertDao() {
    if (applicationPolicyDao != null) {
      return applicationPolicyDao;
    } else {
      synchronized(this) {
        if(applicationPolicyDao == null) {
          applicationPolicyDao = new MalwareDaoImpl(this);
        }
        return applicationPolicyDao;
      }
    }
  }

  /**
   * Returns the single PolicyActionParamRoomDao for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public PolicyActionParamSync getDeviceInfoDao() {
    if (policyMitigationDao != null) {
      return policyMitigationDao;
    } else {
      synchronized(this) {
        if(policyMitigationDao == null) {
          policyMitigationDao = new PolicyActionParamRoomDao(this);
        }
        return policyMitigationDao;
      }
    }
  }

  /**
   * Returns the single PolicyApplicationRoomDao for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public PolicyApplicationSync getScanResultDao() {
    if (policyActionParamDao != null) {
      return policyActionParamDao;
    } else {
      synchronized(this) {
        if(policyActionParamDao == null) {
          policyActionParamDao = new PolicyApplicationRoomDao(this);
        }
        return policyActionParamDao;
      }
    }
  }

  /**
   * Returns the single PolicyGroupRoomDao for this database, using the same lazy pattern as
   * getAppInfoDao.
   */
  @Override
  public PolicyGroupSync getNetworkDao() {
    if (scannedAppsDao != null) {
      return scannedAppsDao;
    } else {
      synchronized(this) {
        if(scannedAppsDao == null) {
          scannedAppsDao = new PolicyGroupRoomDao(this);
        }
        return scannedAppsDao;
      }
    }
  }

  /**
   * Returns the single AppThreatFactorsDaoImpl for this database, typed as AppChangeStore, using
   * the same lazy pattern as getAppInfoDao.
   */
  @Override
  public AppChangeStore getAttributeDao() {
    if (appThreatFactorsDao != null) {
      return appThreatFactorsDao;
    } else {
      synchronized(this) {
        if(appThreatFactorsDao == null) {
          appThreatFactorsDao = new AppThreatFactorsDaoImpl(this);
        }
        return appThreatFactorsDao;
      }
    }
  }

  /**
   * Returns the single AppThreatFactorsDaoImpl2 for this database, typed as BasicThreatDao, using
   * the same lazy pattern as getAppInfoDao.
   */
  @Override
  public BasicThreatDao getBasicThreatDao() {
    if (basicThreatDao != null) {
      return basicThreatDao;
    } else {
      synchronized(this) {
        if(basicThreatDao == null) {
          basicThreatDao = new AppThreatFactorsDaoImpl2(this);
        }
        return basicThreatDao;
      }
    }
  }
}
