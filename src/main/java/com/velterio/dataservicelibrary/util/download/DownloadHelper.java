/*
 * Downloads a URL to a local file on a background thread and reports start, percent progress and
 * the outcome to an optional OnDownloadListener. download builds a DownloadAsyncTask and executes
 * it; onPreExecute, onProgressUpdate and onPostExecute forward to the listener, while
 * doInBackground does the network and file work. The task's Boolean result decides between
 * onSuccess and onFail, and an existing file at the target path counts as a failure rather than
 * being overwritten.
 */
package com.velterio.dataservicelibrary.util.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载类
 */
public class DownloadHelper {

    /**
     * 下载
     *
     * @param url      下载链接
     * @param fileName 文件路径
     */
    public static void download(String url, String fileName, OnDownloadListener onDownloadListener) {
        // The task carries its URL, path and listener in fields, so execute passes no arguments to
        // doInBackground.
        new DownloadAsyncTask(url, fileName, onDownloadListener).execute();
    }

    public static class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

        String url;
        String filePath;
        OnDownloadListener listener;

        DownloadAsyncTask(String url, String filePath, OnDownloadListener listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != listener) {
                listener.onStart();
            }

        }

        @Override
        protected Boolean doInBackground(String... strings) {

            String urlStr = url;
            InputStream is = null;
            OutputStream os = null;
            try {
                // 构造URL
                URL mUrl = new URL(urlStr);
                // 打开连接
                URLConnection con = mUrl.openConnection();
                is = con.getInputStream();
                // This is -1 when the server sends no length; the size check in the loop then
                // skips progress reports.
                int size = con.getContentLength();
                File file = new File(filePath);
                // 文件已存在时不覆盖
                if (file.exists()) {
                    return false;
                } else {
                    // Missing parent directories are created before the FileOutputStream opens,
                    // since that constructor does not create them.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    int count = 0;//已下载的字节数
                    byte[] bs = new byte[1024];
                    int len;
                    os = new FileOutputStream(filePath);
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                        count += len;
                        // no progress without a content length
                        if (size > 0) {
                            // Multiplying as long keeps count * 100 from overflowing int on files
                            // over about 21 MB; e.g. 512 of 2048 bytes gives 25.
                            int progress = (int) (count * 100L / size);
                            publishProgress(progress);
                        }
                    }
                    // 完毕，关闭所有链接
                    is.close();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, from connecting through writing, ends as false, so the listener
                // gets onFail.
                return false;
            } finally {
                // 文件已存在或出错时也关闭所有链接
                try {
                    if (os != null) os.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // the listener hears the result once, in onPostExecute
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (null != listener) {
                listener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (null != listener) {
                // Success and failure are reported with codes 0 and -1, and a refused existing
                // file also lands here as a failure.
                if (result) {
                    listener.onSuccess(0, new File(filePath));
                } else {
                    listener.onFail(-1, new File(filePath), "下载失败");
                }
            }
        }

    }
}
