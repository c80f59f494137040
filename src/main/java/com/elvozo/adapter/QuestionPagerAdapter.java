/*
 * ViewPager adapter that creates one page per QuestionModel, inflating question_answer_layout and
 * writing the question title into it. The constructor fills the list with five models that all
 * carry the same fixed title, so getCount returns 5. Pages are created and destroyed on demand,
 * and each page's View serves as its key object.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.QuestionModel;

import java.util.ArrayList;

public class QuestionPagerAdapter extends PagerAdapter {

    private ArrayList<QuestionModel> questionList = new ArrayList<>();
    private ArrayList<View> viewList = new ArrayList<>();
    Context context;

    public QuestionPagerAdapter(Context conetxt) {
        this.context = conetxt;
        for (int i = 0; i < 5; i++) {
            QuestionModel model = new QuestionModel();
            model.title = "11111";
            questionList.add(model);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page from the container and from viewList together keeps viewList matching
        // the pages still attached.
        container.removeView((View) object);
        viewList.remove(object);
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page View itself, because instantiateItem returns the inflated
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent; container.addView then attaches it with default
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.question_answer_layout, null);
        bindQuestion(view, questionList.get(position));
        // viewList holds the live page views; each one is removed by identity when its page is destroyed.
        viewList.add(view);
        container.addView(view);
        return view;
    }

    private void bindQuestion(View view, QuestionModel questionModel) {
        TextView model = (TextView) view.findViewById(R.id.question_title);
        model.setText(questionModel.title);
    }
}
