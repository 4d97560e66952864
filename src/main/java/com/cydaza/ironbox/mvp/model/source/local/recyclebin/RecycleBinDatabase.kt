package com.cydaza.ironbox.mvp.model.source.local.recyclebin

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.FileUtils
import java.io.File
import unnamed.MediaFolders
import unnamed.RecycleBinHelper
import unnamed.RecycleFileDao

abstract class RecycleBinDatabase() : RoomDatabase() {

  // Builds a database instance that is not kept
  constructor(context: Context) : this() {
    Room.databaseBuilder(
      context.applicationContext, RecycleBinDatabase::class.java, DB_NAME
    ).build()
  }

  abstract fun getRecycleFileInfoDao(): RecycleFileDao

  companion object {
    val DB_NAME = MediaFolders.getDatabaseDirPath() + "recycle_file_info.db "

    @Volatile
    var INSTANCE: RecycleBinDatabase? = null

    // True when the database file is missing but the recycle bin path still has content
    val hasRecycleFilesWithoutDatabase: Boolean =
      !FileUtils.isFileExists(DB_NAME) && File(MediaFolders.getRecycleBinPath()).length() > 0L

    /**
     * hasRecycleFilesWithoutDatabase was computed once when the companion loaded, before this build
     * could create the file. It reflects whether the database file existed beforehand.
     */
    fun getInstance(context: Context): RecycleBinDatabase {
      return INSTANCE ?: synchronized(this) {
        INSTANCE ?: Room.databaseBuilder(
          context.applicationContext, RecycleBinDatabase::class.java, DB_NAME
        ).build().also { db ->
          this.INSTANCE = db
          // Only the thread that builds the instance runs the sync. INSTANCE is set first, so a
          // getInstance call during the sync returns this instance.
          if (hasRecycleFilesWithoutDatabase) {
            RecycleBinHelper.syncRecycleBin()
          }
        }
      }
    }
  }
}
