package unnamed

class BackupPresenter : BasePresenter<BackupView>() {

    private val repository: PrivateTextRepository =
        ServiceInjector.resolve(PrivateTextRepositoryImpl::class.java)

    fun loadBackupList() {
        val source = repository.queryAll()
            .subscribeOn(IoSchedulers.io())
        // Only deliver results while a view is attached
        if (getView() != null) {
            source.observeOn(MainThreadSchedulers.mainThread())
                .subscribe({ dataList ->
                    getView()?.showBackupList(dataList)
                }, {
                    getView()?.showLoadError(it?.message ?: "获取私密文本备份未成功，请验证配置稍后重试")
                })
        }
    }

    fun restoreBackup(restoreInfo: BackupRecord) {
        val source = repository.removeItem(restoreInfo)
            .subscribeOn(IoSchedulers.io())
        if (getView() != null) {
            source.observeOn(MainThreadSchedulers.mainThread())
                .subscribe({ isSuccess ->
                    if (isSuccess) getView()?.showRestoreSuccess()
                    else getView()?.showRestoreError("私密文本备份恢复未成功，请验证配置稍后重试")
                }, {
                    getView()?.showRestoreError(it?.message ?: "私密文本备份恢复未成功，请验证配置稍后重试")
                })
        }
    }

}
