/*
 * Declares the Retrofit service for the award endpoints and the Gson classes their JSON bodies are
 * parsed into. Retrofit turns each annotated GET method into a retrofit2.Call that the caller
 * runs, as ObtainChipDialog does with genFragments through enqueue. Every response class carries a
 * numeric code, a msg string and a data payload whose shape differs per endpoint, so callers check
 * code before reading data.
 */
package drabetia;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface AwardApi {

    @GET("/award/genFragments")
    retrofit2.Call<FragmentsResponse> genFragments();

    /**
     * All four values are sent as URL query parameters of a GET request, not as a body; Retrofit
     * URL-encodes them and leaves out any parameter passed as null.
     */
    @GET("/award/submitUserRecvInfo")
    retrofit2.Call<SubmitRecvInfoResponse> submitUserRecvInfo(@Query(value = "mobile") String userMobile,
                                                              @Query(value = "name") String userName,
                                                              @Query(value = "address") String userLocation,
                                                              @Query(value = "award_id") String awardId);

    @GET("/award/getUserAwardList")
    retrofit2.Call<AwardListResponse> getUserAwardList();

    @GET("/award/getUserActStatus")
    retrofit2.Call<ActStatusResponse> getUserActStatus();


    /**
     * ObtainChipDialog treats code 0 as success and then reads data as the list of fragments to
     * show.
     */
    class FragmentsResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("data")
        public List<RewardItem> data;
        @SerializedName("msg")
        public String msg;
    }


    class SubmitRecvInfoResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        /**
         * Raw List, so Gson builds its elements from the JSON with its own default object shapes.
         */
        @SerializedName("data")
        public List data;
    }

    class AwardListResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        @SerializedName("data")
        public List<ChipProduct> data;
    }

    class ActStatusResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
        @SerializedName("data")
        public ChipConfig data;
    }
}
