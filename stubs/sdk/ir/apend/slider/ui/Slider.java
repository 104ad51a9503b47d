/**
 * Stand-in for the apend slider library's Slider (not served by any registry here): a horizontal
 * row of ImageViews, one per slide of the last addSlides, loaded with Glide; a click on slide i
 * reports i and its id.
 */
package ir.apend.slider.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import ir.apend.slider.model.Slide;

public class Slider extends LinearLayout {

    private AdapterView.OnItemClickListener itemClickListener;

    public Slider(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addSlides(List<Slide> slides) {
        removeAllViews();
        for (final Slide slide : slides) {
            final int position = getChildCount();
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, imageView, position, slide.getId());
                    }
                }
            });
            addView(imageView);
            Glide.with(getContext()).load(slide.getImageUrl()).into(imageView);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
