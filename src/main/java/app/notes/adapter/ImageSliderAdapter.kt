/*
 * Feeds an image carousel that appears endless: it reports Integer.MAX_VALUE items and maps each
 * adapter position onto imageList by remainder, so the images repeat in order. Each bound view
 * holder has its ImageView filled by Glide with the integer entry at the mapped index.
 */
package app.notes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIds
import app.resources.XmlIds
import com.bumptech.glide.Glide

class ImageSliderAdapter(
    private val context: Context,
    private val imageList: List<Int>
) : RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder>() {


    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(ResourceIds.slider_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(context).inflate(XmlIds.item_image_slider, parent, false)
        return ImageViewHolder(view)
    }

    // Practically endless list; positions wrap around the image list
    override fun getItemCount(): Int  = Integer.MAX_VALUE

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // With 3 images, position 7 maps to 7 % 3 = 1; imageList must be non-empty, since a
        // remainder by zero throws ArithmeticException.
        val realPosition = position % imageList.size
        Glide.with(context).load(imageList[realPosition]).into(holder.imageView)
    }
}
