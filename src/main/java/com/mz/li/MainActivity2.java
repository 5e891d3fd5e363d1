/*
 * Hosts five tab fragments in one container and switches among them from a RadioGroup. On a fresh
 * start onCreate adds only the first tab's fragment. The checked-change listener then detaches
 * every fragment it knows and attaches the chosen one, creating it on first use. Fragments are
 * cached in fields and identified by string tags, so one found by tag after recreation is reused
 * rather than built again. Detach keeps a fragment in the manager with its view torn down, so
 * switching back rebuilds the view but keeps the same fragment instance.
 */
package com.mz.li;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.TabFragment.tab1.GeRenFragment;
import com.mz.li.TabFragment.tab2.NeiBuFragment;
import com.mz.li.TabFragment.tab3.JiGuanFragment;
import com.mz.li.TabFragment.tab4.XianZhenFragment;
import com.mz.li.TabFragment.tab5.QiYeFragment;

public class MainActivity2 extends FragmentActivity
{
    /**
     * One cached fragment per tab; each stays null until its tab is first shown or it is found
     * again by its tag, and each tag string must be identical where it is added and where it is
     * looked up.
     */
    protected BaseListViewFragment geRenFragment;
    protected BaseListViewFragment jiGuangFragment;
    protected BaseListViewFragment neiBuFragment;
    protected BaseListViewFragment qiYeFragment;
    protected BaseListViewFragment xiangZhenFragment;
    protected FragmentManager manager;
    protected RadioGroup radGroup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        radGroup = (RadioGroup) this.findViewById(R.id.main_radio);
        radGroup.setOnCheckedChangeListener(new MyButtonClickListener());
        manager = getSupportFragmentManager();
        // After recreation the saved fragments come back by themselves; the tab switcher finds
        // them by tag.
        if (savedInstanceState != null)
            return;
        // On a fresh start only the first tab is built; the other four are created lazily by the
        // listener.
        FragmentTransaction transaction = manager.beginTransaction();

        geRenFragment = new GeRenFragment();
        transaction.add(R.id.act_main_frame_container, geRenFragment, "geRenFragment");
        transaction.commit();
    }

    /**
     * Each change runs one transaction that detaches everything and then shows the checked tab, so
     * the checked tab is the one left in the container when it commits.
     */
    class MyButtonClickListener implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i)
        {
            FragmentTransaction transaction = manager.beginTransaction();


            // A null field is first looked up by tag, so the fragment can be recovered after the
            // activity is recreated; a recovered one is detached like the others.
            if (geRenFragment == null)
                geRenFragment = (BaseListViewFragment) manager.findFragmentByTag("geRenFragment");
            if (geRenFragment != null)
                transaction.detach(geRenFragment);

            if (neiBuFragment == null)
                neiBuFragment = (BaseListViewFragment) manager.findFragmentByTag("neiBuFragment");
            if (neiBuFragment != null)
                transaction.detach(neiBuFragment);

            if (jiGuangFragment == null)
                jiGuangFragment = (BaseListViewFragment) manager.findFragmentByTag("jiGuangFragment");
            if (jiGuangFragment != null)
                transaction.detach(jiGuangFragment);

            if (xiangZhenFragment == null)
                xiangZhenFragment = (BaseListViewFragment) manager.findFragmentByTag("xiangZhenFragment");
            if (xiangZhenFragment != null)
                transaction.detach(xiangZhenFragment);

            if (qiYeFragment == null)
                qiYeFragment = (BaseListViewFragment) manager.findFragmentByTag("qiYeFragment");
            if (qiYeFragment != null)
                transaction.detach(qiYeFragment);

            // Reads the group's current checked id rather than the parameter; an id matching no
            // case, such as -1 after the check is cleared, leaves every tab detached and the
            // container blank.
            switch (radioGroup.getCheckedRadioButtonId())
            {
                case R.id.ge_ren_tab:
                    // A tab shown for the first time is added with replace and its tag; later
                    // visits reattach the cached instance. For example, ge_ren, then nei_bu, then
                    // ge_ren again builds GeRenFragment once (in onCreate) and NeiBuFragment once,
                    // then reattaches GeRenFragment.
                    if (geRenFragment == null)
                    {
                        geRenFragment = new GeRenFragment();
                        transaction.replace(R.id.act_main_frame_container, geRenFragment, "geRenFragment");
                    }
                    else
                        transaction.attach(geRenFragment);
                    break;
                case R.id.nei_bu_tab:
                    if (neiBuFragment == null)
                    {
                        neiBuFragment = new NeiBuFragment();
                        transaction.replace(R.id.act_main_frame_container, neiBuFragment, "neiBuFragment");
                    }
                    else
                        transaction.attach(neiBuFragment);
                    break;
                case R.id.ji_guang_tab:
                    if (jiGuangFragment == null)
                    {
                        jiGuangFragment = new JiGuanFragment();
                        transaction.replace(R.id.act_main_frame_container, jiGuangFragment, "jiGuangFragment");
                    }
                    else
                        transaction.attach(jiGuangFragment);
                    break;
                case R.id.qi_ye_tab:
                    if (qiYeFragment == null)
                    {
                        qiYeFragment = new QiYeFragment();
                        transaction.replace(R.id.act_main_frame_container, qiYeFragment, "qiYeFragment");
                    }
                    else
                        transaction.attach(qiYeFragment);
                    break;
                case R.id.xian_zhen_tab:
                    if (xiangZhenFragment == null)
                    {
                        xiangZhenFragment = new XianZhenFragment();
                        transaction.replace(R.id.act_main_frame_container, xiangZhenFragment, "xiangZhenFragment");
                    }
                    else
                        transaction.attach(xiangZhenFragment);
                    break;
            }
            // commit is asynchronous, so the fragment changes are applied on a later pass of the
            // main thread, not before this method returns.
            transaction.commit();
        }
    }

}
