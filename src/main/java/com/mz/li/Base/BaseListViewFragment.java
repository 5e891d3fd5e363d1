package com.mz.li.Base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mz.li.MyView.LoadMoreListView;
import com.mz.li.MyView.LoadingLayout;
import com.mz.li.MyView.SideBar;
import com.mz.li.R;

/**
 * Base list fragment that inflates one shared list layout, keeps it across view re-creation and
 * drives a loading area through numbered states. While attached it listens for RECEIVE_ACTION
 * broadcasts and hands each one to receivieState, which subclasses override. setState needs
 * onCreateView to have run first, because it looks up the loading area inside bufView.
 */
public class BaseListViewFragment extends Fragment {
	/**
	 * Of these constants, only RECEIVE_ACTION is used here, as the filter for the broadcast
	 * receiver.
	 */
	public static final String RECEIVE_ACTION = "com.mz.li_data_up";
	public static final String RECEIVE_MSG = "com.mz.li_data_up_msg";
	public static final String RECEIVE_PAGE_MOVE = "com.MOVE";
	public static final String RECEIVE_LOAD_STATE = "com.mz.li_data_up_state";
	public static final String RECEIVE_NET_ERR = "com.mz.li_data_up_net";
	public static final String LOG_SUC_Log = "log_suc";
	public static final String CLEAN_DATA = "clean_data";
	public static final String ACTIVITY_RESULT_ACTION = "result";
	public static final String ACTIVITY_RESULT_REQUEST_CODE = "request_code";
	public String FRAGMENT_TAG;
	protected View bufView;
	public BaseFragmentGroup navC;
	public LoadMoreListView listView;
	/**
	 * Application context saved in onAttach so onDestroy unregisters from the same context the
	 * receiver was registered on.
	 */
	private Context context;
	private SendReceiver receiver;
	protected EditText searchEt ;
	protected LoadingLayout loadingLayout = null;
	protected SideBar sideBar;
	protected Button btn1,btn2,btn3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplicationContext();
		receiver = new SendReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(RECEIVE_ACTION);
		// Registering on the application context rather than the activity means the receiver's
		// lifetime is ended only by the unregister in onDestroy.
		activity.getApplicationContext().registerReceiver(receiver, intentFilter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// bufView is inflated once per fragment instance, so the list, buttons and side bar keep
		// their state when the view is re-created.
		if (bufView == null) {
			bufView = inflater.inflate(R.layout.listview_fragment, container, false);
			listView = (LoadMoreListView) bufView.findViewById(R.id.listview);
			searchEt = (EditText) bufView.findViewById(R.id.seach_et);
			btn1 =(Button) bufView.findViewById(R.id.firstBtn);
			btn2 = (Button) bufView.findViewById(R.id.secondBtn);
			btn3 = (Button) bufView.findViewById(R.id.thirdBtn);
			sideBar = (SideBar) bufView.findViewById(R.id.sidrbar);
			TextView dialog = (TextView) bufView.findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
		} else {
			// A reused view still attached to its old container must be detached first; returning
			// a view that already has a parent makes adding it fail.
			ViewGroup parent = (ViewGroup) bufView.getParent();
			if (parent != null) {
				parent.removeView(bufView);
			}
		}
		return bufView;
	}
	/**
	 * The text is set after the state switch, so it overrides the default text that states 1 to 3
	 * write.
	 */
	public void setState(int state,String message){
		setState(state);
		loadingLayout.loadingText.setText(message);
	}
	public void setState(int state){
		// The loading area is looked up lazily from bufView and cached.
		if(loadingLayout==null){
			loadingLayout = (LoadingLayout) bufView.findViewById(R.id.loadingArea);
		}
		setState(loadingLayout, state);
	}
	/** The states of setState(int) on any loading area; BaseFragmentActivity uses it too. */
	public static void setState(LoadingLayout loadingLayout, int state){
		// 0 hides the area and stops the bar, 1 shows the spinning bar with loading text, 2 shows
		// network-error text with the retry button, 3 shows no-data text without it; any other
		// value leaves the area unchanged.
		switch (state){
			case 0:
				loadingLayout.loadingBar.stop();
				loadingLayout.setVisibility(View.GONE);
				break;
			case 1:
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.loadingBar.start();
				loadingLayout.loadingText.setText(R.string.more_loading);
				loadingLayout.loadingButton.setVisibility(View.GONE);
				break;
			case 2:
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.loadingBar.stop();
				loadingLayout.loadingText.setText(R.string.more_network);
				loadingLayout.loadingButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.loadingBar.stop();
				loadingLayout.loadingText.setText(R.string.more_nodata);
				loadingLayout.loadingButton.setVisibility(View.GONE);
				break;
		}
	}
	/**
	 * Hook called for each RECEIVE_ACTION broadcast; it does nothing here, so subclasses override
	 * it to react to data updates.
	 */
	public void receivieState(Intent intent){

	}

	class SendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			receivieState(intent);
		}

	}
}
