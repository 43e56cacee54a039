/*
 * Builds a shareable check-in card for one day of a plan. createView inflates the layout, caches
 * the views, and shows the text and up to three photos from the arguments. It then starts a
 * GetPlanDataReq with this fragment as its observer. When the response arrives, onParsed fills in
 * the avatar, weight change, weight range, day label, plan name, dates and a blurred background.
 * QR-code handling comes from QRCode2ShareFragment, and the cached view fields are set only in
 * createView, so onParsed relies on that having run first.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.PlanData;
import com.fenbevia.jsq.concrete.base.request.GetPlanDataReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.BlurTransformation;

import java.util.ArrayList;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class PlanSingleClock2ShareFragment extends QRCode2ShareFragment implements OnParseObserver2<Object> {
    private ImageView iconView;         // user avatar
    private ImageView backgroundView;   // blurred background image
    private TextView weightView;        // weight lost during the plan
    private TextView timeView;          // plan start and end date
    private TextView titleView;         // plan name
    private TextView nameView;          // user name
    private TextView dateView;          // day label, hidden when it wraps
    private TextView secondDateView;    // day label, shown only when the first one wraps

    /**
     * Number of days from {@code from} to {@code to}, both days included.
     * @param from start date
     * @param to end date
     * @return day count
     */
    protected int daysBetween(LocalDate from, LocalDate to){
        long dayCount = to.toEpochDay() - from.toEpochDay() + 1; // the end date counts as well
        // Example: from epoch day 100 to epoch day 102 gives 102 - 100 + 1 = 3. The long is
        // narrowed to int, and a to one day before from gives 0.
        return (int)dayCount;
    }

    /**
     * Accepts only the yyyy-MM-dd pattern; any other text makes LocalDate.parse throw a
     * DateTimeParseException.
     */
    private LocalDate parseDate(String date){
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /**
     * The "date" key receives dateText, and createView shows that string as-is in tv_now_date.
     * "weight" is the start weight that onParsed subtracts from.
     */
    public static PlanSingleClock2ShareFragment newInstance(String planId, int position, double startWeight, String dateText, ArrayList<String> imageUrlList, String content) {
        // Each value is stored under a fixed key that createView and onParsed read back, so the
        // keys here and there must match.
        PlanSingleClock2ShareFragment fragment = new PlanSingleClock2ShareFragment();
        Bundle args = new Bundle();
        args.putString("id", planId);
        args.putInt("position", position);
        args.putDouble("weight", startWeight);
        args.putString("date", dateText);
        args.putStringArrayList("image_list", imageUrlList);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the root's layout attributes are not resolved against
        // any container.
        View root = inflater.inflate(R.layout.plan_single_clock_2_share_fragment_layout, null);

        // These views are kept in fields because onParsed fills them later, after the network
        // response, without looking them up again.
        iconView = root.findViewById(R.id.iv_icon);
        backgroundView = root.findViewById(R.id.image);
        weightView = root.findViewById(R.id.tv_weight);
        timeView = root.findViewById(R.id.tv_time);
        titleView = root.findViewById(R.id.tv_title);
        nameView = root.findViewById(R.id.tv_name);
        dateView = root.findViewById(R.id.tv_date);
        secondDateView = root.findViewById(R.id.tv_date2);

        ((TextView) root.findViewById(R.id.tv_content)).setText(getArguments().getString("content"));

        if (getArguments() != null) {
            ((TextView) root.findViewById(R.id.tv_now_date)).setText(getArguments().getString("date"));

            ArrayList<String> imageUrlList = getArguments().getStringArrayList("image_list");
            if (imageUrlList != null) {
                // Only indices 0 to 2 have a matching view; a fourth or later URL falls through
                // the switch and is ignored. The third image also makes ll_image visible, so that
                // row appears only when at least three URLs are given.
                for (int i = 0; i < imageUrlList.size(); i++) {
                    switch (i) {
                        case 0:
                            ImageUtil.getInstance().loadImage(imageUrlList.get(i), (ImageView) root.findViewById(R.id.iv_image));
                            break;
                        case 1:
                            ImageUtil.getInstance().loadImage(imageUrlList.get(i), (ImageView) root.findViewById(R.id.iv_image2));
                            break;
                        case 2:
                            root.findViewById(R.id.ll_image).setVisibility(View.VISIBLE);
                            ImageUtil.getInstance().loadImage(imageUrlList.get(i), (ImageView) root.findViewById(R.id.iv_image3));
                            break;
                    }
                }
            }

            // The request reports back to onParsed on this fragment; the plan id comes from the
            // "id" argument.
            new GetPlanDataReq(getArguments().getString("id"), this).executeTask();
        }

        return root;
    }

    @Override
    public void onParsed(Object data, int token, MultiLoader<?> multiLoader) {
        // Only token 873 is handled; any other token is ignored.
        switch (token) {
            case 873:
                PlanData planData = (PlanData) data;
                ImageUtil.getInstance().loadImage(planData.getIcon(), R.drawable.ico_male, iconView);
                // The current weight minus the start weight from the arguments, doubled and shown
                // with one decimal. Current 58.0 and start 60.0 give (58.0 - 60.0) * 2.0 = -4.0,
                // shown as "-4.0". A missing "weight" argument counts as 0.
                weightView.setText(String.format(Locale.CHINA, "%.1f", ((planData.getCurrentWeight().floatValue() - getArguments().getDouble("weight", 0D)) * 2.0)));
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format(Locale.CHINA, "%.1f", planData.getCurrentWeight().floatValue()));
                buffer.append("kg-");
                // The start weight is appended as a raw double, not through the one-decimal
                // format, so 60.0 shows as "60.0" and 60.25 as "60.25". The range reads current
                // first, e.g. "58.0kg-60.0kg".
                buffer.append(getArguments().getDouble("weight", 0D));
                buffer.append("kg");
                // getView() is null once the view is destroyed, so the range is written only while
                // the view exists.
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.tv_weight_range)).setText(buffer);
                }
                // The same buffer is cleared and reused, first for the day label and then for the
                // date range.
                buffer.delete(0, buffer.length());
                buffer.append("\u7b2c");
                // The day label wraps the "position" argument in two escaped characters; a missing
                // position shows 0.
                buffer.append(getArguments().getInt("position", 0));
                buffer.append("\u5929");
                dateView.setText(buffer);
                secondDateView.setText(buffer);
                // getLineCount() is only meaningful after layout, so the check is posted to run
                // once the text has been measured. Both views hold the same label: if the first
                // one wraps to more than one line it is hidden and the second is shown, otherwise
                // the reverse.
                dateView.post(new Runnable() {
                    @Override
                    public void run() {
                        dateView.setVisibility(dateView.getLineCount() > 1 ? View.GONE : View.VISIBLE);
                        secondDateView.setVisibility(dateView.getLineCount() > 1 ? View.VISIBLE : View.GONE);
                    }
                });

                nameView.setText(planData.getName());
                titleView.setText(planData.getPlanName());
                buffer.delete(0, buffer.length());
                // Start and end dates are joined by an escaped character, in the form the bean
                // returns them.
                buffer.append(planData.getStartDate()).append("\u81f3").append(planData.getEndDate());
                timeView.setText(buffer);

                // A plan status of 3 replaces the tv_today_ text with plan_hint55; other statuses
                // leave the layout's own text.
                if (getView() != null && planData.getStatus() == 3) {
                    ((TextView) getView().findViewById(R.id.tv_today_)).setText(getResources().getString(R.string.plan_hint55));
                }

                // Glide.with needs a context, which is null while the fragment is detached, so the
                // background load is skipped then. The image is blurred by BlurTransformation with
                // the arguments 20 and 4 and the colorBlack50 colour.
                if (getContext() != null) {
                    Glide.with(getContext()).load(planData.getImg())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(getContext(), 20,
                                    4, getResources().getColor(R.color.colorBlack50))))
                            .into(backgroundView);
                }

                break;
        }
    }

    // Converts dp to pixels, rounded to the nearest pixel.
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.625
        // gives 26.25 + 0.5 = 26.75, cast to 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
