package com.elvozo.download;

import java.util.List;

/**
 * Receives the results of ChapterDBManager's asynchronous operations.
 */
public interface ChapterCallback <MODEL> {
    /**
     * 保存成功
     * @param model
     */
    void onSaved(MODEL model);

    void onUpdated(MODEL model);

    void onFound(MODEL m);

    /**
     * 查询成功
     * @param mList
     */
    void onListFound(List<MODEL> mList);
}
