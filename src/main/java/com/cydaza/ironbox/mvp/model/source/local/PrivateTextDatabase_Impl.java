package com.cydaza.ironbox.mvp.model.source.local;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.ft0;
import unnamed.gt0;
import unnamed.jt;
import unnamed.mt;
import unnamed.os;
import unnamed.qt;
import unnamed.rt;
import unnamed.us;
import unnamed.xs;
import unnamed.zs;

public final class PrivateTextDatabase_Impl extends PrivateTextDatabase {
  public volatile ft0 _privateTextDao;

  @Override
  public rt createOpenHelper(os configuration) {
    final zs _openCallback = new zs(configuration, new zs.a(1) {
      @Override
      public void a(qt _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `private_text` (`title` TEXT NOT NULL, `time` TEXT NOT NULL, `content` TEXT NOT NULL, `type` INTEGER NOT NULL, `id_private_text` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps a single row; this hash must equal the first hash
        // passed after the callback body.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0bd40f29f935098315a2b3327d12ad35')");
      }

      @Override
      public void b(qt _db) {
        // The table is dropped before callbacks run, so they see it gone.
        _db.execSQL("DROP TABLE IF EXISTS `private_text`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((xs.b) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(qt _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((xs.b) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(qt _db) {
        // The database is stored and the tracker initialised before callbacks run, so they can
        // rely on both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((xs.b) mCallbacks.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(qt _db) {
      }

      @Override
      public void f(qt _db) {
        jt.a(_db);
      }

      @Override
      public zs.b g(qt _db) {
        final HashMap<String, mt.a> _columnsPrivateText = new HashMap<String, mt.a>(5);
        _columnsPrivateText.put("title", new mt.a("title", "TEXT", true, 0, null, 1));
        _columnsPrivateText.put("time", new mt.a("time", "TEXT", true, 0, null, 1));
        _columnsPrivateText.put("content", new mt.a("content", "TEXT", true, 0, null, 1));
        _columnsPrivateText.put("type", new mt.a("type", "INTEGER", true, 0, null, 1));
        _columnsPrivateText.put("id_private_text", new mt.a("id_private_text", "INTEGER", true, 1, null, 1));
        final HashSet<mt.b> _foreignKeysPrivateText = new HashSet<mt.b>(0);
        final HashSet<mt.d> _indicesPrivateText = new HashSet<mt.d>(0);
        final mt _infoPrivateText = new mt("private_text", _columnsPrivateText, _foreignKeysPrivateText, _indicesPrivateText);
        final mt _existingPrivateText = mt.a(_db, "private_text");
        // A schema mismatch is returned, not thrown, with the expected and found listings in the
        // message.
        if (! _infoPrivateText.equals(_existingPrivateText)) {
          return new zs.b(false, "private_text(com.cydaza.ironbox.mvp.model.bean.PrivateTextItem).\n"
                  + " Expected:\n" + _infoPrivateText + "\n"
                  + " Found:\n" + _existingPrivateText);
        }
        return new zs.b(true, null);
      }
    }, "0bd40f29f935098315a2b3327d12ad35", "f3c5e8db3cad9fc27cc4b285345d6fd2");
    final rt.b.a _sqliteConfigBuilder = rt.b.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final rt.b _sqliteConfig = _sqliteConfigBuilder.a();
    final rt _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public us createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, only private_text is watched.
    return new us(this, _shadowTablesMap, _viewTables, "private_text");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final qt _db = super.getOpenHelper().b();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `private_text`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.P("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ft0 getPrivateTextDao() {
    if (_privateTextDao != null) {
      return _privateTextDao;
    } else {
      synchronized(this) {
        // Second check under the lock: two threads may both see null above, but only the first
        // creates the DAO, and the volatile field publishes it to the rest.
        if(_privateTextDao == null) {
          _privateTextDao = new gt0(this);
        }
        return _privateTextDao;
      }
    }
  }
}
