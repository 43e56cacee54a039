/*
 * Pages through recipes filtered by a search string, selected types and category names. Filters
 * are given at construction or through setFilters and setSearch. Those two setters call refresh
 * afterwards, so the next load rebuilds createParams from the new state. Every load sends
 * "search", "mealType", "calories" and "classify", and each of the last three is an empty string
 * when no matching filter is set. Each item becomes a CookBook.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.CookBook;
import com.fenbevia.jsq.concrete.base.bean.CookBookType;
import com.fenbevia.jsq.request.PageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class CookBookReq extends PageLoader<CookBook> {

    private static final int REQUEST_CODE = 83;

    private String search;
    private ArrayList<CookBookType> types;
    private ArrayList<String>classifies;

    /**
     * The lists start empty so createParams can loop over them without null checks; search stays
     * null until it is set.
     */
    public CookBookReq() {
        types = new ArrayList<>();
        classifies = new ArrayList<>();
    }

    /**
     * The lists are stored by reference, not copied, so later changes by the caller affect the
     * next load. A null list makes createParams throw.
     */
    public void setFilters(String search, ArrayList<CookBookType> types, ArrayList<String> classifies) {
        this.search = search;
        this.types = types;
        this.classifies = classifies;
        super.refresh();
    }

    public void setSearch(String search) {
        this.search = search;
        super.refresh();
    }
    @Override
    protected String getPath() {
        return "/cook-book";
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> nameValueParams = super.createParams();

        nameValueParams.add(new NameValueParams("search", this.search));

        //mealType
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.types.size(); i++) {
            // Only types whose ID is in CookBookType.typeList go into mealType, joined by commas.
            // Example: two meal-type IDs a and b plus one calorie-range ID c give mealType "a,b",
            // and c goes into the calories value.
            if (CookBookType.typeList.contains(this.types.get(i).getId())) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(this.types.get(i).getId());
            }
        }
        nameValueParams.add(new NameValueParams("mealType", sb.toString()));
        // The builder is emptied so that the next section can reuse it without carrying over the
        // previous value.
        sb.delete(0, sb.length());

        //calories
        for (int i = 0; i < this.types.size(); i++) {
            if (CookBookType.calorieRangeList.contains(this.types.get(i).getId())) {
                // Calorie-range IDs are appended with no separator between them, so with one range
                // selected the value is just that ID.
                sb.append(this.types.get(i).getId());
            }
        }
        nameValueParams.add(new NameValueParams("calories", sb.toString()));
        sb.delete(0, sb.length());

        //classify
        for (int i = 0; i < this.classifies.size() ; i++) {
            // The comma is added only before a following entry. Example: ["soup","salad"] becomes
            // "soup,salad", and an empty list gives "".
            sb.append(this.classifies.get(i));
            if (i < this.classifies.size() - 1) {
                sb.append(",");
            }
        }
        nameValueParams.add(new NameValueParams("classify", sb.toString()));
        return nameValueParams;
    }

    @Override
    protected CookBook parseItemObject(JSONObject itemObj) throws JSONException {
        return new CookBook(itemObj);
    }

    public CookBookReq(int pageSize) {
        // Of the constructors shown, only this one passes a request code and a page size; the
        // others use the base class's no-argument constructor.
        super(REQUEST_CODE, 0, pageSize);
        types = new ArrayList<>();
        classifies = new ArrayList<>();
    }

    /**
     * The given lists are stored without the empty-list defaults, so they must be non-null; unlike
     * the setters, this constructor does not call refresh.
     */
    public CookBookReq(String search, ArrayList<CookBookType> types, ArrayList<String> classifies) {
        this.search = search;
        this.types = types;
        this.classifies = classifies;
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }
}
