/*
 * Shows the cards of one category in a list, with a pull-to-refresh gesture, an empty-state layout
 * and a "new updates" button. Companion.newInstance puts the category name into the arguments,
 * onCreate reads it and builds a CategoryViewModel, and onCreateView inflates the layout and wires
 * the views. onStart sets the started flag, registers the fragment as the view model's callback
 * and as a sync listener, and asks for the category's cards, while onStop undoes all three.
 * Results come back on worker threads and are posted to CardController's handler before any view
 * is touched, and updates are dropped whenever started is false.
 */
package app.cards.category;

import app.cards.CardController;
import app.cards.CardRepositoryHolder;
import app.cards2.IdRes;
import cardsui.LayoutRes;
import app.cards2.MoECardHelper;
import app.cards2.StringRes;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listeners.CategoryCallback;
import listeners.SyncCompleteListener;

import model.SyncType;

import cards.CardRepository;

import com.moengage.cards.ui.adapter.CardAdapter;
import com.moengage.core.SdkConfig;

import logging.Logger2;

import model.Card;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cardlist.CardListAdapter;

import kotlin.Unit;

public final class CategoryFragment extends Fragment implements CategoryCallback, SyncCompleteListener {
    /**
     * Holds newInstance, the factory that attaches the category name the fragment needs in
     * onCreate.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * The view fields are set only by initViews; the static getters below throw if one is read
     * before that.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noCardsLayout;
    private ImageView noCardAvailableImage;
    private Button newUpdatesButton;
    private CardListAdapter adapter;
    /**
     * Replaced in onCreate from the arguments, where an empty value is rejected; it is also the
     * suffix of every log tag.
     */
    private String categoryName = "";
    /**
     * Volatile because it is written by lifecycle methods but read on worker threads in
     * onRefreshComplete and onSyncComplete.
     */
    private volatile boolean started;
    /**
     * Created in onCreate, so any access before that goes through getViewModel and throws.
     */
    private CategoryViewModel viewModel;

    /**
     * Called from onCreateView; looks up each view by id, fails if one is missing, then builds the
     * list adapter and attaches it to the RecyclerView.
     */
    private final void initViews(View view) {

        View findViewById = view.findViewById(IdRes.swipeRefresh);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById<SwipeR\u2026ayout>(R.id.swipeRefresh)");
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById;

        this.swipeRefreshLayout = swipeRefreshLayout;

        if (swipeRefreshLayout == null) Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");

        // A pull asks the view model to sync on its executor; the outcome comes back through
        // onRefreshComplete, which stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {

                Logger2.log(getLogTag(CategoryFragment.this) + " initViews() : Refresh Requested.");

                getViewModel(CategoryFragment.this).refreshCardsIfRequired();
            }
        });

        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefreshLayout;

        if (swipeRefreshLayout2 == null) Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");


        // When the SDK config disables swipe refresh the gesture is off, so onRefresh is never
        // called.
        swipeRefreshLayout2.setEnabled(SdkConfig.getConfig().cardConfig.isSwipeRefreshEnabled);


        View findViewById2 = view.findViewById(IdRes.recyclerView);

        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.recyclerView)");
        this.recyclerView = (RecyclerView) findViewById2;

        View findViewById3 = view.findViewById(IdRes.noCards);

        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.noCards)");
        this.noCardsLayout = (LinearLayout) findViewById3;

        View findViewById4 = view.findViewById(IdRes.noCardAvailableImage);

        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.noCardAvailableImage)");

        this.noCardAvailableImage = (ImageView) findViewById4;

        View findViewById5 = view.findViewById(IdRes.newUpdates);

        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.newUpdates)");

        this.newUpdatesButton = (Button) findViewById5;

        Context requireContext = requireContext();

        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");

        // The helper's CardAdapter for this activity is wrapped in a CardListAdapter, which
        // receives the card lists in updateUi.
        MoECardHelper cardHelper = MoECardHelper.Holder.getInstance();

        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");

        CardAdapter adapter = cardHelper.getAdapter(requireActivity);

        this.adapter = new CardListAdapter(requireContext, adapter);

        RecyclerView recyclerView = this.recyclerView;

        if (recyclerView == null) Intrinsics.throwUninitializedPropertyAccessException("recyclerView");

        CardListAdapter cardListAdapter = this.adapter;

        if (cardListAdapter == null) Intrinsics.throwUninitializedPropertyAccessException("adapter");

        recyclerView.setAdapter(cardListAdapter);
    }

    /**
     * Hides the list (8 is View.GONE) and shows the empty layout (0 is View.VISIBLE); the
     * configured image is applied only when its resource id is above zero, otherwise the layout's
     * own image stays.
     */
    private final void showNoCards() {

        ViewGroup viewGroup = this.recyclerView;

        if (viewGroup == null) Intrinsics.throwUninitializedPropertyAccessException("recyclerView");

        viewGroup.setVisibility(8);

        if (SdkConfig.getConfig().cardConfig.noCardsImage > 0) {

            ImageView imageView = this.noCardAvailableImage;

            if (imageView == null) Intrinsics.throwUninitializedPropertyAccessException("noCardAvailableImage");

            imageView.setImageResource(SdkConfig.getConfig().cardConfig.noCardsImage);
        }
        
        LinearLayout linearLayout = this.noCardsLayout;
        
        if (linearLayout == null) Intrinsics.throwUninitializedPropertyAccessException("noCardsLayout");
        
        linearLayout.setVisibility(0);
    }

    /**
     * Runs on the handler thread that onCardsAvailable posts to; an empty list switches to the
     * empty state, any other list hides it and passes a mutable copy of the cards to the adapter.
     */
    private final void updateUi(List<Card> cards) {
        try {
            Logger2.log(buildLogTag() + " updateUi() : Cards available.");

            // Results that arrive after onStop are ignored; the next onStart fetches the cards
            // again.
            if (!started) return;

            if (cards.isEmpty()) {

                Logger2.log(buildLogTag() + " updateUi() : No cards available. Will show empty indicator.");

                showNoCards();
            } else {
                LinearLayout linearLayout = this.noCardsLayout;
                if (linearLayout == null) Intrinsics.throwUninitializedPropertyAccessException("noCardsLayout");

                linearLayout.setVisibility(8);

                ViewGroup viewGroup = this.recyclerView;

                if (viewGroup == null) Intrinsics.throwUninitializedPropertyAccessException("recyclerView");

                viewGroup.setVisibility(0);

                CardListAdapter adapter = this.adapter;

                if (adapter == null) Intrinsics.throwUninitializedPropertyAccessException("adapter");

                adapter.updateCards(CollectionsKt.toMutableList(cards));
            }
        } catch (Exception exception) {

            // Failures such as an unset view are logged rather than thrown, so a late post cannot
            // crash the handler thread.
            Logger2.logError(buildLogTag() + " updateUi() : ", exception);
        }
    }

    /**
     * Static accessors used by the anonymous classes below; each getter that reads a
     * lateinit-style field throws when it has not been set.
     */
    public static final String getCategoryName(CategoryFragment categoryFragment) {
        return categoryFragment.categoryName;
    }

    public static final String getLogTag(CategoryFragment categoryFragment) {
        return categoryFragment.buildLogTag();
    }

    public static final Button getNewUpdatesButton(CategoryFragment categoryFragment) {
        Button button = categoryFragment.newUpdatesButton;

        if (button == null) Intrinsics.throwUninitializedPropertyAccessException("newUpdates");

        return button;
    }

    public static final SwipeRefreshLayout getSwipeRefreshLayout(CategoryFragment categoryFragment) {
        SwipeRefreshLayout swipeRefreshLayout = categoryFragment.swipeRefreshLayout;

        if (swipeRefreshLayout == null) Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");

        return swipeRefreshLayout;
    }

    public static final CategoryViewModel getViewModel(CategoryFragment categoryFragment) {
        CategoryViewModel categoryViewModel = categoryFragment.viewModel;

        if (categoryViewModel == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");

        return categoryViewModel;
    }

    public static final void postUpdateUi(CategoryFragment categoryFragment, List list) {
        categoryFragment.updateUi(list);
    }

    public CategoryFragment() {}

    /**
     * Before onCreate runs the name is still empty, so early tags end with the bare prefix.
     */
    private final String buildLogTag() {
        return "Cards_2.1.00_CategoryFragment_" + this.categoryName;
    }

    @Override
    public void onCardsAvailable(final List<Card> cards) {
        Intrinsics.checkNotNullParameter(cards, "cards");
        try {

            CardController.Companion.getInstance().getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    CategoryFragment.postUpdateUi(CategoryFragment.this, cards);
                }
            });
        } catch (Exception exception) {

            Logger2.logError(buildLogTag() + " onCardsAvailable() : ", exception);
        }
    }

    @Override
    public void onSyncComplete(final SyncType syncType, final boolean hasNewCards, final Set<String> affectedCategories) {
        Intrinsics.checkNotNullParameter(syncType, "syncType");
        Intrinsics.checkNotNullParameter(affectedCategories, "affectedCategories");
        try {
            Logger2.log(buildLogTag() + " onSyncComplete() : Sync Type: " + syncType + " Has new Cards: " + hasNewCards + ", Categories: " + affectedCategories);
            // Only syncs triggered by opening the inbox are handled, and only while started.
            if (syncType != SyncType.INBOX_OPEN) return;
            if (!started) return;

            MoECardHelper cardHelper = MoECardHelper.Holder.getInstance();

            Context requireContext = requireContext();

            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");

            // Delivery is tracked on every inbox-open sync while started, whether or not it
            // brought new cards.
            cardHelper.trackCardDelivered(requireContext);

            // New cards are not shown at once: the button appears, and a tap reloads the category
            // and hides the button again. Each such sync sets a fresh click listener, which
            // replaces the previous one.
            if (hasNewCards) {
                CardController.Companion.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public final void run() {

                        CategoryFragment.getNewUpdatesButton(CategoryFragment.this).setVisibility(0);

                        CategoryFragment.getNewUpdatesButton(CategoryFragment.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {

                                getViewModel(CategoryFragment.this).fetchCardsForCategory(getCategoryName(CategoryFragment.this));

                                getNewUpdatesButton(CategoryFragment.this).setVisibility(8);
                            }
                        });
                    }
                });
            }
        } catch (Exception exception) {

            Logger2.logError(buildLogTag() + " onSyncComplete() : ", exception);
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        super.onAttach(context);

        Logger2.log(buildLogTag() + " onAttach() : ");
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Bundle arguments = this.getArguments();
        String name = "";

        if (arguments != null) {
            String string = arguments.getString("category_name");

            if (string != null) {

                name = string;
            }
        }
        this.categoryName = name;

        Logger2.log(buildLogTag() + " onCreate() : ");

        CharSequence charSequence = this.categoryName;
        // Set to 1 when the name is null or empty, and a non-zero value means the fragment cannot
        // go on.
        int length = charSequence != null && charSequence.length() != 0 ? 0 : 1;

        if (length != 0) throw new IllegalStateException("Cannot inflate fragment without category name.");


        CardRepositoryHolder repositoryHolder = CardRepositoryHolder.INSTANCE;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");

        // The view model is given the repository for this context, and every read and sync the
        // fragment starts goes through it.
        CardRepository cardRepository = repositoryHolder.getCardRepository(requireContext);

        viewModel = new CategoryViewModel(cardRepository);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");

        Logger2.log(buildLogTag() + " onCreateView() : ");

        View view = layoutInflater.inflate(LayoutRes.moe_fragment_category, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log(buildLogTag() + " onDestroy() : ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.log(buildLogTag() + " onDestroyView() : ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.log(buildLogTag() + " onDetach() : ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log(buildLogTag() + " onPause() : ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(buildLogTag() + " onResume() : ");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger2.log(buildLogTag() + " onStart() : ");

        started = true;

        CategoryViewModel categoryViewModel = viewModel;

        if (categoryViewModel == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");

        categoryViewModel.setCallback(this);

        CardController.Companion.getInstance().addSyncListener(this);

        CategoryViewModel categoryViewModel2 = viewModel;

        if (categoryViewModel2 == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");

        categoryViewModel2.fetchCardsForCategory(categoryName);
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger2.log(buildLogTag() + " onStop() : ");

        started = false;

        CategoryViewModel categoryViewModel = this.viewModel;

        if (categoryViewModel == null) Intrinsics.throwUninitializedPropertyAccessException("viewModel");

        categoryViewModel.clearCallback();

        CardController.Companion.getInstance().removeSyncListener(this);
    }

    @Override
    public void onRefreshComplete(final boolean success) {

        Logger2.log(buildLogTag() + " onSyncComplete() : Sync complete");

        // The refresh indicator is always reset, so it does not keep spinning after a stop.
        CardController.Companion.getInstance().getHandler().post(new Runnable() {
            @Override
            public final void run() {
                CategoryFragment.getSwipeRefreshLayout(CategoryFragment.this).setRefreshing(false);
            }
        });

        // This is checked on the worker thread. When stopped, the result is discarded.
        if (!started) return;

        CardController.Companion.getInstance().getHandler().post(new Runnable() {
            @Override
            public final void run() {
                CategoryFragment.getSwipeRefreshLayout(CategoryFragment.this).setRefreshing(false);
                // On success the category is reloaded and delivery tracked; on failure a long
                // toast (duration 1) says there are no new updates.
                if (success) {
                    getViewModel(CategoryFragment.this).fetchCardsForCategory(CategoryFragment.getCategoryName(CategoryFragment.this));
                    MoECardHelper cardHelper = MoECardHelper.Holder.getInstance();
                    Context requireContext = CategoryFragment.this.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    cardHelper.trackCardDelivered(requireContext);
                } else {
                    Toast.makeText(requireContext(), StringRes.moe_card_no_new_updates, 1).show();
                }
            }
        });
    }

    /**
     * Factory for the fragment; the argument key written here must match the one onCreate reads.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        public final CategoryFragment newInstance(String categoryName) {

            Intrinsics.checkNotNullParameter(categoryName, "categoryName");

            CategoryFragment fragment = new CategoryFragment();

            Bundle bundle = new Bundle();

            bundle.putString("category_name", categoryName);

            Unit unit = Unit.INSTANCE;

            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
