/*
 * Shows the signed-in user's account screen: purchased packages and a paged list of transactions,
 * with a shimmer placeholder while loading. loadData checks the stored user and stored IP details.
 * For a user located in the United States it fetches packages, then transactions for page 0; when
 * the server answers "JWT expired" it renews the token and starts again. Otherwise it shows an
 * empty adapter, and with no user it also opens the login fragment. A first page is split into ten
 * shown rows plus pendingItems, which reload releases before asking the server for later pages.
 * Sticky EventBus events received between onStart and onStop rerun loadData.
 */
package fo.vnexpress.eng.folder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import base.eng.vnexpress.International;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.eventbus.EventBusLoginAtSetting;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.RenewJwtEntity;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.model.YourTransactionEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.fragment.FragmentLogin;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.adapter.AccountAdapter;
import fo.vnexpress.eng.binding.ShimmerListBinding;
import fo.vnexpress.eng.feedback.FeedbackHelper;
import fo.vnexpress.eng.listener.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment implements Refreshable {
    private static SettingsFragment instance;
    /**
     * Rows handed to the adapter; later pages are appended to this same list, so it must already
     * exist before reload or the refresh callbacks run.
     */
    private List<YourTransactionEntity.Item> items;
    /**
     * Rows past the tenth from the first transaction page, held back until reload; set to null
     * once released so the next reload goes to the server.
     */
    private List<YourTransactionEntity.Item> pendingItems;

    /**
     * Zero-based page index sent to the server as a string; loadData resets it to 0 and only
     * reload's network branch increments it.
     */
    private int page = 0;

    // binding
    private ShimmerListBinding binding;


    private AccountAdapter adapter;

    /**
     * Set only when the package request returns a payload; passed to every adapter built after
     * that.
     */
    private YourPackageEntity.Message packageMessage = null;

    /**
     * Last parsed transaction page; callBackTransaction uses its item count to decide whether the
     * adapter is told more rows exist.
     */
    private YourTransactionEntity.Message transactionMessage = null;

    /**
     * Creates the fragment lazily and then always returns the same one, so items and pendingItems
     * carry over between uses; loadData starts again from page 0.
     */
    public static SettingsFragment getInstance() {
        if (instance == null) {
            instance = new SettingsFragment();
        }
        return instance;
    }

    private void showLoading() {
        binding.toolbar.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? Color.parseColor("#999999") : Color.WHITE);
        binding.listView.setVisibility(View.GONE);
        binding.shimmerLayout.setVisibility(View.VISIBLE);
        binding.shimmerLayout.startShimmer();
    }

    private void hideLoading() {
        binding.listView.setVisibility(View.VISIBLE);
        binding.shimmerLayout.setVisibility(View.GONE);
        binding.shimmerLayout.stopShimmer();
    }

    // Callback lay Transaction sau khi token moi dc saved
    private Callback<RenewJwtEntity> renewTokenCallback = (response, error) -> {
        if (response != null) {
            MyVnExpress.saveJwtToken(getContext(), response.jwtToken);
            loadData();
        } else {
            hideLoading();
        }
    };

    /**
     * The parsed page arrives as JSON text in the second callback argument. When that is null,
     * items and transactionMessage keep their earlier values.
     */
    private Callback<YourTransactionEntity.Message> callBackTransaction = (response, error) -> {
        if (error != null) {
            transactionMessage = AppUtils.GSON.fromJson(error, YourTransactionEntity.Message.class);
            items = new ArrayList<>();
            pendingItems = new ArrayList<>();

            // the first ten items are shown, the rest are kept for the next load
            for (int i = 0; i < transactionMessage.items.size(); i++) {
                if (i < 10) {
                    items.add(transactionMessage.items.get(i));
                } else {
                    pendingItems.add(transactionMessage.items.get(i));
                }
            }

        }
        // The flag is true only when the page held more than ten items: 25 items give 10 in items,
        // 15 in pendingItems and true; exactly 10 give false.
        adapter = new AccountAdapter(getActivity(), packageMessage, items, binding.container, transactionMessage != null && transactionMessage.items.size() > 10, this);
        binding.listView.setAdapter((adapter));
        applyColors();
        // Posting defers the scroll and the hide until the list view has taken the new adapter.
        binding.listView.post(() -> scrollToTopAndHide());
    };


    private void scrollToTopAndHide() {
        binding.listView.scrollToPosition(0);
        hideLoading();
    }

    /**
     * Unlike the first load, a whole later page is appended at once with no ten-row split; an
     * empty answer calls setNightMode(false) on the adapter.
     */
    private Callback<YourTransactionEntity.Message> callBackRefreshTransaction = (response, error) -> {

        if (error != null) {
            transactionMessage = AppUtils.GSON.fromJson(error, YourTransactionEntity.Message.class);

            if (transactionMessage != null && transactionMessage.items.size() > 0) {
                items.addAll(transactionMessage.items);
                adapter.setTransactions(items);
            }
        } else {
            adapter.setNightMode(false);
        }
        adapter.notifyDataSetChanged();

    };

    /**
     * Step one of the first load; the captured user supplies the id for the transaction request
     * that follows.
     */
    private Callback<YourPackageEntity.Message> callBackAllPackage(User user) {
        return (response, error) -> {
            // renewTokenCallback reruns loadData, so after renewal the package and transaction
            // requests are both made again.
            if (error != null && error.equals("JWT expired")) {
                ApiAdapter.renewJwt(getContext(), renewTokenCallback);
            } else {
                if (error != null) {
                    packageMessage = AppUtils.GSON.fromJson(error, YourPackageEntity.Message.class);
                }
                // The transaction request is made even when no package payload came back; page is
                // 0 here because loadData reset it.
                ApiAdapter.getYourTransaction(getContext(), user.id, String.valueOf(page), getResources().getString(R.string.app_id),
                        callBackTransaction);
            }

        };
    }

    /**
     * Used only on the reload path: after saving the new token it retries the same page and sends
     * the result to callBackRefreshTransaction, which does not retry again. A failed renewal does
     * nothing.
     */
    private Callback<RenewJwtEntity> renewTokenCallbackAllTransaction(User user) {
        return (response, error) -> {
            if (response != null) {
                MyVnExpress.saveJwtToken(getContext(), response.jwtToken);
                ApiAdapter.getYourTransaction(getContext(), user.id, String.valueOf(page), getResources().getString(R.string.app_id),
                        callBackRefreshTransaction);
            }

        };
    }

    /**
     * Handles pages after the first one, requested from reload.
     */
    private Callback<YourTransactionEntity.Message> callBackOtherTimeTransaction(User user) {
        return (response, error) -> {

            if (error != null && error.equals("JWT expired")) {
                ApiAdapter.renewJwt(getContext(), renewTokenCallbackAllTransaction(user));
            } else {
                if (error != null) {
                    transactionMessage = AppUtils.GSON.fromJson(error, YourTransactionEntity.Message.class);

                    if (transactionMessage != null && transactionMessage.items.size() > 0) {
                        items.addAll(transactionMessage.items);
                        adapter.setTransactions(items);
                    }

                } else {
                    adapter.setNightMode(false);
                }
                adapter.notifyDataSetChanged();
            }

        };
    }


    /**
     * Reads the night-mode setting on each call. The list view must already have an adapter,
     * because the last line notifies it.
     */
    private void applyColors() {
        binding.title.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.BG_TOP_OF_SCREEN : Color.WHITE);
        binding.title.setTextColor(ConfigUtils.isNightMode(getContext()) ? International.TITLE_SCREEN_COLOR : International.DARK_COLOR);
        binding.divider.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.BG_TOP_OF_SCREEN : International.TITLE_SCREEN_COLOR);
        binding.listView.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? AccountAdapter.nightColor : Color.WHITE);
        binding.listView.getAdapter().notifyDataSetChanged();
    }

    private void loadData() {
        page = 0;
        User response = MyVnExpress.getUser(getContext());
        YourIPAddressEntity ipAddress = MyVnExpress.getYourIpAdress(getContext());
        // Both a stored user and stored IP details are required; if either is missing, the login
        // branch runs.
        if (response != null && ipAddress != null) {
            // packages and transactions are only loaded for users in the United States
            if (ipAddress.countryName.equals("United States")) {
                ApiAdapter.getYourPackage(getContext(), response.id, getResources().getString(R.string.app_id), callBackAllPackage(response));
            } else {
                adapter = new AccountAdapter(getActivity(), null, null, binding.container, false, this);
                binding.listView.setAdapter((adapter));
                applyColors();
                binding.listView.post(() -> hideLoading());
            }
        } else {
            // The login fragment replaces the fragment container, and an empty adapter is still
            // installed so the list and colours are valid.
            FragmentTransaction fr = getFragmentManager().beginTransaction();
            fr.replace(binding.container.getId(), FragmentLogin.newInstance(false, false, "Login to comment"));
            fr.commit();
            adapter = new AccountAdapter(getActivity(), null, null, binding.container, false, this);
            binding.listView.setAdapter((adapter));
            applyColors();
            binding.listView.post(() -> hideLoading());
        }
    }


    @Override
    public void reload() {
        // The first reload after a first page releases the held rows without a network call; a
        // later reload fetches the next page.
        if (pendingItems != null && pendingItems.size() > 0) {
            if (adapter != null) {
                items.addAll(pendingItems);
                adapter.setTransactions(items);
                // Fewer than ten held rows, for example 4, calls setNightMode(false); 15 held rows
                // do not.
                if (pendingItems.size() < 10) {
                    adapter.setNightMode(false);
                }
                pendingItems.clear();
                pendingItems = null;
                adapter.notifyDataSetChanged();
            }
        } else {
            User response = MyVnExpress.getUser(getContext());
            if (response != null) {
                // Incremented before the request, so after page 0 and its held rows, the next
                // reload asks for page 1.
                page++;
                ApiAdapter.getYourTransaction(getContext(), response.id, String.valueOf(page), getResources().getString(R.string.app_id), callBackOtherTimeTransaction(response));
            }
        }
    }


    @Override
    protected void dispatchFragmentActivated() {

    }

    @Override
    protected void dispatchFragmentDeActivated() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(EventBusLoginAtSetting event) {
        // Only a Boolean payload aimed at this screen restarts loading.
        if (event.isTarget("FragmentSettings.class") && (event.data instanceof Boolean)) {
            loadData();
            binding.listView.getAdapter().notifyDataSetChanged();

        }
        // The sticky copy is removed whatever its target, so registering again does not replay it.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ShimmerListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        showLoading();
        loadData();
        FontUtils.validateFonts(binding.getRoot());
        FeedbackHelper.attach(binding.title);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshScreen(EventBusDataTransfer requestRefreshScreen) {
        if (requestRefreshScreen.isTarget("FragmentSettings.class") && requestRefreshScreen.data instanceof Boolean) {
            loadData();
            // After reloading, this tells the login fragment to refresh as well.
            EventBus.getDefault().post(new EventBusDataTransfer<>("FragmentLogin.class", true));
        }
        EventBus.getDefault().removeStickyEvent(requestRefreshScreen);

    }
}
