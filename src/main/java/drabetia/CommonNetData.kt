/*
 * Gson-mapped response holding a numeric code and an optional message.
 */
package drabetia

import com.google.gson.annotations.SerializedName

data class CommonNetData(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?
)
