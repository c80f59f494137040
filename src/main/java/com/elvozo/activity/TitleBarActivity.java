/*
 * Base activity that puts a shared title bar at the top of every subclass layout and sends title
 * bar clicks to one abstract callback. Either setContentView overload takes the layout root,
 * builds a fresh TitleBar, adds its view at index 0 and installs the result as the window content.
 * The inner TitleBar inflates the bar into the outer titleBarView field and keeps its four child
 * views, which every setter below reaches through the titleBar field. All of those setters
 * therefore work only after setContentView has run.
 */
package com.elvozo.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.utils.UiUtils;

import org.xutils.common.util.DensityUtil;

/**
 * 带标题栏的Activity基类
 */
public abstract class TitleBarActivity extends FragmentActivity {
    /////////////////////title bar视图/////////////////////////////
    private View titleBarView;

    /**
     * Root of the subclass layout, with the title bar as its first child; set by either
     * setContentView overload.
     */
    public LinearLayout contentLayout;

    @Override
    public void setContentView(int layoutResID) {
        // The bar is rebuilt on every call, even when the id is zero or negative and nothing is
        // inflated; titleBar then points at a bar that is never added to the window.
        createTitleBar();
        if (layoutResID > 0) {
            LayoutInflater mInflater = this.getLayoutInflater();
            //布局的根节点必须是LinearLayout，标题栏插入在最前面
            contentLayout = (LinearLayout) mInflater.inflate(layoutResID, null);
            // Index 0 puts the bar before the layout's own children, so it sits at the top of a
            // vertical LinearLayout.
            contentLayout.addView(titleBarView, 0);
            super.setContentView(contentLayout);
        }
    }


    public void setContentView(View view) {
        createTitleBar();
        contentLayout = (LinearLayout) view;
        contentLayout.addView(titleBarView, 0);
        super.setContentView(contentLayout);
    }

    /**
     * 初始化标题栏
     */
    private void createTitleBar() {
        // One listener is shared by the left image, right text, middle title and right image, so
        // subclasses tell the source apart by the view passed to onTitleBarClick.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClick(v);
            }
        };

        // The order matters: bindClickListener reads the outer titleBar field, so that field must
        // be assigned before the listener is bound.
        titleBar = new TitleBar();
        titleBar.bindClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public void onBackPressed() {
        // The default back handling is not called; leaving the screen goes entirely through
        // UiUtils.finishWithSlide.
        UiUtils.finishWithSlide(this);
    }

    /**
     * 设置左边图片是否可视
     *
     * @param isVisibility true 显示
     */
    public void setLeftImageVisible(boolean isVisibility) {
        if (isVisibility) {
            titleBar.leftImage.setVisibility(View.VISIBLE);
        } else {
            titleBar.leftImage.setVisibility(View.GONE);
        }
    }

    public void setLeftImageResource(int id) {
        titleBar.leftImage.setImageResource(id);
    }

    public void setLeftBackgroundResource(int id) {
        titleBar.leftImage.setBackgroundResource(id);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        // hideTitleBar and showTitleBar both act on titleBarView, the whole inflated bar, not only
        // the FrameLayout root inside it.
        titleBar.hide();
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar() {
        titleBarView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边文字
     *
     * @param rightText 右边文字
     */
    public void setRightText(String rightText) {
        // A null text leaves the current text and visibility as they are. The listener below is
        // still reinstalled in either case.
        if (rightText != null) {
            titleBar.rightText.setVisibility(View.VISIBLE);
            titleBar.rightText.setText(rightText);
        }
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClick(v);
            }
        });
    }

    public void setRightTextAndVisibility(String rightText, boolean bool) {
        if (rightText != null) {
            if (bool) {
                titleBar.rightText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the text's space in the layout, unlike the GONE used by
                // setRightVisible.
                titleBar.rightText.setVisibility(View.INVISIBLE);
            }
            titleBar.rightText.setText(rightText);
        }
        titleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClick(v);
            }
        });
    }

    public void setRightVisible(boolean isVisible) {
        titleBar.rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public TextView getMiddleTitleView() {
        return titleBar.middleTitle;
    }

    /**
     * 右上角文本可点击
     *
     * @param isClickable 是否可点击
     */
    public void setRightClickable(boolean isClickable) {
        // A later setRightText or setRightTextAndVisibility makes the view clickable again,
        // because setOnClickListener sets clickable.
        titleBar.rightText.setClickable(isClickable);
    }

    public void setMiddleTitle(String str) {
        if (titleBar.middleTitle != null) {
            titleBar.middleTitle.setVisibility(View.VISIBLE);
            titleBar.middleTitle.setText(str);
        }
    }

    public void setMiddleTitleColor(int color) {
        // Takes a color resource id, resolved through getResources().getColor, not a packed ARGB
        // value.
        titleBar.middleTitle.setTextColor(getResources().getColor(color));
    }

    public void setMiddleTitleRightDrawable(int color) {
        // The argument is passed to getDrawable, so it must be a drawable resource id whatever its
        // name says.
        Drawable drawable = getResources().getDrawable(color);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
        // first, to the dp20 dimension in both directions.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp20), (int) getResources().getDimension(R.dimen.dp20));
        titleBar.middleTitle.setCompoundDrawables(null, null, drawable, null);
        titleBar.middleTitle.setCompoundDrawablePadding(DensityUtil.dip2px(6));
    }

    /**
     * 设置居中标题的点击事件
     */
    public void setMiddleTitleClickListener(View.OnClickListener listener) {
        // This replaces the shared listener from bindClickListener, so middle title clicks no
        // longer reach onTitleBarClick.
        titleBar.middleTitle.setOnClickListener(listener);
    }

    /**
     * 设置左边按钮点击事件
     *
     * @param l 点击事件
     */
    public void setLeftClickListener(View.OnClickListener l) {
        // Like setMiddleTitleClickListener, this takes left image clicks away from
        // onTitleBarClick.
        titleBar.leftImage.setOnClickListener(l);
    }

    /**
     * 标题栏的背景颜色设置
     *
     * @param resId 颜色的资源id值
     */
    public void setTitleBarBackgroundColor(int resId) {
        titleBar.rootLayout.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 设置标题栏右边的图片
     */
    public void setRightImage(int res, boolean isShow) {
        titleBar.rightImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
        titleBar.rightImage.setImageResource(res);
    }


    /**
     * Holds the inflated bar's child views. Each new instance overwrites the outer titleBarView,
     * so only the latest bar can be reached.
     */
    class TitleBar {
        //左边的图片
        ImageView leftImage;
        //右边的文本
        TextView rightText;
        //中间的标题
        TextView middleTitle;
        private final ImageView rightImage;
        FrameLayout rootLayout;
        private View.OnClickListener clickListener;

        public TitleBar() {
            titleBarView = getLayoutInflater().inflate(R.layout.titlebar, null);
            rootLayout = (FrameLayout) titleBarView.findViewById(R.id.titleRoot);
            // Fixes the bar root at full width and 45dp high, converted to pixels by
            // DensityUtil.dip2px.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));
            rootLayout.setLayoutParams(layoutParam);

            leftImage = (ImageView) titleBarView.findViewById(R.id.left_image);
            middleTitle = (TextView) titleBarView.findViewById(R.id.middle_title);
            rightText = (TextView) titleBarView.findViewById(R.id.right_text);
            rightImage = (ImageView) titleBarView.findViewById(R.id.right_drawable);

        }

        /**
         * 控件绑定点击事件
         */
        public void bindClickListener(View.OnClickListener onClickListener) {
            clickListener = onClickListener;

            titleBar.leftImage.setOnClickListener(clickListener);
            titleBar.rightText.setOnClickListener(clickListener);
            titleBar.middleTitle.setOnClickListener(clickListener);
            titleBar.rightImage.setOnClickListener(clickListener);
        }

        public void hide() {
            titleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Null until a setContentView overload runs; every setter above dereferences it.
     */
    TitleBar titleBar;

    /**
     * Receives clicks from every bar view that still uses the shared listener, including right
     * text clicks reinstalled by setRightText.
     */
    protected abstract void onTitleBarClick(View view);
}
