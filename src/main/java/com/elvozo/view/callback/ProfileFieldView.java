/*
 * View contract with one display callback per profile field, from title, flag and status through
 * price, teacher, date and remark; status, count, level and price are passed as ints.
 */
package com.elvozo.view.callback;

import com.elvozo.mvp.base.BaseView;

public interface ProfileFieldView extends BaseView {

    void showTitle(String title);

    void showFlag(boolean flag);

    void showStatus(int status);

    void showSubtitle(String subtitle);

    void showCount(int count);

    void showDescription(String description);

    void showLevel(int level);

    void showImage(String image);

    void showPrice(int price);

    void showTeacher(String teacher);

    void showDate(String date);

    void showRemark(String remark);

}
