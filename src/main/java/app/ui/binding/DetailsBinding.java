/*
 * Declares the details screen's binding: thirteen views as final public fields, plus two nullable
 * Boolean variables that a subclass sets and applies. The protected constructor receives every
 * view the layout names, in a fixed order, and keeps the ones exposed here. The setters are
 * abstract, so storing a flag and reflecting it in the views is left to the implementation.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

public abstract class DetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout firstSectionLayout;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final LinearLayout secondSectionLayout;

  @NonNull
  public final TextView thirdValueText;

  @NonNull
  public final ContentLoadingProgressBar loadingBar;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView fourthValueText;

  @NonNull
  public final TextView fifthValueText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerText;

  protected Boolean primaryFlag;

  protected Boolean secondaryFlag;

  /**
   * Callers must pass the views in this exact order. Swapping two arguments of the same type, such
   * as two TextViews, still compiles but binds the wrong view.
   */
  protected DetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, LinearLayout headerLayout, TextView subtitleText, TextView firstLabel,
      LinearLayout firstSectionLayout, TextView firstValueText, TextView secondValueText,
      ImageView secondImage, TextView secondLabel, LinearLayout secondSectionLayout,
      TextView thirdValueText, ConstraintLayout contentLayout, ContentLoadingProgressBar loadingBar,
      Button actionButton, LinearLayout detailsLayout, TextView fourthValueText,
      TextView fifthValueText, TextView thirdLabel, TextView fourthLabel, TextView fifthLabel,
      LinearLayout footerLayout, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.firstSectionLayout = firstSectionLayout;
    this.firstValueText = firstValueText;
    this.secondValueText = secondValueText;
    this.secondSectionLayout = secondSectionLayout;
    this.thirdValueText = thirdValueText;
    this.loadingBar = loadingBar;
    this.actionButton = actionButton;
    this.fourthValueText = fourthValueText;
    this.fifthValueText = fifthValueText;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
  }

  /**
   * Implementations receive the new value here, and a null argument is allowed.
   */
  public abstract void setPrimaryFlag(@Nullable Boolean primaryFlag);

  public abstract void setSecondaryFlag(@Nullable Boolean secondaryFlag);
}
