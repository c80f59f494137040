/*
 * Loads the live-course catalog for the nodeId argument as soon as the fragment is created and
 * shows it as an expandable list with the first group open. A host activity that implements
 * ViewCallback gets the loaded menu, onFailure when offline, or onLoading after a request error. A
 * tap on a lesson switches on its liveStatus and, depending on login and payment, opens login or
 * shows a notice. The payment state comes from the package details argument when present,
 * otherwise from the menu's price and ispaid fields.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.elvozo.R;
import com.elvozo.adapter.ExpandableMenuAdapter;
import com.elvozo.adapter.ExpandableMenuAdapter.GroupClickListener;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.callback.ViewCallback;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.LiveMenuResponse;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.MultiStateView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程目录Fragment
 */
@ContentView(R.layout.fragment_class_catalog)
public class ClassCatalogFragment extends BaseFragment {

    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    @ViewInject(R.id.fragment_class_catalog)
    private ExpandableListView catalogList;

    private ExpandableMenuAdapter catalogAdapter;
    private GroupClickListener groupClickListener;
    /**
     * Height of the list, recorded after each group toggle; because it is static, all instances
     * share it.
     */
    private static float lastGroupHeight;
    private String nodeId;
    private PackageDetailsReaponse packageDetails;

    /**
     * The host when it takes the catalog results (StudioBuyActivity); null for the order and
     * playback pages, which only show the catalog.
     */
    private ViewCallback hostCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once in onCreate; a host that is not a ViewCallback gets no results.
        hostCallback = getActivity() instanceof ViewCallback ? (ViewCallback) getActivity() : null;
        readArguments();
        // The request starts in onCreate, before the view exists; its callbacks write to stateView
        // and catalogList, which are injected in onCreateView.
        loadIfConnected();
    }

    /**
     * A missing nodeId argument becomes an empty string; without arguments, nodeId and
     * packageDetails keep their earlier values.
     */
    private void readArguments() {
        if (getArguments() != null) {
            this.nodeId = getArguments().getString("nodeId", "");
            this.packageDetails = (PackageDetailsReaponse) getArguments().getSerializable("class_package_info");
        }
    }

    private void loadIfConnected() {
        if (AppContext.getInstance().getNetworkManager().isConnected(getContext())) {
            requestCatalog(nodeId);
            return;
        }

        // Offline, nothing is requested and the state view is left as it is; only a ViewCallback
        // host is told.
        if (hostCallback != null) {
            hostCallback.onFailure();
        }
    }


    private void requestCatalog(String nodeId) {

        BaseNetParams params = new BaseNetParams("live/goodslive");
        params.addBodyParameter("nodeId", nodeId);
        x.http().post(params, new NetCommonCallBack<LiveMenuResponse>() {
            @Override
            public void onSuccess(LiveMenuResponse liveMenuResponse) {

                // The menu is bound before the host sees it, so the first group's status is
                // already set to 1 when onResult runs.
                bindCatalog(liveMenuResponse);

                if (hostCallback != null) {
                    hostCallback.onResult(liveMenuResponse);
                }
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e("error :%s", ex.getMessage());
                stateView.setViewState(MultiStateView.ViewState.ERROR);
                // After an error, the host is told onLoading, not onFailure.
                if (hostCallback != null)
                    hostCallback.onLoading();
            }
        });
    }

    /**
     * Expects at least one group: get(0) throws IndexOutOfBoundsException on an empty children
     * list. The raw cast needs children to be an ArrayList instance.
     */
    private void bindCatalog(LiveMenuResponse menuData) {
        menuData.children.get(0).status = 1;
        menuData.setplayStatus();
        catalogList.setGroupIndicator(null);
        catalogAdapter = new ExpandableMenuAdapter((ArrayList) menuData.children, getActivity());
        groupClickListener = new GroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                if (catalogList.isGroupExpanded(groupPosition)) {
                    catalogList.collapseGroup(groupPosition);
                    lastGroupHeight = catalogList.getHeight();
                } else {
                    catalogList.expandGroup(groupPosition);
                    lastGroupHeight = catalogList.getHeight();
                }

            }
        };
        catalogAdapter.setGroupClickListener(groupClickListener);
        catalogList.setAdapter(catalogAdapter);
        catalogList.expandGroup(0);
        catalogAdapter.setChildClickListener(new ExpandableMenuAdapter.ChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                // liveStatus 0, 1 and 2 choose the subscribe, live and playback branches; any
                // other value does nothing.
                switch (menuData.children.get(groupPosition).children.get(childPosition).liveStatus) {
                    case 0://查看订阅
                        if (packageDetails != null) {
                            if (packageDetails.ispaid) {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_have_pay));
                            } else {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_no_pay));
                            }
                        } else {
                            // && binds tighter than ||, so this reads (price present and "0") or
                            // ispaid. Price "0" with ispaid false shows the paid notice; price "5"
                            // with ispaid false shows the unpaid one.
                            if (!StringUtils.isNullOrEmpty(menuData.price) && "0".equals(menuData.price) || menuData.ispaid) {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_have_pay));
                            } else {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_no_pay));
                            }
                        }
                        break;
                    case 1://观看直播
                        // Acts only when every level down to the child exists and the child's
                        // nodeid is non-empty.
                        if (menuData.children != null
                                && menuData.children.get(groupPosition) != null
                                && menuData.children.get(groupPosition).children != null
                                && menuData.children.get(groupPosition).children.get(childPosition)!=null
                                && !StringUtils.isNullOrEmpty(menuData.children.get(groupPosition).children.get(childPosition).nodeid)) {
                            if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                                // A user who is not logged in is sent to login, started for a
                                // result with request code 200.
                                AppConfig.jumper.gotoLogin(-1, false)
                                        .startActivityForResult(getActivity(), 200);
                            } else {
                                if (packageDetails != null) {
                                    if (!packageDetails.ispaid) {
                                        ToastUtil.showMessage(getResources().getString(R.string.living_notice_no_pay));
                                    }
                                } else if (!StringUtils.isNullOrEmpty(menuData.price) && Float.parseFloat(menuData.price) > 0 && !menuData.ispaid ) {
                                    ToastUtil.showMessage(getResources().getString(R.string.living_notice_no_pay));
                                }
                            }
                        }
                        break;
                    case 2://查看回放
                        // With or without package details, a missing child or an empty nodeid
                        // shows the unavailable toast; an available lesson does nothing here.
                        if (packageDetails != null) {
                            if (menuData.children == null
                                    || menuData.children.get(groupPosition) == null
                                    || menuData.children.get(groupPosition).children == null
                                    || menuData.children.get(groupPosition).children.get(childPosition)==null
                                    || StringUtils.isNullOrEmpty(menuData.children.get(groupPosition).children.get(childPosition).nodeid)) {
                                ToastUtil.showMessage("当前资源不可用!");
                            }
                        }else {
                            if (menuData.children == null
                                    || menuData.children.get(groupPosition) == null
                                    || menuData.children.get(groupPosition).children == null
                                    || menuData.children.get(groupPosition).children.get(childPosition)==null
                                    || StringUtils.isNullOrEmpty(menuData.children.get(groupPosition).children.get(childPosition).nodeid)) {
                                ToastUtil.showMessage("当前资源不可用!");
                            }
                        }

                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Rereads the arguments, so any set since creation take effect, then requests again or reports
     * offline to the host.
     */
    public void refresh() {

        readArguments();
        loadIfConnected();
    }
}
