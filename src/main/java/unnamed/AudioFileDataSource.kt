package unnamed

import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import io.reactivex.Observable

/**
 * Hidden audio files: list one hidden folder, send files to the recycle bin, or un-hide them.
 * Implemented by [AudioFileRepository].
 */
interface AudioFileDataSource {
    /** Moves the files to the recycle bin; emits how many were moved. */
    fun moveAudioFilesToRecycleBin(fileList: List<AudioFileInfo>, type: MediaFolderType): Observable<Int>

    /** Lists the hidden folder [audioDirName], newest first, with a date header per day. */
    fun loadAudioFiles(audioDirName: String): Observable<List<AudioFileInfo>>

    /** Un-hides the files; emits how many were moved out. */
    fun exportAudioFiles(fileList: List<AudioFileInfo>): Observable<Int>
}
