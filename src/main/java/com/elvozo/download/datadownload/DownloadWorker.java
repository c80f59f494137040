/*
 * Downloads a file as a single HTTP Range block into the file that DownloadService has already
 * sized. start() loads the blocks saved for the URL, takes the first or makes a new one covering
 * the whole length, and runs DownloadRangeThread. That thread saves the block, requests from start
 * + downloaded, and writes at the matching offset. It broadcasts a percentage at most once a
 * second, saves progress on pause, and stops silently on cancel. On completion it broadcasts 100,
 * stores 100 in preferences and deletes the block. DownloadService sets the public paused and
 * cancelled flags, and the read loop reads them.
 */
package com.elvozo.download.datadownload;

import android.content.Context;
import android.content.Intent;

import com.elvozo.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadWorker implements AppConfig {
    private Context context = null;
    private FileInfo fileInfo = null;
    public DownloadDao dao = null;
    /**
     * Running total for the whole file: bytes saved from earlier runs plus bytes read in this run.
     * It is the numerator of the percentage and the value saved on pause.
     */
    private long downloadedBytes = 0L;
    public boolean paused = false;
    public boolean cancelled=false;



    public DownloadWorker(Context context, FileInfo fileInfo) {
        this.context = context;
        this.fileInfo = fileInfo;
        this.dao = new DownloadDao(context);

    }

    public void start() {

        DownloadBlock block;
        //获取到资源块对象

        List<DownloadBlock> blocks = dao.getBlocks(fileInfo.getUrl());
        // With no saved block, a new block with id 0 spans offset 0 to the file length. Otherwise
        // the first saved block is resumed.
        if (blocks.size() == 0) {
            block = new DownloadBlock(0, fileInfo.getUrl(), 0L, fileInfo.getLength(), 0L);

        } else {
            block = blocks.get(0);
        }

        //启动线程进行下载
        new DownloadRangeThread(block).start();
    }

    /**
     * Applies the same canonical-path containment check as DownloadService before the file is
     * opened.
     */
    private static File resolveInDownloadDir(String name) throws IOException {
        File file = new File(DownloadService.downloadDir, name);
        String base = DownloadService.downloadDir.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(base + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * 进行某一个范围的资源下载的线程对象
     */
    class DownloadRangeThread extends Thread {
        private DownloadBlock block = null;

        public DownloadRangeThread(DownloadBlock block) {
            this.block = block;
        }

        @Override
        public void run() {
            // Inserts the block only once, so the updateBlock call on pause has a row to change.
            if (!dao.isExists(block.getUrl(), block.getId())) {
                dao.insertBlock(block);
            }
            HttpURLConnection conn = null;
            RandomAccessFile randomFile = null;
            InputStream is = null;

            try {
                URL url = new URL(block.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");


                // For example, a block with start 0 and downloaded 4096 sends "bytes=4096-end" and
                // seeks the file to 4096, so new bytes land right after the old ones.
                long startPos = block.getStart() + block.getDownloaded();
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + block.getEnd());

                File file = resolveInDownloadDir(fileInfo.getFileName());
                randomFile = new RandomAccessFile(file, "rwd");
                randomFile.seek(startPos);

                Intent intent = new Intent("ACTION_UPDATE");

                // Seeding the total with the earlier progress makes the percentage cover the whole
                // file, not only this run.
                downloadedBytes += block.getDownloaded();

                /*判断是206，而非200，200是文件整体输出*/
                if (conn.getResponseCode() == 206) {
                    is = conn.getInputStream();
                    byte[] buf = new byte[4 * 1024];
                    int len = 0;
                    long time = System.currentTimeMillis();
                    while ((len = is.read(buf)) != -1) {

                        // Stores the running total as the block's downloaded count. A resumed
                        // worker then starts at start + that total.
                        if (paused) {
                            dao.updateBlock(block.getUrl(), block.getId(), downloadedBytes);
                            return;
                        }

                        // Returns without saving anything, because DownloadService has already
                        // deleted the block when it set this flag.
                        if(cancelled)return;

                        randomFile.write(buf, 0, len);
                        downloadedBytes += len;
                        // Progress is broadcast at most once per second. The long multiply comes
                        // before the divide: 3,000,000 bytes of 12,000,000 gives 300,000,000 /
                        // 12,000,000 = 25.
                        if (System.currentTimeMillis() - time > 1000) {
                            time = System.currentTimeMillis();
                            intent.putExtra("finished", (int) (downloadedBytes * 100 / fileInfo.getLength()));
                            intent.putExtra("url", fileInfo.getUrl());
                            context.sendBroadcast(intent);
                        }
                    }
                    // Sent once, after the stream reports end of input. DownloadTask treats this
                    // value as finished.
                    intent.putExtra("finished", 100);
                    intent.putExtra("url", fileInfo.getUrl());
                    context.sendBroadcast(intent);
                    preferences.edit().putInt(fileInfo.getFileName(), 100).commit();

                    // 删除线程信息
                    dao.deleteBlock(fileInfo.getUrl(), fileInfo.getId());

                    is.close();

                }
                // Also reached when the reply is not 206. Then nothing is written or broadcast,
                // and the saved block is kept.
                randomFile.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null && randomFile != null && is != null) {
                    try {
                        is.close();
                        randomFile.close();
                        conn.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
