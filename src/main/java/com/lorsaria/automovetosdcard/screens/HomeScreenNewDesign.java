/*
 * Activity backed by a layout with a ViewPager. When it is created, it fills a private list with
 * three fixed strings. It supplies its layout id and presenter to BaseScreen.
 */
package com.lorsaria.automovetosdcard.screens;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.interfaces.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenNewDesign extends BaseScreen {
    @BindView(R.id.vpStorageAnalysis)
    ViewPager vpStorageAnalysis;
    private List<String> values= new ArrayList<>();

    /**
     * vpStorageAnalysis is bound by id from this layout.
     */
    @Override protected Integer getLayoutResId() {
        return R.layout.home_screen_design_new;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUp runs only after super.onCreate has returned.
        setUp();
    }

    private void setUp(){
        addSampleValues();
        checkEmpty();
    }

    private void addSampleValues(){
        values.add("valOne");
        values.add("valTwo");
        values.add("valThree");
    }

    private void checkEmpty(){
        values.isEmpty();
    }

    /**
     * Returns null, so this activity hands its base class no presenter.
     */
    @Override protected BasePresenter getPresenter() {
        return null;
    }
}
