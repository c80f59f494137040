/*
 * Shows unpaid orders in a RecyclerView, each row with a picture, price, subject, validity days
 * and an optional select checkbox, and passes pay taps and checkbox taps to listeners. Orders
 * whose goodsType is "3" and whose activetime is nonzero get a countdown to 1,800,000 ms after
 * ordertime. When that countdown ends, or is already past at bind or attach time, the item is
 * passed to removeItem. Other orders show ordertime as text. setAllChecked decides whether rows
 * show their checkbox on the next bind, while each box's checked state comes from
 * OrderModel.isChecked.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.elvozo.R;
import com.elvozo.modle.OrderModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WaitPayAdapter extends BaseRecyclerAdapter<OrderModel> {

    Context context;
    private boolean checked = false;
    public PayClickListener payClickListener;
    public CheckChangeListener checkChangeListener;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used for parsing
     * from more than one thread at a time.
     */
    private final SimpleDateFormat dateFormat;
    private final ImageOptions imageOptions;

    public WaitPayAdapter(List<OrderModel> data, Context context) {
        super(data);
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        imageOptions =new ImageOptions.Builder().setCrop(false).setUseMemCache(true).build();
    }
    
    /**
     * Only the flag changes here. Rows already on screen show or hide their checkbox when they are
     * next bound.
     */
    public void setAllChecked(boolean checked){
        this.checked = checked;
    }

    public interface PayClickListener {
        void onPayClick(int position);
    }
    public interface CheckChangeListener{

        void onCheckChanged(boolean isChecked,int position);
    }
    public void setPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }
    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_wait_pay, parent, false);
        viewHolder = new BaseViewHolder(view);
       return viewHolder;
    }

    @Override
    public void bindItem( RecyclerView.ViewHolder holder, final Object orderModel,final int position) {
        final BaseViewHolder viewHolder= (BaseViewHolder) holder;
        viewHolder.itemView.setPadding(0, (int)context.getResources().getDimension(R.dimen.dp15), 0, 0);
        // The model is taken from getData() at position. The orderModel argument serves only as
        // the object passed to removeItem.
        final OrderModel model = getData().get(position);
        viewHolder.setVisible(R.id.wait_pay_checkbox, checked);
        viewHolder.setText(R.id.order_title_tv, "订单编号" + model.orderId);
        viewHolder.setText(R.id.order_price, "￥" + model.price);
        ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.order_pic_iv);
        x.image().bind(imageView, model.image, imageOptions);
        viewHolder.setText(R.id.order_name_tv, model.subject);
        viewHolder.setText(R.id.order_desc_tv, "有效期 " + model.licence + " 天");
        CountdownView countdownView = (CountdownView) viewHolder.getView(R.id.order_wait_pay_time);
        TextView timeTv = (TextView) viewHolder.getView(R.id.order_time);
        // The tag holds the attach listener from this view's previous bind. Removing it first
        // stops a recycled countdown from acting on attach events for an older order.
        View.OnAttachStateChangeListener oldListener = (View.OnAttachStateChangeListener) countdownView.getTag(R.id.order_wait_pay_time);
        if (oldListener != null) {
            countdownView.removeOnAttachStateChangeListener(oldListener);
            countdownView.setTag(R.id.order_wait_pay_time, null);
        }
        // equals is called on goodsType, so a null goodsType throws here. An activetime of 0 skips
        // the countdown.
        if (model.goodsType.equals("3")&&model.activetime!=0) {
            countdownView.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.GONE);
            //判断是否在倒计时
            if (!countdownView.isActivated()) {
                long timeLeft = remainingMillis(model);//如果没过期直接开始倒计时
                //过期订单
                if (timeLeft <= 0) {
                    // remainingMillis returns 0 when ordertime cannot be parsed, so such orders
                    // count as expired and are removed.
                    removeItem(orderModel);
                } else {
                    countdownView.start(timeLeft);
                }
            }
            // When the countdown reaches zero, the order object from this bind is removed from the
            // adapter.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    removeItem(orderModel);
                }
            });
            // The same remaining-time check runs again whenever the view attaches to or detaches
            // from a window. The time is recomputed from the order time each time. The listener is
            // kept in the view's tag, so the next bind removes it.
            View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The remaining time is recomputed from ordertime rather than resumed, so time
                    // spent detached is counted before the countdown restarts.
                    CountdownView cv = (CountdownView) v;
                    //判断是否在倒计时
                    if (!cv.isActivated()) {
                        long timeLeft = remainingMillis((OrderModel) orderModel);
                        //过期订单
                        if (timeLeft <= 0) {
                            removeItem(orderModel);
                        } else {
                            cv.start(timeLeft);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    CountdownView cv = (CountdownView) v;
                    //判断是否在倒计时
                    if (!cv.isActivated()) {
                        long timeLeft = remainingMillis((OrderModel) orderModel);
                        //过期订单
                        if (timeLeft <= 0) {
                            removeItem(orderModel);
                        } else {
                            cv.start(timeLeft);
                        }
                    }
                }
            };
            countdownView.addOnAttachStateChangeListener(attachListener);
            countdownView.setTag(R.id.order_wait_pay_time, attachListener);
        } else {
            countdownView.setVisibility(View.GONE);
            timeTv.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.order_time,model.ordertime);
        }
        viewHolder.setText(R.id.order_status,"订单状态:" + "未支付");
        CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.wait_pay_checkbox);
        // The checked state is read from the model on every bind, so a recycled box never shows
        // another order's tick. Taps here never write isChecked back to the model.
        checkBox.setChecked(model.isChecked);
        viewHolder.setOnClickListener(R.id.btn_goto_pay,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payClickListener != null) {
                    payClickListener.onPayClick(position);
                }
            }
        });
        ((CheckBox) viewHolder.getView(R.id.wait_pay_checkbox)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled itself, so both
                // branches set the state it already has. The listener then receives that new state
                // and the bound position.
                if(((CheckBox) viewHolder.getView(R.id.wait_pay_checkbox)).isChecked()){
                    ((CheckBox) viewHolder.getView(R.id.wait_pay_checkbox)).setChecked(true);
                } else{
                    ((CheckBox) viewHolder.getView(R.id.wait_pay_checkbox)).setChecked(false);
                }
                if(checkChangeListener != null){
                    checkChangeListener.onCheckChanged(((CheckBox) viewHolder.getView(R.id.wait_pay_checkbox)).isChecked(),position);
                }

            }
        });
    }
    /**
     * Returns the milliseconds from now until ordertime plus 1,800,000 ms (30 minutes). The value
     * is negative once that deadline has passed and 0 if ordertime does not parse. For example,
     * with an order at 09:40:00 and the time now 09:55:00, the result is 1,800,000 − 900,000 =
     * 900,000.
     */
    private long remainingMillis(OrderModel model) {
        long remainingMillis=0;
        long now=System.currentTimeMillis();//当前时间
        Date d1 = null;
        try {
            d1 = dateFormat.parse(model.ordertime);
            long now2=d1.getTime()+1800000;//下单时间加30分钟，即支付截止时间
            remainingMillis=now2-now;//剩余时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remainingMillis;
    }
}
