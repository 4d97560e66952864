/*
 * Provides one shared Room database for PrivateTextItem rows. getInstance creates it lazily and
 * then reuses it, and callers reach the rows through getPrivateTextDao.
 */
package com.cydaza.ironbox.mvp.model.source.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import unnamed.MediaFolders
import unnamed.PrivateTextDao

@Database(entities = [PrivateTextItem::class], version = 2, exportSchema = false)
abstract class PrivateTextDatabase() : RoomDatabase() {

    constructor(context: Context) : this() {
        Room.databaseBuilder(
            context.applicationContext,
            PrivateTextDatabase::class.java,
            DB_NAME
        ).build()
    }

    abstract fun getPrivateTextDao(): PrivateTextDao

    companion object {
        @Volatile
        private var INSTANCE: PrivateTextDatabase? = null
        private val DB_NAME = MediaFolders.getDatabaseDirPath() + "private_text.db "
        /**
         * The first null check skips locking once INSTANCE is set. The second check, inside
         * synchronized, stops two threads that both saw null from each building a database, and
         * apply stores the new instance before it is returned.
         */
        fun getInstance(context: Context): PrivateTextDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    PrivateTextDatabase::class.java,
                    DB_NAME
                )
                    .build().apply { INSTANCE = this }
            }
    }
}
