/*
 * Plays a course's videos in a LeCloud on-demand player and resumes where the user left off.
 * initData registers on EventBus, reads the intent extras, loads a saved position and class title
 * from preferences keyed by the title extra, adds the player view, then attaches a CourseFragment
 * given the message data and saved title. When onResult delivers a StudyCourseBean, the saved
 * title picks the class to play. Player state callbacks seek, advance through the class list and
 * adapt the display mode, and onPause writes the progress back.
 */
package com.elvozo.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.event.PlayProgressSavedEvent;
import com.elvozo.event.VideoPlayEvent;
import com.elvozo.been.StudyCourseBean;
import com.elvozo.fragment.CourseFragment;
import com.elvozo.callback.Refreshable;
import com.elvozo.callback.DetailCallback;
import com.elvozo.widget.MultiStateView;
import com.jiyoutang.videoplayer.model.VideoPlayInfo;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ViewInject;

public class LeShiVodActivity extends BaseActivity implements DetailCallback {

    @ViewInject(R.id.leshi_vod_container)
    private RelativeLayout vodContainer;
    @ViewInject(R.id.video_title)
    private TextView titleView;
    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    private UIVodVideoView videoView;
    private String messageData;
    private CourseFragment vodFragment;
    private Refreshable contentFragment;
    /**
     * Set once a course result arrives; onPause saves progress only after that, so leaving before
     * data loads keeps the previously stored position.
     */
    private boolean hasData;
    private int loadState;

    private StudyCourseBean studyCourse;
    /**
     * The class being played; set by onResult, by the 202 case and by VideoPlayEvent, and read in
     * onPause to save its title.
     */
    private StudyCourseBean.ClassesBean currentClass;
    /**
     * Only what 0 is handled, switching the page to its content state; the values sent by
     * onLoading and onFailure match no case and change nothing.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
            }
        }
    };

    /**
     * Replaced by the result's own list in onResult; its order decides which class the 202 case
     * plays next.
     */
    private ArrayList<StudyCourseBean.ClassesBean> classes = new ArrayList<>();
    /**
     * Position to seek to when the player reports 208; loaded from preferences, zeroed after the
     * first seek, and refreshed from the player in onPause.
     */
    private long savedPosition;
    private String titleExtra;
    private String currentTitle;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_leshi_vod;
    }

    @Override
    protected void initView() {
        hideTitleBar();
    }

    @Override
    protected void initData() {
        // The check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: loadSavedProgress builds its keys from titleExtra, and
        // attachContentFragment passes on the currentTitle it loads.
        readIntentExtras();
        loadSavedProgress();
        initPlayer();
        attachContentFragment();
    }

    private void attachContentFragment() {
        Bundle args = new Bundle();
        args.putString("message_data", messageData);
        args.putString("title", currentTitle);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        vodFragment = CourseFragment.newInstance(args);
        fragTransaction.replace(R.id.container, vodFragment);
        fragTransaction.commit();
        contentFragment = vodFragment;
        // Switches the page to content at once, before any course result arrives.
        uiHandler.sendEmptyMessage(0);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            messageData = getIntent().getStringExtra("message_data");
            titleExtra = getIntent().getStringExtra("title");
        }
    }

    private void loadSavedProgress() {
        // Keys are the title extra plus a suffix, so a title extra "A" reads "Aposition" and
        // "Atitle", and a missing extra gives the prefix "null"; the defaults 0 and "" mean start
        // at the beginning of the first class.
        savedPosition = preferences.getLong(titleExtra + "position", 0);
        currentTitle = preferences.getString(titleExtra + "title", "");
    }

    private void initPlayer() {
        addVideoView();
        bindVideoListener();
    }

    private void addVideoView() {
        videoView = new UIVodVideoView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The player fills vodContainer, whose size onConfigurationChanged changes with
        // orientation.
        vodContainer.addView(videoView, params);
    }

    private void bindVideoListener() {
        videoView.setVideoViewListener(new VideoViewListener() {
            @Override
            public String onGetVideoRateList(LinkedHashMap<String, String> vodRateType) {
                return null;
            }

            @Override
            public void onStateResult(int event, Bundle bundle) {
                handlePlayerState(event, bundle);
            }

        });
    }

    private void handlePlayerState(int event, Bundle bundle) {
        switch (event) {
            case 208:
                // start playing from the saved position
                if (videoView != null) {
                    videoView.onStart();
                    L.e("leshiresourceinfo: %s", "width = " + videoView.getVideoWidth() + ":height = " + videoView.getVideoHeight());
                    // Seeks to the stored position, then clears it so classes played later in this
                    // session start from 0; currentClass must already be set here because its
                    // title is read next.
                    videoView.seekTo(savedPosition);
                    currentTitle = currentClass.title;
                    savedPosition = 0;
                    VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                    videoPlayInfo.title = currentClass.title;
                    EventBus.getDefault().post(new VideoPlayEvent(new VideoPlayEvent.Slot(1, 5, videoPlayInfo, 1)));
                }
                break;
            case 202:
                // move on to the next class in the list
                int index = classes.indexOf(currentClass);
                // At the last class, for example index 4 of 5, only a toast is shown and playback
                // does not advance.
                if (index == classes.size() - 1) {
                    ToastUtil.showMessage("已经播放到最后一个视频");
                } else {
                    VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                    videoPlayInfo.title = classes.get(index + 1).title;
                    EventBus.getDefault().post(new VideoPlayEvent(new VideoPlayEvent.Slot(1, 5, videoPlayInfo, 1)));
                    // currentClass is updated before playClass so the following 208 case reads the
                    // new class's title.
                    currentClass = classes.get(index + 1);

                    playClass(classes.get(index + 1));
                }

                break;
            case 210:
                // video size changed: pick a display mode by aspect ratio
                Log.e("sizechanged: %s", "change");
                // Worked ratios: 1920x1080 gives 1.78 and mode 4, 1280x960 gives 1.33 and mode 5,
                // 1080x1920 gives 0.56 and mode 1; a height of 0 gives an infinite or NaN ratio,
                // which fails both ranges and also lands on mode 1.
                if (sizeAdaptEnabled) {
                    int videoWidth = bundle.getInt("width");
                    int videoHeight = bundle.getInt("height");
                    if ((double) videoWidth / videoHeight >= 1.7 && (double) videoWidth / videoHeight <= 1.9) {
                        setDisplayMode2(4, bundle);
                    } else if ((double) videoWidth / videoHeight >= 1.2 && (double) videoWidth / videoHeight <= 1.4) {
                        setDisplayMode2(5, bundle);
                    } else {
                        setDisplayMode2(1, bundle);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so the bus stops delivering events to this
        // activity once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (videoView != null) {
            videoView.onDestroy();
        }

        uiHandler.removeCallbacksAndMessages(this);
    }

    /**
     * Runs on the main thread; only a slot with index 2 and flags 1 is acted on, and its payload
     * must be a ClassesBean, which becomes the current class and starts playing.
     */
    public void onEventMainThread(VideoPlayEvent holder) {
        VideoPlayEvent.Slot slot = holder.slot;
        switch (slot.index) {
            case 2:
                switch (slot.flags) {
                    case 1:
                        currentClass = (StudyCourseBean.ClassesBean) holder.slot.payload;
                        playClass(currentClass);
                        break;
                }
                break;
        }
    }

    /**
     * Resets the player, shows the title and splits the url: "uu=abc&vu=xyz" gives uuid abc and
     * vuid xyz. The url needs at least two "&"-separated parts, and a part with no "=" is taken
     * whole because indexOf returns -1 and the substring starts at 0. A null bean does nothing.
     */
    private void playClass(StudyCourseBean.ClassesBean classesBean) {
        if (classesBean != null) {
            videoView.resetPlayer();
            setTitleText(classesBean.title);
            String url = classesBean.url;
            String[] strings = url.split("&");
            String uuid = strings[0].substring(strings[0].indexOf("=") + 1);
            String vuid = strings[1].substring(strings[1].indexOf("=") + 1);
            L.e("leshiplayer: %s", uuid + ":" + vuid);
            Bundle bundle = new Bundle();
            bundle.putInt("playMode", 10000);
            bundle.putString("uuid", uuid);
            bundle.putString("vuid", vuid);
            bundle.putString("pu", "0");
            videoView.setDataSource(bundle);
        }
    }

    /**
     * Picks the class whose title equals the saved title; with several matches the last one wins,
     * and with none currentClass keeps its earlier value, so playClass may receive null and do
     * nothing. With no saved title the first class is chosen, which needs a non-empty list.
     */
    @Override
    public void onResult(Object result) {
        if (result != null) {
            hasData = true;
            loadState = 1;
            studyCourse = (StudyCourseBean) result;
            classes.clear();
            classes = studyCourse.classes;
            if (!currentTitle.equals("")) {
                for (int i = 0; i < studyCourse.classes.size(); i++) {
                    if (currentTitle.equals((studyCourse.classes.get(i).title))) {
                        currentClass = studyCourse.classes.get(i);
                    }
                }
            } else {
                currentClass = studyCourse.classes.get(0);
            }
            playClass(currentClass);
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onLoading() {
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure() {
        uiHandler.sendEmptyMessage(5);
    }

    private void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }

        // Progress is written only when a class is current and a course result has arrived, under
        // the same titleExtra keys that loadSavedProgress reads on the next launch.
        if (currentClass != null) {
            if (hasData) {
                savedPosition = videoView.getCurrentPosition();
                currentTitle = currentClass.title;
            }
            if (hasData) {
                preferences.edit().putString(titleExtra + "title", currentTitle).commit();
                preferences.edit().putLong(titleExtra + "position", savedPosition).commit();
                // Posted after both values are committed, so subscribers see the stored progress.
                EventBus.getDefault().post(new PlayProgressSavedEvent());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            videoView.onConfigurationChanged(newConfig);
        }
        videoView.getVideoWidth();
        videoView.getVideoHeight();
        // The cast needs vodContainer's parent to be a LinearLayout; landscape makes the player
        // fill the screen and portrait uses the dp208 dimension as its height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vodContainer.getLayoutParams();
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            vodContainer.setLayoutParams(linearParams);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) vodContainer.getLayoutParams();
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.height = getResources().getDimensionPixelSize(R.dimen.dp208);
            vodContainer.setLayoutParams(linearParams);
        }
    }

    @Override
    public void onBackPressed() {
        // Back in landscape only requests portrait, and a second back in portrait closes the
        // activity; any other orientation value makes back do nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    /**
     * When false, the 210 case leaves the display mode unchanged.
     */
    private boolean sizeAdaptEnabled = true;

    /**
     * Applies the mode only when the player's surface is a BaseSurfaceView, then gives it a video
     * size to lay out with: the bundle's width and height when a bundle is passed, as the 210 case
     * does, or the player's own size when it is null.
     */
    private void setDisplayMode2(int mode, Bundle bundle) {
        Log.e("sizechanged: %s", "mode changed");
        if (videoView != null) {
            if (videoView instanceof UIVodVideoView) {
                ISurfaceView surfaceView = videoView.getSurfaceView();
                if (surfaceView != null && surfaceView instanceof BaseSurfaceView) {
                    ((BaseSurfaceView) surfaceView).setDisplayMode(mode);
                    if (bundle == null) {
                        int videoWidth = videoView.getVideoWidth();
                        int videoHeight = videoView.getVideoHeight();
                        ((BaseSurfaceView) surfaceView).onVideoSizeChanged(videoWidth, videoHeight);
                    } else {
                        int videoWidth = bundle.getInt("width");
                        int videoHeight = bundle.getInt("height");
                        ((BaseSurfaceView) surfaceView).onVideoSizeChanged(videoWidth, videoHeight);
                    }
                }
            }
        }
    }
}
