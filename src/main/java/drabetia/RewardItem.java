/*
 * Gson model of one reward entry; RewardAdapter displays its image, name and this_recv_price.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class RewardItem {
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public int price;
    @SerializedName("recv_price")
    public int recvPrice;
    @SerializedName("this_recv_price")
    public int thisRecvPrice;
    @SerializedName("image")
    public String image;

}
