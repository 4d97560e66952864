/*
 * Opens the Room database behind PrivateTextDao and shares one lazily built instance; getInstance
 * makes sure the database directory exists before Room is asked to build a database there.
 */
package com.cydaza.ironbox.mvp.model.source.local.PrivateText

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.FileUtils
import unnamed.MediaFolders
import unnamed.PrivateTextDao

abstract class PrivateTextDatabase() : RoomDatabase() {

  // Builds a database instance that is not kept
  constructor(context: Context) : this() {
    Room.databaseBuilder(
      context.applicationContext, PrivateTextDatabase::class.java, DB_NAME
    ).build()
  }

  abstract fun getPrivateTextDao(): PrivateTextDao

  companion object {
    val DB_NAME get() = MediaFolders.getDatabaseDirPath() + "private_text.db "

    @Volatile
    var INSTANCE: PrivateTextDatabase? = null

    fun getInstance(context: Context): PrivateTextDatabase {
      return INSTANCE ?: synchronized(this) {
        // Runs inside the lock before INSTANCE is checked again, so it runs even when another
        // thread has just set INSTANCE, and the directory exists before the builder is used.
        FileUtils.createOrExistsDir(MediaFolders.getDatabaseDirPath())
        INSTANCE ?: Room.databaseBuilder(
          context.applicationContext, PrivateTextDatabase::class.java, DB_NAME
        ).build()
          .also { INSTANCE = it }
      }
    }
  }
}
