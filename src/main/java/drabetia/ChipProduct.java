/*
 * Holds one award product as Gson parses it from the data array of getUserAwardList. Gson fills
 * the private fields by their JSON keys, and the getters expose only some of them for reading.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public final class ChipProduct {

    @SerializedName("id")
    private long id;

    @SerializedName("create_time")
    private String createTime = "";

    @SerializedName("update_time")
    private String updateTime = "";

    @SerializedName("name")
    private String name = "";

    @SerializedName("price")
    private int price;

    @SerializedName("product_id")
    private int productId;

    @SerializedName("image")
    private String image = "";

    @SerializedName("recv_price")
    private int recvPrice;

    @SerializedName("recv_award")
    private int recvAward;

    @SerializedName("price_type")
    private int priceType;


    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final int getPrice() {
        return price;
    }

    public final String getImage() {
        return image;
    }

    public final int getRecvPrice() {
        return recvPrice;
    }

    public final int getRecvAward() {
        return recvAward;
    }
}
