package drabetia;

/**
 * RewardAdapter shows only name, image and this_recv_price.
 */
public class RewardItem {
    @JsonField(value = "name")
    public String name;
    @JsonField(value = "price")
    public int price;
    @JsonField(value = "recv_price")
    public int recvPrice;
    @JsonField(value = "this_recv_price")
    public int thisRecvPrice;
    @JsonField(value = "image")
    public String image;

}
