package fo.vnexpress.eng.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.config.model.AppConfig;
import base.eng.vnexpress.config.model.ContactConfig;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.model.YourTransactionEntity;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.pms.PmsListener;
import base.eng.vnexpress.pms.PmsManager;
import base.eng.vnexpress.pms.Target;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TypeLogin;

import com.afollestad.materialdialogs.Theme;

import fo.vnexpress.eng.ActivityMain;
import fo.vnexpress.eng.R;
import fo.vnexpress.eng.ui.MenuItem2;
import fo.vnexpress.eng.home.view.TabBuilder;
import fo.vnexpress.eng.listener.Refreshable;
import fo.vnexpress.eng.notify.NotificationHelper;
import fo.vnexpress.eng.page.ActivityAutoPlay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {

    /**
     * Background colour given to text rows and toggle icons when night mode is on.
     */
    public static final int nightColor = International.DEFAULT_NIGHT_MODE_COLOR;
    /**
     * Passed to SubscriptionAdapter and its setCancelable; row colours instead read
     * ConfigUtils.isNightMode on each bind.
     */
    private boolean nightMode;
    private Activity activity;
    /**
     * Built only in the constructor; the index of a row is also its view type.
     */
    private ArrayList<TabBuilder> cells;
    private YourPackageEntity.Message message;
    private List<YourTransactionEntity.Item> transactions;
    /**
     * Created on the first bind of the profile row and reused on every later bind.
     */
    private SubscriptionAdapter transactionAdapter;
    /**
     * The view supplied by the caller, used as-is for the LOGIN row.
     */
    private View loginView;
    /**
     * Set to whichever view onCreateViewHolder inflated last; read only inside that method.
     */
    private View cachedView;
    /**
     * Set to true by the constructor and cleared by the first profile-row bind, so the nested
     * adapter is built once.
     */
    private boolean firstBind = false;
    private Refreshable listener;

    public AccountAdapter(Activity activity, YourPackageEntity.Message message, List<YourTransactionEntity.Item> transactions, View loginView, boolean nightMode,Refreshable listener) {
        this.activity = activity;
        AppConfig appConfig = DynamicConfig.getAppConfig(activity);
        cells = new ArrayList<>();
        this.message = message;
        this.transactions = transactions;
        this.loginView = loginView;
        this.firstBind = true;
        this.nightMode = nightMode;
        this.listener = listener;

        // The first row depends on whether a user is stored when the adapter is built: LOGIN if
        // none, INFO otherwise.
        if(MyVnExpress.getUser(activity) == null) {
            cells.add(new TabBuilder(MenuItem2.LOGIN));
        }
        else {
            cells.add(new TabBuilder(MenuItem2.INFO));
        }

        cells.add(new TabBuilder(MenuItem2.LINE));
        cells.add(new TabBuilder(MenuItem2.NOTIFICATION, "Notifications"));
        cells.add(new TabBuilder(MenuItem2.DARKMODE, "Dark mode"));

        /*
        * auto play
        * */

        TabBuilder autoPlay = new TabBuilder(MenuItem2.TEXT, "Auto play video");
        autoPlay.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the listener against a cleared activity field before it tracks the tap
                // and starts the screen.
                if (AccountAdapter.this.activity == null) {
                    return;
                }
                International.trackingPageViewGTM(AccountAdapter.this.activity, "Auto play video");
                International.trackingSettingScreenGTM(AccountAdapter.this.activity, "Auto play video");
                // The result comes back to the hosting activity under request code 4485.
                AccountAdapter.this.activity.startActivityForResult(new Intent(AccountAdapter.this.activity, ActivityAutoPlay.class), 4485);
            }
        });
        cells.add(autoPlay);

        TabBuilder sendFeedback = new TabBuilder(MenuItem2.TEXT, "Send app feedback");
        sendFeedback.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openAppInGooglePlayStore(AccountAdapter.this.activity);
                International.trackingSettingScreenGTM(AccountAdapter.this.activity, "Send app feedback");
            }
        });
        cells.add(sendFeedback);

        cells.add(new TabBuilder(MenuItem2.LINE));
        cells.add(new TabBuilder(MenuItem2.HEADER, "Contact Us"));
        if(appConfig != null) {
            for (ContactConfig value : appConfig.contacts) {
                // Each contact becomes a CONTACT row, which onBindViewHolder parses as HTML so
                // that its links can be tapped.
                cells.add(new TabBuilder(MenuItem2.CONTACT, value.getValue(), value.phone));
            }
            cells.add(new TabBuilder(MenuItem2.LINE));
            if(appConfig.adsContact != null) {
            // The href drops all whitespace and the visible text keeps it, so "012 345" becomes
            // the link tel:012345 labelled "012 345".
            cells.add(new TabBuilder(MenuItem2.HEADER, "Advertise with us", "Mobile: <a href=\"tel:" + appConfig.adsContact.replaceAll("\\s+", "") + "\">" + appConfig.adsContact + "</a>"));
            }
            cells.add(new TabBuilder(MenuItem2.TEXT, "\n"+ appConfig.copyright));
        }
        cells.add(new TabBuilder(MenuItem2.LINE));
        cells.add(new TabBuilder(MenuItem2.TEXT, "Version " + AppUtils.getAppVersion(activity)));
    }

    /**
     * Resets the notification state and then registers the device again.
     */
    private void updateNotification(boolean isEnable) {
        NotificationHelper.resetNotifications(activity, isEnable);
        NotificationHelper.registerDevice(activity, false);
    }

    @Override
    public void onBindViewHolder(AccountAdapter.ViewHolder holder, int position) {
        // Read fresh on every bind, so a rebind after a change to the stored setting picks up the
        // new colours.
        boolean isNightMode = ConfigUtils.isNightMode(activity);
        TabBuilder cell = cells.get(position);
        switch (cell.item) {
            case INFO:
                ((TextView) holder.itemView.findViewById(R.id.name)).setTextColor(isNightMode ? International.TITLE_SCREEN_COLOR : Color.parseColor("#212121"));
                ((TextView) holder.itemView.findViewById(R.id.logout)).setTextColor(Color.parseColor(isNightMode ? "#BFBFBF" : "#9F224E"));
                User user = MyVnExpress.getUser(activity);
                if (user != null) {
                    String name = (user.nameOriginal != null && !user.nameOriginal.equals("") && !user.nameOriginal.equals("null")) ? user.nameOriginal : (user.name != null && !user.name.equals("") && !user.name.equals("null")) ? user.name : (user.email != null ? user.email.split("@") : null) != null ? user.email.split("@")[0] : "";
                    ((TextView) holder.itemView.findViewById(R.id.name)).setText(name);

                    String url = AppUtils.getUrl(user.avatarOriginal);
                    // The default user icon is shown while the avatar loads and if it fails to
                    // load.
                    com.bumptech.glide.Glide.with(activity).load(url).apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.ic_user_default).placeholder(R.drawable.ic_user_default)).into((ImageView) holder.itemView.findViewById(R.id.avatar));
                }
                RecyclerView.RecycledViewPool viewPool
                        = new RecyclerView.RecycledViewPool();
                RecyclerView re_mange_account = holder.itemView.findViewById(R.id.re_mange_account);
                re_mange_account.setRecycledViewPool(viewPool);

                List<CellTag> cellTags = new ArrayList<>();
                // The price tag and the description view appear only when the message has a
                // current price.
                if (message != null && message.priceCurrent != null) {
                    cellTags.add(new CellTag(1));
                    holder.itemView.findViewById(R.id.view_discription).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.view_discription).setVisibility(View.GONE);
                }

                // Only the first bind builds the nested list, with a blank Item first and the
                // transactions after it; cellTags is used only here.
                if(firstBind){
                    firstBind = false;
                    List<YourTransactionEntity.Item> list = new ArrayList<>();
                    list.add(new YourTransactionEntity.Item());

                    if(transactions != null) {
                        list.addAll(transactions);
                    }

                    transactionAdapter = new SubscriptionAdapter(activity, cellTags, message, list, nightMode, listener);
                    ((RecyclerView) holder.itemView.findViewById(R.id.re_mange_account)).setAdapter(transactionAdapter);
                } else if (transactionAdapter != null) {
                    // Later binds pass the current transactions straight to the nested adapter,
                    // without the leading blank Item, and redraw it.
                    transactionAdapter.setCancelable(nightMode);
                    transactionAdapter.setTransactions(transactions);
                    transactionAdapter.notifyDataSetChanged();
                }

                /**
                 * Action for bottom line
                 */
                holder.itemView.findViewById(R.id.cell_line).setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#E0E0E0"));
                holder.itemView.findViewById(R.id.cell_line_1).setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#E0E0E0"));
                break;
            case LINE:
                holder.itemView.findViewById(R.id.cell_line).setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#E0E0E0"));
                break;
            // NOTIFICATION, DARKMODE and HEADER have no break, so each falls into the following
            // cases down to TEXT, and the last colour set wins. NOTIFICATION, for example, runs
            // the DARKMODE, HEADER and TEXT code as well.
            case NOTIFICATION:
                ((TextView) holder.itemView.findViewById(R.id.text)).setTextColor(isNightMode ? Color.parseColor("#f2f2f2") : Color.BLACK);
            case DARKMODE:
                ((TextView) holder.itemView.findViewById(R.id.text)).setTextColor(isNightMode ? Color.parseColor("#f2f2f2") : Color.BLACK);
            case HEADER:
                ((TextView) holder.itemView.findViewById(R.id.text)).setTextColor(Color.parseColor(isNightMode ? "#f2f2f2" : "#000000"));
            case TEXT:
                ((TextView) holder.itemView.findViewById(R.id.text)).setText(cell.title);
                // Only plain TEXT rows get this colour; the toggle and header rows keep the one
                // set above.
                if (cell.item != MenuItem2.NOTIFICATION && cell.item != MenuItem2.DARKMODE && cell.item != MenuItem2.HEADER) {
                    ((TextView) holder.itemView.findViewById(R.id.text)).setTextColor(Color.parseColor(isNightMode ? "#BFBFBF" : "#212121"));
                }
                holder.itemView.findViewById(R.id.view_main).setBackgroundColor(isNightMode ? nightColor : Color.WHITE);

                // findViewById returns null when the inflated layout lacks this id, so only rows
                // whose layout has the notification toggle run this block.
                ImageView option = holder.itemView.findViewById(R.id.option);
                if (option != null) {
                    // Every bind saves the stored setting again and calls updateNotification, so
                    // notifications are reset and the device registered again even when nothing
                    // was toggled.
                    if (ConfigUtils.isNotification(activity)) {
                        ConfigUtils.setNotification(activity, true);
                        option.setImageResource(isNightMode ? R.drawable.ic_on_nm : R.drawable.ic_on);
                        updateNotification(true);
                    } else {
                        ConfigUtils.setNotification(activity, false);
                        option.setImageResource(R.drawable.ic_off);
                        updateNotification(false);
                    }
                    option.setBackgroundColor(isNightMode ? nightColor : Color.WHITE);
                    // A tap flips the stored setting and the icon; tracking fires only when
                    // notifications are turned on.
                    option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!ConfigUtils.isNotification(activity)) {
                                ConfigUtils.setNotification(activity, true);
                                option.setImageResource(isNightMode ? R.drawable.ic_on_nm : R.drawable.ic_on);
                                updateNotification(true);
                                International.trackingSettingScreenGTM(AccountAdapter.this.activity, "Notifications");
                            } else {
                                ConfigUtils.setNotification(activity, false);
                                option.setImageResource(R.drawable.ic_off);
                                updateNotification(false);
                            }
                        }
                    });
                }

                ImageView night = (ImageView) holder.itemView.findViewById(R.id.tog_night_mode);
                // As with the notification toggle, this block runs only for rows whose layout has
                // the dark-mode switch.
                if (night != null) {
                    if (isNightMode) {
                        night.setImageResource(isNightMode ? R.drawable.ic_on_nm : R.drawable.ic_on);
                    } else {
                        night.setImageResource(R.drawable.ic_off);
                    }
                    night.setBackgroundColor(isNightMode ? nightColor : Color.WHITE);
                    // The tap flips the isNightMode value captured at bind time. The icon is not
                    // changed here; it changes when the row is next bound and reads the setting
                    // again.
                    night.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isNightMode) {
                                ConfigUtils.setNightMode(AccountAdapter.this.activity, true);
                                International.trackingNightModeGTM(AccountAdapter.this.activity, "Dark mode", "Turn On");
                            } else {
                                ConfigUtils.setNightMode(AccountAdapter.this.activity, false);
                                International.trackingNightModeGTM(AccountAdapter.this.activity, "Dark mode", "Turn Off");
                            }

                            // Posts the new mode to ActivityMain and a second event to
                            // FragmentSettings.
                            EventBus.getDefault().post(new EventBusDataTransfer("ActivityMain.class", ConfigUtils.isNightMode(AccountAdapter.this.activity)));
                            EventBus.getDefault().post(new EventBusDataTransfer("FragmentSettings.class", true));
                        }
                    });
                }
                // Rows that are not headers stop here. A header with a non-blank subtitle falls
                // into CONTACT, which renders the subtitle as a tappable link.
                if (cell.item != MenuItem2.HEADER) {
                    return;
                }
                if (cell.subtitle == null || cell.subtitle.trim().length() <= 0) {
                    return;
                }
            case CONTACT:
                try {
                    TextView tvContact = holder.itemView.findViewById(R.id.value);
                    tvContact.setTextColor(Color.parseColor(isNightMode ? "#BFBFBF" : "#212121"));
                    // Header rows parse their subtitle, contact rows their title.
                    CharSequence sequence = Html.fromHtml(cell.item == MenuItem2.HEADER ? cell.subtitle : cell.title);
                    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

                    // Each URLSpan is swapped for a ClickableSpan with the same range and flags,
                    // so a tap asks for phone permission before any link is followed.
                    for (final URLSpan span : urls) {
                        int start = strBuilder.getSpanStart(span);
                        int end = strBuilder.getSpanEnd(span);
                        int flags = strBuilder.getSpanFlags(span);
                        ClickableSpan myActivityLauncher = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                PmsManager.request(activity, new PmsListener(Target.PHONE) {
                                    @Override
                                    public void onAccepted() {
                                        try {
                                            // Places the call to the URL of the original span,
                                            // which for the advertising header is the tel: link
                                            // built in the constructor.
                                            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse(span.getURL()));
                                            activity.startActivity(phoneIntent);
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelled() {
                                        // When permission is refused, opens the app's system
                                        // settings with a message about it.
                                        PmsManager.openAppDetailSettings(activity, "You must accept your app to use phone call permission to contact us!");
                                    }
                                });
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Draws the link without an underline and in the same colour as
                                // the surrounding text.
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(Color.parseColor(isNightMode ? "#BFBFBF" : "#212121"));
                            }
                        };
                        strBuilder.setSpan(myActivityLauncher, start, end, flags);
                        strBuilder.removeSpan(span);
                    }
                    tvContact.setText(strBuilder);
                    // Without LinkMovementMethod the ClickableSpans would not receive taps.
                    tvContact.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (Exception e) {
                    // Any failure here is only logged, which can leave the row's text unset.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public AccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The view type equals the position, so the row can be looked up directly.
        TabBuilder cell = cells.get(type);
        switch (cell.item) {
            case INFO:
                cachedView = inflater.inflate(R.layout.item_account, null);
                // The dialog's positive button is "No" and does nothing; only the negative "Yes"
                // button logs out.
                cachedView.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activity == null) {
                            return;
                        }
                        com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity);
                        dialog.theme(Theme.LIGHT);
                        dialog.content("Are you sure you want to sign out?");
                        dialog.positiveText("No");
                        dialog.negativeText("Yes");
                        dialog.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                MyVnExpress.logout(activity, new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActivityMain) activity).onLoggedOut();
                                        if ((TypeLogin.getTypeLogin(activity).equals("Email"))) {
                                            International.trackingLogoutGTM(activity, TypeLogin.getUserId(activity), "Email");
                                        } else if ((TypeLogin.getTypeLogin(activity).equals("Facebook"))) {
                                            International.trackingLogoutGTM(activity, TypeLogin.getUserId(activity), "Facebook");
                                        } else {
                                            International.trackingLogoutGTM(activity, TypeLogin.getUserId(activity), "Google");
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            case LINE:
                cachedView = inflater.inflate(R.layout.cell_line, null);
                return new ViewHolder(cachedView);
            case LOGIN:
                cachedView = loginView;
                // A view can have only one parent, so the supplied login view is detached from its
                // previous one before reuse.
                if (cachedView.getParent() != null) {
                    ((ViewGroup) loginView.getParent()).removeView(cachedView);
                }
                return new ViewHolder(cachedView);
            case NOTIFICATION:
                cachedView = inflater.inflate(R.layout.cell_account_notification, null);
                break;
            case CONTACT:
                cachedView = inflater.inflate(R.layout.cell_account_contact, null);
                break;
            case HEADER:
                cachedView = inflater.inflate(R.layout.cell_account_header, null);
                break;
            case TEXT:
                cachedView = inflater.inflate(R.layout.cell_account_text, null);
                if (cell.clickListener != null) {
                    cachedView.setBackgroundResource(R.drawable.bg_cell_light);
                    cachedView.setOnClickListener(cell.clickListener);
                }
                break;
            case DARKMODE:
                cachedView = inflater.inflate(R.layout.cell_setting_dark_mode, null);
                break;
            default:
                // An empty view for any row kind not handled above.
                cachedView = new View(activity);
                return new ViewHolder(cachedView);
        }
        // Content rows are stretched to the screen width; login, line and placeholder rows are not
        cachedView.setMinimumWidth((int) AppUtils.getScreenWidth());
        return new ViewHolder(cachedView);
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    // Every position is its own view type, so onCreateViewHolder can look the cell up by it
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
            // Applies the app's fonts to every row view when it is created.
            FontUtils.validateFonts(view);
        }
    }

    /**
     * Only stores the list; it reaches the nested adapter when the profile row is next bound.
     */
    public void setTransactions(List<YourTransactionEntity.Item> transactions) {
        this.transactions = transactions;
    }

    /**
     * Only stores the flag; it reaches the nested adapter when the profile row is next bound.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
