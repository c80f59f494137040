/*
 * Runs the video playback screen. It hosts a player view, a course fragment that loads the content
 * and a comment fragment, and it turns whatever content the fragment delivers into one player
 * playlist. Every way of choosing an item goes through playItemIfAllowed or checkLocalAndPlay:
 * picks from the player's own list, VideoPlayEvent posts and completion of the previous item.
 * checkLocalAndPlay queries the download database before playItem either plays the item or shows
 * the price notice. Toolbar and notice-view taps start network posts for collecting, history and
 * orders, or open the share and download dialogs. Lifecycle callbacks pause, resume and persist
 * progress, and network-change events pause online playback or ask before mobile data is used.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.app.NetworkChangeReceiver;
import com.elvozo.been.StudyCourseBean;
import com.elvozo.callback.DetailCallback;
import com.elvozo.callback.Refreshable;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.download.ChapterCallback;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.ChapterDownloadModel;
import com.elvozo.download.DownloadBinderHolder;
import com.elvozo.download.DownloadBinderListener;
import com.elvozo.download.DownloadDbManager;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadService;
import com.elvozo.event.CollectionChangedEvent;
import com.elvozo.event.LearnRecordChangedEvent;
import com.elvozo.event.NetworkChangeEvent;
import com.elvozo.event.VideoPlayEvent;
import com.elvozo.event.PlayProgressSavedEvent;
import com.elvozo.fragment.CommentFragment;
import com.elvozo.fragment.CourseFragment;
import com.elvozo.modle.ClassAllDetailModel;
import com.elvozo.modle.ClassDetailModel;
import com.elvozo.modle.VideoDownloadModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.AddCollectionResponse;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.network.response.CatlogDetailResponse;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.network.response.VideoPackageResponse;
import com.elvozo.utils.DialogHelper;
import com.elvozo.utils.StringUtils;
import com.elvozo.utils.UiUtils;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.DownloadPopup;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.PlayNoticeView;
import com.elvozo.widget.ShareDialog;
import com.elvozo.widget.ViewPagerWithTabView;
import com.jiyoutang.videoplayer.VDVideoView;
import com.jiyoutang.videoplayer.VDVideoViewListener;
import com.jiyoutang.videoplayer.model.VideoPlayInfo;
import com.jiyoutang.videoplayer.model.VideoPlayList;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Plays one of three content kinds in a single screen: a course (CatlogDetailResponse), a package
 * (VideoPackageResponse) or a study record (StudyCourseBean). onResult tells them apart by type,
 * sets listType and builds one VideoPlayList from whichever arrived. Every later step reads the
 * playlist, so it must be filled before playback or item lookup.
 */
public class VDVideoPlayActivity extends BaseActivity implements Releasable, DetailCallback, ViewPagerWithTabView.OnPageSelectedListener, VDVideoViewListener.OnBackCloseListener, VDVideoViewListener.OnCompletionListener, VDVideoViewListener.OnErrorListener, VDVideoViewListener.OnPlayStartClickListener, VDVideoViewListener.OnPreparedListener, DownloadBinderListener {
    /**
     * Format string with one %s slot; the collection callbacks log the raw response through it.
     */
    public final String logTag = getClass().getSimpleName() + " :%s";
    /**
     * Stays 0 until onResult runs. It is then 1 for a course or study record and 2 for a package.
     * It picks the last VideoPlayEvent argument in playItem, and the goodsId and description in
     * payForCourse.
     */
    public int listType = 0;
    /**
     * Set only by a course result. When non-null it enables the course branch of buildDownloadList
     * and the course half of the download permission check.
     */
    CatlogDetailResponse catalogDetail;
    /**
     * collectImage and collectIv are injected from the same view id, so both refer to the collect
     * button. collectImage carries the icon and enabled state, and collectIv is toggled with the
     * other toolbar buttons.
     */
    @ViewInject(R.id.video_collect_iv)
    ImageView collectImage;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.vd_video_view)
    private VDVideoView videoView;
    @ViewInject(R.id.video_collect_iv)
    private ImageView collectIv;
    @ViewInject(R.id.video_share_iv)
    private ImageView shareIv;
    @ViewInject(R.id.video_download_iv)
    private ImageView downloadIv;
    @ViewInject(R.id.video_title)
    TextView titleView;
    @ViewInject(R.id.play_notice_view)
    PlayNoticeView noticeView;

    /**
     * Holds -1 until the first onPause stores the player's status. onResume reads it to decide
     * whether to call the player's onPause again.
     */
    private int lastPlayerStatus = -1;
    private StudyCourseBean studyCourse;
    private DownloadPopup detailDialog;
    /**
     * Set only when a StudyCourseBean result arrives; it gates saving title and position in
     * onPause.
     */
    private boolean isStudyCourse;
    /**
     * Playlist position to start from. fillPlaylist sets it when a title or catalog pick matches.
     * With no match it keeps its previous value, which starts at 0.
     */
    private int currentIndex;
    /**
     * Written by playItem from the lookup result. Local playback makes startPlaylist return early,
     * skips the pause on losing network and downgrades the mobile-data dialog to a toast.
     */
    private boolean isLocalPlayback;
    private ArrayList<CatlogDetailResponse> chapters = new ArrayList<>();
    private long timestamp = 0L;
    private String title, subtitle;
    private boolean autoPlay = true;
    private VideoPackageResponse packageResponse;
    /**
     * Read from the "groupposition" extra. countVideos adds up the video counts of this many
     * leading package units to get the flat playlist index where the picked unit starts.
     */
    private int packageCount;
    Refreshable dataListener;
    CommentFragment commentFragment;
    /**
     * Current collect state. It flips only when an add or remove request succeeds, and
     * updateCollectState sets it from the server's favourite flag on each result.
     */
    private boolean isCollected;
    private boolean wasCollected;
    /**
     * for player
     */
    private VideoPlayList playlist;
    private int lastIndex = -1;
    /**
     * Resume offset passed to the player. It is restored from preferences, reset to 0 when a
     * catalog pick is not the restored class, and refreshed in onPause for study records and when
     * the network drops.
     */
    private long playPosition;
    private String priceText;
    /**
     * Shared between checkLocalAndPlay's callback and playItem; an empty string means no
     * downloaded copy was found for the item being played.
     */
    String localPath = "";
    /**
     * When non-null, its paid flag and price override a package response, its video parentid
     * becomes the goodsId of a course order, and release finishes the screen instead of reloading.
     */
    private PackageDetailsReaponse packageDetails;
    /**
     * Content id taken from the "message_data" extra, or the downloaded item's node id. It is sent
     * as targetId for collecting, history and comments, and it is the course fragment's argument.
     */
    private String messageData;
    private String imageUrl;
    private String currentChapterTitle;
    /**
     * With childPosition, it selects the class to play first. When set, fillPlaylist picks the
     * childPosition-th class (0-based) whose parentid equals this value.
     */
    private String referId;
    private int childPosition;

    /**
     * Also stored as dataListener. showLoading asks it to refresh, and onCompletion tells it to
     * update status after the last item.
     */
    private CourseFragment playerFragment;

    /**
     * Message codes: 0 shows content, 261 hides the notice, and 1, 3, 4 and 5 show the no-network
     * notice plus the error view. onFailure sends 1 and onLoading sends 5.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // normal content show
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;

                case 261:
                    if (noticeView.getVisibility() == View.VISIBLE) {
                        noticeView.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                case 3:
                case 4:
                case 5:
                    noticeView.setNoNetShow(true);
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The error view's retry text gets a fresh listener each time an error message
                    // arrives, so tapping it always goes back to loading and a fragment refresh.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading();
                                }
                            });
                    break;
            }
        }
    };

    @Override
    protected int initTitleBar() {
        // The registration here pairs with the isRegistered-guarded unregister in onDestroy.
        // Without it, none of the onEventMainThread handlers would receive events.
        EventBus.getDefault().register(this);
        return R.layout.activity_vd_play_layout;
    }

    /**
     * 恢复以后继续播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();

        // Runs on every resume, including the first one, when the playlist is still null and
        // nothing happens. Later resumes repeat the download lookup for the current item and play
        // it from playPosition.
        if ((playlist != null) && (playlist.getCurrentVideo() != null)) {
            checkLocalAndPlay(playlist.getCurrentVideo(), playPosition);
            setTitleText(title);
        }

        // When onPause recorded status 7, the player's onPause is called again here after the
        // lookup has been requested.
        if (lastPlayerStatus != -1) {
            if (lastPlayerStatus == 7) {
                videoView.onPause();
            }
        }

        // Acquired on every resume; onDestroy holds the matching releaseWakeLock call.
        UiUtils.acquireWakeLock(this);
    }

    @Override
    protected void initView() {
        hideTitleBar();
    }

    @Event(value = {R.id.video_collect_iv, R.id.video_download_iv,
            R.id.video_share_iv, R.id.loading_back_image, R.id.back_image, R.id.no_net_back_image, R.id.no_net_reload_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_share_iv:
                // 分享
                ShareDialog shareDialog = new ShareDialog(this);
                // The share image comes straight from the "image_url" extra, not from the loaded
                // content.
                shareDialog.setShareImageUrl(getIntent().getStringExtra("image_url"));
                shareDialog.showShareDialog();
                break;

            case R.id.video_collect_iv:
                // The icon is swapped before the request so the tap shows at once. The request
                // callbacks put the old icon back on failure, and isCollected changes only on
                // success.
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    if (isCollected) {
                        collectImage.setImageResource(R.drawable.btn_collect);
                        removeCollection();
                    } else {
                        collectImage.setImageResource(R.mipmap.delete_collection);
                        addCollection();
                    }
                } else {
                    // Login is opened without a request code, so returning from it does not
                    // trigger the reload that onActivityResult does for code 200.
                    jumper.gotoLogin(-1, false).startActivity(VDVideoPlayActivity.this);
                }
                break;

            case R.id.video_download_iv:
                onDownloadClick();
                break;

            case R.id.loading_back_image:
            case R.id.no_net_back_image:
            case R.id.back_image:
                onBackPressed();
                break;

            case R.id.no_net_reload_btn:
                showLoading();
                break;
        }
    }

    /**
     * Puts both the state view and the notice into loading and asks the course fragment to fetch
     * again. The answer comes back through onResult, onFailure or onLoading. dataListener is null
     * until showPlayerFragment has run.
     */
    private void showLoading() {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        noticeView.setLoadingShow(true);
        if (dataListener != null) {
            dataListener.refresh();
        }
    }

    @Override
    protected void onTitleBarClick(View v) {

    }

    @Override
    protected void initData() {
        // Extras must be read first because showPlayerFragment passes messageData and the restored
        // title to the fragments.
        readIntentExtras();
        bindVideoView();
        bindNoticeListener();
        showPlayerFragment();
        // 下面三个按钮默认不显示、禁用
        UiUtils.setViewsVisible(false, collectIv, downloadIv, shareIv);
        // The listener added here is removed in onDestroy.
        DownloadBinderHolder.getInstance().addListener(this);
        // The download popup's cells take the service's binder when they are built.
        DownloadBinderHolder.getInstance().bindDownloadService(this);
    }

    private void bindNoticeListener() {
        noticeView.setPlayNoticeListener(new PlayNoticeView.PlayNoticeListener() {
            @Override
            public void onReload() {
                showLoading();
            }

            @Override
            public void onBuy() {
                // A logged-in buy shows loadingDialog and then builds an order; every path of
                // payForCourse dismisses the dialog. Without login, login opens for result 200 so
                // the content reloads afterwards.
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    loadingDialog.show();
                    payForCourse();
                } else {
                    AppConfig.jumper.gotoLogin(-1, false).startActivityForResult(VDVideoPlayActivity.this, 200);
                }
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 下载按钮点击事件
     */
    private void onDownloadClick() {
        if(!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            jumper.gotoLogin(-1, false).startActivity(this);
            return;
        }

        // 兼容套餐与非套餐
        if (catalogDetail != null && catalogDetail.ispaid
                || catalogDetail != null && catalogDetail.price == 0
                || packageResponse != null && packageResponse.ispaid
                || packageResponse != null && "0".equals(packageResponse.price)) {
            // The popup is built once from the first buildDownloadList result and reused, so later
            // results do not change its entries.
            if (detailDialog == null) {
                detailDialog = new DownloadPopup(this, buildDownloadList());
            }
            detailDialog.show(findViewById(R.id.video_info_layout));
        } else {
            // When download is not allowed, the unpaid notice appears only if a video is playing;
            // otherwise the tap has no visible effect.
            if (videoView.getIsPlaying()) {
                videoView.pause();
                noticeView.showNotice(priceText, getResources().getString(R.string.download_unpay_notice));
            }
        }
    }

    // 从activity之间传递的Bundle中获取所需要的变量
    private void readIntentExtras() {
        if (null != getIntent().getExtras()) {
            messageData = getIntent().getStringExtra("message_data");
            imageUrl = getIntent().getStringExtra("image_url");
            referId = getIntent().getStringExtra("referid");
            childPosition = getIntent().getIntExtra("childposition", 0);
            packageCount = getIntent().getIntExtra("groupposition", 0);
            // A downloaded video comes as "local_video_info"; its course is loaded by its node id,
            // and checkLocalAndPlay then plays the saved copy.
            DownloadInfo localVideo = (DownloadInfo) getIntent().getSerializableExtra("local_video_info");
            // A local item replaces the message_data and image_url values read just above.
            if (localVideo != null) {
                messageData = localVideo.getNodeid();
                imageUrl = localVideo.getImage();
            }
        }

        // Progress is stored under keys built as imageUrl plus "position" or "title". If imageUrl
        // is null, Java string concatenation makes the keys start with "null", so every content
        // without an image shares them.
        playPosition = preferences.getLong(imageUrl + "position", 0L);
        title = preferences.getString(imageUrl + "title","");
        // A downloaded video plays itself rather than the course's last watched class.
        if (getIntent().getSerializableExtra("local_video_info") != null) {
            // Replaces the restored title, so fillPlaylist's title match selects the downloaded
            // class.
            title = ((DownloadInfo) getIntent().getSerializableExtra("local_video_info")).getLabel();
        }
        L.e("current_data:%s", title + ":" + subtitle + ":" + playPosition);
    }

    /**
     * An empty list, local playback and an empty first URL all stop after the list is handed to
     * the player. Otherwise playback starts at
     * currentIndex from the restored playPosition.
     */
    private void startPlaylist(VideoPlayList playList) {
        //设置播放列表并设置播放回调
        videoView.setPlayList(this, playList);
        // The list is handed to the player before the size check, so even an empty list replaces
        // what the player held.
        if (playList.getVideoList().size() == 0) {
            return;
        }

        if (isLocalPlayback) {
            L.e("Curr_Play_Local_Url:%s",  playList.getVideoList().get(0).videoUrl);
            return;
        }

        if (autoPlay) {
            if (StringUtils.isNullOrEmpty(playList.getVideoList().get(0).videoUrl)) {
                return;
            } else {
                L.e("Curr_Play_Url:%s",  playList.getVideoList().get(0).videoUrl);
            }

            // playItem, after the lookup, plays it, or shows the price notice for a locked class.
            checkLocalAndPlay(playList.getVideoList().get(currentIndex), playPosition);
            // The current index is set right away, although playItem sets it again once the
            // asynchronous lookup finishes.
            playList.setCurrentIndex(currentIndex);
            // The posted slot always carries the list's first item and 0, whatever currentIndex
            // is.
            EventBus.getDefault().post(new VideoPlayEvent(new VideoPlayEvent.Slot(1, 5, playList.getVideoList().get(0), 0)));
        }
    }

    /**
     * Playback always waits for the download-database lookup: playItem runs only inside onListFound,
     * never directly from here. localPath is cleared first so a result left from the previous item
     * cannot be applied to this one. Only the first matching DownloadInfo's save path is used.
     */
    private void checkLocalAndPlay(final VideoPlayInfo item, final long playOffset) {
        L.e("check_Is_Local_url:%s", item.videoUrl);
        localPath = "";
        // The lookup key is the streaming videoUrl, so a downloaded copy is found only if it was
        // saved under that same URL.
        DownloadDbManager.getInstance().queryByUrlAsync(item.videoUrl, new ChapterCallback() {
            @Override
            public void onUpdated(Object data) {
            }

            @Override
            public void onRemoved(Object data) {
            }

            @Override
            public void onSaved(Object data) {
            }

            @Override
            public void onListFound(List list) {
                Log.e("list:%s", String.valueOf(list));
                // A null list and an empty list both leave localPath empty, which makes playItem
                // stream the item.
                if ((list == null) || (list.size() == 0)) {
                    localPath = "";
                    L.e("check_Is_Local_url_Null:%s", localPath);
                } else {
                    localPath = ((DownloadInfo) list.get(0)).getFileSavePath();
                    L.e("check_Is_Local_url_Result:%s", localPath);
                }
                L.e("local_url_isExit:%s", localPath);
                playItem(item, playOffset);
            }
        });
    }

    /**
     * The fragment receives message_data and the restored title and becomes dataListener. The
     * comment fragment (commentFragment) gets message_data as its targetId. Message 0 then switches
     * the view to content.
     */
    private void showPlayerFragment() {
        Bundle args = new Bundle();
        args.putString("message_data", messageData);
        args.putString("title", title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        playerFragment = CourseFragment.newInstance(args);
        fragmentTransaction.replace(R.id.container, playerFragment);
        Bundle commentArgs = new Bundle();
        commentArgs.putString("targetId", messageData);
        commentFragment = new CommentFragment();
        commentFragment.setArguments(commentArgs);
        fragmentTransaction.replace(R.id.comment_container, commentFragment);
        // commit schedules the transaction rather than running it at once. dataListener is
        // therefore taken from the instance directly instead of from the fragment manager.
        fragmentTransaction.commit();
        dataListener = playerFragment;
        handler.sendEmptyMessage(0);
    }

    private void bindVideoView() {
        videoView.setVDVideoViewContainer((ViewGroup) videoView.getParent());
        //设置播放视频前回调监听
        videoView.setVideoPlayStartClickListener(this);
        //设置视频播放器准备回调
        videoView.setPreparedListener(this);
        //设置播放完成回调监听
        videoView.setCompletionListener(this);
        //播放器返回关闭按钮回调
        videoView.setBackCloseListener(this);
        //设置播放器error回调监听
        videoView.setErrorListener(this);
        // Tapping an entry in the player's list stops current playback first, so playItemIfAllowed
        // does not see it as already playing, and then starts the tapped entry from offset 0.
        videoView.setPlaylistListener(new VDVideoViewListener.OnPlaylistListener() {
            @Override
            public void onPlaylistItemClick(VideoPlayInfo videoPlayInfo, int index) {
                L.e("isMuluClick:%s", "isclick");
                if (videoView.getIsPlaying()) {
                    videoView.pause();
                    videoView.stop();
                }
                playItemIfAllowed(videoPlayInfo, 0);
            }
        });
    }

    private void playItemIfAllowed(VideoPlayInfo videoPlayInfo, long playOffset) {
        // Requires the playlist to exist with a current item. Picking the entry already playing,
        // matched by URL, only shows a toast and leaves playback untouched.
        if (playlist.getCurrentVideo().videoUrl.equals(videoPlayInfo.videoUrl) && videoView.getIsPlaying()) {
            ToastUtil.showMessage("正在播放该课程!");
        } else {
            if (videoView != null) {
                videoView.stop();
            }
            // Entries without a URL are rejected here before any database lookup.
            if (StringUtils.isNullOrEmpty(videoPlayInfo.videoUrl)) {
                ToastUtil.showMessage("该视频地址不存在!");
            } else {
                checkLocalAndPlay(videoPlayInfo, playOffset);
            }
        }
    }

    private void playItem(VideoPlayInfo videoPlayInfo, long playOffset) {
        // localPath comes from the lookup just finished. A found copy is written into the entry's
        // localUrl. The else branch does not clear a localUrl stored by an earlier lookup, so a
        // once-found copy stays on that entry.
        if (!StringUtils.isNullOrEmpty(localPath)) {
            videoPlayInfo.localUrl = localPath;
            isLocalPlayback = true;
            L.e("local_url______:%s", videoPlayInfo.localUrl);
        } else {
            localPath = "";
            isLocalPlayback = false;
        }
        L.e("play_notice :%s", "price=" + videoPlayInfo.price + "-----firstPlayindex=" + playlist.getFirstPlayIndex() + "------currentIndex=" + playlist.indexOf(videoPlayInfo));
        // An entry is blocked only when it is locked and has no local copy. For example, a paid
        // course's third class that was downloaded still plays, because its localUrl is set.
        if (!videoPlayInfo.unlocked && StringUtils.isNullOrEmpty(videoPlayInfo.localUrl)) {
            noticeView.setAuditionPriceAndShow(videoPlayInfo.price + "");
        } else {
            videoView.play(playlist.indexOf(videoPlayInfo), playOffset);
            playlist.setCurrentIndex(playlist.indexOf(videoPlayInfo));
            noticeView.setLoadingShow(true);

            // The last VideoPlayEvent argument is 0 for courses and study records (listType 1
            // minus 1) and 2 for packages. Other listType values post nothing.
            if (listType == 1) {
                EventBus.getDefault().post(new VideoPlayEvent(new VideoPlayEvent.Slot(1, 5, videoPlayInfo, listType - 1)));
                L.e("VDActivity : %s", "send_event: list_taype:" + listType);
            } else if (listType == 2) {
                EventBus.getDefault().post(new VideoPlayEvent(new VideoPlayEvent.Slot(1, 5, videoPlayInfo, listType)));
                L.e("VDActivity : %s", "send_event: list_taype:" + listType + "---" + videoPlayInfo.title +"---URl:" + videoPlayInfo.videoUrl);
            }
        }
    }

    public void onEventMainThread(VideoPlayEvent event) {
        VideoPlayEvent.Slot slot = event.slot;
        // Only slots with index 2 are handled. Flag 1 carries a study class, and flag 2 carries a
        // package video; both are matched to playlist entries by URL.
        if (slot.index == 2) {
            switch (slot.flags) {
                case 1:
                    StudyCourseBean.ClassesBean result = (StudyCourseBean.ClassesBean) slot.payload;
                    // Each findPlayItem call is a fresh linear scan. A null result, meaning no URL
                    // matches, skips both playback and selection.
                    if (findPlayItem(result) != null) {
                        playItemIfAllowed(findPlayItem(result), 0);
                        videoView.setPlaylistSelection(playlist.getVideoList().indexOf(findPlayItem(result)));
                        // The title comes from the matched playlist entry, not from the event
                        // payload.
                        setTitleText(playlist.getVideoList().get(playlist.getVideoList().indexOf(findPlayItem(result))).title);
                    }
                    break;
                case 2:
                    //套餐中播放下一集
                    VideoPackageResponse.LstvpBean.VideosBean result2 = (VideoPackageResponse.LstvpBean.VideosBean) slot.payload;
                    if (findPlayItem(result2) != null) {
                        playItemIfAllowed(findPlayItem(result2), 0);
                        videoView.setPlaylistSelection(playlist.getVideoList().indexOf(findPlayItem(result2)));
                    }
                    break;
            }
        }
    }

    /**
     * Matches by URL and returns the first hit, so when URLs repeat the earliest entry wins. Only
     * ClassAllDetailModel is also compared against localUrl. Any other payload type returns null.
     */
    private VideoPlayInfo findPlayItem(Object object) {
        if (object instanceof ClassAllDetailModel) {
            Iterator it = playlist.getVideoList().iterator();
            while (it.hasNext()) {
                VideoPlayInfo videoPlayInfo = (VideoPlayInfo) it.next();
                if (!StringUtils.isNullOrEmpty(videoPlayInfo.videoUrl) && videoPlayInfo.videoUrl.equals(((ClassAllDetailModel) object).video)
                        || !StringUtils.isNullOrEmpty(videoPlayInfo.localUrl) && videoPlayInfo.localUrl.equals(((ClassAllDetailModel) object).video)) {
                    return videoPlayInfo;
                }
            }

            return null;
        } else if (object instanceof VideoPackageResponse.LstvpBean.VideosBean) {
            Iterator it = playlist.getVideoList().iterator();
            while (it.hasNext()) {
                VideoPlayInfo videoPlayInfo = (VideoPlayInfo) it.next();
                if (!StringUtils.isNullOrEmpty(videoPlayInfo.videoUrl) && videoPlayInfo.videoUrl.equals(((VideoPackageResponse.LstvpBean.VideosBean) object).getVideo())) {
                    L.e("getRealVideoInfo: %s", videoPlayInfo.title);
                    return videoPlayInfo;
                }
            }
            return null;
        } else if (object instanceof StudyCourseBean.ClassesBean) {
            Iterator it = playlist.getVideoList().iterator();
            while (it.hasNext()) {
                VideoPlayInfo videoPlayInfo = (VideoPlayInfo) it.next();
                if (!StringUtils.isNullOrEmpty(videoPlayInfo.videoUrl) && videoPlayInfo.videoUrl.equals(((StudyCourseBean.ClassesBean) object).url)) {
                    return videoPlayInfo;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 屏幕方向改变时切换全屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the fullscreen state as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setIsFullScreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setIsFullScreen(false);
        }
    }

    /**
     * Back closes the download popup when it is showing; otherwise it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (detailDialog != null && detailDialog.isShowing()) {
            closeDetailDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    private void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 填充PlayList的数据，兼容单个课程与套餐
     */
    private void fillPlaylist(Object data) {
        // One VideoPlayList instance is reused and cleared on every call, so the object the player
        // holds stays the same across results.
        if (playlist == null) {
            playlist = new VideoPlayList();
        }
        playlist.clear();
        if (data instanceof CatlogDetailResponse) {
            // 课程填充
            ClassDetailModel video = getVideoDetail(((CatlogDetailResponse) data));
            // A course with no classes shows a toast and leaves the list empty, and startPlaylist
            // then returns at its size check.
            if (video != null && video.children != null && video.children.size() > 0) {
                int index = 0;
                int picked = 0;
                for (ClassAllDetailModel content : video.children) {
                    VideoPlayInfo info = new VideoPlayInfo();
                    // A class picked in a package's catalog (the childposition-th class of unit
                    // referid), else the restored or downloaded class by its title, plays first.
                    if (referId == null ? title.equals(content.title)
                            : referId.equals(content.parentid) && picked++ == childPosition) {
                        currentIndex = index;
                        // The restored offset is kept only when the picked class is the one whose
                        // title was restored; any other pick starts from 0.
                        playPosition = title.equals(content.title) ? playPosition : 0;
                        setTitleText(content.title);
                    }
                    info.videoUrl = content.video;
                    info.title = content.title;
                    info.chapterIndex = 1L;
                    info.chapterTitle = ((CatlogDetailResponse) data).title;
                    info.price = ((CatlogDetailResponse) data).price;
                    info.paid = (((CatlogDetailResponse) data).ispaid);
                    //第一集默认解锁;可以试听的解锁;已经购买过的解锁
                    if (index == 0) {
                        info.unlocked = true;
                    } else if (((CatlogDetailResponse) data).price == 0 || ((CatlogDetailResponse) data).ispaid) {
                        info.unlocked = true;
                    } else {
                        info.unlocked = false;
                    }
                    // Left holding the last class's title once the loop ends.
                    currentChapterTitle = content.title;
                    playlist.addVideo(info);
                    index++;
                }
            } else {
                ToastUtil.showMessage("该视频无法播放!");
            }
        } else if (data instanceof VideoPackageResponse) {
            // 套餐填充
            List<VideoPackageResponse.LstvpBean> lstvpBeanList = getChapterList(((VideoPackageResponse) data));
            if (lstvpBeanList != null && lstvpBeanList.size() > 0) {
                for (int i = 0; i < lstvpBeanList.size(); i++) {
                    for (int j = 0; j < lstvpBeanList.get(i).getVideos().size(); j++) {
                        VideoPlayInfo info = new VideoPlayInfo();
                        info.videoUrl = lstvpBeanList.get(i).getVideos().get(j).getVideo();
                        info.title = lstvpBeanList.get(i).getVideos().get(j).getTitle();
                        info.chapterTitle = lstvpBeanList.get(i).getTitle();
                        // The price string is parsed again for each video. null means 0, and a
                        // non-numeric string throws NumberFormatException.
                        info.price = (((VideoPackageResponse) data).price == null ? 0 : Integer.parseInt(((VideoPackageResponse) data).price));
                        info.paid = ((VideoPackageResponse) data).ispaid;
                        // Unlike courses, chapterIndex here is the unit's position, 0-based.
                        info.chapterIndex = i;
                        info.chapterTitle = lstvpBeanList.get(i).getTitle();
                        currentChapterTitle = lstvpBeanList.get(i).getVideos().get(j).getTitle();
                        //第一集默认解锁;可以试听的解锁;已经购买过的解锁
                        if (j == 0) {// 第一部分为试看课程
                            info.unlocked = true;
                        } else if ((!StringUtils.isNullOrEmpty(((VideoPackageResponse) data).price) && Integer.parseInt(((VideoPackageResponse) data).price) == 0) || packageResponse.ispaid) {
                            info.unlocked = true;
                        } else {
                            info.unlocked = false;
                        }

                        playlist.addVideo(info);
                    }
                }
            } else {
                ToastUtil.showMessage("该视频无法播放!");
            }
        } else if (data instanceof StudyCourseBean) {
            // 学习记录
            ArrayList<StudyCourseBean.ClassesBean> list = ((StudyCourseBean) data).classes;
            L.e("initplaylist:%s", list.size());
            if (list != null && list.size() > 0) {
                for (int i = 0, k = 0; i < list.size(); i++, k++) {
                    StudyCourseBean.ClassesBean bean = list.get(i);
                    VideoPlayInfo info = new VideoPlayInfo();
                    // When several classes share the restored title, the last one wins.
                    if(title.equals(bean.title)){
                        currentIndex = i;
                        setTitleText(bean.title);
                    }
                    L.e("current_data: %s",   bean.id);
                    info.id = bean.id;
                    info.videoUrl = bean.url;
                    info.title = bean.title;
                    info.chapterIndex = 1L;
                    info.chapterTitle = ((StudyCourseBean) data).title;
                    // Overwrites the class id set above, so every entry ends up with the study
                    // record's id.
                    info.id = ((StudyCourseBean) data).id;
                    // Study records are treated as owned; every entry is paid and unlocked.
                    info.paid = true;
                    info.unlocked = true;
                    currentChapterTitle = bean.title;
                    playlist.addVideo(info);
                }
            } else {
                ToastUtil.showMessage("该视频无法播放!");
            }
        }
    }

    private List<VideoPackageResponse.LstvpBean> getChapterList(VideoPackageResponse response) {
        // Returns null when the package has no unit list; fillPlaylist treats that like an empty
        // list.
        List<VideoPackageResponse.LstvpBean> lstvpList = null;
        if (response.getLstvp() != null) {
            lstvpList = response.getLstvp();
        }
        return lstvpList;
    }

    private ClassDetailModel getVideoDetail(CatlogDetailResponse response) {
        // Returns null when the course has no video block; fillPlaylist treats that like a course
        // with no classes.
        ClassDetailModel video = null;
        if (response.video != null) {
            video = response.video;
        }
        return video;
    }

    @Override
    public void onPlayStartClick() {
        L.e("playstartclick:%s", "playstartclick");
        // Always starts the first entry from 0 and skips both the download lookup and the lock
        // check.
        videoView.play(0, 0);
        playlist.setCurrentIndex(0);
    }

    @Override
    public void onPrepared(VideoPlayInfo curVideoInfo) {
        if (noticeView.getVisibility() == View.VISIBLE) {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(final VideoPlayInfo nextVideoInfo, int totalQueues) {
        // Example with five entries: a finished entry at index 2 plays index 3, and index 4 (the
        // last) asks the fragment to update status. An entry not found gives indexOf -1, so index
        // 0 plays.
        if (playlist.indexOf(nextVideoInfo) < playlist.getVideoList().size() - 1)
            playItemIfAllowed(playlist.getVideo(playlist.indexOf(nextVideoInfo) + 1), 0);
        else {
            playerFragment.updatePlayStatus();
        }
    }

    /**
     * 添加收藏
     */
    public void addCollection() {
        // Disabled so repeated taps cannot send overlapping requests; both callbacks enable it
        // again.
        collectImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/addft");
        params.addBodyParameter("targetId", messageData);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse result) {
                collectImage.setEnabled(true);
                L.e(logTag, result.toString());
                if (result.checkSuccess()) {
                    ToastUtil.showMessage("收藏成功");
                    isCollected = true;
                    EventBus.getDefault().post(new CollectionChangedEvent(isCollected));
                } else if (result.status == AddCollectionResponse.ADD_COLLECTION_FAIL) {
                    collectImage.setImageResource(R.drawable.btn_collect);
                    ToastUtil.showMessage("收藏失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                collectImage.setEnabled(true);
                collectImage.setImageResource(R.drawable.btn_collect);
                ToastUtil.showMessage("收藏失败");
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 删除收藏
     */
    public void removeCollection() {
        collectImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/delft");
        params.addBodyParameter("targetId", messageData);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse result) {
                collectImage.setEnabled(true);
                L.e(logTag, result.toString());
                // Success here is judged only by REMOVE_COLLECTION_SUCCESS, not by checkSuccess as
                // in addCollection; every other status puts the collected icon back.
                if (result.status == AddCollectionResponse.REMOVE_COLLECTION_SUCCESS) {
                    isCollected = false;
                    ToastUtil.showMessage("取消收藏成功");
                    EventBus.getDefault().post(new CollectionChangedEvent(isCollected));
                } else {
                    ToastUtil.showMessage("取消收藏失败");
                    collectImage.setImageResource(R.mipmap.delete_collection);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                collectImage.setEnabled(true);
                ToastUtil.showMessage("取消收藏失败");
                collectImage.setImageResource(R.mipmap.delete_collection);
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 关闭详情Dialog
     */
    private void closeDetailDialog() {
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
    }

    /**
     * Records player status for onResume and closes the download popup. For study records, the
     * current title and position are stored under the image-URL keys that readIntentExtras reads,
     * then PlayProgressSavedEvent is posted.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            // The status is read before the player's onPause so onResume sees the state from
            // before leaving.
            lastPlayerStatus = videoView.getPlayerStatus();
            videoView.onPause();
        }

        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }

        // 记录播放信息
        if (isStudyCourse
                && videoView != null
                && videoView.getListInfo() != null
                && videoView.getListInfo().getCurrentVideo() != null) {
            playPosition = videoView.getListInfo().getCurrentVideo().position;
            title = videoView.getListInfo().getCurrentVideo().title;
        }
        if (isStudyCourse) {
            preferences.edit().putString(imageUrl + "title", title).commit();
            preferences.edit().putLong(imageUrl + "position", playPosition).commit();
            EventBus.getDefault().post(new PlayProgressSavedEvent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.onStop();
        //加载等待时
        noticeView.setLoadingShow(true);
    }

    /**
     * 网络变化任务
     */
    public void onEventMainThread(NetworkChangeEvent netIntHolder) {
        switch (netIntHolder.getValue().intValue()) {
            case NetworkChangeReceiver.NET_TYPE_UNKNOW://没有网络
                // Losing network affects only streamed playback. A playing stream is paused, and
                // its position is kept so onResume resumes from there.
                if (!isLocalPlayback) {
                    if (videoView != null && videoView.getIsPlaying()) {
                        videoView.onPause();
                        playPosition = videoView.getListInfo().getCurrentVideo().position;
                    }
                    noticeView.setNoNetShow(true);
                }

                break;

            case NetworkChangeReceiver.NET_TYPE_WIFI://wifi
                ToastUtil.showMessage(getResources().getString(R.string.wifi_net_notice));
                break;

            case NetworkChangeReceiver.NET_TYPE_MOBILE://移动
                // On mobile data, local playback gets a toast only; streamed playback pauses and
                // the data-flow dialog asks.
                if (isLocalPlayback) {
                    ToastUtil.showMessage(getResources().getString(R.string.phone_net_notice));
                } else {
                    showNetDialog();
                }
                break;
        }
    }

    public void showNetDialog() {
        if (videoView != null && videoView.getIsPlaying()) {
            videoView.onPause();
        }

        DialogHelper.showDataFlowDialog(context, new CustomDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                // The left button resumes only a player in status 7. The other button closes the
                // download popup and leaves the player paused.
                if (type == CustomDialog.BtnType.LEFT) {
                    if (videoView != null && videoView.getPlayerStatus() == 7) {
                        videoView.resume();
                    }
                } else {
                    closeDetailDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiUtils.releaseWakeLock();
        videoView.release(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops pending handler messages so none reach the views after teardown.
        handler.removeCallbacksAndMessages(null);
        DownloadBinderHolder.getInstance().removeListener(this);
    }

    public ArrayList<ChapterDownloadModel> buildDownloadList() {
        ArrayList<ChapterDownloadModel> data = new ArrayList<>();

        // Course content takes precedence; the package branch runs only when no course was loaded.
        if (catalogDetail != null) {
            ChapterDownloadModel chapterModel = new ChapterDownloadModel();
            ChapterDBModel chapterDBModel = catalogDetail.toChapterDBModel();
            chapterDBModel.image = getIntent().getStringExtra("image_url");
            // Only the course entry gets a nodeid here; package entries rely on toChapterDBModel.
            chapterDBModel.nodeid = messageData;
            // 目前课程类型均为视频，所以直接填充视频信息
            ArrayList<VideoDownloadModel> videos = new ArrayList<>();
            // Requires catalogDetail.video and its children to be non-null. Each class becomes one
            // VideoDownloadModel under the single chapter.
            for (ClassAllDetailModel model : catalogDetail.video.children) {
                VideoDownloadModel videoDBModel = model.toVideoDownloadModele(chapterDBModel);
                videos.add(videoDBModel);
            }

            chapterModel.chapter = chapterDBModel;
            chapterModel.videos = videos;
            data.add(chapterModel);

        } else if (packageResponse != null) {
            // Each package unit becomes its own chapter with one download model per video.
            for (VideoPackageResponse.LstvpBean chapterData : packageResponse.getLstvp()) {
                ChapterDownloadModel chapterModel = new ChapterDownloadModel();

                ChapterDBModel chapterDBModel = packageResponse.toChapterDBModel(chapterData);
                chapterDBModel.image = getIntent().getStringExtra("image_url");
                ArrayList<VideoDownloadModel> videosData = new ArrayList<>();
                for (VideoPackageResponse.LstvpBean.VideosBean videosBean : chapterData.getVideos()) {
                    VideoDownloadModel videoDBModel = videosBean.toVideoDownloadModele(chapterDBModel);
                    videosData.add(videoDBModel);
                }
                chapterModel.chapter = chapterDBModel;
                chapterModel.videos = videosData;
                data.add(chapterModel);
            }
        }

        return data;
    }

    @Override
    public void onBackClose() {
        if (videoView.getIsPlaying()) {
            videoView.pause();
        }

        // The player is released before onBackPressed, which either closes the download popup or
        // leaves.
        videoView.release(false);
        onBackPressed();
    }

    @Override
    public void onError(VideoPlayInfo curVideoInfo, int curPosition, int maxListSize) {
    }

    @Override
    public void onResult(Object object) {
        L.e("onSuccess :%s", "vd_activity_getData_Success");
        if (object instanceof CatlogDetailResponse) { // 课程对象
            listType = 1;
            catalogDetail = ((CatlogDetailResponse) object);
            // Comments are allowed only on a paid or free course.
            commentFragment.setCanComment(catalogDetail.ispaid || catalogDetail.price == 0);
            chapters.clear();
            priceText = catalogDetail.price + "";
            if (!StringUtils.isNullOrEmpty(catalogDetail.title)) {
                setTitleText(catalogDetail.title);
            }

            if (catalogDetail != null) {
                updateCollectState(catalogDetail.isfavorite);
            }

            // playlist
            fillPlaylist(catalogDetail);
            // 设置播放列表
            startPlaylist(playlist);
            handler.sendEmptyMessage(0);
        } else if (object instanceof VideoPackageResponse) { // 套餐对象
            listType = 2;
            packageResponse = ((VideoPackageResponse) object);
            // packageDetails overrides the paid flag and price before comments, price text and
            // unlock rules read them.
            if (packageDetails != null) {
                packageResponse.ispaid = packageDetails.ispaid;
                packageResponse.price = packageDetails.price;
            }
            commentFragment.setCanComment(packageResponse.ispaid || "0".equals(packageResponse.price));

            chapters.clear();
            priceText = packageResponse.price;
            if (!StringUtils.isNullOrEmpty(packageResponse.getTitle())) {
                setTitleText(packageResponse.getTitle());
            }

            if (packageResponse != null) {
                // The favourite flag arrives as a string; it counts as collected only when it
                // trims to "true".
                updateCollectState("true".equals(packageResponse.getIsfavorite().trim()));
            }

            // playlist
            fillPlaylist(packageResponse);
            // Example: groupposition 2 with units of 3 and 4 videos gives index 7, the first video
            // of the third unit.
            int index = countVideos(packageResponse);
            // Packages bypass startPlaylist: the list is set directly and the picked entry is
            // played from 0, ignoring currentIndex and any restored position.
            videoView.setPlayList(this, playlist);
            L.e("currentVideo :%s", playlist.getVideoList().get(index).toString());
            playItemIfAllowed(playlist.getVideoList().get(index), 0);
            videoView.setPlaylistSelection(index);

            handler.sendEmptyMessage(0);
        } else if (object instanceof StudyCourseBean) { // 学习记录
            isStudyCourse = true;
            listType = 1;
            studyCourse = ((StudyCourseBean) object);
            chapters.clear();
            // The first class's title shows until fillPlaylist replaces it with the title of a
            // restored class.
            if (!StringUtils.isNullOrEmpty(studyCourse.classes.get(0).title)) {
                setTitleText(studyCourse.classes.get(0).title);
            }
            fillPlaylist(studyCourse);
            // 设置播放列表
            startPlaylist(playlist);

            handler.sendEmptyMessage(0);
        }
        // Runs for every result type, adding a history record and revealing the toolbar buttons.
        addLearnRecord();
        // 更改下面三个按钮的状态
        UiUtils.setViewsVisible(true, collectIv, downloadIv, shareIv);
    }

    /**
     * Adds the shown course to the learning history of a logged-in user; a successful reply posts
     * LearnRecordChangedEvent(1).
     */
    private void addLearnRecord() {
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            return;
        }
        // Copied into a final local so the callbacks log the id this request used.
        final String label = messageData;
        BaseNetParams params = new BaseNetParams("history/addsh");
        params.addBodyParameter("targetId", messageData);
        x.http().post(params, new NetCommonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResposne) {
                if (baseResposne.checkSuccess()) {
                    L.e("Add_VDVideo_LearnRecord :%s success", label);
                    EventBus.getDefault().post(new LearnRecordChangedEvent(1));
                } else {
                    L.e("Add_VDVideo_LearnRecord :%s failure", label);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                L.e("Add_VDVideo_LearnRecord: %s failure", label);
            }
        });
    }

    /**
     * Adds up the video counts of the first packageCount units; a packageCount of 0 returns 0.
     */
    private int countVideos(VideoPackageResponse object) {
        int count = 0;
        for (int i = 0; i < packageCount; i++) {
            for (int j = 0; j < object.getLstvp().get(i).getVideos().size(); j++) {
                count++;
            }
        }
        return count;
    }

    private void updateCollectState(boolean isFavorite) {
        // Sets both flags and the icon from the server's favourite value on each result.
        if (isFavorite) {
            isCollected = true;
            wasCollected = true;
            collectImage.setImageResource(R.mipmap.delete_collection);
        } else {
            isCollected = false;
            wasCollected = false;
            collectImage.setImageResource(R.drawable.btn_collect);
        }
    }

    @Override
    public void onFailure() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoading() {
        handler.sendEmptyMessage(5);
    }

    /**
     * 购买课程
     */
    private void payForCourse() {
        // Without network, no order is posted and the loading dialog is closed at once.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog.dismiss();
        } else {
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("token", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken());
            // Course orders use packageDetails' parentid when present, or otherwise the course's
            // nodeid. Packages use their own node id, and listType 0 sends no goodsId.
            if (listType == 1) {
                if (packageDetails != null) {
                    params.addBodyParameter("goodsId", packageDetails.video.parentid);
                } else {
                    params.addBodyParameter("goodsId", catalogDetail.nodeid);
                }
            } else if (listType == 2) {
                params.addBodyParameter("goodsId", packageResponse.getNodeId());
            }
            params.addBodyParameter("licence", "0");

            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse result) {
                    // A null reply or missing goods id shows a data error instead of opening
                    // payment.
                    if (result == null || result.getGoodsinfo().getGoodsId() == null) {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    } else {
                        if (listType == 1) {
                            AppConfig.jumper.gotoSelectPayWay(result, catalogDetail.description)
                                    .startActivity(context);
                        } else if (listType == 2) {
                            AppConfig.jumper.gotoSelectPayWay(result, packageResponse.getDescription())
                                    .startActivity(context);
                        }
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingDialog.dismiss();
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }
    }

    /**
     * 处理登录返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // 200 is the request code onBuy uses when it opens login; only a logged-in return
            // reloads.
            case 200:
                //登录成功且回调时，重新刷新数据
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    L.e("startLoginBackLoad:%s", "isReload");
                    showLoading();
                }
                break;
        }
    }

    /**
     * The download popup's items take the binder from DownloadBinderHolder themselves.
     */
    @Override
    public void onConnected(DownloadService.DownloadBinder binder) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void release() {
        // Finishes the screen when packageDetails is set; otherwise reloads the content through
        // showLoading.
        if (packageDetails != null) {
            finish();
        } else {
            showLoading();
        }
    }
}
