package drabetia;

/**
 * Read-only model for one entry of the user award list, filled from the JSON keys named on each
 * field. String fields start as empty strings rather than null.
 */
public final class ChipProduct {

    @JsonKey(value = "id")
    private long id;

    @JsonKey(value = "create_time")
    private String createTime = "";

    @JsonKey(value = "update_time")
    private String updateTime = "";

    @JsonKey(value = "name")
    private String name = "";

    @JsonKey(value = "price")
    private int price;

    @JsonKey(value = "product_id")
    private int productId;

    @JsonKey(value = "image")
    private String image = "";

    @JsonKey(value = "recv_price")
    private int recvPrice;

    @JsonKey(value = "recv_award")
    private int recvAward;

    @JsonKey(value = "price_type")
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
