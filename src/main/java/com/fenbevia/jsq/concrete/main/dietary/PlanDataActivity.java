/*
 * Shows one diet plan's summary figures, before and after photos and a weight line chart, and lets
 * the user attach a before or after photo. initContent reads the plan id from the launching intent
 * and sends GetPlanDataReq, whose result reaches onParsed under request code 873 and fills the
 * texts, image tags and chart. Tapping a photo slot selects it and either previews its image or
 * opens the upload sheet. The sheet's buttons lead to takePhoto or pickPhoto, then a crop (code
 * 1010), an upload (code 7), attaching the URL to the plan (code 471) and a reload. The selected
 * state of image_before and image_after is the shared flag that tells code 7 which slot the upload
 * is for, so it must stay set from the tap until the upload result.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.DayAndWeight;
import com.fenbevia.jsq.concrete.base.bean.PlanData;
import com.fenbevia.jsq.concrete.base.request.GetPlanDataReq;
import com.fenbevia.jsq.concrete.base.request.PlanRAndFImageReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.concrete.main.dietary.share.PlanData2ShareFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImageFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.BlurTransformation;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/***
 * 方案数据
 */
@InitTitle(getRightIcon = R.drawable.ico_share_black)
public class PlanDataActivity extends ShareActivity implements OnParseObserver2<Object>, View.OnClickListener, PlanUploadImageFragment.OnBtnClickListener, PlanPreviewImageViewFragment.PlanPreviewImageOnClickListener {
    private TextView dateText;
    private TextView dateAltText;
    private TextView loseWeightText;
    private TextView nameText;
    private TextView timeText;
    private TextView startWeightText;
    private TextView todayWeightText;
    private TextView totalWeightText;
    private LineChart weightChart;
    private RoundedImageView userIcon;
    /**
     * Status from the last 873 result: 0 hides the share icon and shows 未开始, and 3 blocks uploads
     * and relabels tv_today_.
     */
    private int planStatus;
    private String planId;
    /**
     * Holds the camera output file first, then the crop destination; request code 1010 uploads
     * whatever this field holds at that moment.
     */
    private String uploadImagePath;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout; the
     * title comes from the "name" extra.
     */
    private void initViews() {
        TextView titleText = findViewById(R.id.tv_title);
        dateText = findViewById(R.id.tv_date);
        dateAltText = findViewById(R.id.tv_date2);
        loseWeightText = findViewById(R.id.common_number);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        startWeightText = findViewById(R.id.tv_start_weight);
        todayWeightText = findViewById(R.id.tv_today_weight);
        totalWeightText = findViewById(R.id.tv_total_weight);
        userIcon = findViewById(R.id.user_icon);
        weightChart = findViewById(R.id.line_chart_view);

        titleText.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.image_before).setOnClickListener(this);
        findViewById(R.id.image_after).setOnClickListener(this);
    }

    /**
     * Accepts only the four-digit-year, two-digit-month and two-digit-day dash form; any other
     * string makes LocalDate.parse throw.
     */
    private LocalDate parseDate(String dateString) {
        return LocalDate.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    /**
     * If requirePermissions throws, no picker starts and onBtnClick shows the exception message;
     * the chosen image returns to onActivityResult under code 101.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickPhoto() throws PermissionMissingException {
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // A nanoTime-based name gives each capture its own cache file; the path is kept in the
        // field because case 100 of onActivityResult reads the file from here, not from the result
        // intent.
        uploadImagePath = AppUtil.getImageCacheDir().concat(String.valueOf(System.nanoTime())).concat("_plan_upload.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(uploadImagePath);
        Uri uri = AppUtil.getFileUri(intent, f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onBtnClick(int id) {
        // btn_id_1 is the camera choice and btn_id_2 the gallery choice; each catches the
        // missing-permission exception so the click only ends in a toast.
        switch (id) {
            case R.id.btn_id_1:
                try {
                    takePhoto();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickPhoto();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    @Override
    public void onReplace() {
        // Reopens the upload sheet for the slot that is still selected: true targets the before
        // image, false the after image.
        PlanReadyAndFinishUploadImageFragment planReadyFragment = PlanReadyAndFinishUploadImageFragment.newInstance(findViewById(R.id.image_before).isSelected());
        planReadyFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results of all three requests are dropped here, leaving uploadImagePath
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {
                // Continues only when the camera wrote a non-empty file at the path set in
                // takePhoto.
                if (TextUtils.isEmpty(uploadImagePath)) return;
                File f = new File(uploadImagePath);
                if (!f.exists() || f.length() < 1) return;
                // The field now points at the crop output, so case 1010 uploads the cropped file
                // rather than the raw capture or the picked original.
                uploadImagePath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                AppUtil.cropImage(this, f, new File(uploadImagePath), 1010);
                break;
            }
            case 101: {
                if (data == null) return;
                Uri uri = data.getData();
                if (uri == null) return;
                String path = AppUtil.getPathFromUri(this, uri);
                File f = new File(path);
                if (!f.exists() || f.length() < 1) return;
                uploadImagePath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                AppUtil.cropImage(this, f, new File(uploadImagePath), 1010);
                break;
            }
            case 1010: {
                // A null field is passed on as an empty string instead of null.
                String path = uploadImagePath == null ? "" : uploadImagePath;
                new UploadImgReq2(path, this, this, null).executeTask();
                break;
            }
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_before:
            case R.id.image_after:
                // Clearing both and then selecting the tapped view leaves exactly one slot
                // selected; onReplace and the code 7 result read this flag later.
                findViewById(R.id.image_before).setSelected(false);
                findViewById(R.id.image_after).setSelected(false);
                v.setSelected(true);
                // The tag holds the image URL stored by the last 873 result: a non-empty URL opens
                // the preview, otherwise the upload sheet opens unless planStatus is 3, where the
                // toast says the finished plan takes no images.
                if (!TextUtils.isEmpty((String) v.getTag(R.id.common_data))) {
                    PlanPreviewImageViewFragment planPreviewImageViewFragment = PlanPreviewImageViewFragment.newInstance((String) v.getTag(R.id.common_data), planStatus);
                    planPreviewImageViewFragment.setListener(this);
                    planPreviewImageViewFragment.show(getSupportFragmentManager(), null);
                } else {
                    if (planStatus == 3) {
                        showToast("计划已完成不可上传图片");
                        return;
                    }
                    PlanReadyAndFinishUploadImageFragment planReadyFragment = PlanReadyAndFinishUploadImageFragment.newInstance(v.getId() == R.id.image_before);
                    planReadyFragment.show(getSupportFragmentManager(), null);
                }
                break;

            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * These extra keys are read back by initViews, initContent and onRightIconClick.
     */
    public static Intent getStartIntent(Context context, String systemPlanId, String planId, String name) {
        Intent intent = new Intent(context, PlanDataActivity.class);
        intent.putExtra("system_plan_id", systemPlanId);
        intent.putExtra("id", planId);
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.plan_data_layout);
        initViews();
        // The id is kept in a field because the upload, attach and share steps all reuse it; the
        // request reports back to onParsed with code 873.
        planId = getIntent().getStringExtra("id");
        new GetPlanDataReq(planId, this).executeTask();
    }

    @Override
    protected void onRightIconClick(View v) {
        // The share sheet gets the system plan id from the intent, and its loading fragment gets
        // this activity's plan id.
        ShareFragment2ImageFragment mShareFragment2Image = ShareFragment2ImageFragment.newInstance(getIntent().getStringExtra("system_plan_id"));
        mShareFragment2Image.setLoadingFragment(PlanData2ShareFragment.newInstance(planId));
        mShareFragment2Image.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onParsed(Object object, int requestCode, MultiLoader<?> loader) {
        switch (requestCode) {
            // plan data loaded
            case 873: {
                PlanData planData = (PlanData) object;
                ImageUtil.getInstance().loadImage(planData.getIcon(), R.drawable.ico_male, userIcon);
                // Each figure is shown with one decimal, e.g. 3.14 becomes "3.1".
                loseWeightText.setText(String.format(Locale.CHINA, "%.1f", planData.getLoseWeight().floatValue()));
                startWeightText.setText(String.format(Locale.CHINA, "%.1f", planData.getCurrentWeight().floatValue()));
                todayWeightText.setText(String.format(Locale.CHINA, "%.1f", planData.getWeight().floatValue()));
                // Shows half of getLoseWeight, e.g. 5.0 becomes "2.5".
                totalWeightText.setText(String.format(Locale.CHINA, "%.1f", (planData.getLoseWeight().floatValue() / 2)));
                planStatus = planData.getStatus();
                if (planStatus == 0) {
                    dateText.setText("未开始");
                    setRightIconVisible(false);
                    dateAltText.setText("未开始");
                } else {
                    dateText.setText(planData.getText());
                    setRightIconVisible(true);
                    dateAltText.setText(planData.getText());
                }
                // Line count is only known after layout, so the check is posted: a date that wraps
                // past one line is hidden and the alternate view with the same text is shown
                // instead.
                dateText.post(new Runnable() {
                    @Override
                    public void run() {
                        dateText.setVisibility(dateText.getLineCount() > 1 ? View.GONE : View.VISIBLE);
                        dateAltText.setVisibility(dateText.getLineCount() > 1 ? View.VISIBLE : View.GONE);
                    }
                });
                nameText.setText(planData.getName());
                StringBuffer time = new StringBuffer();
                time.append(planData.getStartDate());
                time.append("至");
                time.append(planData.getEndDate());
                timeText.setText(time);
                if (planStatus == 3) {
                    ((TextView) findViewById(R.id.tv_today_)).setText(getResources().getString(R.string.plan_hint55));
                }
                // The URLs stored as tags are what onClick reads to choose between preview and
                // upload.
                findViewById(R.id.image_before).setTag(R.id.common_data, planData.getStartImg());
                findViewById(R.id.image_after).setTag(R.id.common_data, planData.getEndImg());

                ImageUtil.getInstance().loadImage(planData.getStartImg(), R.drawable.pic_jfq_nor2, (ImageView) findViewById(R.id.image_before));
                ImageUtil.getInstance().loadImage(planData.getEndImg(), R.drawable.pic_jfq_nor2, (ImageView) findViewById(R.id.image_after));

                // The background image is drawn blurred with a half-black tint over it.
                BlurTransformation blur = new BlurTransformation(this, 20, 4, getResources().getColor(R.color.colorBlack50));
                Glide.with(this).load(planData.getImg()).apply(RequestOptions.bitmapTransform(blur)).into((ImageView) findViewById(R.id.image));

                drawWeightChart(weightChart, planData.getWeight().floatValue(), planData.getDayAndWeights(), planData.getStartDate(), planData.getEndDate());
                break;
            }
            // image file uploaded
            case 7: {
                FileTask task = (FileTask) object;
                // Selection is read before it is cleared: a selected before slot sends 0, anything
                // else sends 1, including neither selected.
                new PlanRAndFImageReq(planId, task.getUrl(), findViewById(R.id.image_before).isSelected() ? 0 : 1, this, this).executeTask();
                findViewById(R.id.image_before).setSelected(false);
                findViewById(R.id.image_after).setSelected(false);
                break;
            }
            // image attached to the plan
            case 471: {
                showToast("添加图片成功");
                // Reloads so the new image URL lands in the tags and thumbnails; the result
                // arrives again as 873.
                new GetPlanDataReq(planId, this).executeTask();
            }
            default:
        }
    }

    @Override
    public void onFail(String msg, int code, int requestCode, MultiLoader<?> loader) {
        // A failed upload clears the slot selection so the next tap starts clean; every failure
        // then goes to the superclass handler.
        if (requestCode == 7) {
            findViewById(R.id.image_before).setSelected(false);
            findViewById(R.id.image_after).setSelected(false);
        }
        super.onFail(msg, code, requestCode, loader);
    }

    /**
     * Builds two line sets: the recorded weights, and a flat zero line whose point count sets the
     * x range and labels. The y maximum comes from weight and the largest record.
     */
    private void drawWeightChart(final LineChart chart, float weight, List<DayAndWeight> dayAndWeights, final String startDate, String endDate) {
        // With fewer than two records nothing is drawn and the chart keeps no data.
        if (dayAndWeights.size() > 1) {
            final List<Entry> entries = new ArrayList<>();
            final List<Entry> entries2 = new ArrayList<>();
            float max = dayAndWeights.get(0).getWeight().floatValue();
            LineDataSet dataSet, dataSet2;
            float ceiling;
            // Zero weights are skipped, records 0 and 1 share x=0 and later records sit at x=i-1;
            // e.g. weights 70, 69, 0, 68 give points (0,70) replaced by (0,69), then (2,68).
            for (int i = 0; i < dayAndWeights.size(); i++) {
                if (dayAndWeights.get(i).getWeight().floatValue() != 0.0f) {
                    switch (i) {
                        case 0:
                            entries.add(new Entry(0, dayAndWeights.get(i).getWeight().floatValue()));
                            break;
                        case 1:
                            if (!entries.isEmpty()) {
                                entries.remove(0);
                            }
                            entries.add(new Entry(0, dayAndWeights.get(i).getWeight().floatValue()));
                            break;
                        default:
                            entries.add(new Entry(i - 1, dayAndWeights.get(i).getWeight().floatValue()));
                    }
                }
                // Zeros can never raise max, since it starts from the first record.
                if (dayAndWeights.get(i).getWeight().floatValue() >= max) {
                    max = dayAndWeights.get(i).getWeight().floatValue();
                }
            }
            float weightValue = 0.0f;
            // The loop runs daysBetween+1 times; e.g. start and end 6 days apart give daysBetween
            // 7 and eight points, x 0 to 7, all at y 0.
            for (int i = 0; i < daysBetween(parseDate(startDate), parseDate(endDate)) + 1; i++) {
                entries2.add(new Entry(i, weightValue));
            }
            //折线
            dataSet = new LineDataSet(entries, null);
            dataSet.setDrawFilled(true);//设置包含的范围区域填充颜色
            dataSet.setColor(ContextCompat.getColor(this, R.color.blue_73C2DB));
            dataSet.setLineWidth(1f);//设置线宽
            dataSet.setDrawValues(true);//在点上显示文字
            dataSet.setDrawCircles(true);//在点上显示小圆标记
            dataSet.setCircleRadius(3f);
            dataSet.setCircleColor(ContextCompat.getColor(this, R.color.blue_73C2DB));

            //填充
            dataSet2 = new LineDataSet(entries2, null);
            dataSet2.setDrawFilled(false);//设置包含的范围区域填充颜色
            dataSet2.setColor(ContextCompat.getColor(this, R.color.alivc_common_white));
            dataSet2.setLineWidth(1f);//设置线宽
            dataSet2.setDrawValues(false);//在点上显示文字
            dataSet2.setDrawCircles(false);//在点上显示小圆标记
            dataSet.setCircleRadius(3f);

            LineData lineData = new LineData();
            lineData.addDataSet(dataSet);
            lineData.addDataSet(dataSet2);

            lineData.setValueTextColor(ContextCompat.getColor(this, R.color.blue_73C2DB));
            lineData.setValueTextSize(10f);
            // Labels show each entry's y value with one decimal, e.g. 68.25 as "68.2" or "68.3" by
            // the formatter's rounding.
            lineData.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return String.format(Locale.CHINA, "%.1f", entry.getY());
                }
            });
            chart.setData(lineData);

            chart.setTouchEnabled(true); // 设置是否可以触摸
            chart.setDragEnabled(true);// 是否可以拖拽
            chart.setScaleEnabled(false);// 是否可以缩放 x和y轴
            chart.setVisibleXRangeMaximum(7f);
            chart.setPinchZoom(false);

            Legend mLegend = chart.getLegend();
            mLegend.setEnabled(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(ContextCompat.getColor(this, R.color.gray_color));

            // This replaces the earlier limit of 7, so the whole baseline length is visible at
            // once.
            chart.setVisibleXRangeMaximum(entries2.size());
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // With eight points, 0 reads 起始, 7 reads 最终, and 3 reads the two-digit day of
                    // month three days after the start date.
                    if (value == 0) {
                        return "起始";
                    }
                    if (value == entries2.size() - 1) {
                        return "最终";
                    }
                    DateTimeFormatter format = DateTimeFormatter.ofPattern("dd");
                    LocalDate day = parseDate(startDate).plusDays((int) value);
                    return day.format(format);
                }
            });

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLabels(false);
            // Example: weight 60 gives ceiling 120; a max of 80 gives 0.08, below 120, so the axis
            // tops out at 120.
            leftAxis.setAxisMinimum(0);
            ceiling = weight * 2;
            leftAxis.setAxisMaximum(max / 1000 >= ceiling ? 1000 : ceiling);
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            chart.setDescription(null);
            chart.animateY(1000);
        }
    }

    /**
     * Counts both ends, so equal dates give 1 and dates one day apart give 2.
     */
    protected int daysBetween(LocalDate date1, LocalDate date2) {
        return (int) (date2.toEpochDay() - date1.toEpochDay()) + 1;

    }
}
