package com.velterio.dataservicelibrary.util.download

import java.io.File

/**
 * 下载监听器
 */
interface OnDownloadListener {
    /**
     * 下载成功
     */
    fun onSuccess(code: Int, file: File)

    /**
     * @param progress
     * 下载进度
     */
    fun onProgress(progress: Int)

    /**
     * 下载失败
     */
    fun onFail(code: Int, file: File, failMessage: String)

    /**
     * 下载开始
     */
    fun onStart()
}
