/*
 * Shows a focusable popup with five level choices; tapping one sends its index, 0 to 4, and a
 * display label to the registered callback, then closes the popup. The constructor inflates the
 * layout, looks up the five views and sends all their clicks to onClick, so the layout must
 * contain all five ids.
 */
package com.galmeto.module.entrance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.module.R;

public class OrganizeSelectPup extends PopupWindow implements View.OnClickListener{

    public View contentView;
    public Context context;
    /**
     * Optional; when it is null, a tap only dismisses the popup.
     */
    OnClickPupCallback callback;

    //全部
    TextView level0View;
    //白银
    TextView level1View;
    //黄金
    TextView level2View;
    //铂金
    TextView level3View;
    //钻石
    TextView level4View;

    public OrganizeSelectPup(Context context) {
        super(context);
        this.context = context;
        //设置PopupWindow的内容view
        contentView = createContentView();
        // The content view must exist before the lookups below, because findViewById runs on this
        // inflated view.
        setContentView(contentView);
        //设置宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        setFocusable(true);
        //设置PopupWindow外部区域不可触摸
        setOutsideTouchable(false);

        level0View = contentView.findViewById(R.id.tvLevel0);
        level1View = contentView.findViewById(R.id.tvLevel1);
        level2View = contentView.findViewById(R.id.tvLevel2);
        level3View = contentView.findViewById(R.id.tvLevel3);
        level4View = contentView.findViewById(R.id.tvLevel4);

        level0View.setOnClickListener(this);
        level1View.setOnClickListener(this);
        level2View.setOnClickListener(this);
        level3View.setOnClickListener(this);
        level4View.setOnClickListener(this);

        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public View createContentView() {

        // Relies on context, which the constructor stores before calling this; inflating with a
        // null parent means the root's XML layout_ parameters are ignored, and the popup's size
        // comes from the WRAP_CONTENT values set in the constructor.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.organize_select_pup, null);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity; for example, a tap on level2View reports level 2 with its
        // label.
        if(view == level0View){
            if(callback != null)
                callback.onClickLevel(0,"全部公会");
        }else if(view == level1View){
            if(callback != null)
                callback.onClickLevel(1,"白银公会");
        }else if(view == level2View){
            if(callback != null)
                callback.onClickLevel(2,"黄金公会");
        }else if(view == level3View){
            if(callback != null)
                callback.onClickLevel(3,"铂金公会");
        }else if(view == level4View){
            if(callback != null)
                callback.onClickLevel(4,"钻石公会");
        }
        // Runs for every click, including when no callback is set.
        dismiss();
    }

    interface OnClickPupCallback{
        void onClickLevel(int level,String levelName);
    }

    public void setCallback(OnClickPupCallback callback) {
        this.callback = callback;
    }
}
