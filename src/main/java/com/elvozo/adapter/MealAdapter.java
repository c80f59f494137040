/*
 * Binds SelectMealActivity.Meal entries into meal cards showing title and price. Each Meal's
 * selected flag switches the card between an orange and a white background with matching text
 * colors. The adapter never changes selection itself: a tap only reports the position to
 * OnMealClickListener. The caller must therefore update the selected flags and notify the adapter
 * before the look changes.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.activity.SelectMealActivity;

import java.util.ArrayList;

public class MealAdapter extends RecyclerView.Adapter {
    public OnMealClickListener listener;
    /**
     * The constructor replaces this initial empty list with the caller's list, so changes the
     * caller makes to that list show up here.
     */
    private ArrayList<SelectMealActivity.Meal> meals = new ArrayList<SelectMealActivity.Meal>();
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MealViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The raw list must hold only SelectMealActivity.Meal elements, because bindItem reads each
     * element as one.
     */
    public MealAdapter(Context context,ArrayList meals) {
        this.context = context;
        this.meals = meals;
    }

    /**
     * The listener is optional: while it is null, taps are ignored.
     */
    public void setOnMealClickListener(OnMealClickListener l) {
        this.listener = l;
    }

    public MealViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MealViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_meal,parent,false));
    }

    public void bindItem(MealViewHolder mealViewHolder, final int position) {
        SelectMealActivity.Meal item = meals.get(position);
        mealViewHolder.time.setText(item.title);
        // The price is prefixed with the full-width ￥ sign, so a price of 30 shows as ￥30.
        mealViewHolder.price.setText("￥"+item.price);

        // Both branches set the background and both text colors, so a recycled card never keeps
        // the previous meal's look.
        if (item.selected) {
            mealViewHolder.root.setBackgroundResource(R.drawable.btn_teacher_meal_orange_bg);
            mealViewHolder.time.setTextColor(context.getResources().getColor(R.color.white));
            mealViewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            mealViewHolder.root.setBackgroundResource(R.drawable.btn_teacher_meal_white_bg);
            mealViewHolder.time.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
            mealViewHolder.price.setTextColor(context.getResources().getColor(R.color.color_text_666666));
        }

        // The whole card is clickable, and it reports the position captured at bind time.
        mealViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onMealClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    /**
     * Looks up the three views once per inflated card so that binding does not repeat
     * findViewById.
     */
    public class MealViewHolder extends RecyclerView.ViewHolder{

        TextView time;
        TextView price;
        View root;
        public MealViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.teacher_meal_time);
            price = (TextView) itemView.findViewById(R.id.teacher_meal_price);
            root = itemView.findViewById(R.id.meal_root);
        }
    }

    /**
     * Receives only the position, and the caller is expected to look the meal up in its own list.
     */
    public interface OnMealClickListener {
        void onMealClick(int position);
    }
}
