// Stand-in for com.wx.wheelview (wheelview 1.3.3 is not served): a plain list of the day names
// where a tap selects a row; the members the day/time picker calls.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    /** Colours and text size of the wheel. */
    public static class WheelViewStyle {
        public int holoBorderColor = -1;
        public int backgroundColor = -1;
        public int textSize = -1;
    }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    private ArrayWheelAdapter<T> wheelAdapter;
    private List<T> wheelData;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    private int wheelSize = 3;
    private int selection = 0;
    private boolean clickable;
    private OnWheelItemClickListener<T> itemClickListener;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        if (wheelData != null) {
            adapter.setData(wheelData);
        }
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            setSelection(position);
            if (clickable && itemClickListener != null) {
                itemClickListener.onItemClick(position, getSelectionItem());
            }
        });
    }

    public void setWheelData(List<T> data) {
        wheelData = data;
        if (wheelAdapter != null) {
            wheelAdapter.setData(data);
        }
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
    }

    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style.backgroundColor != -1) {
            setBackgroundColor(style.backgroundColor);
        }
        if (wheelAdapter != null && style.textSize > 0) {
            wheelAdapter.setTextSize(style.textSize);
        }
    }

    public WheelViewStyle getStyle() {
        return style;
    }

    public void setWheelClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void setSelection(int position) {
        if (wheelData == null || position < 0 || position >= wheelData.size()) {
            return;
        }
        selection = position;
        if (wheelAdapter != null) {
            wheelAdapter.setSelected(position);
        }
        super.setSelection(position);
    }

    public int getCurrentPosition() {
        return selection;
    }

    public T getSelectionItem() {
        return wheelData != null && selection < wheelData.size() ? wheelData.get(selection) : null;
    }
}
