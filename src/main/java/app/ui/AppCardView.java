/*
 * Binds one expandable card's views from a RowItem and computes the height of its expanded
 * content. The constructor takes the individual views out of the binding and shifts a fixed group
 * of them 25dp up; animateIn and animateOut move that group between this offset and zero. bind
 * chooses between a sub-row list and a summary with buttons, then sets up links, title, the mute
 * row and the check row, which also write extraHeight for totalHeight, so totalHeight should be
 * read after bind. setupSubApps attaches a RecyclerView adapter whose row layout depends on the
 * first sub-row's type, and showMuteAction and showUnmuteAction switch the mute row without a full
 * bind.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alerts.AppHelper;

import app.animation.AnimationHelper;

import app.row.BaseRow;
import app.row.IconRow;
import app.row.RowItem;
import app.row.SectionRow;

import app.ui.binding.ExpandableRowBaseBinding;

import de.telekom.protectmobile.R;

import java.util.ArrayList;
import java.util.List;

public class AppCardView {

	private final ExpandableRowBaseBinding binding;
	private final TextView linkContainer;
	private final TextView linkTextView;
	private final RelativeLayout checkRow;
	private final ImageView muteIcon;
	private final Switch checkSwitch;
	private final Button primaryButton;
	private final TextView muteLabel;
	private final LinearLayout secondaryContainer;
	private final Button secondaryButton;
	private final TextView summaryText;
	private final TextView checkLabel;
	private final TextView primaryButtonHint;
	private final TextView secondaryCaption;
	private final TextView titleText;
	private final ImageView unmuteIcon;
	private final View muteRow;
	private final RecyclerView subAppsList;
	/**
	 * Views moved together by animateIn and animateOut; filled once by initAnimatedViews.
	 */
	private ArrayList<View> animatedViews;
	/**
	 * Translation in pixels of the hidden state, minus 25dp, so these views sit above their
	 * laid-out place until animateIn brings them back to 0.
	 */
	private int hiddenOffset;
	/**
	 * Extra pixels added by totalHeight on top of the measured content; bind sets it through the
	 * mute row cases and the check row, and a value from an earlier bind stays when neither
	 * applies.
	 */
	private int extraHeight;

	public AppCardView(ExpandableRowBaseBinding binding) {
		this.binding = binding;
		this.linkTextView = binding.recommendedStepsText;
		this.linkContainer = binding.recommendedStepsTitle;
		this.primaryButton = binding.actionButton;
		this.secondaryButton = binding.secondButton;
		this.primaryButtonHint = binding.actionExplanationText;
		this.secondaryContainer = binding.secondButtonLayout;
		this.secondaryCaption = binding.secondButtonExplanation;
		this.muteLabel = binding.muteText;
		this.muteIcon = binding.muteImage;
		this.muteRow = binding.muteOnClick;
		this.titleText = binding.apkNameText;
		this.summaryText = binding.securityAnalysisText;
		this.unmuteIcon = binding.unmuteImage;
		this.subAppsList = binding.subRowList;
		this.checkRow = binding.urlFilteringLayout;
		this.checkSwitch = binding.urlFilteringSwitch;
		this.checkLabel = binding.urlFilteringSwitchText;
		// Runs last because it reads the view fields assigned above; a field not yet assigned
		// would go into the list as null.
		initAnimatedViews();
	}

	/**
	 * Null text leaves the view untouched, visibility and earlier text included; nothing here
	 * hides it.
	 */
	private void showText(TextView textView, String text) {
		if (text != null) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when the button is shown, otherwise hadPrimary unchanged; bind passes the
	 * result to bindMuteButton, which reserves 20dp from it when the mute row is hidden.
	 */
	private boolean bindPrimaryButton(RowItem item, boolean hasSubRows, boolean hadPrimary) {
		// Set up the main action button.
		String text = item.getPrimaryText();
		View.OnClickListener listener = item.getPrimaryClick();

		// The button is shown only with a non-empty label and a listener; otherwise it is hidden
		// and its listener cleared, so a reused card does not keep an earlier action.
		if (text != null && !text.isEmpty() && listener != null) {
			primaryButton.setVisibility(View.VISIBLE);
			// For example, a label "Open" becomes "Open ➞" when hasSubRows is true.
			if (hasSubRows) text += " ➞"; // Append an arrow to the label
			primaryButton.setText(text);
			primaryButton.setOnClickListener(listener);
			// A disabled item keeps the button visible but unclickable at 35% opacity; both
			// branches set enabled and alpha so a reused view does not keep the other state.
			if (!item.isEnabled()) {
				primaryButton.setEnabled(false);
				primaryButton.setAlpha(0.35f);
			} else {
				primaryButton.setEnabled(true);
				primaryButton.setAlpha(1.0f);
			}
			hadPrimary = true;

			showText(primaryButtonHint, item.getPrimaryHint());

		} else {
			primaryButton.setVisibility(View.GONE);
			primaryButton.setOnClickListener(null);
		}
		return hadPrimary;
	}

	private void bindLinks(RowItem item) {
		// Styled text may contain clickable links.
		SpannableString richText = item.getStyledText();
		if (richText != null) {
			linkContainer.setVisibility(View.VISIBLE);
			linkTextView.setText(richText);
			linkTextView.setVisibility(View.VISIBLE);
			// LinkMovementMethod lets clickable spans in the text receive taps; without it links
			// are drawn but do nothing.
			linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			linkContainer.setVisibility(View.GONE);
			linkTextView.setVisibility(View.GONE);
		}
	}

	private void bindSecondaryButton(RowItem item) {
		// Set up the secondary button.
		if (item.getSecondaryText() != null) {
			// A secondary label also marks the binding as expanded; with no label this method
			// changes nothing.
			binding.setExpanded(true);
			secondaryContainer.setVisibility(View.VISIBLE);
			secondaryButton.setText(item.getSecondaryText());
			secondaryButton.setOnClickListener(item.getActionListener());
			showText(secondaryCaption, item.getSecondaryHint());
		}
	}

	private int subAppsHeight(RowItem item) {
		// Count of sub-rows times the shared sub-row height, e.g. 4 items at 60px give 240px;
		// getItems() must be non-null, which totalHeight checks before calling.
		return item.getItems().size() * BaseRow.getSubRowHeight();
	}

	private String listKind(List<? extends BaseRow> subRows) {
		// The first sub-row's type decides the list style; a null or empty list counts as
		// SectionRow.TYPE.
		return (subRows != null && !subRows.isEmpty()) ? subRows.get(0).getType() : SectionRow.TYPE;
	}

	// Sums the heights and margins of the visible content inside the given group.
	private int measureContentHeight(ViewGroup parent) {
		int total = 0;
		// A hidden group counts as zero, which also stops the recursion for that branch.
		if (parent.getVisibility() != View.VISIBLE) return 0;

		for (int i = 0; i < parent.getChildCount(); i++){
			View child = parent.getChildAt(i);
			int childHeight = 0;
			if (child instanceof ViewGroup) {
				// A nested group adds its own margins around whatever the recursive call returns,
				// including 0 for a hidden group; the layout params must be MarginLayoutParams or
				// the cast throws.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
				childHeight += measureContentHeight((ViewGroup) child) + params.bottomMargin + params.topMargin;
			} else if (child.getVisibility() == View.VISIBLE) {
				if (child instanceof ImageView) {
					// Images count as a fixed 50dp rather than being measured.
					childHeight = AppHelper.dpToPx(50);
				} else {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
					if (child instanceof TextView) {
						TextView valueTextView = (TextView) child;
						// Line height times line count plus margins, e.g. 3 lines of 20px with 8px
						// top and bottom margins give 76px; before the text is laid out
						// getLineCount is 0, leaving only the margins.
						childHeight = valueTextView.getLineHeight() * valueTextView.getLineCount() + params.bottomMargin + params.topMargin;
					} else {
						// Other views are measured at the parent's current width with unbounded
						// height to get their natural height; the parent's width is 0 before
						// layout.
						child.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
					}
				}
			}

			total += childHeight;
		}
		return total;
	}

	private void bindMuteButton(RowItem item, boolean hadPrimary) {
		// Manage the visibility and behavior of the mute/unmute button.
		View.OnClickListener secondaryClickListener = item.getSecondaryClick();
		View.OnClickListener extraClickListener = item.getExtraClick();

		// 3 shows the unmute action, 4 the mute action, 5 hides the row
		switch (item.getRow().getLimit()) {

			// A limit matching none of these cases leaves the mute row and extraHeight as an
			// earlier bind set them.
			case 3:
				muteLabel.setText(R.string.unmute);
				unmuteIcon.setVisibility(View.VISIBLE);
				muteIcon.setVisibility(View.GONE);
				muteRow.setOnClickListener(extraClickListener);
				muteRow.setVisibility(View.VISIBLE);
				extraHeight = 0;
				break;

			case 4:
				muteLabel.setText(R.string.mute);
				unmuteIcon.setVisibility(View.GONE);
				muteIcon.setVisibility(View.VISIBLE);
				muteRow.setVisibility(View.VISIBLE);
				muteRow.setOnClickListener(secondaryClickListener);
				extraHeight = 0;
				break;

			case 5:
				muteIcon.setVisibility(View.GONE);
				unmuteIcon.setVisibility(View.GONE);
				muteRow.setOnClickListener(null);
				muteRow.setVisibility(View.GONE);
				// With the row hidden, 20dp is reserved only when a primary button was shown.
				extraHeight = hadPrimary ? AppHelper.dpToPx(20) : 0;
				break;
		}

	}

	private void initAnimatedViews() {
		// Double-brace initialization builds an anonymous ArrayList subclass; this order is only
		// the list order passed to AnimationHelper.
		animatedViews = new ArrayList<View>() {
			{
				add(titleText);
				add(subAppsList);
				add(summaryText);
				add(linkContainer);
				add(linkTextView);
				add(primaryButton);
				add(muteRow);
				add(checkRow);
			}
		};
		// Every view starts at the hidden offset, so a new card stays shifted until animateIn is
		// called.
		hiddenOffset = - AppHelper.dpToPx(25);
		for (View view : animatedViews) {
			view.setTranslationY(hiddenOffset);
		}
	}

	public void bind(RowItem item, boolean hasSubRows) {

		// Manage sub rows and summary if item has subRows
		boolean hadPrimary = false;

		// A non-null items list, even an empty one, selects the sub-row layout; on this path the
		// primary button is hidden and the secondary button is left as it was.
		if (item.getItems() != null) { // Row with sub rows
			subAppsList.setVisibility(View.VISIBLE);
			summaryText.setVisibility(View.GONE);
			primaryButton.setVisibility(View.GONE);
		} else { // Row without sub rows
			subAppsList.setVisibility(View.GONE);
			summaryText.setVisibility(View.VISIBLE);
			summaryText.setText(item.getLabel());

			// Manage bottom primary and secondary buttons
			hadPrimary = bindPrimaryButton(item, hasSubRows, hadPrimary);
			bindSecondaryButton(item);

		}
		bindLinks(item);

		// Title
		String summary = item.getSummary();
		if (summary != null && !summary.isEmpty()) {
			titleText.setText(summary);
			titleText.setVisibility(View.VISIBLE);
		} else {
			titleText.setVisibility(View.GONE);
		}

		// Manage Mute / unmute button
		bindMuteButton(item, hadPrimary);
		// URL filtering check row
		if (item.getChecked() != null) {
			checkRow.setVisibility(View.VISIBLE);
			checkSwitch.setChecked(item.getChecked());
			checkSwitch.setOnCheckedChangeListener(item.getCheckedListener());
			checkLabel.setText(item.getHint());
			// This 40dp replaces, not adds to, any value bindMuteButton set, so it must come after
			// that call; e.g. limit 5 with a primary button gives 20dp, then a checked state makes
			// it 40dp, not 60dp.
			extraHeight = AppHelper.dpToPx(40);
		} else {
			checkRow.setVisibility(View.GONE);
		}
	}

	public void animateOut(boolean moveUp) {
		if (animatedViews == null) return;
		if (moveUp) {
			// Animated, the views slide from 0 to the hidden offset over 225ms; otherwise they
			// jump there at once.
			AnimationHelper.animateTranslationY(animatedViews, 0.0F, hiddenOffset, 225L);
		} else {
			for (View view : animatedViews) {
				view.setTranslationY(hiddenOffset);
			}
		}
	}

	public void animateIn(boolean moveUp) {
		if (animatedViews == null) return;
		if (moveUp) {
			// The entry slide takes 450ms, twice the exit duration.
			AnimationHelper.animateTranslationY(animatedViews, hiddenOffset, 0.0F, 450L);
		} else {
			for (View view : animatedViews) {
				view.setTranslationY(0);
			}
		}
	}

	// Height of the card's expanded content
	public int totalHeight(RowItem item) {
		// Sub-rows are added from their count instead of from measurement; e.g. 300px of content,
		// 3 sub-rows at 60px, 25dp as 75px at density 3 and extraHeight 0 give 555px.
		int secondRowHeight = measureContentHeight(binding.secondRow);
		if (item.getItems() != null) secondRowHeight += subAppsHeight(item);
		return secondRowHeight + AppHelper.dpToPx(25) + extraHeight;
	}

	public void setupSubApps(Context context, List<? extends BaseRow> subRows) {
		// Initializing recycler view with adapter
		RecyclerView.Adapter adapter;
		// Icon rows use SubAppHolder with sub_app_row_layout; any other kind uses SubRowHolder,
		// which also receives the context.
		if (IconRow.TYPE.equals(listKind(subRows))) {
			adapter = new RecyclerView.Adapter<SubAppHolder> () {

				@Override
				public SubAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View v = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.sub_app_row_layout, parent, false);
					return new SubAppHolder(v);
				}

				@Override
				public void onBindViewHolder(SubAppHolder holder, int position) {
					// Both adapters read subRows directly whenever the list binds or counts rows,
					// so subRows must be non-null by then.
					holder.bind(subRows, position);
				}

				@Override
				public int getItemCount() {
					return subRows.size();
				}
			};
		} else {
			adapter = new RecyclerView.Adapter<SubRowHolder>() {

				@Override
				public SubRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View v = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.sub_row_layout, parent, false);
					return new SubRowHolder(v);
				}

				@Override
				public void onBindViewHolder(SubRowHolder holder, int position) {
					holder.bind(subRows, position, context);
				}

				@Override
				public int getItemCount() {
					return subRows.size();
				}
			};
		}

		// Each call creates a new adapter and LinearLayoutManager, replacing the previous ones.
		subAppsList.setAdapter(adapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		subAppsList.setLayoutManager(mLayoutManager);
	}

	/**
	 * Same mute row state as limit 3 in bindMuteButton, but extraHeight is left unchanged, so
	 * totalHeight does not move.
	 */
	public void showUnmuteAction(RowItem item) {
		muteLabel.setText(R.string.unmute);
		muteRow.setVisibility(View.VISIBLE);
		unmuteIcon.setVisibility(View.VISIBLE);
		muteIcon.setVisibility(View.GONE);
		muteRow.setOnClickListener(item.getExtraClick());
	}

	/**
	 * Mirrors the limit 4 case of bindMuteButton without touching extraHeight.
	 */
	public void showMuteAction(RowItem item) {
		muteLabel.setText(R.string.mute);
		unmuteIcon.setVisibility(View.GONE);
		muteIcon.setVisibility(View.VISIBLE);
		muteRow.setVisibility(View.VISIBLE);
		muteRow.setOnClickListener(item.getSecondaryClick());
	}
}
