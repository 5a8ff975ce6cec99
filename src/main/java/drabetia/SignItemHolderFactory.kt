/*
 * Adapter delegate that inflates sign_item_normal for every item and wraps each view in a
 * SignItemHolder, whatever the view type.
 */
package drabetia

import com.elvotro.crazyidiom.R

import android.content.Context
import android.view.View
import com.elvotro.crazyidiom.reward.sign.data.SignItemData
import com.qihoo360.widget.view.recyclerview.BaseViewHolder
import com.qihoo360.widget.view.recyclerview.DelegateAdapter

class SignItemHolderFactory(
        context: Context
) : DelegateAdapter<SignItemData>(context) {

    init {
        layoutRes = R.layout.sign_item_normal
    }

    override fun createHolder(viewType: Int, view: View): BaseViewHolder<*> {
        return SignItemHolder(view)
    }
}
