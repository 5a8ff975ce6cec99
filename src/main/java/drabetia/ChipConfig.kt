package drabetia

import com.google.gson.annotations.SerializedName

/**
 * The treasure-box state of the welfare centre (award/getUserActStatus): the box cooldown in
 * seconds, whether the box shows (1) and whether its countdown is running (1).
 */
data class ChipConfig(
    @SerializedName("time_seconds") val timeSeconds: Long?,
    @SerializedName("box_flag") val boxFlag: Int,
    @SerializedName("status_flag") val statusFlag: Int
)
