/*
 * Hosts a tabbed discovery screen with three pages: recommended, followed and articles. Its header
 * buttons open search, the user's profile, a new experience post and a news page. A red dot on the
 * news button starts from the stored weekly summary count and is then shown or hidden by local
 * broadcasts. All four receivers are registered in onAttach and unregistered in onDetach. A tab
 * refresh broadcast is re-sent under a per-tab action that depends on which tab is selected.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.main.vip.experience.AddExpActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.DryCargoFragment;
import com.fenbevia.jsq.concrete.main.vip.experience.GridPhotoActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.MyFocusFragment;
import com.fenbevia.jsq.concrete.main.vip.experience.RecommendFragment;
import com.fenbevia.jsq.concrete.main.vip.experience.SearchDiscoveryActivity;
import com.fenbevia.jsq.concrete.mine.MineIndexActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseTabFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseTabFragment implements View.OnClickListener {

    private ImageView userIcon;
    /**
     * The weekly summary broadcast shows this dot and the hide action removes it (GONE), while
     * tapping the news button only makes it INVISIBLE; it is assigned in inflateContentView, which
     * the receivers rely on.
     */
    private View redPoint;

    /**
     * Caught by DiscoveryReceiver, which re-sends it under an action that names the fragment of
     * the selected tab.
     */
    public static final String REFRESH_TAB_ACTION = "refresh_discovery_tab";
    public static final String HIDE_RED_ACTION = "dis_hide_red";
    /**
     * Switches the pager to page 1, which createPages fills with MyFocusFragment.
     */
    public static final String MY_FOCUS_ACTION = "discovery_myfocus";

    /**
     * Created in onAttach and kept in a field so onDetach can unregister the same instance.
     */
    private DiscoveryReceiver refreshReceiver;

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.discovery_layout, null);
        v.findViewById(R.id.tv_search).setOnClickListener(this);
        v.findViewById(R.id.iv_send).setOnClickListener(this);
        userIcon = v.findViewById(R.id.user_icon);
        redPoint = v.findViewById(R.id.red_point);
        v.findViewById(R.id.iv_information).setOnClickListener(this);
        // The count is read only once, when the view is inflated; later changes reach the dot only
        // through the weeklySummary and HIDE_RED_ACTION broadcasts.
        AmountCfg amountCfg = new AmountCfg(getContext(), getAppManager().getUserToken());
        if (amountCfg.getWeeklySummaryCount() > 0){
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
        userIcon.setOnClickListener(this);
        // A gender of exactly "F" picks the female placeholder while the avatar loads; any other
        // value picks the male one.
        UserInfoCfg infoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUserToken());
        ImageUtil.getInstance().loadImage(infoCfg.getAvatar(),
                infoCfg.getGender().equals("F")?R.drawable.head_female_icon:R.drawable.head_male_icon, userIcon);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These registrations pair one-to-one with the unregister calls in onDetach, so the
        // receivers stay live for the whole time the fragment is attached, whether or not its view
        // exists.
        LocalBroadcastManager.getInstance(context).registerReceiver(weeklySummaryReceiver,new IntentFilter("weeklySummary"));
        LocalBroadcastManager.getInstance(context).registerReceiver(hideRedReceiver,new IntentFilter(HIDE_RED_ACTION));
        LocalBroadcastManager.getInstance(context).registerReceiver(myFocusReceiver,new IntentFilter(MY_FOCUS_ACTION));
        refreshReceiver = new DiscoveryReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,new IntentFilter(REFRESH_TAB_ACTION));
    }

    private BroadcastReceiver weeklySummaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment can still be registered while it is detaching, so a broadcast arriving
            // then is dropped instead of touching the view.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            redPoint.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver hideRedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            redPoint.setVisibility(View.GONE);
        }
    };

    private BroadcastReceiver myFocusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Index 1 is the followed page from createPages; false jumps there without the scroll
            // animation.
            getViewPager().setCurrentItem(1,false);
            LogUtil.log("___________onPageSelected");
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(view.getContext(), SearchDiscoveryActivity.class));
                break;
            case R.id.user_icon:
                startActivity(new Intent(view.getContext(), MineIndexActivity.class));
                break;
            case R.id.iv_send:
                // If openExperience throws because the storage permission is missing, the stack
                // trace is printed and nothing opens.
                try {
                    openExperience();
                } catch (PermissionMissingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_information:
                // INVISIBLE keeps the dot's layout space, unlike the GONE used by the hide
                // receiver.
                redPoint.setVisibility(View.INVISIBLE);
                startActivity(new Intent(getContext(),NewsActivity.class));
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the same four instances that onAttach registered, in the same context.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(weeklySummaryReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hideRedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(myFocusReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public List<FragmentPage> createPages() {
        // The indices fixed here are the positions that myFocusReceiver (1) and DiscoveryReceiver
        // (0–2) rely on.
        List<FragmentPage> list = new ArrayList<>(3);
        list.add(0, new FragmentPage(new RecommendFragment(), "推荐"));
        list.add(1, new FragmentPage(new MyFocusFragment(), "关注"));
        list.add(2, new FragmentPage(new DryCargoFragment(), "文章"));
        return list;
    }


    /**
     * Forwards a refresh request to the fragment of the currently selected tab.
     */
    private static class DiscoveryReceiver extends BroadcastReceiver {

        /**
         * A weak reference, so the registered receiver alone does not keep the fragment reachable.
         */
        private WeakReference<DiscoveryFragment> fragmentRef;

        DiscoveryReceiver(DiscoveryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The selected tab picks the action; for example, position 2 re-sends
            // "refresh_discovery_tab_DryCargoFragment", and a position outside 0–4 sends nothing.
            int pos = fragmentRef.get().getTabLayout().getSelectedTabPosition();
            switch (pos) {
                case 0:
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("refresh_discovery_tab_RecommendFragment"));
                    break;
                case 1:
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("refresh_discovery_tab_MyFocusFragment"));
                    break;
                case 2:
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("refresh_discovery_tab_DryCargoFragment"));
                    break;
                case 3:
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("refresh_discovery_tab_GrassFragment"));
                    break;
                case 4:
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("refresh_discovery_tab_NewTimeFragment"));
                    break;
            }

        }
    }

    /**
     * The request code here matches the 101 passed to ensurePermissions below.
     */
    @PermissionAnnotation(requestCode = 101)
    public void openExperience() throws PermissionMissingException {
        // Runs before any activity is started, so a missing permission stops the method at this
        // point.
        ensurePermissions(101, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tag_exp", Context.MODE_PRIVATE);
        // The shared CommonUtil.fromtype is set to 1 before either activity starts.
        CommonUtil.fromtype = 1;
        // Reads the "tag_exp_flag" boolean from the private "tag_exp" preferences, which defaults
        // to false, so with no stored value the photo grid opens with the argument 9 instead of
        // AddExpActivity.
        if (sharedPreferences.getBoolean("tag_exp_flag",false)){
            startActivity(new Intent(getActivity(), AddExpActivity.class));
        }else {
            startActivity(GridPhotoActivity.createIntent(getActivity(),9));
        }
    }

}
