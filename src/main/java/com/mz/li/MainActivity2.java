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
        // This listener does nothing, so MyButtonClickListener is never attached and the tabs do
        // not switch.
        radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
            }
        });
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        geRenFragment = new GeRenFragment();
        // The first fragment uses tag "privateFragment", which the tab switcher never looks up, so
        // it would create a second GeRenFragment rather than reuse this one.
        transaction.add(R.id.act_main_frame_container, geRenFragment, "privateFragment");
        transaction.commit();
    }

    class MyButtonClickListener implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i)
        {
            // All known fragments are detached first and only the chosen one is attached, so one
            // tab shows at a time.
            FragmentTransaction transaction = manager.beginTransaction();


            // A null field is first looked up by tag, so the fragment can be recovered after the
            // activity is recreated.
            if (geRenFragment == null)
                geRenFragment = (BaseListViewFragment) manager.findFragmentByTag("geRenFragment");
            else
                transaction.detach(geRenFragment);

            if (neiBuFragment == null)
                neiBuFragment = (BaseListViewFragment) manager.findFragmentByTag("neiBuFragment");
            else
                transaction.detach(neiBuFragment);

            if (jiGuangFragment == null)
                jiGuangFragment = (BaseListViewFragment) manager.findFragmentByTag("jiGuangFragment");
            else
                transaction.detach(jiGuangFragment);

            if (xiangZhenFragment == null)
                xiangZhenFragment = (BaseListViewFragment) manager.findFragmentByTag("xiangZhenFragment");
            else
                transaction.detach(xiangZhenFragment);

            if (qiYeFragment == null)
                qiYeFragment = (BaseListViewFragment) manager.findFragmentByTag("qiYeFragment");
            else
                transaction.detach(qiYeFragment);

            switch (radioGroup.getCheckedRadioButtonId())
            {
                case R.id.ge_ren_tab:
                    if (geRenFragment == null)
                    {
                        geRenFragment = new GeRenFragment();
                        // replace removes every fragment in the container, detached ones included,
                        // while the other fields still refer to them.
                        transaction.replace(R.id.act_main_frame_container, geRenFragment, "geRenFragment");
                    }
                    else
                        transaction.attach(geRenFragment);
                    break;
                case R.id.nei_bu_tab:
                    if (neiBuFragment == null)
                    {
                        neiBuFragment = new NeiBuFragment();
                        // Tagged "geRenFragment", so a lookup by "neiBuFragment" after recreation
                        // will not find it.
                        transaction.replace(R.id.act_main_frame_container, neiBuFragment, "geRenFragment");
                    }
                    else
                        transaction.attach(neiBuFragment);
                    break;
                case R.id.ji_guang_tab:
                    if (jiGuangFragment == null)
                    {
                        jiGuangFragment = new JiGuanFragment();
                        // Also tagged "geRenFragment", so the tag lookups for both geRen and
                        // jiGuang can match the wrong fragment.
                        transaction.replace(R.id.act_main_frame_container, jiGuangFragment, "geRenFragment");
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
            transaction.commit();
        }
    }

}
