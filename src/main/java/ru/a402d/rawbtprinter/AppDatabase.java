/*
 * Declares the DAO accessors of the Room database and two schema migrations, one stepping version
 * 1 to 2 and one stepping 2 to 3. Applied in sequence, a version-1 database first gains the
 * console history table and then the printers table.
 */
package ru.a402d.rawbtprinter;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import jalvivia.sdk.dao.PrintersModel;
import ru.a402d.autoprint.dao.ModelDir;

/**
 * The app's database "database": the auto-print folders, the console history and the printers
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract ModelDir dirDao();

    public abstract PrintersModel printersModel();

    // adds the console_history table
    public static final Migration FIRST_MIGRATION = new Migration(1, 2) {
        @Override
        public void migrate(final SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `console_history` (`data` TEXT, `codePage` TEXT, `mode` INTEGER NOT NULL, `howLF` INTEGER NOT NULL, `hash` INTEGER NOT NULL, `lastSend` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
            // hash is already the primary key, and this unique index adds an explicitly named
            // index on it. lastSend gets its own non-unique index on the next line.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_console_history_hash` ON `console_history` (`hash`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_console_history_lastSend` ON `console_history` (`lastSend`)");
        }
    };

    // adds the printers table
    public static final Migration SECOND_MIGRATION = new Migration(2, 3) {
        @Override
        public void migrate(final SupportSQLiteDatabase db) {
            // Runs the printers table creation statement held in AppDatabase_Impl.CREATE_PRINTERS.
            db.execSQL(AppDatabase_Impl.CREATE_PRINTERS);
        }
    };


}
