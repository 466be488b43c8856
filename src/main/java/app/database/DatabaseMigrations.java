/*
 * Defines the one-version-at-a-time schema upgrades, from version 1 up to 31, that DatabaseManager
 * hands to Room. Each step subclasses MigrationStep and supplies only runMigration; the final
 * migrate wraps it with start and finish logging and sends any SQLiteException to
 * DatabaseManager.handleMigrationCrash, which wipes the database and exits. Several steps are
 * empty and only move the version number. Step 26 to 27 creates every table that may be missing
 * with its current columns, and step 29 to 30 checks declared column types and rebuilds two tables
 * whose types differ.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import app.logging2.SbmLogger;

class DatabaseMigrations {

    /**
     * Columns added by ALTER TABLE without a default read as NULL in rows that already exist.
     */
    static final androidx.room.migration.Migration MIGRATION_1_2 = new MigrationStep(1, 2) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device_property ADD COLUMN threat_id TEXT");
            database.execSQL("ALTER TABLE device_property ADD COLUMN last_sig_time INTEGER");
        }
    };

    /**
     * Empty step: it only moves the stored version. Room still checks the resulting schema against
     * its entities after migrating, so an empty step fits only where nothing Room validates
     * changed between these versions.
     */
    static final androidx.room.migration.Migration MIGRATION_2_3 = new MigrationStep(2, 3) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_3_4 = new MigrationStep(3, 4) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // The default fills rows already queued with 0 instead of NULL.
            database.execSQL("ALTER TABLE retry_msg ADD COLUMN server_failure_support INTEGER default 0");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_4_5 = new MigrationStep(4, 5) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE device_property ADD COLUMN extra TEXT");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_5_6 = new MigrationStep(5, 6) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // As with server_failure_support, rows already present get priority 0.
            database.execSQL("ALTER TABLE retry_msg ADD COLUMN priority INTEGER default 0");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_6_7 = new MigrationStep(6, 7) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Creates the table with its first set of columns; steps 7 to 8 and 8 to 9 add the
            // rest, and step 26 to 27 repeats the full definition for installs where the table is
            // missing.
            database.execSQL("CREATE TABLE IF NOT EXISTS basic_threats (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT)");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_7_8 = new MigrationStep(7, 8) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE basic_threats ADD COLUMN package_name TEXT");
            database.execSQL("ALTER TABLE basic_threats ADD COLUMN app_name TEXT");
            // The brackets quote the column name key; later statements quote it with backticks,
            // and both forms name the same column.
            database.execSQL("ALTER TABLE basic_threats ADD COLUMN [key] TEXT");
            database.execSQL("ALTER TABLE basic_threats ADD COLUMN value TEXT");
            database.execSQL("ALTER TABLE basic_threats ADD COLUMN title TEXT");

        }
    };

    static final androidx.room.migration.Migration MIGRATION_8_9 = new MigrationStep(8, 9) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Only event_timestamp gets a default; detectedByFastAnalysis stays NULL in existing
            // rows.
            database.execSQL("ALTER TABLE device_property ADD COLUMN event_timestamp INTEGER default 0");
            database.execSQL("ALTER TABLE basic_threats ADD COLUMN detectedByFastAnalysis INTEGER");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_9_10 = new MigrationStep(9, 10) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // IF NOT EXISTS lets the step pass when the table is already there; its title column
            // follows in step 11 to 12.
            database.execSQL("CREATE TABLE IF NOT EXISTS threat_factors_description (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `description` TEXT)");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_10_11 = new MigrationStep(10, 11) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // The policy_group column is added later, in step 26 to 27.
            database.execSQL("CREATE TABLE IF NOT EXISTS policy_mitigations (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `risk_level` TEXT, `actions_on` TEXT, `actions_off` TEXT)");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_11_12 = new MigrationStep(11, 12) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE threat_factors_description ADD COLUMN title TEXT");
        }
    };

    /**
     * Empty step: only the stored version moves.
     */
    static final androidx.room.migration.Migration MIGRATION_12_13 = new MigrationStep(12, 13) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_13_14 = new MigrationStep(13, 14) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // valid_until and state are added by steps 14 to 15 and 16 to 17.
            database.execSQL("CREATE TABLE IF NOT EXISTS app_threat_factors (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `package_name` TEXT, `threat_factors` TEXT, `last_update` INTEGER)");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_14_15 = new MigrationStep(14, 15) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Existing rows get 0 rather than NULL.
            database.execSQL("ALTER TABLE app_threat_factors ADD COLUMN valid_until INTEGER default 0");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_15_16 = new MigrationStep(15, 16) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_16_17 = new MigrationStep(16, 17) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // This ALTER needs app_threat_factors to exist; on a missing table it throws
            // SQLiteException and migrate hands over to the crash path before malware_list is
            // created.
            database.execSQL("ALTER TABLE app_threat_factors ADD COLUMN state TEXT");

            // malware_list starts with the basic_threats columns plus risk_level and
            // threat_factors; later steps add the alert and button text columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS malware_list (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `actions_parameters` TEXT, `active` INTEGER, `app_name` TEXT, `description` TEXT, `detectedByFastAnalysis` INTEGER, `detected_on_server` INTEGER, `key` TEXT, `package_name` TEXT, `removed` INTEGER, `risk_level` TEXT, `threat_factors` TEXT, `threat_id` TEXT, `threat_off` TEXT, `threat_on` TEXT, `threat_type` TEXT, `timestamp` INTEGER, `title` TEXT, `value` TEXT)");
        }
    };

    /**
     * Empty step: only the stored version moves.
     */
    static final androidx.room.migration.Migration MIGRATION_17_18 = new MigrationStep(17, 18) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {

        }
    };

    static final androidx.room.migration.Migration MIGRATION_18_19 = new MigrationStep(18, 19) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Existing rows get NULL in extra.
            database.execSQL("ALTER TABLE malware_list ADD COLUMN extra TEXT");
        }
    };

    /**
     * Steps 19 to 20 through 21 to 22 are empty and only move the version.
     */
    static final androidx.room.migration.Migration MIGRATION_19_20 = new MigrationStep(19, 20) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_20_21 = new MigrationStep(20, 21) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_21_22= new MigrationStep(21, 22) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_22_23 = new MigrationStep(22, 23) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Four text columns, all NULL in existing rows.
            database.execSQL("ALTER TABLE malware_list ADD COLUMN alert_id TEXT");
            database.execSQL("ALTER TABLE malware_list ADD COLUMN subtitle TEXT");
            database.execSQL("ALTER TABLE malware_list ADD COLUMN type TEXT");
            database.execSQL("ALTER TABLE malware_list ADD COLUMN discard_button_desc TEXT");
        }
    };

    /**
     * Empty step: only the stored version moves.
     */
    static final androidx.room.migration.Migration MIGRATION_23_24 = new MigrationStep(23, 24) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    static final androidx.room.migration.Migration MIGRATION_24_25 = new MigrationStep(24, 25) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // These names match the ones in the full malware_list definition of step 26 to 27, so
            // both paths end with the same columns.
            database.execSQL("ALTER TABLE malware_list ADD COLUMN is_was_me_button_desc TEXT");
            database.execSQL("ALTER TABLE malware_list ADD COLUMN it_was_not_me_button_desc TEXT");
        }
    };

    /**
     * Empty step: only the stored version moves.
     */
    static final androidx.room.migration.Migration MIGRATION_25_26 = new MigrationStep(25, 26) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
        }
    };

    /**
     * The ALTERs run first and need malware_list and policy_mitigations to exist; a missing table
     * raises SQLiteException, which ends in handleMigrationCrash. The CREATE statements after them
     * leave existing tables untouched and create absent ones with the columns they have at version
     * 27, so a table created here needs none of the earlier ALTERs; for example retry_msg gets
     * server_failure_support and priority directly, the columns steps 3 to 4 and 5 to 6 add.
     */
    static final androidx.room.migration.Migration MIGRATION_26_27 = new MigrationStep(26, 27) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // add columns: GROUPS & DETAILS
            database.execSQL("ALTER TABLE malware_list ADD COLUMN groups TEXT");
            database.execSQL("ALTER TABLE malware_list ADD COLUMN details TEXT");

            // add column: GROUP
            database.execSQL("ALTER TABLE policy_mitigations ADD COLUMN policy_group TEXT");

            // create every table that may still be missing, with its current columns
            database.execSQL("CREATE TABLE IF NOT EXISTS event_msg (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `data` TEXT, `retry_count` INTEGER, `ttl` INTEGER, `priority` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS retry_msg (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `target_url` TEXT, `retry_type` TEXT, `request_type` TEXT, `payload` TEXT, `headers` TEXT, `retry_count` INTEGER, `ttl` INTEGER, `server_failure_support` INTEGER, `priority` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS app_change (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `package_name` TEXT, `version` TEXT, `count` INTEGER, `timestamp` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS basic_threats (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS app_threat_factors (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `package_name` TEXT, `threat_factors` TEXT, `last_update` INTEGER, `valid_until` INTEGER, `state` TEXT)");
            // This column list equals what steps 16 to 17, 18 to 19, 22 to 23, 24 to 25 and the
            // ALTERs above build up on an existing malware_list.
            database.execSQL("CREATE TABLE IF NOT EXISTS malware_list (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `risk_level` TEXT, `threat_factors` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER, `extra` TEXT, `groups` TEXT, `details` TEXT, `alert_id` TEXT, `subtitle` TEXT, `type` TEXT, `is_was_me_button_desc` TEXT, `it_was_not_me_button_desc` TEXT, `discard_button_desc` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS policy_action_params (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `action` TEXT, `action_params` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS application_policy (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `policy` TEXT, `package_name` TEXT, `certificates` TEXT, `sha` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS policy_mitigations (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `risk_level` TEXT, `actions_on` TEXT, `actions_off` TEXT, `policy_group` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS policy_groups (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `summary` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS scanned_apps (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS device_property (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `key` TEXT, `value` TEXT, `extra` TEXT, `last_sig_time` INTEGER, `event_timestamp` INTEGER)");
            // Created without client_identifier, which step 27 to 28 adds, so new and upgraded
            // tables reach the same columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS device_detected_attribute (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `attribute_id` TEXT, `type` TEXT, `value` TEXT, `state` TEXT, `threat_factors` TEXT, `event_timestamp` INTEGER, `threat_id` TEXT, `msg_thread_id` TEXT, `msg_address` TEXT, `msg_date` TEXT, `msg_urls` TEXT, `msg_type` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS sms_messages (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `msg_id` TEXT, `msg_thread_id` TEXT, `msg_date` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS url_threat_factors (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT, `threat_factors` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS feature_flag (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS policy_descriptions (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `blackList` TEXT, `whiteList` TEXT, `userApproval` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS threat_factors_description (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `title` TEXT, `description` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS apk_upload_status (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_id` TEXT, `status` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS urlf_vpn_mitigation (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `rule_id` INTEGER, `domain` TEXT, `risk_level` TEXT, `has_domain` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS arp_records (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT, `bssid` TEXT, `gw_ip` TEXT, `gw_mac` TEXT, `last_update` INTEGER)");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_27_28 = new MigrationStep(27, 28) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // The new column is NULL in existing rows.
            database.execSQL("ALTER TABLE device_detected_attribute ADD COLUMN client_identifier TEXT");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_28_29 = new MigrationStep(28, 29) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // IF NOT EXISTS lets this step run even if the table is already present.
            database.execSQL("CREATE TABLE IF NOT EXISTS scanned_files (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_key` TEXT, `app_id` TEXT)");
        }
    };

    /**
     * SQLite's ALTER TABLE cannot change a column's type, so a table whose column was declared
     * differently is rebuilt: create a copy with the right types, fill it, drop the original,
     * rename the copy. Tables whose column already matches, or lacks the column, are left as they
     * are.
     */
    static final androidx.room.migration.Migration MIGRATION_29_30 = new MigrationStep(29, 30) {
        @Override
        void runMigration(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Fixing table Basic threats
            if (columnTypeDiffers(database, "basic_threats", "detectedByFastAnalysis", "INTEGER")) {
                // For example a detectedByFastAnalysis declared as BOOLEAN makes columnTypeDiffers
                // return true and the table is rebuilt; a declaration of integer in lower case
                // matches and the table is left alone.
                SbmLogger.logInfo("recreating basic_threats");
                // Create Temporary Table.
                database.execSQL("CREATE TABLE IF NOT EXISTS basic_threats_temp (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` INTEGER)");

                // Populate temporary table.
                database.execSQL("INSERT INTO basic_threats_temp(`Id`, `threat_id`, `threat_type`, `threat_on`, `threat_off`, `timestamp`, `active`, `removed`, `description`, `detected_on_server`, `actions_parameters`, `package_name`, `app_name`, `key`, `value`, `title`, `detectedByFastAnalysis`) SELECT `Id`, `threat_id`, `threat_type`, `threat_on`, `threat_off`, `timestamp`, `active`, `removed`, `description`, `detected_on_server`, `actions_parameters`, `package_name`, `app_name`, `key`, `value`, `title`, `detectedByFastAnalysis` FROM basic_threats");

                // Delete old table and rename temporary to table name.
                database.execSQL("DROP TABLE IF EXISTS basic_threats");
                // The drop has to come first because the name is taken until then; Id was copied
                // with the other columns, so rows keep their keys.
                database.execSQL("ALTER TABLE basic_threats_temp RENAME TO basic_threats");
            }

            // Fixing table Retry message
            if (columnTypeDiffers(database, "retry_msg", "server_failure_support", "INTEGER")) {
                // Same check and rebuild as for basic_threats, this time on
                // server_failure_support.
                SbmLogger.logInfo("recreating retry_msg");
                // Create Temporary Table.
                database.execSQL("CREATE TABLE IF NOT EXISTS retry_msg_temp (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `target_url` TEXT, `retry_type` TEXT, `request_type` TEXT, `payload` TEXT, `headers` TEXT, `retry_count` INTEGER, `ttl` INTEGER, `server_failure_support` INTEGER, `priority` INTEGER)");

                // Populate temporary table.
                database.execSQL("INSERT INTO retry_msg_temp(target_url, retry_type, request_type, payload, headers, retry_count, ttl, server_failure_support, priority) SELECT target_url, retry_type, request_type, payload, headers, retry_count, ttl, server_failure_support, priority FROM retry_msg");

                // Delete old table and rename temporary to table name.
                database.execSQL("DROP TABLE IF EXISTS retry_msg");
                // Unlike the basic_threats copy, this insert leaves out Id, so AUTOINCREMENT gives
                // the copied rows new Id values.
                database.execSQL("ALTER TABLE retry_msg_temp RENAME TO retry_msg");
            }

            // These drops run whether or not a table was rebuilt above; IF EXISTS keeps them from
            // failing when the tables are already gone.
            database.execSQL("DROP TABLE IF EXISTS sms_messages");
            database.execSQL("DROP TABLE IF EXISTS url_threat_factors");
            // Removes only malware_list rows matching both this threat type and this key; rows
            // with any other type or key stay.
            database.execSQL("DELETE FROM malware_list WHERE threat_type = 'DEVICE_DETECTED_ATTRIBUTE' AND [key] = 'SMS_PHISHING'");
        }
    };

    static final androidx.room.migration.Migration MIGRATION_30_31 = new MigrationStep(30, 31) {
        @Override
        void runMigration(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // IF EXISTS makes the drop a no-op where event_msg was never created.
            database.execSQL("DROP TABLE IF EXISTS event_msg");
        }
    };

    /**
     * Base for every step: it fixes the version pair at construction and makes migrate final, so
     * each subclass supplies only runMigration and inherits the logging and crash handling.
     */
    abstract static class MigrationStep extends androidx.room.migration.Migration {
        MigrationStep(int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }

        private String getVersionRange() {
            // Starting the expression with a String makes every + a concatenation; without it the
            // int and the char would be added as numbers. For (29, 30) it gives 29-30.
            return "" + startVersion + '-' + endVersion;
        }

        // true when the column exists but its type is not the expected one
        boolean columnTypeDiffers(androidx.sqlite.db.SupportSQLiteDatabase db, String table, String column, String type) {
            Cursor c = db.query("PRAGMA table_info(" + table + ")");
            int nameColumnIndex = c.getColumnIndexOrThrow("name");
            int typeColumnIndex = c.getColumnIndexOrThrow("type");
            while (c.moveToNext()) {
                final String name = c.getString(nameColumnIndex);
                // Names are compared exactly, and the method returns on the first row whose name
                // matches.
                if (column.equals(name)) {
                    String columnType = c.getString(typeColumnIndex);
                    // The type comparison ignores case, so a declared integer matches INTEGER; any
                    // other text, such as INT, counts as a difference.
                    if (type.equalsIgnoreCase(columnType)) {
                        SbmLogger.logInfo(String.format("column [%s] is match type %s", column, columnType));
                        c.close();
                        return false;
                    } else {
                        SbmLogger.logInfo(String.format("column [%s] expected type: %s, actual %s", column, type, columnType));
                        c.close();
                        return true;
                    }
                }
            }
            // Column not found: reported as not differing, so no rebuild happens for it.
            c.close();
            return false;
        }

        @Override
        public final void migrate(final androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Computed before the try so the catch can use it in its log message.
            final String migrationVersion = getVersionRange();
            // Only SQLiteException is caught; any other exception from a step reaches Room
            // unchanged.
            try {
                SbmLogger.logInfo("db migration started: " + migrationVersion);
                runMigration(db);
                SbmLogger.logInfo("db migration finished " + migrationVersion);
            } catch (SQLiteException ex) {
                SbmLogger.logErrorWithException("error in migration: " + migrationVersion, ex);
                // handleMigrationCrash normally ends the process here; if it returns instead,
                // migrate returns normally and Room carries on.
                DatabaseManager.handleMigrationCrash(db.getPath(), ex);
            }
        }

        /**
         * Holds the SQL for one step and runs on the database that Room passes to migrate.
         */
        abstract void runMigration(androidx.sqlite.db.SupportSQLiteDatabase db);
    }

}
