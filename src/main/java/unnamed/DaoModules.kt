/*
 * Groups Koin dependency definitions into named modules, each registering `single` instances. Koin
 * creates each instance lazily on first request and then reuses it. Some definitions depend on
 * others: the recycle bin and code-info repositories pull their DAOs from Room databases through
 * `get()`. `modules` collects all twelve modules into one list.
 */
package unnamed

import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.source.local.LocalRoomDataBase
import com.cydaza.ironbox.mvp.model.source.local.recyclebin.RecycleBinDatabase
import org.koin.dsl.module

object DaoModules {
    val privateTextModule = module {
        single { PrivateTextRepository() }

    }
    val mediaFolderModule = module {
        single { MediaFolderModelImpl() }
    }

    val imageFileModule = module {
        single { ImageFileRepository() }

    }

    val videoCoverModule = module {
        single { VideoCoverRepository() }

    }
    val audioFileModule = module {
        single { AudioFileRepository() }

    }
    val mainTabModule = module {
        // Because these fragments are registered as `single`, every lookup returns the same
        // fragment instance instead of a fresh one.
        single { HomeFragment() }
        single { PrivateTextFragment() }
        single { ManageFragment() }
        single { MineFragment() }
    }
    val recycleBinModule = module {
        // `get()` is resolved at creation time from the DAO definition below, so its position
        // within the module does not matter.
        single { RecycleBin(recycleFileInfoDao = get()) }
        single {
            RecycleBinDatabase.getInstance(App.getContext()).getRecycleFileInfoDao()
        }
    }
    val accountApiModule = module {
        single { AccountApiImpl() }
        // Resolved by CodeBookPresenter and PasswordBackupPresenter (password-book WebDAV backup).
        single { BackupManagerImpl() }
    }
    val codeInfoModule = module {
        // Together these three definitions form a chain: the code-info DAO feeds CodeInfoSource,
        // which feeds CodeInfoRepository.
        single { CodeInfoSource(codeInfoDao = get())  }
        single { CodeInfoRepository(repositorySource = get()) }
        single { LocalRoomDataBase.getInstance(App.getContext()).getCodeInfoDao() }
    }
    val multiFileModule = module {
        single { MultiFileDataSourceImpl() }
    }
    /**
     * Registers no definitions, yet it is still included in `modules`.
     */
    val emptyModule = module {  }
    val feedbackModule = module {
        single { FeedbackSituationFragment() }
        single { FeedbackFragment() }
    }
    val modules = listOf(
        privateTextModule, mediaFolderModule, imageFileModule, videoCoverModule, audioFileModule, mainTabModule,
        recycleBinModule, accountApiModule, codeInfoModule, multiFileModule, emptyModule, feedbackModule
    )
}
