/*
 * Fills a course introduction panel with the teacher's name, level, summary and avatar, plus the
 * course description, from whichever of three response types the caller passes to showData.
 * LiveMenuResponse and LivePlayBackResponse use the first entry of their teachers list and their
 * own description. LiveRoomResponse uses its single teacher and the description held in its live
 * field. A missing teacher, or null data, shows the empty state, while an object of any other type
 * leaves the state view unchanged. showEmpty, showError and showFailed let the caller switch the
 * state view without passing data.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.network.response.LiveMenuResponse;
import com.elvozo.network.response.LivePlayBackResponse;
import com.elvozo.network.response.LiveRoomResponse;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.MultiStateView;
import com.qian.re.android_base.log.L;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_course_introduce)
public class CourseIntroduceFragment extends BaseFragment {

    @ViewInject(R.id.fragment_handout_teacher_icon)
    private ImageView teacherIcon;
    @ViewInject(R.id.fragment_handout_teacher_name)
    private TextView teacherName;
    @ViewInject(R.id.fragment_handout_teacher_desc)
    private TextView teacherDesc;
    @ViewInject(R.id.desc_content)
    private TextView descContent;
    @ViewInject(R.id.textView2)
    private TextView levelText;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    @Event(R.id.fragment_handout_btn)
    private void CheckClick(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 显示数据
     */
    public void showData(Object data) {
        if (data != null) {
            if (data instanceof LiveMenuResponse) {
                LiveMenuResponse reponse = (LiveMenuResponse) data;
                // Only teachers.get(0) is shown and any further teachers are ignored; an empty
                // list or a null first entry leads to showEmpty.
                if (reponse.teachers != null && !reponse.teachers.isEmpty() && reponse.teachers.get(0) != null) {
                    teacherName.setText(reponse.teachers.get(0).title);
                    if (!StringUtils.isNullOrEmpty(reponse.teachers.get(0).level)) {
                        levelText.setText(reponse.teachers.get(0).level);
                    } else {
                        // INVISIBLE keeps the level label's space in the layout, whereas an empty
                        // summary below is removed with GONE. Nothing in this class sets either
                        // view back to VISIBLE, so a view hidden by one call stays hidden on a
                        // later call that has a value.
                        levelText.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtils.isNullOrEmpty(reponse.teachers.get(0).summary)) {
                        teacherDesc.setText(reponse.teachers.get(0).summary);
                    } else {
                        teacherDesc.setVisibility(View.GONE);
                    }
                    // Avatar options: a 5 dp corner radius converted to pixels, centre crop, a
                    // default avatar while loading and a separate drawable on failure. With no
                    // logo, bind is never called and the view keeps whatever image it already
                    // held.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setRadius(DensityUtil.dip2px(5))
                            .setCrop(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.teacher_default_avatar)
                            .setFailureDrawableId(R.drawable.teacher_null)
                            .build();
                    if (data != null) {
                        if (reponse.teachers != null &&   reponse.teachers.get(0) != null) {
                            if (!StringUtils.isNullOrEmpty(reponse.teachers.get(0).logo)) {
                                x.image().bind(teacherIcon, reponse.teachers.get(0).logo, imageOptions);
                            }
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(reponse.description)) {
                        descContent.setText(reponse.description);
                    } else {
                        // A null or empty description shows a fixed placeholder instead of blank
                        // text.
                        descContent.setText("暂无说明!");
                    }
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    showEmpty();
                }
            } else if (data instanceof LiveRoomResponse) {
                LiveRoomResponse liveMenu = (LiveRoomResponse) data;
                // This type carries one teacher object rather than a list, and its description
                // comes from liveMenu.live, not from the response itself.
                if (liveMenu.teacher != null) {
                    teacherName.setText(liveMenu.teacher.title);
                    if (!StringUtils.isNullOrEmpty(liveMenu.teacher.level)) {
                        levelText.setText(liveMenu.teacher.level);
                    } else {
                        levelText.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtils.isNullOrEmpty(liveMenu.teacher.summary)) {
                        teacherDesc.setText(liveMenu.teacher.summary);
                    } else {
                        teacherDesc.setVisibility(View.GONE);
                    }
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setRadius(DensityUtil.dip2px(5))
                            .setCrop(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.teacher_default_avatar)
                            .setFailureDrawableId(R.drawable.teacher_null)
                            .build();
                    if (data != null) {
                        if (liveMenu.teacher != null) {
                            if (!StringUtils.isNullOrEmpty(liveMenu.teacher.logo)) {
                                x.image().bind(teacherIcon, liveMenu.teacher.logo, imageOptions);
                            }
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(liveMenu.live.description)) {
                        descContent.setText(liveMenu.live.description);
                    } else {
                        descContent.setText("暂无说明!");
                    }
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    showEmpty();
                }
            } else if (data instanceof LivePlayBackResponse) {
                // Follows the same rules as the LiveMenuResponse branch, applied to playback data.
                LivePlayBackResponse reponse = (LivePlayBackResponse) data;
                if (reponse.teachers != null && !reponse.teachers.isEmpty() && reponse.teachers.get(0) != null) {
                    teacherName.setText(reponse.teachers.get(0).title);
                    if (!StringUtils.isNullOrEmpty(reponse.teachers.get(0).level)) {
                        levelText.setText(reponse.teachers.get(0).level);
                    } else {
                        levelText.setVisibility(View.INVISIBLE);
                    }
                    if (!StringUtils.isNullOrEmpty(reponse.teachers.get(0).summary)) {
                        teacherDesc.setText(reponse.teachers.get(0).summary);
                    } else {
                        teacherDesc.setVisibility(View.GONE);
                    }
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setRadius(DensityUtil.dip2px(5))
                            .setCrop(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.teacher_default_avatar)
                            .setFailureDrawableId(R.drawable.teacher_null)
                            .build();
                    if (data != null) {
                        if (reponse.teachers.get(0) != null) {
                            if (!StringUtils.isNullOrEmpty(reponse.teachers.get(0).logo)) {
                                x.image().bind(teacherIcon, reponse.teachers.get(0).logo, imageOptions);
                            }
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(reponse.description)) {
                        descContent.setText(reponse.description);
                    } else {
                        descContent.setText("暂无说明!");
                    }
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    showEmpty();
                }
            }
        } else {
            showEmpty();
        }

    }

    /**
     * 数据为空
     */
    public void showEmpty() {
        // stateView is null until xUtils injects the view, so callers can invoke these methods
        // before the view exists without a crash.
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        // Logs at error level even though an empty result is not a request failure.
        L.e("CourseIntroduceFragment: %s", "empty");
    }


    /**
     * 请求出错
     */
    public void showError() {
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * 请求失败
     */
    public void showFailed() {
        // Gives the same result as showError: both switch to the error view.
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

}
