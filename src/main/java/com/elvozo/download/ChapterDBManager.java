/*
 * Keeps a local "chapter" table of downloaded chapters, each row keyed by a unique nodeid and
 * listing the ids of its DownloadInfo records in one comma-separated classid string. Each database
 * operation queues an xUtils task: the database and file work runs in doBackground, and results
 * reach a ChapterCallback from onSuccess. linkDownload, unlinkDownloadFromNode and saveIfNew first
 * run query by nodeid and act inside its callback, so their effect lands after the call returns.
 * Deleting a chapter also removes its local file and its linked download records through
 * DownloadDbManager.
 */
package com.elvozo.download;

import com.elvozo.utils.FileUtils;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.task.AbsTask;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ChapterDBManager {
    
    
    /**
     * Opened once in the constructor as version 1 of the "chapter" database and shared by every
     * task this manager starts.
     */
    private final DbManager db;
    private static ChapterDBManager instance;

    private ChapterDBManager() {
        db = x.getDb(new DbManager.DaoConfig().setDbName("chapter").setDbVersion(1));
    }

    /**
     * Creates the manager on the first call under the class lock; later calls return the same
     * instance and open no second database.
     */
    public static ChapterDBManager getInstance() {
        if (instance == null) {
            synchronized (ChapterDBManager.class) {
                if (instance == null) {
                    instance = new ChapterDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * The method lock covers only starting the task; the query itself runs later, outside it.
     * Filters are ORed: maps {nodeid=a} and {nodeid=b} match rows whose nodeid is a or b. With no
     * filters the where clause stays empty and every row comes back, ordered by createTime
     * ascending.
     */
    public synchronized void query(final ChapterCallback callback, final Map<String,Object>... filters) {
        x.task().start(new AbsTask<List<ChapterDBModel>>() {
            @Override
            protected List<ChapterDBModel> doBackground() throws Throwable {
                L.d("ChapterDBManager %s ","query doBackground");
                WhereBuilder whereBuilder = WhereBuilder.b();
                if (filters != null && filters.length != 0){
                    for (Map<String, Object> map : filters) {
                        for (Map.Entry entry : map.entrySet()) {
                            whereBuilder.or(entry.getKey().toString(),"=",entry.getValue());
                        }
                    }
                }
                // A DbException is swallowed here, so the callback receives null rather than an
                // error; callers of onListFound must handle both null and an empty list.
                List<ChapterDBModel> chapterDBModels = null;
                try {
                    chapterDBModels = db.selector(ChapterDBModel.class).where(whereBuilder).orderBy("createTime").findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return chapterDBModels;
            }

            @Override
            protected void onSuccess(List<ChapterDBModel> chapterDBModels) {
                L.d("ChapterDBManager %s ","query onSuccess");
                if (callback != null) {
                    callback.onListFound(chapterDBModels);
                }
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {
                L.e("ChapterDBManager %s ","query onError" + throwable.toString());
            }
        });
    }

    /**
     * 添加章节记录
     * @param chapter
     */
    public synchronized void save(final ChapterDBModel chapter, final ChapterCallback callback) {
        // saveBindingId inserts the row and writes the generated id back into chapter, so onSaved
        // receives the same object with its id set. A second row with an existing nodeid breaks
        // the table's unique index; that failure ends in the empty onError and no callback fires.
        x.task().start(new AbsTask<ChapterDBModel>() {
            @Override
            protected ChapterDBModel doBackground() throws Throwable {
                db.saveBindingId(chapter);
                return chapter;
            }

            @Override
            protected void onSuccess(ChapterDBModel chapterDBModel) {
                if (callback != null) {
                    callback.onSaved(chapterDBModel);
                }
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * 更新章节记录
     * @param chapter
     */
    public synchronized void update(final ChapterDBModel chapter, final ChapterCallback callback) {
        // Rewrites the row matched by chapter's id; success is reported through onFound, not
        // onUpdated.
        x.task().start(new AbsTask<ChapterDBModel>() {
            @Override
            protected ChapterDBModel doBackground() throws Throwable {
                db.update(chapter);
                return chapter;
            }

            @Override
            protected void onSuccess(ChapterDBModel chapterDBModel) {
                if (callback != null) {
                    callback.onFound(chapterDBModel);
                }
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * 关联下载记录
     *
     * @param downloadInfo
     */
    public void linkDownload(final DownloadInfo downloadInfo) {
        // Matches by the download's nodeid; if no chapter row exists for it, nothing is linked.
        Map<String,Object> map = new HashMap<>();
        map.put("nodeid",downloadInfo.getNodeid());
        // Only onListFound does work; the Object overrides forward to the typed overloads declared
        // below, which are empty, so the other callbacks do nothing.
        query(new ChapterCallback() {
            @Override
            public void onSaved(Object o) {
                onFound((ChapterDBModel) o);
            }

            @Override
            public void onUpdated(Object o) {
                onUpdated((ChapterDBModel) o);
            }

            @Override
            public void onFound(Object o) {
                onSaved((ChapterDBModel) o);
            }

            public void onUpdated(ChapterDBModel chapterDBModel) {

            }

            public void onSaved(ChapterDBModel chapterDBModel) {

            }

            public void onFound(ChapterDBModel chapterDBModel) {

            }

            @Override
            public void onListFound(List mModelList) {
                // Adds this download's id to an existing chapter row, once: a completion reported
                // twice links it once. When no row exists, nothing is created here.
                if (downloadInfo != null) {
                    if (mModelList != null && !mModelList.isEmpty()) {//已入库
                        ChapterDBModel chapterDBModel = (ChapterDBModel) mModelList.get(0);
                        if (!chapterDBModel.isClassIdExist(String.valueOf(downloadInfo.getId()))) {
                            chapterDBModel.addClassId(String.valueOf(downloadInfo.getId()));
                            update(chapterDBModel,null);
                        }
                    }
                }
            }
        },map);
    }

    /**
     * 取消下载关联
     *
     * @param nodeid
     */
    public void unlinkDownloadFromNode(final String nodeid,final DownloadInfo downloadInfo) {

        // The lookup uses downloadInfo's nodeid, and only the first matching row is unlinked.
        Map<String,Object> map = new HashMap<>();
        map.put("nodeid",downloadInfo.getNodeid());
        query(new ChapterCallback() {
            @Override
            public void onSaved(Object o) {
                onFound((ChapterDBModel) o);
            }

            @Override
            public void onUpdated(Object o) {
                onUpdated((ChapterDBModel) o);
            }

            @Override
            public void onFound(Object o) {
                onSaved((ChapterDBModel) o);
            }

            public void onUpdated(ChapterDBModel chapterDBModel) {

            }

            public void onSaved(ChapterDBModel chapterDBModel) {

            }

            public void onFound(ChapterDBModel chapterDBModel) {

            }

            @Override
            public void onListFound(List mModelList) {
                if (mModelList != null) {
                    if (!mModelList.isEmpty()) {
                        ChapterDBModel chapterDBModel = (ChapterDBModel) mModelList.get(0);
                        unlinkDownload(chapterDBModel,downloadInfo);
                    }
                }
            }
        },map);

    }

    /**
     * 取消下载关联
     *
     * @param chapterDBModel
     */
    public void unlinkDownload(final ChapterDBModel chapterDBModel,final DownloadInfo downloadInfo) {
        // The id is removed and the row saved before the count check. When the list ends up empty,
        // e.g. classid "7" minus "7" gives "", getClassNum returns 0 and the chapter is deleted
        // with its file through delete, which starts its own task. The id string must match the
        // stored form exactly to be removed.
        x.task().start(new AbsTask<Void>() {
            @Override
            protected Void doBackground() throws Throwable {
                chapterDBModel.removeClassId(String.valueOf(downloadInfo.getId()));
                db.saveOrUpdate(chapterDBModel);
                if (chapterDBModel.getClassNum() <= 0) {
                    delete(chapterDBModel,null);
                }
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {

            }

            @Override
            protected void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * 保存新纪录
     *
     * @param chapterDBModel
     */
    public void saveIfNew(final ChapterDBModel chapterDBModel) {
        Map<String,Object> map = new HashMap<>();
        // Saves only when the nodeid lookup returns nothing; a null result from a failed query
        // also counts as new.
        map.put("nodeid",chapterDBModel.nodeid);
        query(new ChapterCallback() {
            @Override
            public void onSaved(Object o) {
                onFound((ChapterDBModel) o);
            }

            @Override
            public void onUpdated(Object o) {
                onUpdated((ChapterDBModel) o);
            }

            @Override
            public void onFound(Object o) {
                onSaved((ChapterDBModel) o);
            }

            public void onUpdated(ChapterDBModel chapterDBModel) {

            }

            public void onSaved(ChapterDBModel chapterDBModel) {

            }

            public void onFound(ChapterDBModel chapterDBModel) {

            }

            @Override
            public void onListFound(List mModelList) {
                if (mModelList == null || mModelList.isEmpty()) {
                    save(chapterDBModel,null);
                }
            }
        },map);
    }

    /**
     * 查询所有
     *
     * @param callback
     */
    public void query(ChapterCallback callback) {
        // An empty filter array adds no where terms, so every chapter row is listed.
        query(callback, (Map<String, Object>[]) new Map[0]);
    }

    /**
     * 查询绑定的下载记录
     *
     * @param chapterDBModel
     * @param callback
     */
    public void findDownloads(final ChapterDBModel chapterDBModel, final ChapterCallback callback) {
        x.task().start(new AbsTask<List<DownloadInfo>>() {
            @Override
            protected List<DownloadInfo> doBackground() throws Throwable {
                List<DownloadInfo> downloadInfoList = new ArrayList<>();
                // Ids whose DownloadInfo lookup returns null are skipped, so the list can be
                // shorter than getClassNum(). On error the callback receives null instead of a
                // list.
                if (chapterDBModel.getClassNum() != 0) {
                    for (String classId : chapterDBModel.getClassIds()) {
                        DownloadInfo downloadInfo = DownloadDbManager.getInstance().findById(classId);
                        if (downloadInfo != null) {
                            downloadInfoList.add(downloadInfo);
                        }
                    }
                }
                return downloadInfoList;
            }

            @Override
            protected void onSuccess(List<DownloadInfo> downloadInfos) {
                callback.onListFound(downloadInfos);
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {
                callback.onListFound(null);
            }
        });
    }

    /**
     * 删除制定资源
     *
     * @param chapterDBModel
     */
    public void delete(final ChapterDBModel chapterDBModel, final ChapterCallback callback) {
        x.task().start(new AbsTask<ChapterDBModel>() {
            @Override
            protected ChapterDBModel doBackground() throws Throwable {
                // Removes the row first, then the local file at path, then each linked
                // DownloadInfo; an exception at any step stops the rest, and the empty onError
                // leaves the callback uncalled. Success is reported through onUpdated.
                db.delete(chapterDBModel);
                FileUtils.deleteFile(chapterDBModel.path);//删除本地文件
                if (chapterDBModel.getClassNum() > 0) {
                    for (String classId : chapterDBModel.getClassIds()) {
                        DownloadInfo downloadInfo = DownloadDbManager.getInstance().findById(classId);
                        DownloadDbManager.getInstance().deleteInfo(downloadInfo);
                    }
                }
                return chapterDBModel;
            }

            @Override
            protected void onSuccess(ChapterDBModel chapterDBModel) {
                if (chapterDBModel != null && callback != null) {
                    callback.onUpdated(chapterDBModel);
                }
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * 删除所有
     *
     * @param chapterDBModelList
     */
    public void deleteAll(final List<ChapterDBModel> chapterDBModelList,final ChapterCallback callback) {
        // Same per-chapter work as delete, in list order, with the whole list passed to onRemoved
        // in one call. An exception partway leaves earlier chapters deleted, later ones untouched,
        // and no callback.
        x.task().start(new AbsTask<List<ChapterDBModel>>() {
            @Override
            protected List<ChapterDBModel> doBackground() throws Throwable {
                for (ChapterDBModel chapterDBModel: chapterDBModelList){
                    db.delete(chapterDBModel);
                    FileUtils.deleteFile(chapterDBModel.path);//删除本地文件
                    if (chapterDBModel.getClassNum() > 0) {
                        for (String classId : chapterDBModel.getClassIds()) {
                            DownloadInfo downloadInfo = DownloadDbManager.getInstance().findById(classId);
                            DownloadDbManager.getInstance().deleteInfo(downloadInfo);
                        }
                    }
                }
                return chapterDBModelList;
            }

            @Override
            protected void onSuccess(List<ChapterDBModel> chapterDBModelList) {
                callback.onRemoved(chapterDBModelList);
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {

            }
        });
    }
}
