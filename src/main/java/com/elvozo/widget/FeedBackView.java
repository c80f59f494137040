/*
 * Groups a title text and a RecyclerView, with two optional separator lines, into one section
 * inflated from a layout. Callers set the title, adapter, grid column count, list margins and
 * separator visibility after init has looked up the child views. Each setter uses a reference
 * found in init, which both constructors run.
 */
package com.elvozo.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;

/**
 * 意见列表样式
 */

public class FeedBackView extends LinearLayout {
    private TextView dateView = null;
    private RecyclerView itemList = null;
    /**
     * Stored by setOnItemClickLitener and exposed as a public field.
     */
    public ItemClickListener itemClickListener;
    private View spandLine = null;
    private View spandLineTop = null;
    private Context context;
    public interface ItemClickListener{

    }
    public FeedBackView(Context context) {
        super(context);
        init(context);
    }

    public FeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Child lookups must follow the inflate into this view; the setters below dereference these
     * fields.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_mine_studnet, this);
        dateView = (TextView) findViewById(R.id.date);
        itemList = (RecyclerView) findViewById(R.id.item_list);
        itemList.setNestedScrollingEnabled(false);// 禁止嵌套滚动
        itemList.setHasFixedSize(true);// 列表大小不随内容变化,提高效率
        spandLine = findViewById(R.id.spand_line_view);
        spandLineTop = findViewById(R.id.spand_line_top);
    }

    public void setSpandView(boolean show) {
        spandLine.setVisibility(show ? VISIBLE : GONE);
    }

    // 设置subject名字
    public void setNumTitle(String subject) {
        dateView.setText(subject);
    }

    public void setContentListAdapter(RecyclerView.Adapter adapter) {
        itemList.setAdapter(adapter);
    }

    public void setOnItemClickLitener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTopSpandLine(boolean show) {
        spandLineTop.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Installs a new WrapGridLayoutManager on each call, laying items out in the given number of
     * columns.
     */
    public void setGradViewColumns(int columns) {
        itemList.setLayoutManager(new WrapGridLayoutManager(context, columns));
    }

    /**
     * Replaces the list's layout params with MATCH_PARENT width and WRAP_CONTENT height plus the
     * given margins, discarding any size set in the layout file. The values pass straight through
     * as pixels.
     */
    public void setListMargins(int left, int top, int right, int bottom) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        itemList.setLayoutParams(params);
    }
}
