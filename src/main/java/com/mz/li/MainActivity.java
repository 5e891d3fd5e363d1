/*
 * Main screen of the app: when no area is stored it hands over to CityAct and finishes, otherwise
 * it shows a ViewPager of tab fragment groups driven by a row of RadioButtons in a horizontal
 * scroll bar with a sliding indicator, plus an optional bottom Menu whose buttons load URLs into a
 * shared WebViewFragment tagged "WebViewFragmentTag". Start-up runs in a fixed order: onCreate
 * calls initView (services, adapter, delayed permission request, initTitle), then setListener,
 * then checkParm (network reminder, version check, login prompt or auto login, server navigation
 * request that reruns initTitle). The static tabTitle array drives both the adapter's page count
 * and the buttons, and currentIndicatorLeftXpos and currentPage carry the selected tab between
 * clicks. Other components are told about login and tab moves through broadcasts with the action
 * "com.mz.li_data_up".
 */
package com.mz.li;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.DataManage.DataVerManage;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Mod.ViewOnClick;
import com.mz.li.MyView.Menu;
import com.mz.li.MyView.SyncHorizontalScrollView;
import com.mz.li.MyView.ThreeBtnDia;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.Ob.VersionData;
import com.mz.li.TabFragment.pub.DataHandlerService;
import com.mz.li.TabFragment.pub.LoginAct;
import com.mz.li.TabFragment.pub.RegestAct;
import com.mz.li.TabFragment.set.SettingFragment;
import com.mz.li.TabFragment.tab1.GeRenFragmentGroup;
import com.mz.li.TabFragment.tab2.NeibuFragmentGroup;
import com.mz.li.TabFragment.tab3.JiGuanFragmentGroup;
import com.mz.li.TabFragment.tab4.XianZhenFragmentGroup;
import com.mz.li.TabFragment.tab5.QiYeFragmentGroup;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.NoticeManager;
import com.mz.li.Tool.StringTool;
import com.mz.li.phoneShow.ScreenService;
import com.mz.li.web.WebViewFragment;

import org.json.JSONArray;

/**
 * Receives onMenuAction from SettingFragment to show or hide the bottom menu.
 */
public class MainActivity extends BaseAct implements  ViewOnClick.ViewOnClickLis,SettingFragment.OnMenuShowLis {
	
	public static final boolean isSmailVersion = false;
	
	/**
	 * Also used outside paging: back handling calls its getItem directly to reach the group
	 * fragment of the current page.
	 */
	private FragmentPagerAdapter pageFragmentAdapter;

	//顶导航数据
	public static  String[] tabTitle = { "个人","内部","机关","基层","商企", "设置" };
	/**
	 * Five-title set counted by TabFragmentPagerAdapterS, which has no page for the first entry of
	 * tabTitle.
	 */
	public static  String[]  tabTitleS = { "内部","机关","乡镇","商企", "设置" };
	private SyncHorizontalScrollView mHsv;// 水平滚动条ScrollView
	private ViewPager mViewPager;// 中间下部分ViewPager
	private RadioGroup radioGroup;// 水平滚动条上面的RadioGroup
	private ImageView iv_nav_indicator,iv_nav_left,iv_nav_right;// 水平滚动条上面的背景指标
	/**
	 * X position the indicator was last animated to; a top click compares it with the clicked
	 * button's left edge to choose between moving and clearing that tab's back stack. It starts at
	 * 0 and becomes indicatorWidth once initTitle has selected page 1.
	 */
	private int currentIndicatorLeftXpos = 0;// 水平滚动条上面的背景指标初始X坐标
	/**
	 * currentPage is the page whose child back stack gets cleared on the next top click;
	 * initNavigationHSV resets it to 1 to match the default selection.
	 */
	private int indicatorWidth, currentPage; //颜色块宽度,页面(currentPage为当前页面)

	private LayoutInflater mInflater;

	/**
	 * Filled in lazily by the adapters; both adapters share tab2 to tab6, so each group fragment
	 * is created at most once per activity instance.
	 */
	private Fragment 							tab1,tab2,tab3,tab4,tab5,tab6; //5个tab+设置页面

	@Override
	public void viewOnClick(int viewId) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		NoticeManager.check(this);
	}

	/**
	 * Posted to the pager's queue so showMenu runs after the work already queued on the UI thread.
	 */
	protected void onRestart() {
		super.onRestart();
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				showMenu();
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// setContentView has already run, but returning here leaves every view field null, which
		// is why onNewIntent checks mViewPager before using it.
		if(TextUtils.isEmpty(SettingDM.getArea(this)))
		{
			startAct(CityAct.class);
			finish();
			return;
		}
		initView();
		setListener();
		checkParm();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The broadcast with log_suc set to true goes out before the null check, so receivers are
		// notified even when the activity never finished initialising.
		Intent intenta = new Intent();
		//发送通知 更新状态
		intenta.putExtra("log_suc",true);
		intenta.setAction("com.mz.li_data_up");
		MainActivity.this.sendBroadcast(intenta);
		if(mViewPager==null){
			return;
		}
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				showMenu();
			}
		});

	}

	private void initView() {
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		radioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// On API 26 and above the service is started with startForegroundService, which obliges
		// the service to call startForeground shortly after it starts.
		Intent intentS = new Intent(this,ScreenService.class);
		if(Build.VERSION.SDK_INT>=26){
			startForegroundService(intentS);
		}else {
			startService(intentS);
		}

		// Set back to true on every full start; showToast sets it to false when it logs the user
		// out.
		SettingDM.setPhoneShowAble(this, true);
		Device.init(this);
		// The adapter must exist before initTitle, which calls notifyDataSetChanged on it.
		pageFragmentAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(pageFragmentAdapter);
		// requestPermission runs three seconds after initView; its results are rebroadcast by
		// onRequestPermissionsResult.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPermission();
			}
		},3000);
		initTitle();
	}

	/**
	 * Rebuilds the whole title bar from the stored JSON titles; it runs from initView and again
	 * after getMainDate succeeds, and each run resets the selection to page 1.
	 */
	private void initTitle(){
		try {
			JSONArray jsonArray = new JSONArray(SettingDM.getTopTitles(this));
			// Only exactly five stored entries replace the titles, giving six with the fixed first
			// one, one per page of TabFragmentPagerAdapter; any other length keeps the current
			// titles. A parse failure is printed and the layout below still runs.
			if(jsonArray.length()==5){
				tabTitle = new String[]{"个人",jsonArray.getString(0),jsonArray.getString(1),jsonArray.getString(2),jsonArray.getString(3),jsonArray.getString(4)};
			}
			pageFragmentAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int pageNum = tabTitle.length; //根据标题初始化单个颜色块宽度
		// Keeping every page alive means the child back stacks of the group fragments survive tab
		// switches.
		mViewPager.setOffscreenPageLimit(pageNum); //设置viewpager初始缓存页，保证每个页面切换流畅
		// Integer division, e.g. 1080 from Device.getWwidth and 6 titles give 180 per button and
		// for the indicator, with any remainder dropped.
		indicatorWidth = Device.getWwidth(this) / pageNum;
		RelativeLayout rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		ViewGroup.LayoutParams mParams = iv_nav_indicator.getLayoutParams(); //顶标题选择块params
		mParams.width = indicatorWidth;// 设置滚动条宽度为屏幕标题个数分之一
		iv_nav_indicator.setLayoutParams(mParams);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,this);
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV(); //初始化头标题
		// Index 1 is the default page, so the target is one button width, e.g. 180; a zero
		// duration with fill-after jumps the indicator there at once.
		int to = indicatorWidth * 1;
		TranslateAnimation translateAnimation = new TranslateAnimation( //创建
				currentIndicatorLeftXpos, to, 0f, 0f);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(0); //单次移动耗时，这里是默认选中第二页
		translateAnimation.setFillAfter(true); //移动后位置
		iv_nav_indicator.startAnimation(translateAnimation);
		mViewPager.setCurrentItem(1);
		// Must match the indicator's new position, or the next top click would animate from the
		// wrong place.
		currentIndicatorLeftXpos = to;
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				showMenu();
			}
		});
	}


	/**
	 * HorizontalScrollView中的内容，包括RadioButton的样式和点击事件
	 */
	private void initNavigationHSV() {
		// Cleared first so a repeated initTitle does not append a second row of buttons.
		radioGroup.removeAllViews();
		View.OnClickListener onClickListener =new TopRadioButtonOnClickLis();
		int count = tabTitle.length;

		for (int i = 0; i < count; i++) {
			// Inflated with no parent, so the layout params are set explicitly below.
			RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			radioButton.getPaint().setFakeBoldText(true); //设置字体加粗
			radioButton.setOnClickListener(onClickListener);
			currentPage = 1;
			if (i == 1){
				radioButton.setChecked(true);//设置默认选中状态,并设置字体颜色
			} else {
				radioButton.setChecked(false);
			}
			// The id is the index, and TopRadioButtonOnClickLis uses it both as the pager page and
			// as the child index, so ids must stay 0 to count-1.
			radioButton.setId(i);
			radioButton.setText(tabTitle[i]);
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(
					indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			radioGroup.addView(radioButton);//将RadioButton动态加入到RadioGroup中
		}
	}



	/**
	 * ViewPager切换监听方法
	 */
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Swiping routes through the same click path as tapping a title, so indicator,
				// scroll and back stacks stay in sync; the count check guards the window while the
				// titles are being rebuilt. A tapped title is already checked and runs that path
				// itself, so it is not clicked a second time.
				if(radioGroup!=null&&radioGroup.getChildCount()>arg0&&!((RadioButton)radioGroup.getChildAt(arg0)).isChecked())
					((RadioButton)radioGroup.getChildAt(arg0)).performClick();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Left empty; selection changes are handled by the click listeners instead.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
	}

	/**
	 * 自动登录
	 */
	protected void checkParm() {

		// Whole days since the epoch in UTC, e.g. 1,700,000,000,000 ms gives 19675.
		long date = System.currentTimeMillis()/1000/60/60/24;
		boolean net_tips = Device.CheckNetworkConnection(this);
		if (!net_tips) {
			// The stored day is only updated while online, so once 30 offline days have passed the
			// reminder appears on every start until a start with a connection; e.g. last online
			// day 19675 and today 19705 gives 30, which shows it.
			if(date - SettingDM.getNetDay(this)>= 30) //30天提醒一次
			{
				TwoBtnDia dia = new TwoBtnDia(this);
				dia.tipsTx.setText(R.string.pls_connect_net);
				dia.titleTx.setText(R.string.warm);
				dia.leftBtn.setText("下次提醒");
				dia.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				dia.rightBtn.setText("设置网络");
				dia.rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
						Intent i;
						// API levels above 10 open the wireless settings action; older ones target
						// the settings component directly.
						if (Build.VERSION.SDK_INT > 10) {
							i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							i = new Intent();
							i.setComponent(new ComponentName("com.android.settings",
									"com.android.settings.WirelessSettings"));
							i.setAction("android.intent.action.VIEW");
						}
						startActivity(i);
					}
				});
				dia.show();
			}
		} else {
			SettingDM.setNetDay(this,date);
		}

		DataVerManage.getInstance(this).checkAppVersion(new SzCallBack() {
			@Override
			public void onSuccess(SzResponse response) {
				VersionData mod = (VersionData) response.dataMod;
				// A null data model is read as no newer version and only shows the is_best toast.
				if(mod==null){
					Toast.makeText(MainActivity.this,R.string.is_best,Toast.LENGTH_SHORT).show();
				}else {
					DownloadBuilder builder = AllenVersionChecker
							.getInstance()
							.downloadOnly(
									UIData.create().setDownloadUrl(mod.downloadUrl).setTitle(getString(R.string.warm)).setContent(mod.content)
							);
					builder.setShowNotification(true).setShowDownloadingDialog(true);
					// The custom dialog only sets texts on TwoBtnDia; it is returned for the
					// version library to show.
					builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
						@Override
						public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
							TwoBtnDia dia = new TwoBtnDia(context);
							dia.leftBtn.setText(R.string.next_time);
							dia.rightBtn.setText(R.string.download);
							dia.titleTx.setText(R.string.warm);
							dia.tipsTx.setText(versionBundle.getContent());
							return dia;
						}
					});
					builder.executeMission(MainActivity.this);
				}
			}

			@Override
			public void onError(SzResponse response) {
				// Request errors show the server message through showToast(String), which may log
				// out; every other error shows the generic network string.
				if(response.code==SzError.ERROR_REQUEST)
					showToast(response.msg);
				else
					showToast(R.string.more_network);
			}
		});
		// DataHandlerService is started on each run of checkParm.
		Intent intent = new Intent(this, DataHandlerService.class);
		this.startService(intent); //启动DataHandlerService服务
		// An empty token counts as logged out; the three-button prompt appears only while
		// SettingDM.getLoginTIipShowAble is true, and SettingDM.upLoginTipShowAble is called right
		// after showing it.
		if(StringTool.isBank(SettingDM.getToken(this)))
		{
			if(SettingDM.getLoginTIipShowAble(this)){
				ThreeBtnDia threeBtnDia = new ThreeBtnDia(this);
				threeBtnDia.titleTx.setText(R.string.warm);
				threeBtnDia.msgTitle.setText(R.string.login_warm);
				threeBtnDia.leftBtn.setText(R.string.jump);
				threeBtnDia.midBtn.setText(R.string.reg);
				threeBtnDia.rightBtn.setText(R.string.login);
				threeBtnDia.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						threeBtnDia.dismiss();
					}
				});
				threeBtnDia.midBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						threeBtnDia.dismiss();
						startAct(RegestAct.class);
					}
				});
				threeBtnDia.rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						threeBtnDia.dismiss();
						startAct(LoginAct.class);
					}
				});
				threeBtnDia.show();
				SettingDM.upLoginTipShowAble(this);
			}
		}else {
			//auto login
			ServiceSettingDM dm = new ServiceSettingDM();
			// Auto login uses the stored phone number and code; on success the bottom menu is
			// re-evaluated, and failures are ignored.
			dm.login(SettingDM.getMyPhoneNumb(this),SettingDM.getMyCode(this), new SzCallBack() {
				@Override
				public void onSuccess(SzResponse response) {
					showMenu();
				}

				@Override
				public void onError(SzResponse response) {

				}
			});
		}


		//并不是自动登陆而是从服务器获得市级配置导航
		new ServiceSettingDM().getMainDate(SettingDM.getArea(this), new SzCallBack() {
			@Override
			public void onSuccess(SzResponse response) {
				// initTitle rereads the stored top titles, rebuilds the bar and returns the pager
				// to page 1.
				initTitle();
			}

			@Override
			public void onError(SzResponse response) {

			}
		});

	}
	
	/**
	 * A null msg throws a NullPointerException at contains. A message containing the given
	 * substring clears the token, turns phone show off and finishes the activity; the toast is
	 * still shown.
	 */
	public void showToast(final String msg){
		if(msg.contains("无效的"))
		{
			SettingDM.setToken(this, "");
			SettingDM.setPhoneShowAble(this, false);
			quite();
		}
		
		// Posting through mHsv puts the Toast on the UI thread whichever thread the callback calls
		// from.
		mHsv.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void showToast(int msgID){
		// Unlike the String version, this shows the toast at once without posting.
		Toast.makeText(this, getResources().getString(msgID), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An existing WebViewFragment gets the back press first, and default back handling runs only
	 * when its goBack returns false; otherwise the current page's group handles it.
	 */
	@Override
	public void onBackPressed() {
		WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("WebViewFragmentTag");
		if(webViewFragment!=null){
			if(!webViewFragment.goBack())
				super.onBackPressed();
		}else {
			GroupOnBack(pageFragmentAdapter.getItem(mViewPager.getCurrentItem()));
		}
	}

	public Fragment getCurrentFragmentGroup(){
		// getItem returns the cached group for the page, creating it first if that page has never
		// been built.
		return pageFragmentAdapter.getItem(mViewPager.getCurrentItem());
	}

	/**
	 * A fragment that is not added is ignored. One child back-stack entry is popped when any
	 * exist; otherwise default back handling runs, which pops the activity's own back stack or
	 * finishes.
	 */
	public void GroupOnBack(Fragment fragment){
		if(!fragment.isAdded())
			return;

		if(fragment!=null && fragment.getChildFragmentManager().getBackStackEntryCount()>0)
		{
			fragment.getChildFragmentManager().popBackStack();
		}else{
			FragmentManager frag = getSupportFragmentManager();
			Fragment webFrag = frag.findFragmentByTag("WebViewFragmentTag");
			Fragment settingFrag = frag.findFragmentByTag("SettingFragmentTag");
			if (webFrag == null && settingFrag == null)
			{
				super.onBackPressed();
			}else{
				super.onBackPressed();
			}
		}
	}

	public void GroupOnBackToRoot(Fragment fragment){
		if(fragment==null || !fragment.isAdded())
			return;

		// The count is read once and each popBackStack call queues one asynchronous pop, e.g.
		// three entries queue three pops and return the group to its root.
		int backCount = fragment.getChildFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < backCount; i++) {
			fragment.getChildFragmentManager().popBackStack();
		}
	}

	public void quite()
	{
		finish();
	}

	/**
	 * Created lazily by showMenu and null until the menu is first needed; onDestroy dismisses it.
	 */
	protected Menu mMenu;

	/**
	 * SettingDM.isShowMenu decides visibility. The menu is built once, with one shared click
	 * listener on every button of its radio group, but its titles are reset on each call and
	 * showAt runs only when it is not already showing.
	 */
	private void showMenu(){

		if(SettingDM.isShowMenu(this))
		{
			if (mMenu==null)
			{
				mMenu = new Menu(this);

				BottomRadioButtonOnClickLis lis = new BottomRadioButtonOnClickLis();
				for (int i = 0; i < mMenu.radioGroup.getChildCount(); i++) {
					RadioButton btn = (RadioButton) mMenu.radioGroup.getChildAt(i);
					btn.setOnClickListener(lis);
				}
			}
			mMenu.setTitle(SettingDM.getBottomTitles(this));
			if(!mMenu.isShow())
				mMenu.showAt(this.getWindow().getDecorView(),0,0);
		}else {
			if (mMenu!=null)

				mMenu.disPop();
		}

	}

	class MenuCheckedChangeLis implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}
	}

	/**
	 * A bottom button clears the top selection, hides the indicator with the clean colour, and
	 * loads the URL of the same index, 0 to 4, into the single WebViewFragment.
	 */
	class BottomRadioButtonOnClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			radioGroup.clearCheck();
			iv_nav_indicator.setBackgroundResource(R.color.clean);


			//点击后载入webview 翻页到指定页面
			FragmentManager frag = getSupportFragmentManager();
			switch (v.getId()) {

				case R.id.bottom_tab1:
					// The first button adds the new web fragment to the back stack only when no
					// SettingFragment is present.
					WebViewFragment loadFrag = (WebViewFragment) frag.findFragmentByTag("WebViewFragmentTag");
					if (loadFrag == null) {
						loadFrag = new WebViewFragment();
						FragmentTransaction transaction = frag.beginTransaction();
						transaction.replace(R.id.fragment_web_area, loadFrag, "WebViewFragmentTag");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						if (frag.findFragmentByTag("SettingFragmentTag") == null) {
							transaction.addToBackStack(null);
						}
						transaction.commit();
					}
					loadFrag.loadDataByUrl(mMenu.getUrl(0));
					break;
				// Buttons two to five first pop the back stack when a SettingFragment is present,
				// then create the web fragment if needed and always add it to the back stack.
				case R.id.bottom_tab2:
					//setting fragment
					if (frag.findFragmentByTag("SettingFragmentTag") != null)
						frag.popBackStack();
					loadFrag = (WebViewFragment) frag.findFragmentByTag("WebViewFragmentTag");
					if (loadFrag == null) {
						loadFrag = new WebViewFragment();
						FragmentTransaction transaction = frag.beginTransaction();
						transaction.replace(R.id.fragment_web_area, loadFrag, "WebViewFragmentTag");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					loadFrag.loadDataByUrl(mMenu.getUrl(1));

					break;
				case R.id.bottom_tab3:
					//setting fragment
					if (frag.findFragmentByTag("SettingFragmentTag") != null)
						frag.popBackStack();
					loadFrag = (WebViewFragment) frag.findFragmentByTag("WebViewFragmentTag");
					if (loadFrag == null) {
						loadFrag = new WebViewFragment();
						FragmentTransaction transaction = frag.beginTransaction();
						transaction.replace(R.id.fragment_web_area, loadFrag, "WebViewFragmentTag");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					loadFrag.loadDataByUrl(mMenu.getUrl(2));

					break;
				case R.id.bottom_tab4:
					//setting fragment
					if (frag.findFragmentByTag("SettingFragmentTag") != null)
						frag.popBackStack();
					loadFrag = (WebViewFragment) frag.findFragmentByTag("WebViewFragmentTag");
					if (loadFrag == null) {
						loadFrag = new WebViewFragment();
						FragmentTransaction transaction = frag.beginTransaction();
						transaction.replace(R.id.fragment_web_area, loadFrag, "WebViewFragmentTag");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					loadFrag.loadDataByUrl(mMenu.getUrl(3));
					break;
				case R.id.bottom_tab5:
					//setting fragment
					if (frag.findFragmentByTag("SettingFragmentTag") != null)
						frag.popBackStack();
					loadFrag = (WebViewFragment) frag.findFragmentByTag("WebViewFragmentTag");
					if (loadFrag == null) {
						loadFrag = new WebViewFragment();
						FragmentTransaction transaction = frag.beginTransaction();
						transaction.replace(R.id.fragment_web_area, loadFrag, "WebViewFragmentTag");
						transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						transaction.addToBackStack(null);
						transaction.commit();
					}
					loadFrag.loadDataByUrl(mMenu.getUrl(4));
					break;

			}
		}
	}

	/**
	 * A top button click moves the indicator and the pager, or returns the active tab to its root,
	 * then closes any web or settings fragment and clears the previous tab's child back stack.
	 */
	class TopRadioButtonOnClickLis implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clears the bottom menu's check and restores the indicator colour that a bottom click
			// set to clean.
			if(mMenu!=null)
				mMenu.cleanCheck();
			int viewID = v.getId(); //获取当前选中位置/页
			iv_nav_indicator.setBackgroundResource(R.color.blue_line);
			if(radioGroup.getChildAt(viewID)!=null){
				// Equal positions mean the already active tab was clicked again, which goes to the
				// else branch.
				if(((RadioButton)radioGroup.getChildAt(viewID)).getLeft()!=currentIndicatorLeftXpos){
					TranslateAnimation translateAnimation = new TranslateAnimation(currentIndicatorLeftXpos, //现位置
							((RadioButton)radioGroup.getChildAt(viewID)).getLeft(), 0f, 0f); //移动目的地
					translateAnimation.setInterpolator(new LinearInterpolator());
					translateAnimation.setDuration(100); //移动耗时
					translateAnimation.setFillAfter(true);
					iv_nav_indicator.startAnimation(translateAnimation); //开始动画
					mViewPager.setCurrentItem(viewID); //ViewPager界面翻页 点击顶标签切换
					currentIndicatorLeftXpos = ((RadioButton)radioGroup.getChildAt(viewID)).getLeft(); //上次位置
					// Scrolls so the clicked button sits where the third button would, e.g. with
					// 180-wide buttons clicking index 4 (left 720) scrolls to 720-360=360; indices
					// 0 and 1 give -360, which the scroll view clamps to its start. At least three
					// buttons must exist, or child 2 is null.
					int scrollPos = 0;
					if(viewID>1)
						scrollPos = ((RadioButton)radioGroup.getChildAt(viewID)).getLeft();
					mHsv.smoothScrollTo(scrollPos-((RadioButton)radioGroup.getChildAt(2)).getLeft(), 0);
				}else{
					GroupOnBackToRoot(pageFragmentAdapter.getItem(mViewPager.getCurrentItem()));
				}
			}

			FragmentManager frag = getSupportFragmentManager();
			Fragment webFrag = frag.findFragmentByTag("WebViewFragmentTag");
			Fragment settingFrag = frag.findFragmentByTag("SettingFragmentTag");
			// Only one entry is popped, which removes the fragment added by the bottom menu when
			// it was put on the back stack.
			if (webFrag != null || settingFrag != null) {
				frag.popBackStack();
			}
			// Clears the back stack of the tab being left, tracked in currentPage, before
			// currentPage takes the new index.
			GroupOnBackToRoot(pageFragmentAdapter.getItem(currentPage));
			//记录页面临时标签
			currentPage = viewID;
			//发生数据更新的信号，背景更新
			SendMoveBg();

		}
	}

	/**
	 * Broadcast on the shared data action with the com.MOVE flag set to true.
	 */
	private void SendMoveBg(){
		Intent intent = new Intent();
		intent.setAction("com.mz.li_data_up");
		intent.putExtra("com.MOVE",true);
		MainActivity.this.sendBroadcast(intent);
	}


	/**
	 * The forwarded broadcast carries only the request code, under the action "result".
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Intent intent = new Intent();
		intent.setAction("result");
		intent.putExtra("request_code",requestCode);
		MainActivity.this.sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the popup menu only if showMenu ever created it.
		if(mMenu!=null)
			mMenu.disPop();
	}

	@Override
	public void onMenuAction(boolean isShow) {
		if(isShow)
			showMenu();
		else {
			mMenu.disPop();
		}
	}

	/**
	 * ViewPager适配器
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					if (tab1 == null) {
						tab1 = new GeRenFragmentGroup();
					}
					fragment = tab1;
					break;
				case 1:
					if (tab2 == null) {
						tab2 = new NeibuFragmentGroup();
					}
					fragment = tab2;
					break;
				case 2:
					if (tab3 == null) {
						tab3 = new JiGuanFragmentGroup();
					}
					fragment = tab3;
					break;
				case 3:
					if (tab4 == null) {
						tab4 = new XianZhenFragmentGroup();
					}
					fragment = tab4;
					break;
				case 4:
					if (tab5 == null) {
						tab5 = new QiYeFragmentGroup();
					}
					fragment = tab5;
					break;
				case 5:
					if (tab6 == null) {
						tab6 = new SettingFragment();
					}
					fragment = tab6;
					break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

	}

	/**
	 * Same caching as TabFragmentPagerAdapter with every page shifted down by one, so position 0
	 * is tab2 and position 4 is the settings page.
	 */
	public class TabFragmentPagerAdapterS extends FragmentPagerAdapter {

		public TabFragmentPagerAdapterS(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {

				case 0:
					if (tab2 == null) {
						tab2 = new NeibuFragmentGroup();
					}
					fragment = tab2;
					break;
				case 1:
					if (tab3 == null) {
						tab3 = new JiGuanFragmentGroup();
					}
					fragment = tab3;
					break;
				case 2:
					if (tab4 == null) {
						tab4 = new XianZhenFragmentGroup();
					}
					fragment = tab4;
					break;
				case 3:
					if (tab5 == null) {
						tab5 = new QiYeFragmentGroup();
					}
					fragment = tab5;
					break;
				case 4:
					if (tab6 == null) {
						tab6 = new SettingFragment();
					}
					fragment = tab6;
					break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitleS.length;
		}

	}


}
