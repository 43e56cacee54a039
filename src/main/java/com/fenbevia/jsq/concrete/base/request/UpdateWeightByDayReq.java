/*
 * Updates the recorded weight for a specific day. It extends RecordWeightReq but replaces its body
 * and path, posting to /weight/update-by-date. The weight goes out as an integer in thousandths
 * and the date as year-month-day text.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@RequireLogin
public class UpdateWeightByDayReq extends RecordWeightReq {
    private LocalDate date;
    /**
     * Kept here as well because this class builds its own body instead of the parent's.
     */
    private BigDecimal weight;

    public UpdateWeightByDayReq(BigDecimal weight, LocalDate date, OnParseObserver2<? super Void> parseObserver) {
        super(weight, parseObserver);
        this.date = date;
        this.weight = weight;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject body = new JSONObject();
        // Shifting three places and taking intValue truncates: 65.4321 becomes 65432.1 and then
        // 65432, and 70.5 becomes 70500.
        body.put("weight",weight.movePointRight(3).intValue());
        body.put("date",formatDate(date));
        return body.toString();
    }

    private String formatDate(@NonNull LocalDate date){
        // Four-digit year with zero-padded month and day, joined by hyphens; a null date throws.
        return date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/weight/update-by-date";
    }
}
