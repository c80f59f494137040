/*
 * Persists download records in a local xUtils SQLite database and runs most reads and writes as
 * xUtils background tasks, reporting results through ChapterCallback. One shared instance owns the
 * DbManager. Its static block registers the state converter before any table is touched, so
 * DownloadState columns are stored as integers. The asynchronous methods return at once and call
 * the callback later, while deleteInfo, findById and findByUrl block the calling thread.
 * repairDownloadState ties a record back to its file on disk, either correcting its progress or
 * updating or deleting its row.
 */
package com.elvozo.download;

import com.elvozo.utils.FileUtils;
import com.qian.re.android_base.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.task.AbsTask;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownloadDbManager {
    private static DownloadDbManager instance;

    static {
        // Runs once when the class loads, before getInstance can open the database, so every read
        // and write of a DownloadState field goes through the integer converter.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    /**
     * Single handle shared by every method; created once in the private constructor.
     */
    private final DbManager database;

    private DownloadDbManager() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("ttkj_video")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets a background query read while another task
                        // writes.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, final int newVersion) {
                    }
                });

        // x.getDb returns the database for this config and creates the file on first use.
        database = x.getDb(daoConfig);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check keeps two racing threads from building two managers.
     */
    public static DownloadDbManager getInstance() {
        if (instance == null) {
            synchronized (DownloadDbManager.class) {
                if (instance == null) {

                    instance = new DownloadDbManager();
                }
            }
        }

        return instance;
    }

    /**
     * Hands every stored record, whatever its state, to the application's callback once, so it can
     * bring them in line with the files on disk.
     */
    public void setCallback(ChapterCallback<DownloadInfo> callback) {
        queryByState(callback);
    }

    /**
     * Builds "state = a OR state = b ..." from the given states. With none, the varargs array is
     * empty, the where clause stays empty and every row matches. Rows come back oldest first by
     * createTime. A DbException is printed and yields null, which still reaches onListFound, so
     * callbacks must handle null. synchronized covers only scheduling the task, not the query
     * itself.
     */
    public synchronized void queryByState(final ChapterCallback<DownloadInfo> callback, final DownloadState... states) {
        x.task().start(new AbsTask<List<DownloadInfo>>() {

            @Override
            protected List<DownloadInfo> doBackground() throws Throwable {
                L.d("DownloadDBManager %s ", "query doBackground");
                WhereBuilder builder = WhereBuilder.b();
                if (states != null) {
                    for (DownloadState state : states) {
                        // Example: STARTED and WAITING give "state = STARTED OR state = WAITING",
                        // each value written as its integer through the registered converter.
                        builder.or("state", "=", state);
                    }
                }

                List<DownloadInfo> data = null;
                try {
                    data = database.selector(DownloadInfo.class).where(builder).orderBy("createTime").findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                return data;
            }

            @Override
            protected void onSuccess(List<DownloadInfo> result) {
                L.d("DownloadDBManager %s ", "query onSuccess");
                if (callback != null) {
                    callback.onListFound(result);
                }
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "query onError" + ex.toString());
            }
        });
    }

    /**
     * A new record gets its generated row id stored back into info, which later update and delete
     * calls rely on; a record that already has one (a paused download resumed) is updated instead
     * of saved twice. callback is required here, because onSuccess calls it without a null check.
     */
    public synchronized void insertDownload(final DownloadInfo info, final ChapterCallback<DownloadInfo> callback) {
        x.task().start(new AbsTask<DownloadInfo>() {
            @Override
            protected DownloadInfo doBackground() throws Throwable {
                database.saveOrUpdate(info);

                return info;
            }


            @Override
            protected void onSuccess(DownloadInfo result) {
                L.d("DownloadDBManager %s ", "create onSuccess" + result.getFileName());
                // Hands back the same info instance that was passed in, now carrying its row id.
                callback.onSaved(info);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "create onError" + info.getFileName() + ex.toString());
            }
        });
    }

    /**
     * 更新下载
     *
     * @param info
     */
    public synchronized void updateDownload(final DownloadInfo info, final ChapterCallback<DownloadInfo> callback) {
        // Writes the columns of the row matching info's id. callback may be null. A failure is
        // only logged, so callers never hear about it.
        x.task().start(new AbsTask<DownloadInfo>() {
            @Override
            protected DownloadInfo doBackground() throws Throwable {
                database.update(info);
                return info;
            }

            @Override
            protected void onSuccess(DownloadInfo result) {
                L.d("DownloadDBManager %s ", "update onSuccess" + result.getFileName());
                if (callback != null)
                    callback.onUpdated(info);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "update onError" + info.getFileName() + ex.toString());
            }
        });
    }

    /**
     * 删除info
     *
     * @param info
     */
    public synchronized void deleteInfo(DownloadInfo info) {
        // Runs on the caller's thread; a failed delete is printed and otherwise ignored.
        try {
            database.delete(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 异步执行删除操作
     *
     * @param info
     */
    public synchronized void deleteAsync(final DownloadInfo info, final ChapterCallback<DownloadInfo> callback) {
        // Deletes the row by id on a background task. onRemoved fires on success and on failure
        // alike, so a caller's cleanup runs even if the row stayed. Only success also unlinks the
        // record from its chapter node.
        x.task().start(new AbsTask<DownloadInfo>() {
            @Override
            protected DownloadInfo doBackground() throws Throwable {
                database.delete(info);
                return info;
            }

            @Override
            protected void onSuccess(DownloadInfo result) {
                L.d("DownloadDBManager %s ", "delete onSuccess" + result.getFileName());

                if (callback != null)
                    callback.onRemoved(info);

                // Uses the node id held on the deleted record so the chapter table no longer
                // points at it.
                ChapterDBManager.getInstance().unlinkDownloadFromNode(result.getNodeid(), result);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                L.e("DownloadDBManager %s ", "delete onError" + info.getFileName() + ex.toString());
                if (callback != null)
                    callback.onRemoved(info);
            }
        });
    }

    /**
     * 修复下载状态
     *
     * @param info
     */
    public void repairDownloadState(DownloadInfo info) {
        // States are compared through value() rather than enum identity. There are three cases. A
        // present file on an unfinished record sets progress to the file's size in memory only,
        // with no database write. A missing file on an unfinished record resets the counters to
        // zero and saves them. A missing file on a finished record deletes the record.
        File file = new File(info.getFileSavePath());

        //如果文件存在
        if (FileUtils.exists(file)) {
            if (info.getState().value() != DownloadState.FINISHED.value()) {
                // Example: a record saying 2 MB done whose file holds 3 MB now reports 3 MB, so a
                // resumed download continues from the real end of the file.
                info.setCurrent(FileUtils.getFileSize(file));
            }
        } else {
            if (info.getState().value() != DownloadState.FINISHED.value()) {
                info.setCurrent(0);
                info.setFileLength(0);
                info.setSpeed(0);
                // The null callback means no listener hears about this reset.
                updateDownload(info, null);
            } else {
                // A finished download whose file is gone has nothing left to show, so its row is
                // dropped.
                deleteAsync(info, null);
            }
        }
    }

    public void queryByUrlAsync(final String url, final ChapterCallback<DownloadInfo> callback) {
        // Looks the URL up on a background task and always reports a list: one element when found,
        // empty when not found, and null if the lookup threw.
        x.task().start(new AbsTask<DownloadInfo>() {
            @Override
            protected DownloadInfo doBackground() throws Throwable {
                return findByUrl(url);
            }

            @Override
            protected void onSuccess(DownloadInfo result) {
                List<DownloadInfo> list = new ArrayList<>();
                if (result != null)
                    list.add(result);
                if (callback != null)
                    callback.onListFound(list);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                if (callback != null)
                    callback.onListFound(null);
            }
        });
    }

    public DownloadInfo findById(String id) {
        DownloadInfo info = null;

        try {
            // Blocks the caller; returns null when no row has this id or the query fails.
            info = database.selector(DownloadInfo.class).where("id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return info;
    }

    public DownloadInfo findByUrl(String url) {
        // Returns only the first matching row, or null when none matches or the query fails.
        WhereBuilder builder = WhereBuilder.b("url", "=", url);

        DownloadInfo info = null;

        try {
            info = database.selector(DownloadInfo.class).where(builder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return info;
    }
}
