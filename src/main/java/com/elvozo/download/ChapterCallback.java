package com.elvozo.download;

import java.util.List;

/**
 * Receives the results of ChapterDBManager's and DownloadDbManager's asynchronous operations.
 * Every method does nothing unless overridden, so a caller implements only the results it uses.
 */
public abstract class ChapterCallback <MODEL> {
    /**
     * 保存成功
     * @param model
     */
    public void onSaved(MODEL model) {
    }

    public void onUpdated(MODEL model) {
    }

    public void onFound(MODEL m) {
    }

    /**
     * 删除完成
     * @param model
     */
    public void onRemoved(MODEL model) {
    }

    /**
     * 查询成功
     * @param mList
     */
    public void onListFound(List<MODEL> mList) {
    }
}
