/*
 * onCreateView inflates the layout, injects the two views and calls show; setTitle and setImg
 * store their value and call show too. show returns early until the views exist and an activity is
 * attached, so whichever of these runs last displays the stored values.
 */
package com.vallerix.lw_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vallerix.lw_android.R;

/**
 * One advert page of the home slideshow: its image and title. The values may come before or
 * after the view exists, so they are kept and shown once it does.
 */
public class SlideItemFragment extends Fragment {

    @ViewInject(R.id.slide_img)
    ImageView slideImg;
    @ViewInject(R.id.slide_title)
    TextView slideTitle;

    private String title;
    private String img;

    /**
     * Makes an empty page; its title and image come later through the setters.
     */
    public static SlideItemFragment newInstance() {
        return new SlideItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_slide_item, container, false);
        ViewUtils.inject(this, inflate);
        show();
        return inflate;
    }

    public void setTitle(String title) {
        this.title = title;
        show();
    }

    public void setImg(String img) {
        this.img = img;
        show();
    }

    private void show() {
        // slideTitle is null before onCreateView injects it, and getActivity is null while
        // detached, which BitmapUtils needs as its context.
        if (slideTitle == null || getActivity() == null) {
            return;
        }
        slideTitle.setText(title);
        // The image loads only when an address is set and it differs from the image view's tag.
        if (img != null && !img.equals(slideImg.getTag())) {
            new BitmapUtils(getActivity()).display(slideImg, img);
        }
    }
}
