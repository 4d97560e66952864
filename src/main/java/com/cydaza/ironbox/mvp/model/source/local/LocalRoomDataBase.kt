/*
 * Opens a Room database in the MediaFolders database directory and shares one lazily built
 * instance, through which callers obtain the CodeInfoDao.
 */
package com.cydaza.ironbox.mvp.model.source.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.CodeInfoDao
import unnamed.MediaFolders

abstract class LocalRoomDataBase() : RoomDatabase() {

  // Builds a database instance that is not kept
  constructor(context: Context) : this() {
    Room.databaseBuilder(
      context.applicationContext, LocalRoomDataBase::class.java, DB_NAME
    ).build()
  }

  abstract fun getCodeInfoDao(): CodeInfoDao

  companion object {
    /**
     * Computed on each access, so the path follows the current value of getDatabaseDirPath.
     */
    val DB_NAME get() = MediaFolders.getDatabaseDirPath() + "LocalRoomDatabase.db "

    @Volatile
    var INSTANCE: LocalRoomDataBase? = null

    fun getInstance(context: Context): LocalRoomDataBase {
      return INSTANCE ?: synchronized(this) {
        // Re-reading INSTANCE under the lock stops a thread that waited here from building a
        // second database.
        INSTANCE ?: Room.databaseBuilder(
          context.applicationContext, LocalRoomDataBase::class.java, DB_NAME
        ).build().also { INSTANCE = it }
      }
    }
  }
}
