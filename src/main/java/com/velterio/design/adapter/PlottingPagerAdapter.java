/*
 * Feeds a ViewPager with one full-size image page per PersonPlottingBean, loading each image URL
 * through Glide. instantiateItem inflates a page, picks either an animated-image view or a
 * zoomable PhotoView based on the URL, adds the page to the container and returns it as the page
 * key; destroyItem removes that same view. A tap on either view calls the single optional
 * onItemClickListener set through setmItemClickListener.
 */
package com.velterio.design.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velterio.commonlibrary.view.photo_view.PhotoView;
import com.velterio.dataservicelibrary.bean.PersonPlottingBean;
import com.velterio.design.R;

import java.util.ArrayList;

/**
 * 策划案大图列表适配器
 */

public class PlottingPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<PersonPlottingBean> list;
    private int pos;
    private onItemClickListener mItemClickListener;

    public PlottingPagerAdapter(int pos, ArrayList<PersonPlottingBean> list, Context mContext) {
        this.pos = pos;
        this.list = list;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        // A null list and an empty list both yield zero pages.
        return list != null && list.size() > 0 ? list.size() : 0;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.plotting_item,null);
        PhotoView photoView = view.findViewById(R.id.iv);
        ImageView ivGif = view.findViewById(R.id.iv_gif);
        // The test is a case-insensitive substring match, so a URL such as "x.GIF?s=1" also counts
        // as a GIF.
        if (list.get(position).getImgUrl().toLowerCase().contains(".gif")) {
            // Only one of the two views is visible per page; the other is set GONE so it takes no
            // space.
            ivGif.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            Glide.with(mContext).
                    load(list.get(position).getImgUrl()).
                    apply(new RequestOptions()).
                    into(ivGif);
            ivGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick();
                    }
                }
            });
        } else {
            ivGif.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            Glide.with(mContext).
                    load(list.get(position).getImgUrl())
                    .apply(new RequestOptions()).
                    into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick();
                    }
                }
            });
        }
        // The page must be added to the container here, because PagerAdapter leaves that step to
        // instantiateItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    /**
     * This can be set after pages already exist, since the click handlers read the field at tap
     * time.
     */
    public void setmItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick();
    }

}
