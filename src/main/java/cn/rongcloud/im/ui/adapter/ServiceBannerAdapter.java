/*
 * Each banner page shows one image, loaded from that entry's imageUrl into the holder's image
 * view.
 */
package cn.rongcloud.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import cn.rongcloud.im.R;
import cn.rongcloud.im.model.ServiceBannerResult;

/**
 * The service home banner: one picture a page, loaded from each entry's imageUrl.
 */
public class ServiceBannerAdapter extends BannerImageAdapter<ServiceBannerResult> {

    public ServiceBannerAdapter(List<ServiceBannerResult> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, ServiceBannerResult data, int position, int size) {
        // The placeholder image shows until the picture loads, and it stays if the load fails.
        Glide.with(holder.itemView)
                .load(data.imageUrl)
                .placeholder(R.drawable.default_image)
                .into(holder.imageView);
    }
}
