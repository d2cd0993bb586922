/*
 * A base adapter for live-room cards. The library's convert hands each item to convertItem, which
 * does nothing here, so subclasses bind the card there. It also remembers the RecyclerView it is
 * attached to.
 */
package com.talbevia.live.activity.main.homepage.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.basebean.bean.LiveModel;
import com.galmeto.base.widget.SimpleWebpView;

import java.util.List;

/** The cards of the live lists, bound through convertItem. */
public class BaseLiveOptionAdapter extends BaseQuickAdapter<LiveModel, BaseViewHolder> {
    private RecyclerView recyclerView;

    public BaseLiveOptionAdapter(int layoutResId, List<LiveModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel item) {
        convertItem(helper, item);
    }

    public void convertItem(BaseViewHolder helper, LiveModel item) {
    }

    /** The star of a host with a star level (above 0). */
    public void showStarLevel(int starLevel, ImageView anchorType, SimpleWebpView star) {
        // Only the star's visibility is set: shown for a level above 0, otherwise GONE, so a level
        // of 0 or less takes no space.
        star.setVisibility(starLevel > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Null until the adapter is attached to a RecyclerView.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
