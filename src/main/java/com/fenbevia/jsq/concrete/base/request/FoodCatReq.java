/*
 * Builds the food category list on the device instead of reading a response. It makes five
 * categories with ids "0" to "4": dishes, rice and porridge, wheat foods and cereal, fruit, and
 * nuts. Each category holds reference portions, pairing a label that gives the approximate gram
 * weight of a common serving with a picture resource. Each call of fetchData builds new lists and
 * objects.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.FoodCat;
import com.fenbevia.jsq.concrete.base.bean.FoodWeight;
import com.fenbevia.jsq.request.LocalListRequest;

import java.util.ArrayList;
import java.util.List;

@CacheLoad
@RequireLogin
public class FoodCatReq extends LocalListRequest<FoodCat> {

    @Override
    protected List<FoodCat> fetchData() {
        // The capacity matches the five categories added below.
        List<FoodCat> catList = new ArrayList<>(5);

        // The first category, dishes, has five portions; the capacity of each list below matches
        // its number of entries.
        List<FoodWeight> weightList = new ArrayList<>(5);
        weightList.add(new FoodWeight("一碟荤菜≈100克", R.drawable.pic1_meat));
        weightList.add(new FoodWeight("一碟素菜≈200克", R.drawable.pic2_material));
        weightList.add(new FoodWeight("一碟凉拌菜≈150克", R.drawable.pic3_cool_salad));
        weightList.add(new FoodWeight("一块牛排≈200克", R.drawable.pic4_beef));
        weightList.add(new FoodWeight("一碗汤≈150克", R.drawable.pic5_soup));
        // The category id is the position written as a string, counting from "0".
        catList.add(new FoodCat("0", "菜肴", weightList));

        // A new list is made for each category instead of clearing the last one, so no two
        // categories share a list, whether or not FoodCat copies it.
        weightList = new ArrayList<>(5);
        weightList.add(new FoodWeight("一碗米饭≈200克", R.drawable.pic6_bowl_rice));
        weightList.add(new FoodWeight("一盘米饭≈200克", R.drawable.pic7_plate_rice));
        weightList.add(new FoodWeight("一盒米饭≈400克", R.drawable.pic8_box_rice));
        weightList.add(new FoodWeight("食堂托盘一格米饭≈200克", R.drawable.pic9_tray_rice));
        weightList.add(new FoodWeight("一碗粥≈300克", R.drawable.pic10_porridge));
        catList.add(new FoodCat("1", "米饭，粥", weightList));

        // Eight portions, so the list starts with room for eight.
        weightList = new ArrayList<>(8);
        weightList.add(new FoodWeight("一盘炒面≈400克", R.drawable.pic11_noddles));
        weightList.add(new FoodWeight("一碗汤面（不含汤）≈400克", R.drawable.pic12_noodle_soup));
        weightList.add(new FoodWeight("一个馒头≈90克", R.drawable.pic13_steamed_bread));
        weightList.add(new FoodWeight("一个包子≈100克", R.drawable.pic14_bag));
        weightList.add(new FoodWeight("一盘饺子（12个）≈300克", R.drawable.pic15_dumpling));
        weightList.add(new FoodWeight("一片面包≈50克", R.drawable.pic16_bread));
        weightList.add(new FoodWeight("一个馅饼≈120克", R.drawable.pic17_pie));
        weightList.add(new FoodWeight("一碟麦片（谷物）≈30克", R.drawable.pic18_oatmeal));
        catList.add(new FoodCat("2", "面食，麦片", weightList));

        // The fruit labels give the weight of the edible part only.
        weightList = new ArrayList<>(6);
        weightList.add(new FoodWeight("一个苹果≈200克（可食部分）", R.drawable.pic19_apple));
        weightList.add(new FoodWeight("一根香蕉≈120克（可食部分）", R.drawable.pic20_banana));
        weightList.add(new FoodWeight("一碟葡萄（20粒）≈200克", R.drawable.pic21_grape));
        weightList.add(new FoodWeight("一个橘子≈100克（可食部分）", R.drawable.pic22_orange));
        weightList.add(new FoodWeight("一碟圣女果≈200克", R.drawable.pic23_tomato));
        weightList.add(new FoodWeight("一个大芒果≈200克（可食部分）", R.drawable.pic24_mango));
        catList.add(new FoodCat("3", "水果", weightList));

        // Nut portions are given by count or by plate, again as the weight of the edible part.
        weightList = new ArrayList<>(5);
        weightList.add(new FoodWeight("一碟开心果（24粒）≈35克（可食部分）", R.drawable.pic25_pistachio));
        weightList.add(new FoodWeight("一碟花生（18粒）≈30克（可食部分）", R.drawable.pic26_peanut));
        weightList.add(new FoodWeight("一碟葵瓜子≈15克（可食部分）", R.drawable.pic27_seeds));
        weightList.add(new FoodWeight("一碟核桃仁（18个）≈30克（可食部分）", R.drawable.pic28_walnut));
        weightList.add(new FoodWeight("一碟杏仁≈30克（可食部分）", R.drawable.pic29_almond));
        catList.add(new FoodCat("4", "坚果", weightList));

        // The list always has five categories and 29 portions in total: 5, 5, 8, 6 and 5.
        return catList;
    }
}
