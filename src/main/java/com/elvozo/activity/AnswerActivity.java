/*
 * Runs a question-answering screen: a ViewPager of questions plus a sliding drawer that holds an
 * answer card. initData wires the drawer, the pager and a single tab, which is filled from 20
 * generated questions, and replaces the title-bar back action with a summary dialog. The drawer is
 * hidden whenever it closes and made visible again before it opens.
 */
package com.elvozo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.AnswerCardAdapter;
import com.elvozo.adapter.QuestionPagerAdapter;
import com.elvozo.modle.QuestionModel;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.HandleSlidingDrawer;
import com.elvozo.widget.TabHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class AnswerActivity extends BaseActivity {
    @ViewInject(R.id.drawer)
    private HandleSlidingDrawer drawer;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.answer_card_text)
    private TextView answerCardText;
    /**
     * Filled by initQuestions before the answer card adapter is built from it.
     */
    public ArrayList<QuestionModel> questions = new ArrayList<>();

    @Override
    protected int initTitleBar() {
        return R.layout.activity_answer;
    }

    @Override
    protected void initView() {
        setMiddleTitle("答题模式");
    }

    private void initViewPager() {
        // Keeps up to five pages on each side of the current one alive, so nearby questions are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new QuestionPagerAdapter(this));
    }

    private void initDrawer() {
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                drawer.setVisibility(View.GONE);
            }
        });
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                drawer.setVisibility(View.VISIBLE);
            }
        });
        answerCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isOpened()) {
                    drawer.animateClose();
                } else {
                    // The drawer is GONE after closing, so it has to be made visible before
                    // animateOpen or the opening would not be seen.
                    drawer.setVisibility(View.VISIBLE);
                    drawer.animateOpen();
                }
            }
        });
    }

    @Override
    protected void initData() {
        setLeftImageVisible(true);
        initDrawer();
        initViewPager();
        initTabs();
        // The back arrow opens the summary dialog instead of leaving the screen.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReturnDialog();
            }
        });
    }
    private void initTabs() {
        LinearLayout tabLayout = (LinearLayout) drawer.getContent().findViewById(R.id.listtab_layout);
        final TabHelper tabHelper = new TabHelper(this);
        // The question list must be filled before AnswerCardAdapter is created from it.
        initQuestions();
        AnswerCardAdapter answerCardAdapter = new AnswerCardAdapter(this,questions);
        tabHelper.addTab("单选题");
        tabHelper.setAdapter(answerCardAdapter);
        tabLayout.addView(tabHelper.getView(),new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
    }
    private void initQuestions() {
        for (int i=0;i<20;i++){
            QuestionModel q = new QuestionModel();
            // Types cycle 0, 1, 2 by index and numbers run from 1 to 20; for example i=4 gives
            // type 1 and num "5".
            q.type=i%3;
            q.num = String.valueOf(i+1);
            questions.add(q);
        }
    }
    private void showReturnDialog() {
        CustomDialog dialog = new CustomDialog(this, 2);
        dialog.setTitleText("返回题库");
        dialog.setLeftButtonText("前往课堂");
        dialog.setHeader("总结");
        dialog.setMessage("本次总共做题11到，答对11到，掌握知识还不够牢固，去课堂学习吧");
        dialog.show();
    }
}
