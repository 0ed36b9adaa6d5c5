/*
 * Declares the Room database that holds CompleteLineBeanDB and PackageDB at schema version 2, with
 * DotConverter handling the PointInfo list columns. One instance is opened lazily and reused, and
 * its DAOs may be called on the main thread because allowMainThreadQueries is set.
 */
package cn.com.dratavo.a_common.data.room.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.data.room.converter.DotConverter
import cn.com.dratavo.a_common.data.room.dao.DaoPoint
import cn.com.dratavo.a_common.data.room.dao.PackageDao
import cn.com.dratavo.a_common.data.room.entity.CompleteLineBeanDB
import cn.com.dratavo.a_common.data.room.entity.PackageDB

/**
 * @description: 数据库实体
 */
@Database(entities = [CompleteLineBeanDB::class, PackageDB::class],version = 2,exportSchema = false)
@TypeConverters(DotConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun daoPoint(): DaoPoint
    abstract fun packageDao():PackageDao
    companion object {
        internal val NAME = "SmartHomeworkForStudent.db"
        /**
         * Built on first access, so BaseApplication.app must already be set by then.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(BaseApplication.app, AppDatabase::class.java, NAME)
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .build()
        }

        /**
         * Upgrades a version 1 file by adding the PackageDB table. Without this, Room refuses to
         * open such a file because no destructive fallback is configured. The SQL must match the
         * PackageDB entity exactly, or Room's schema check fails on open.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE `PackageDB` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgId` TEXT NOT NULL, "
                            + "`userId` TEXT, " +
                            "`mac` TEXT, " +
                            "`page` TEXT, " +
                            "`packStr` TEXT, " +
                            "`failTime` INTEGER NOT NULL)"
                )
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_PackageDB_msgId` ON `PackageDB` (`msgId`)")
            }
        }

    }



}
