/*
 * Binds one SignItemData into a sign-in grid cell. The view lookups run once, in the constructor.
 * Each bind sets the name and brief text. The data type picks the coin-text style, and the data
 * state picks the background, the has-sign group and the index label style. The reward icon is
 * then loaded. Holders are reused, so each bind first resets the values that some state branches
 * change.
 */
package drabetia

import com.elvotro.crazyidiom.R

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elvotro.crazyidiom.reward.sign.data.SignItemData
import com.qihoo.utils.DisplayUtils
import com.qihoo360.image_loader.ImageLoaderUtils
import com.qihoo360.widget.view.GradientStrokeTextView
import com.qihoo360.widget.view.recyclerview.BaseViewHolder

class SignItemHolder(itemView: View) : BaseViewHolder<SignItemData>(itemView) {
    private val indexView: GradientStrokeTextView = itemView.findViewById(R.id.index)
    private val coinText: TextView = itemView.findViewById(R.id.tv_coin)
    private val edgeImage: ImageView = itemView.findViewById(R.id.iv_edge)
    private val rewardImage: ImageView = itemView.findViewById(R.id.iv_reward)
    private val containerView: View = itemView.findViewById(R.id.container_item)
    private val hasSignGroup: Group = itemView.findViewById(R.id.tag_has_sign)

    override fun bindData(data: SignItemData, position: Int) {
        // Forwards the bound position and the clicked view to the adapter's listener, and does
        // nothing when no listener is set.
        itemView.setOnClickListener {
            adapter.listener?.onItemClick(position, it)
        }
        var itemClickListener: ItemClickListener? = adapter.listener
        indexView.text = data.name
        // Resets the size on every bind because state 1 shrinks it to 13 and the holder may be
        // reused.
        indexView.setTextSize(14f)
        coinText.text = data.brief
        // In the other package, coin text is shown only at position 6, the seventh cell; otherwise
        // it is always shown.
        if (PluginConfig.isOtherPackage() && position != 6) {
            coinText.visibility = View.GONE
        } else {
            coinText.visibility = View.VISIBLE
        }
        // Type 1 shows the edge image with smaller brown coin text; any other type hides the edge
        // image and uses larger red text.
        if (data.type == 1) {
            edgeImage.visibility = View.VISIBLE
            coinText.setTextColor(Color.parseColor("#B66730"))
            coinText.setTextSize(13f)
        } else {
            edgeImage.visibility = View.GONE
            coinText.setTextColor(Color.parseColor("#EC3A21"))
            coinText.setTextSize(16f)
        }
        // A state outside 0..3 leaves background, group visibility and index colors as they were
        // last bound.
        when (data.state) {
            0 -> {
                containerView.setBackgroundResource(R.drawable.bg_sign_yellow_nomal)
                // State 0 is the only state that shows the has-sign group.
                hasSignGroup.visibility = View.VISIBLE
                val strokeColor = Color.parseColor("#A3473A")
                indexView.setTextAndStrokeColors(strokeColor, strokeColor, 0, 0)
            }
            1 -> {
                containerView.setBackgroundResource(R.drawable.bg_sign_orange_nomal)
                containerView.alpha = 1f
                hasSignGroup.visibility = View.GONE
                val color = Color.parseColor("#8D1909")
                indexView.setTextAndStrokeColors(Color.WHITE, Color.WHITE, color, color)
                // Converts a 3dp stroke to pixels for this device's density.
                indexView.setStrokeWidth(DisplayUtils.dpToPx(itemView.context, 3f))
                indexView.setTextSize(13f)
                // State 1 replaces the day name with a fixed label.
                indexView.text = "视频补签"
            }
            2 -> {
                containerView.setBackgroundResource(R.drawable.bg_sign_red_nomal)
                containerView.alpha = 1f
                hasSignGroup.visibility = View.GONE
                val color = Color.parseColor("#2F2219")
                indexView.setTextAndStrokeColors(Color.WHITE, Color.WHITE, color, color)
                indexView.setStrokeWidth(DisplayUtils.dpToPx(itemView.context, 3f))
                // State 2 also replaces the name with a fixed label.
                indexView.text = "可领取"
            }
            3 -> {
                containerView.setBackgroundResource(R.drawable.bg_sign_yellow_nomal)
                val color = Color.parseColor("#A3473A")
                indexView.setTextAndStrokeColors(color, color, 0, 0)
                hasSignGroup.visibility = View.GONE
            }
        }

        ImageLoaderUtils.load(rewardImage, data.icon)


        // Same condition as the coin-text check: cells with hidden coin text move the reward image
        // down by 13dp.
        if (PluginConfig.isOtherPackage() && position != 6) {
            // The cast requires the image's parent to be a ConstraintLayout, or it throws
            // ClassCastException.
            val layoutParams = rewardImage.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, DisplayUtils.dpToPx(itemView.context, 13f), 0, 0)
        }
    }
}
