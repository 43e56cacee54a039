/*
 * Lists dated weight and BMI records in pages fetched through PageAdapter with WeightListBMIReq,
 * and shows a hint string when there are none. bindItemAt formats each record, labels its BMI band
 * and stores the record's date string on the row. A row tap parses that date and queues a
 * RecordWeightFragment dialog for it on the hosting activity.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.WeightListBMI;
import com.fenbevia.jsq.concrete.base.request.WeightListBMIReq;
import com.fenbevia.jsq.concrete.mine.RecordWeightFragment;

import java.math.BigDecimal;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@EmptyHintAnnotation(getHintStringRes = R.string.reduce_weight_16)
public class WeightLiatBMIAdapter extends PageAdapter<WeightListBMI, WeightListBMIReq, WeightLiatBMIAdapter.Holder> implements View.OnClickListener {
    public WeightLiatBMIAdapter(@NonNull Context context, WeightListBMIReq request) {
        super(context, request);
    }

    /**
     * Accepts only yyyy-MM-dd text; any other shape makes LocalDate.parse throw
     * DateTimeParseException, and a new formatter is built on each call.
     */
    private LocalDate parseDate(String timeStr) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        return LocalDate.parse(timeStr, formatter);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the raw date string set in bindItemAt.
        String time = (String) v.getTag(R.id.common_data);
        // The row's context must be a BaseFragmentActivity, or the cast on the next line fails.
        LocalDate date = parseDate(time);
        ((BaseFragmentActivity) v.getContext()).enqueueDialog(RecordWeightFragment.newInstance(date));
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weight_list_bmi_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, WeightListBMI item, int position) {
        // Only the raw date string is stored, because onClick needs nothing else from the record.
        holder.itemView.setTag(R.id.common_data, item.getDate());
        holder.time.setText(item.getDate());
        // The weight is held in thousandths: movePointLeft(3) turns 65400 into 65.4, which is then
        // shown with one decimal place.
        double weight = new BigDecimal(item.getWeight()).movePointLeft(3).doubleValue();
        holder.weight.setText(String.format(Locale.CHINA, "%.1f", weight));
        // The band below is chosen from this unrounded value, not from the one-decimal text.
        double bmi = new BigDecimal(item.getBmi()).doubleValue();
        holder.bmi.setText(String.format(Locale.CHINA, "%.1f", bmi));
        // The bands are below 18.5, up to and including 24.0, up to and including 28.0, and above
        // that; for example, 24.0 is 正常 and 28.3 is 肥胖. Every branch sets both text and colour, so
        // a recycled row never keeps the previous colour.
        if (bmi < 18.5d) {
            holder.type.setText("偏瘦");
            holder.type.setTextColor(getContext().getResources().getColor(R.color.color_FFC610));
            return;
        } else if (bmi <= 24.0d) {
            holder.type.setText("正常");
            holder.type.setTextColor(getContext().getResources().getColor(R.color.color_66C88E));
            return;
        } else if (bmi <= 28.0d) {
            holder.type.setText("超重");
            holder.type.setTextColor(getContext().getResources().getColor(R.color.color_FF9A2F));
            return;
        } else {
            holder.type.setText("肥胖");
            holder.type.setTextColor(getContext().getResources().getColor(R.color.color_F44646));
            return;
        }
    }

    /**
     * Looks up the date, weight, BMI and band views once per inflated row.
     */
    static class Holder extends BaseHolder {
        private TextView time, weight, bmi, type;

        public Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            weight = itemView.findViewById(R.id.tv_weight);
            bmi = itemView.findViewById(R.id.tv_bmi);
            type = itemView.findViewById(R.id.tv_type);
        }
    }
}
