/*
 * Builds a shareable card for one check-in record. createView shows the user's name and avatar
 * from UserInfoCfg and starts a CheckInShareReq for the id argument, with this fragment as
 * observer. onParsed fills in the date, doubled loss weight, title, weight range, meal list and up
 * to four photos. It also keeps a title, summary text and image list in fields that callers read
 * through the getters. QR-code handling comes from QRCode2ShareFragment.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.CheckInShare;
import com.fenbevia.jsq.concrete.base.bean.CheckInShareFood;
import com.fenbevia.jsq.concrete.base.request.CheckInShareReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.format.DateTimeFormatter;

public class RecordTabClock2ShareFragment extends QRCode2ShareFragment implements OnParseObserver2<Object> {
    /**
     * Set by onParsed; null until a response has been handled.
     */
    private String title;
    private String summary;
    private List<String> imageList;

    public static RecordTabClock2ShareFragment newInstance(String clockId) {
        RecordTabClock2ShareFragment fragment = new RecordTabClock2ShareFragment();
        Bundle args = new Bundle();
        args.putString("id", clockId);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.record_tab_clock_2_share_fragment_layout, null);
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        ((TextView) root.findViewById(R.id.tv_name)).setText(userInfoCfg.getName());
        // Gender "F" picks the female placeholder avatar; any other value picks the male one.
        ImageUtil.getInstance().loadImage(userInfoCfg.getAvatar(), userInfoCfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, (ImageView) root.findViewById(R.id.iv_icon));

        if (getArguments() != null) {
            // A missing id is sent as an empty string.
            new CheckInShareReq(getArguments().getString("id", ""), this).executeTask();
        }

        return root;
    }

    @Override
    public void onParsed(Object data, int token, MultiLoader<?> multiLoader) {
        // Only token 736 is handled; any other token is ignored.
        switch (token) {
            case 736: {
                CheckInShare checkInShare = (CheckInShare) data;
                // The response can arrive after the view is destroyed; then nothing is shown and
                // title, summary and imageList stay unset.
                if (getView() == null) return;
                ((TextView) getView().findViewById(R.id.tv_now_date)).setText(checkInShare.getDate().format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
                ((TextView) getView().findViewById(R.id.tv_weight)).setText(String.format(Locale.CHINA, "%.1f", (checkInShare.getLossWeight().doubleValue() * 2.0)));

                StringBuilder buffer = new StringBuilder();
                // The title is the check-in date formatted as month and day with escaped
                // characters, followed by the tips74 string. It is stored through setTitle and
                // shown in tv_title.
                buffer.append(checkInShare.getDate().format(DateTimeFormatter.ofPattern("MM\u6708dd\u65e5"))).append(getResources().getString(R.string.tips74));
                setTitle(buffer.toString());
                ((TextView) getView().findViewById(R.id.tv_title)).setText(buffer);

                buffer.delete(0, buffer.length());
                // Both weights at one decimal, first then now: 60.0 and 58.5 give "60.0kg-58.5kg".
                buffer.append(String.format(Locale.CHINA, "%.1f", checkInShare.getFirstWeight().doubleValue()));
                buffer.append("kg-");
                buffer.append(String.format(Locale.CHINA, "%.1f", checkInShare.getNowWeight().doubleValue()));
                buffer.append("kg");
                ((TextView) getView().findViewById(R.id.tv_weight_range)).setText(buffer);

                // The cleared builder receives the meal lines from buildFoodSummary and is then
                // kept, so the summary below builds on it.
                buffer.delete(0, buffer.length());
                ((TextView) getView().findViewById(R.id.tv_content)).setText(buildFoodSummary(buffer, checkInShare));

                // The range is read back from tv_weight_range, so it must be set above first. This
                // line doubles the loss weight, as the card does.
                buffer.insert(0, ((TextView) getView().findViewById(R.id.tv_weight_range)).getText().toString()
                        + "\u7d2f\u8ba1\u51cf\u91cd" + String.format(Locale.CHINA, "%.1f", (checkInShare.getLossWeight().doubleValue() * 2.0)) + "\u65a4\n");
                // The summary is the range line, an escaped text, the doubled loss, an escaped
                // unit and a newline, followed by the meal lines. With the numbers above it starts
                // "60.0kg-58.5kg", then the text, then "3.0".
                setSummary(buffer.toString());

                // With no photos the image row is hidden, a local broadcast with action
                // "change_tv_exp" is sent, and imageList is left as it was, so getImageList
                // returns an empty list if it was never set.
                if (checkInShare.getImgList().size() == 0) {
                    getView().findViewById(R.id.ll_image).setVisibility(View.GONE);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("change_tv_exp"));
                } else {
                    setImageList(checkInShare.getImgList());
                    // Indices 0 and 1 fill the first row; 2 and 3 reveal ll_image2 and fill it. A
                    // fifth or later URL has no case and is ignored.
                    for (int i = 0; i < checkInShare.getImgList().size(); i++) {
                        switch (i) {
                            case 0:
                                ImageUtil.getInstance().loadImage(checkInShare.getImgList().get(i), (ImageView) getView().findViewById(R.id.iv_image));
                                break;
                            case 1:
                                ImageUtil.getInstance().loadImage(checkInShare.getImgList().get(i), (ImageView) getView().findViewById(R.id.iv_image2));
                                break;
                            case 2:
                                getView().findViewById(R.id.ll_image2).setVisibility(View.VISIBLE);
                                ImageUtil.getInstance().loadImage(checkInShare.getImgList().get(i), (ImageView) getView().findViewById(R.id.iv_image3));
                                break;
                            case 3:
                                getView().findViewById(R.id.ll_image2).setVisibility(View.VISIBLE);
                                ImageUtil.getInstance().loadImage(checkInShare.getImgList().get(i), (ImageView) getView().findViewById(R.id.iv_image4));
                                break;

                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Appends each non-empty meal group in the order breakfast, lunch, dinner, snack, each
     * prefixed by its label resource and an escaped separator. Empty groups add nothing, so four
     * empty lists return the builder's current text unchanged. The builder itself is extended, and
     * the caller relies on that.
     */
    private String buildFoodSummary(StringBuilder builder, CheckInShare checkInShare) {
        if (checkInShare.getBreakfastList().size() > 0) {
            builder.append(getResources().getString(R.string.main_tab_hint8)).append("\uff1a");
            appendFoodList(builder, checkInShare.getBreakfastList());
        }

        if (checkInShare.getLunchList().size() > 0) {
            builder.append(getResources().getString(R.string.main_tab_hint9)).append("\uff1a");
            appendFoodList(builder, checkInShare.getLunchList());
        }

        if (checkInShare.getDinnerList().size() > 0) {
            builder.append(getResources().getString(R.string.main_tab_hint10)).append("\uff1a");
            appendFoodList(builder, checkInShare.getDinnerList());
        }

        if (checkInShare.getSnackList().size() > 0) {
            builder.append(getResources().getString(R.string.main_tab_hint11)).append("\uff1a");
            appendFoodList(builder, checkInShare.getSnackList());
        }

        return builder.toString();
    }

    /**
     * Writes each food as its name followed by its weight. Entries end with an escaped separator,
     * except any whose name equals the last entry's name, which end with a newline instead, so
     * every food sharing that name closes a line. The returned string is the whole builder
     * content, not just this list.
     */
    private String appendFoodList(StringBuilder builder, List<CheckInShareFood> foodList) {
        for (CheckInShareFood food : foodList) {
            if (foodList.get(foodList.size() - 1).getName().equals(food.getName())) {
                builder.append(food.getName()).append(food.getWeight()).append("\n");
            } else {
                builder.append(food.getName()).append(food.getWeight()).append("\uff0c");
            }
        }
        return builder.toString();
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getImageList() {
        // Returns a new empty list when none is set, so callers never get null; that empty list is
        // not stored.
        if (imageList == null) {
            return new ArrayList<>();
        }
        return imageList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the given list itself, so later changes to it show through getImageList.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
