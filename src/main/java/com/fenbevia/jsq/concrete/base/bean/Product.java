/*
 * Holds one product record read from a JSON object and passes it between Android components as a
 * Parcelable. The JSON constructor gives every string field an empty-string fallback and every
 * number or flag a zero or false fallback when its key is missing. writeToParcel and the Parcel
 * constructor are a matched pair: a Parcel stores values by position, not by name, so both must
 * handle the same fields in the same order with the same types. CREATOR is the entry point the
 * framework uses to rebuild instances. equals compares all twenty-four fields.
 */
package com.fenbevia.jsq.concrete.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Product implements Parcelable{

    private String createTime;
    private String id;
    private String name;
    private String desc;
    private String img;
    private String discountsInfo;
    private int ifPutAway;
    private int miniProgramType;
    private String modifyTime;
    private double price;
    private int rank;
    private String recommendDate;
    private String recommendReason;
    private String recommendTitle;
    private int status;
    private int type;
    private String url;
    private String userId;
    private String userName;
    private String itemId;
    private String sellerId;
    /**
     * Read from the JSON key "ifAdd", and stored in a Parcel as a single byte.
     */
    private boolean isAdded;
    private double commissionRate;
    /**
     * Read from the JSON key "tao_bao_pid", not "pId".
     */
    private String pId;

    public Product(JSONObject obj) {
        createTime = obj.optString("createTime", "");
        id = obj.optString("id", "");
        name = obj.optString("name", "");
        desc = obj.optString("desc", "");
        img = obj.optString("img", "");
        discountsInfo = obj.optString("discountsInfo", "");
        modifyTime = obj.optString("modifyTime", "");
        price = obj.optDouble("price", 0);
        // SimpleDateFormat formats in the device's default time zone, and this pattern drops the
        // year. A missing "recommendDate" becomes epoch millisecond 0, which shows as "01-01
        // 08:00" on a UTC+8 device.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        // Only the formatted text is kept, so equals and the Parcel both carry this string rather
        // than the raw timestamp.
        recommendDate = format.format(new Date(obj.optLong("recommendDate", 0)));
        recommendReason = obj.optString("recommendReason", "");
        recommendTitle = obj.optString("recommendTitle", "");
        url = obj.optString("url", "");
        ifPutAway = obj.optInt("ifPutAway", 0);
        miniProgramType = obj.optInt("miniProgramType", 0);
        rank = obj.optInt("rank", 0);
        status = obj.optInt("status", 0);
        type = obj.optInt("type", 0);
        userId = obj.optString("userId", "");
        userName = obj.optString("userName", "");
        // The last five JSON keys are snake_case or renamed ("item_id", "seller_id", "ifAdd",
        // "commission_rate", "tao_bao_pid"), so renaming a field here does not change which key it
        // reads.
        itemId = obj.optString("item_id", "");
        sellerId = obj.optString("seller_id", "");
        isAdded = obj.optBoolean("ifAdd", false);
        commissionRate = obj.optDouble("commission_rate", 0);
        pId = obj.optString("tao_bao_pid", "");

    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Product) {
            Product product = (Product) obj;
            // All fields must match. String fields use String.equals, and the double fields price
            // and commissionRate use ==, so a difference in the last decimal place makes two
            // products unequal.
            return createTime.equals(product.createTime)
                    && id.equals(product.id)
                    && name.equals(product.name)
                    && desc.equals(product.desc)
                    && img.equals(product.img)
                    && discountsInfo.equals(product.discountsInfo)
                    && ifPutAway == product.ifPutAway
                    && miniProgramType == product.miniProgramType
                    && modifyTime.equals(product.modifyTime)
                    && price == product.price
                    && rank == product.rank
                    && recommendDate.equals(product.recommendDate)
                    && recommendReason.equals(product.recommendReason)
                    && recommendTitle.equals(product.recommendTitle)
                    && status == product.status
                    && type == product.type
                    && url.equals(product.url)
                    && userId.equals(product.userId)
                    && userName.equals(product.userName)
                    && itemId.equals(product.itemId)
                    && sellerId.equals(product.sellerId)
                    && isAdded == product.isAdded
                    && commissionRate == product.commissionRate
                    && pId.equals(product.pId);
        } else {
            // This branch runs only when obj is not a Product. That means obj can never be this
            // same object, so Object.equals returns false here, including for null.
            return super.equals(obj);
        }
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscountsInfo() {
        return discountsInfo;
    }

    public String getId() {
        return id;
    }

    public int getIfPutAway() {
        return ifPutAway;
    }

    public String getImg() {
        return img;
    }

    public String getItemId() {
        return itemId;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getRank() {
        return rank;
    }

    public String getRecommendDate() {
        return recommendDate;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public String getSellerId() {
        return sellerId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getpId() {
        return pId;
    }

    public boolean isAdded() {
        return isAdded;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back. Adding or moving a
        // field needs the same change in both places.
        dest.writeString(this.createTime);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.img);
        dest.writeString(this.discountsInfo);
        dest.writeInt(this.ifPutAway);
        dest.writeInt(this.miniProgramType);
        dest.writeString(this.modifyTime);
        dest.writeDouble(this.price);
        dest.writeInt(this.rank);
        dest.writeString(this.recommendDate);
        dest.writeString(this.recommendReason);
        dest.writeString(this.recommendTitle);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.itemId);
        dest.writeString(this.sellerId);
        // A boolean is written as 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.commissionRate);
        dest.writeString(this.pId);
    }

    /**
     * Reached through CREATOR.createFromParcel. It reads the fields in exactly the order
     * writeToParcel wrote them.
     */
    protected Product(Parcel in) {
        this.createTime = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.img = in.readString();
        this.discountsInfo = in.readString();
        this.ifPutAway = in.readInt();
        this.miniProgramType = in.readInt();
        this.modifyTime = in.readString();
        this.price = in.readDouble();
        this.rank = in.readInt();
        this.recommendDate = in.readString();
        this.recommendReason = in.readString();
        this.recommendTitle = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.url = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.itemId = in.readString();
        this.sellerId = in.readString();
        this.isAdded = in.readByte() != 0;
        this.commissionRate = in.readDouble();
        this.pId = in.readString();
    }

    /**
     * The Android Parcelable contract looks up this public static field by name to unparcel
     * Product instances and arrays.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which the framework
            // then fills.
            return new Product[size];
        }
    };
}
