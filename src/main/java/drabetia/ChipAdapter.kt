/*
 * Shows each ChipProduct as a list row: the adapter supplies the row layout and creates a
 * ChipViewHolder for every inflated view, and the holder fills that view from one product. The
 * holder derives a percentage from recvPrice over price and shows a name, an image and a progress
 * text. Once the full price is collected, it hides the bottom progress area and shows a claim
 * image instead, chosen by recvAward. A row click goes to the adapter's listener along with the
 * bound position.
 */
package drabetia

import com.elvotro.crazyidiom.R

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qihoo360.widget.view.recyclerview.BaseViewHolder
import com.qihoo360.widget.view.recyclerview.DelegateAdapter

class ChipAdapter(context: Context) : DelegateAdapter<ChipProduct>(context) {
    init {
        layoutRes = R.layout.item_chip
    }

    override fun createHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return ChipViewHolder(view)
    }

    class ChipViewHolder(itemView: View) : BaseViewHolder<ChipProduct>(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.chipNameTv)
        private val chipImage: ImageView = itemView.findViewById(R.id.chipImg)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.chipProgress)
        private val getImage: ImageView = itemView.findViewById(R.id.chipGetImg)
        private val progressText: TextView = itemView.findViewById(R.id.chipProgressTv)
        private val bottomLayout: ConstraintLayout = itemView.findViewById(R.id.chipBottomLl)

        override fun bindData(data: ChipProduct, position: Int) {
            // The listener is set again on every bind so that the captured position matches the
            // item now shown, because holders are reused for different rows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    adapter.listener?.onItemClick(position, v)
                }
            })
            nameText.text = data.name
            // The float division keeps the fraction: recvPrice 3 and price 4 give 0.75 * 100 = 75,
            // where integer division would give 0.
            progressBar.progress = (data.recvPrice.toFloat() / data.price * 100).toInt()
            progressText.text = itemView.context.getString(R.string.chip_progress, data.recvPrice, data.price)
            Glide.with(itemView.context).load(data.image).into(chipImage)
            // Once enough chips are collected, the claim button replaces the progress bar
            if (data.recvPrice > 0 && data.recvPrice >= data.price) {
                // A recvAward of 1 selects the done drawable, and any other value shows the
                // claimable button; a product with price 0 and nothing received stays in the
                // progress branch because of the recvPrice > 0 check.
                if (data.recvAward == 1) {
                    getImage.setImageResource(R.drawable.btn_chip_get_done)
                } else {
                    getImage.setImageResource(R.drawable.btn_chip_get)
                }
                // Each branch sets both visibilities, since a recycled holder may still show the
                // other state from an earlier item.
                getImage.visibility = View.VISIBLE
                bottomLayout.visibility = View.GONE
            } else {
                getImage.visibility = View.GONE
                bottomLayout.visibility = View.VISIBLE
            }
        }
    }
}
