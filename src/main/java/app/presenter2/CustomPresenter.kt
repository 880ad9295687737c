/*
 * Shows a DetailArr entry as an image and a name, with focus and click behaviour chosen by the
 * entry's fields. bind wires the listener into the parent layout and picks the focus style. It
 * chooses a click action from item_type, loads the normal image and name, and may request focus
 * after 300 ms. unbind removes the listener, clears the image and cancels pending coroutines. The
 * holder is reused, so every bind resets focusability before applying the new entry's settings.
 */
package app.presenter2

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.common.CommonUtil
import app.common.ImageLoadHelper
import app.common.Navigator
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.DetailArr
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CustomPresenter : BaseListPresenter(){

    // 创建 ViewHolder 的代码（根据你的布局创建）
    override fun createViewHolder(view: View): BaseViewHolder {
        return CustomViewHolder(view)
    }

    override fun getLayoutId(): Int  = R.layout.custom_float_main_layout

    class CustomViewHolder(view: View) : BaseViewHolder(view) {

        /**
         * The layout receives the presenter listener in bind and loses it again in unbind.
         */
        private val parentLayout: ListenerFocusLineFeedFrameLayout = view.findViewById(R.id.custom_presenter_parent)

        private val image: ImageView = view.findViewById(R.id.custom_presenter_img)

        private val name: TextView = view.findViewById(R.id.custom_presenter_name)

        /**
         * Its jobs are cancelled in unbind, which also stops a pending default-focus request.
         */
        private val scope = MainScope()

        override fun bind(item: Any?) {

            parentLayout?.setPresenterListener(listener)

            // For any other item type, the views keep whatever the previous binding left in them.
            if (item is DetailArr) {
                // 此时 item 就直接被智能转换成了 DetailArr
                // 不需要再写 (item as DetailArr)
                val data: DetailArr = item

                // Focusability goes back to true on every bind, because the else branch may have
                // turned it off for an earlier entry in this reused holder.
                parentLayout.isFocusable = true

                when(data.item_type.toInt()){
                    // Types 51 and 52 do the same thing: a click passes the whole item to the
                    // listener.
                    51->{
                        setupFocusStyle(data)
                        parentLayout.setOnClickListener {
                            listener?.onItemClick(item)
                        }
                    }

                    52->{
                        setupFocusStyle(data)
                        parentLayout.setOnClickListener {
                            listener?.onItemClick(item)
                        }
                    }

                    else->{
                        setupFocusStyle(data)
                        // A focusable value of "0" makes the entry neither focusable nor
                        // clickable.
                        if(data.focusable=="0"){
                            parentLayout.isFocusable = false
                            parentLayout.isFocusableInTouchMode = false
                            parentLayout.isClickable = false
                        }else{
                            parentLayout.setOnClickListener {
                                // Other types open through Navigator. When close_click is "1", the
                                // listener also receives the Int 51 instead of the item.
                                Navigator.openByItemType(view.context, data.item_type, data.item_content, data.item_ext)
                                if(data.close_click == "1")
                                    listener?.onItemClick(51)
                            }
                        }
                    }
                }

                ImageLoadHelper.loadUrl(image, data.normal_image)
                name.text = data.name

                // Only entries whose default_focus is "1" take focus, 300 ms after binding.
                if(data.default_focus=="1"){
                    scope.launch {
                        delay(300)
                        parentLayout.requestFocus()
                    }
                }

            }

        }

        override fun unbind() {
            parentLayout?.setPresenterListener(null)

            ImageLoadHelper.clear(image)

            scope.coroutineContext.cancelChildren()
        }
        /**
         * A blank focus_image gives the image 1 dp margins and scales the root view by 1.1 on
         * focus, using the item_focus_bg background. Otherwise the parent layout swaps between
         * focus_image and normal_image as focus changes.
         */
        private fun setupFocusStyle(arr:DetailArr){
            if(arr.focus_image.isBlank()){

                val layoutParams = image.getLayoutParams() as FrameLayout.LayoutParams
                // dp_1 is converted to whole pixels and used for all four margins.
                val margin = view.context.resources.getDimensionPixelSize(R.dimen.dp_1)
                layoutParams.setMargins(margin, margin, margin, margin)
                image.setLayoutParams(layoutParams)

                view.setOnFocusChangeListener { v, hasFocus ->
                    CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0)
                }
            }else{
                parentLayout.setOnFocusChangeListener { v, hasFocus ->
                    if(hasFocus){
                        ImageLoadHelper.loadUrl(image, arr.focus_image)
                    }
                    else {
                        ImageLoadHelper.loadUrl(image, arr.normal_image)
                    }
                }
            }
        }
    }
}
