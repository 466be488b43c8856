/*
 * Abstract binding for a row made of an icon, a title, a subtitle and four divider views, exposed
 * as public final fields. Subclasses pass the views to the protected constructor in this order:
 * top divider, title, middle divider, icon, bottom divider, subtitle, end divider. The four
 * dividers are all typed View, so swapped divider arguments still compile.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextRowBaseBinding extends ViewDataBinding {
    public final View bottomDivider;
    public final View endDivider;
    public final ImageView iconImage;
    public final View middleDivider;
    public final TextView subtitleText;
    public final View topDivider;
    public final TextView titleText;

    protected IconTextRowBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, View topDivider2, TextView titleText2, View middleDivider2, ImageView iconImage2, View bottomDivider2, TextView subtitleText2, View endDivider2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider2;
        this.titleText = titleText2;
        this.middleDivider = middleDivider2;
        this.iconImage = iconImage2;
        this.bottomDivider = bottomDivider2;
        this.subtitleText = subtitleText2;
        this.endDivider = endDivider2;
    }
}
