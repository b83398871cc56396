/*
 * A profile header card: it inflates a layout with name, balance, integral, warrant and level
 * texts and two portrait images, one at the left and one at the right, and the code here keeps
 * exactly one of the two visible. initView reads the UserInfoItemView XML attributes to pick the
 * portrait side, image and size, the background and the divider, and onMeasure forces an exact
 * height. Setters then update the texts, swap the portrait image, and attach click listeners to
 * the portraits and to the balance and integral rows. currentShow decides which image
 * getHeaderImageView and setPortrait(int) act on.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.widget.SelectableRoundedImageView;

public class UserInfoCenterView extends FrameLayout {

    /**
     * Portrait side codes: SHOW_LEFT means leftHeaderIv and SHOW_RIGHT means rightHeaderIv;
     * setPortrait(int, int) ignores any other value.
     */
    public static final int SHOW_LEFT=0;
    public static final int SHOW_RIGHT=1;
    private TextView nameTv;
    private View vDivider;
    private TextView user_blance;
    private TextView user_warrant;
    private TextView user_integral;
    private RelativeLayout rl_user_blance;
    private RelativeLayout rl_user_integral;
    private TextView tv_level;
    private SelectableRoundedImageView rightHeaderIv;
    private SelectableRoundedImageView leftHeaderIv;
    private View.OnClickListener portraitListener;
    /**
     * Defaults to left and is changed only by the item_portrait_right attribute, not by
     * setPortrait(int, int).
     */
    private int currentShow=SHOW_LEFT;

    public UserInfoCenterView(Context context) {
        super(context);
        // With null attrs, all XML attribute handling is skipped, leaving the left portrait, the
        // hidden divider and the selector background.
        initView(null);
    }

    public UserInfoCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public UserInfoCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_userinfo_center,this);
        nameTv = findViewById(R.id.tv_name);
        user_blance = findViewById(R.id.user_blance);
        user_integral = findViewById(R.id.user_integral);
        user_warrant = findViewById(R.id.user_warrant);
        rightHeaderIv=findViewById(R.id.iv_right_header);
        leftHeaderIv=findViewById(R.id.iv_left_header);
        rl_user_blance = findViewById(R.id.rl_user_blance);
        rl_user_integral = findViewById(R.id.rl_user_integral);
        tv_level = findViewById(R.id.tv_level);
        leftHeaderIv.setVisibility(VISIBLE);
        rightHeaderIv.setVisibility(GONE);


        if(portraitListener!=null){
            rightHeaderIv.setOnClickListener(portraitListener);
            leftHeaderIv.setOnClickListener(portraitListener);
        }
        vDivider=findViewById(R.id.v_divider);
        // The divider starts hidden; only item_show_divider or setDividerVisibility makes it
        // visible.
        vDivider.setVisibility(View.GONE);

        // The selector background is set before the attributes are read, so item_null_background
        // can still remove it.
        setBackgroundResource(R.drawable.seal_mine_setting_item_selector);
        //如果xml中没有配置属性，则直接返回
        TypedArray typedArray = attributeSet==null?null:getContext().obtainStyledAttributes(attributeSet, R.styleable.UserInfoItemView);
        // getIndexCount and getIndex visit only attributes actually set in XML, so any attribute
        // left unset keeps the defaults set above.
        if(typedArray!=null){
            int count = typedArray.getIndexCount();
            // The drawable is held until the loop ends because item_portrait may come before
            // item_portrait_right, and the side must be known before choosing which image gets it.
            Drawable portraitDrawable = null;
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                switch (attr) {
                    case R.styleable.UserInfoItemView_item_portrait_right:

                        // true selects the right portrait, and false keeps the left one.
                        currentShow=typedArray.getBoolean(attr,false)?SHOW_RIGHT : SHOW_LEFT;
                        break;
                    case R.styleable.UserInfoItemView_item_null_background:
                        // true clears the background entirely, while false leaves the selector in
                        // place.
                        Boolean nullBackground = typedArray.getBoolean(attr, false);
                        if(nullBackground){
                            setBackground(null);
                        }
                        break;
                    case R.styleable.UserInfoItemView_item_show_divider:
                        boolean showRightDivider = typedArray.getBoolean(attr, false);
                        vDivider.setVisibility(showRightDivider?View.VISIBLE:View.GONE);
                        break;
                    case R.styleable.UserInfoItemView_item_name:
                        String name = typedArray.getString(attr);
                        if(name!=null) {
                            this.nameTv.setText(name);
                        }
                        break;
                    case R.styleable.UserInfoItemView_item_portrait:
                        portraitDrawable = typedArray.getDrawable(attr);
                        break;
                    case R.styleable.UserInfoItemView_item_portrait_height:
                        float headerHeight = typedArray.getDimension(attr, 0.0f);
                        ViewGroup.LayoutParams leftLp = leftHeaderIv.getLayoutParams();
                        ViewGroup.LayoutParams rightLp=rightHeaderIv.getLayoutParams();
                        // A non-positive dimension leaves both heights as they are, though the
                        // params are still reapplied below. Example: 48dp at density 3 resolves to
                        // 144.0px, giving both portraits a height of 144.
                        if(headerHeight > 0) {
                            leftLp.height = Math.round(headerHeight);
                            rightLp.height=Math.round(headerHeight);
                        }
                        rightHeaderIv.setLayoutParams(rightLp);
                        leftHeaderIv.setLayoutParams(leftLp);
                        break;
                    case R.styleable.UserInfoItemView_item_portrait_width:
                        // Reading by the styleable constant matches reading by attr, since this
                        // case only runs when attr equals that index.
                        float headerWidth = typedArray.getDimension(R.styleable.UserInfoItemView_item_portrait_width, 0.0f);
                        ViewGroup.LayoutParams lp1 =leftHeaderIv.getLayoutParams();
                        ViewGroup.LayoutParams rp1=rightHeaderIv.getLayoutParams();
                        if(headerWidth > 0) {
                            lp1.width = Math.round(headerWidth);
                            rp1.width=Math.round(headerWidth);
                        }
                        rightHeaderIv.setLayoutParams(rp1);
                        leftHeaderIv.setLayoutParams(lp1);
                        break;
                    default:
                        break;
                }
            }

            // The side is applied after every attribute is read, so the drawable lands on the
            // visible image; without item_portrait the layout's own image remains.
            if(currentShow==SHOW_RIGHT){
                leftHeaderIv.setVisibility(GONE);
                rightHeaderIv.setVisibility(VISIBLE);
                if(portraitDrawable!=null){
                    rightHeaderIv.setImageDrawable(portraitDrawable);
                }
            }else{
                leftHeaderIv.setVisibility(VISIBLE);
                rightHeaderIv.setVisibility(GONE);
                if(portraitDrawable!=null){
                    leftHeaderIv.setImageDrawable(portraitDrawable);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The float dimension is truncated to whole pixels by the int cast.
        int dimen = (int)getResources().getDimension(R.dimen.seal_mine_user_height);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any mode other than EXACTLY, meaning wrap_content or an AT_MOST limit, is replaced by
        // the fixed dimension. Example: AT_MOST 500px with a 240px dimen measures with EXACTLY
        // 240. An exact parent height is kept, and the width spec passes through unchanged.
        int heightSpec = heightSpecMode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(dimen, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * The balance, level, integral and warrant setters show the string exactly as passed, with no
     * formatting.
     */
    public void setUserBlance(String blance){
        user_blance.setText(blance);
    }
    public void setUserLevel(String level){
        tv_level.setText(level);
    }
    public void setUserIntegral(String integral){
        user_integral.setText(integral);
    }
    public void setUserWarrant(String warrant){
        user_warrant.setText(warrant);
    }

    public void setName(int resId){
        nameTv.setText(resId);
    }

    public void setName(String info){
        nameTv.setText(info);
    }

    public TextView getNameTv(){
        return nameTv;
    }

    /**
     * The result follows currentShow, which reflects the XML attribute and not later
     * setPortrait(res, showat) calls; the final return falls back to the left image for any other
     * value.
     */
    public ImageView getHeaderImageView(){
        if(currentShow==SHOW_LEFT){
            return leftHeaderIv;
        }else
        if(currentShow==SHOW_RIGHT){
            return rightHeaderIv;
        }
        return leftHeaderIv;
    }
    /**
     * Targets the side taken from XML through currentShow.
     */
    public void setPortrait(int res){
        setPortrait(res,currentShow);
    }

    /**
     * Switches visibility as well as the image but leaves currentShow unchanged. So after
     * setPortrait(res, SHOW_RIGHT), getHeaderImageView can still return the now hidden left image.
     */
    public void setPortrait(int res,int showat){
        if (showat == SHOW_LEFT){
            leftHeaderIv.setVisibility(VISIBLE);
            rightHeaderIv.setVisibility(GONE);
            leftHeaderIv.setImageResource(res);
        }else
        if(showat == SHOW_RIGHT){
            leftHeaderIv.setVisibility(GONE);
            rightHeaderIv.setVisibility(VISIBLE);
            rightHeaderIv.setImageResource(res);
        }
    }

    /**
     * The listener is stored and set on both portraits, so it fires whichever side is visible;
     * passing null removes it from both.
     */
    public void setPortraitOnClickedListener(View.OnClickListener listener){
        portraitListener=listener;
        if(leftHeaderIv!=null){
            leftHeaderIv.setOnClickListener(listener);
        }
        if(rightHeaderIv!=null){
            rightHeaderIv.setOnClickListener(listener);
        }
    }
    /**
     * The listener goes on the row layout rather than on the amount TextView;
     * setIntegralOnClickedListener works the same way for its row.
     */
    public void setBlanceOnClickedListener(View.OnClickListener listener){
        rl_user_blance.setOnClickListener(listener);
    }
    public void setIntegralOnClickedListener(View.OnClickListener listener){
        rl_user_integral.setOnClickListener(listener);
    }
    public void setNameTextColor(int color){
        nameTv.setTextColor(color);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and overrides whatever
     * item_show_divider set.
     */
    public void setDividerVisibility(int visibility){
        vDivider.setVisibility(visibility);
    }
}
