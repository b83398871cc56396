/*
 * Holds public references to the player screen's widgets with no behaviour of its own, so code
 * that inflates the layout can fill them in and other code can read them. Every field starts out
 * null until it is assigned elsewhere. Header, footer, bottom and loading layouts group the
 * controls, and the three RecyclerView lists hold recommendations, episodes and stars.
 */
package app.ui.player;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.wakeupsdk.view.CountDownView;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * desc   : 包含的View ,只做封装，不做逻辑的使用
 */
public class PlayerViews {
    public CountDownView countDownView;
    public TextView countText;
    public ImageView playIcon;
    public LinearLayout bottomLayout;
    public RecyclerView recommendList;
    public AppCompatButton actionButton;
    public ImageView closeIcon;
    public RelativeLayout headerLayout;
    public RelativeLayout footerLayout;
    public ImageView coverImage;
    public TextView titleText;
    public TextView subtitleText;
    public RecyclerView episodeList;
    public TextView timeText;
    public ImageView backIcon;
    public TextView messageText;
    public PLVideoView videoView;
    public ImageView appIcon;
    public TextView optionButton;
    public RecyclerView starList;
    public RelativeLayout loadingLayout;
    public ImageView loadingIcon;
    /**
     * These layer fields are separate from appIcon, optionButton and starList above, so each pair
     * has to be set on its own.
     */
    public ImageView layerAppIcon;
    public TextView layerAppName;
    public RecyclerView layerStarList;

}
