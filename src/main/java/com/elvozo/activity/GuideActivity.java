/*
 * Shows an onboarding sequence of four full-screen images in a swipeable ViewPager. Tapping the
 * last image opens the main tab screen and closes this one. Navigation goes through a Jumper built
 * as a Guava dynamic proxy, whose calls are handled by a JumperInvokeHandler bound to the
 * application.
 */
package com.elvozo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.adapter.GuidePagerAdapter;
import com.elvozo.app.AccountApplication;
import com.elvozo.config.Jumper;
import com.google.common.reflect.Reflection;
import com.qian.re.android_base.jumper.JumperInvokeHandler;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

  private ImageView[] guideImages;

  private int[] guideImageIds = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4};

  private List<Fragment> fragments = new ArrayList<Fragment>();
  private ViewPager viewPager;
  GuidePagerAdapter pagerAdapter;

  Jumper jumper;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_guide);
    // Must exist before any click can reach the last page's listener, which calls gotoMainTab on
    // it.
    jumper = Reflection.newProxy(Jumper.class, new JumperInvokeHandler(AccountApplication.getInstance()));
    initViews();
    viewPager.setOnPageChangeListener(new MyPagerChangeListener());
  }

  private void initViews() {

    viewPager = (ViewPager) findViewById(R.id.viewpager);

    // The array length follows guideImageIds, so adding an id to that table adds a page, and its
    // last entry is always the page that exits.
    guideImages = new ImageView[guideImageIds.length];
    for(int i = 0; i < guideImages.length; i++){
      ImageView guideImage = new ImageView(this);
      guideImages[i] = guideImage;
      guideImage.setBackgroundResource(guideImageIds[i]);
    }
    pagerAdapter = new GuidePagerAdapter(guideImages);

    viewPager.setAdapter(pagerAdapter);

    // tapping the last guide page opens the main screen
    guideImages[guideImageIds.length - 1].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        jumper.gotoMainTab().startActivity(GuideActivity.this);
        // Finishing removes the guide from the back stack, so Back from the main screen does not
        // return here.
        finish();
      }
    });

  }


  public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

    }

  }

}
