/*
 * Builds the member's home menu and routes each tap. onCreate reads the card number and policy
 * list from the intent and the role and plan code from preferences, then loadMenu requests
 * getMemberMenu. getMemberMenuListener turns Menudetails into DynamicMenuWithIcons items for
 * MenuAdapter_, whose rows call openMenuItem. That method shows a dialog for items with submenus,
 * sends policy-routed modes to PolicyDetails when there are several policies, fetches dependants
 * for other mapped modes and otherwise matches the item name. The dependant fetch keeps the item
 * in dependentItem for getDependentListener, which opens DependentList; both listeners refresh the
 * token on a stored 401 and retry when the refresh returns "1".
 */
package com.zaldeza.lantarix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.message.HomePageMessageActivity;
import com.zaldeza.lantarix.model.DynamicMenuWithIcons;
import com.zaldeza.lantarix.model.SubMenu;
import com.zaldeza.lantarix.other.CovidActivity;
import com.zaldeza.lantarix.other.EMarketplaceActivity;
import com.zaldeza.lantarix.other.EnterActivitiesMeasurementActivity;
import com.zaldeza.lantarix.other.HealthNewsActivity;
import com.zaldeza.lantarix.other.MessagesActivity;
import com.zaldeza.lantarix.other.PolicyDetails;
import com.zaldeza.lantarix.other.SearchProvider;
import com.zaldeza.lantarix.other.WebMDHealthMagazine;

import app.lantarix.util.AlertTask;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's home screen: the member's menu from the server (getMemberMenu), each item opening
 * its screen. An item with a SUBMENU opens the tele-consult menu.
 */
public class HomeActivityP3 extends AppCompatActivity {
    /** The DependentList mode (className) each menu item opens, by its name or by its APINAME. */
    public static final Map<String, String> DEPENDENT_CLASS_NAMES = new HashMap<>();

    static {
        // Keys match exactly and case-sensitively. Several keys share one mode, so "Request GL",
        // "claim", "pharmacy" and "hospital_gl" all open Requestgl.
        DEPENDENT_CLASS_NAMES.put("Request GL", "Requestgl");
        DEPENDENT_CLASS_NAMES.put("Scan QR", "QR_code");
        DEPENDENT_CLASS_NAMES.put("Virtual Card", "virtual_card");
        DEPENDENT_CLASS_NAMES.put("MC Chit", "mc_chit");
        DEPENDENT_CLASS_NAMES.put("Entitlement", "Entitlement");
        DEPENDENT_CLASS_NAMES.put("Self Doctor", "SelfDoctor");
        DEPENDENT_CLASS_NAMES.put("Medical History", "HealthRecord");
        DEPENDENT_CLASS_NAMES.put("GL Letters", "ViewLetter");
        DEPENDENT_CLASS_NAMES.put("Hospital Admission Status", "HospitalAdmissionStatus");
        // modeOf tries an item's name first and tries its APINAME only when the name has no entry,
        // checking all keys alike.
        DEPENDENT_CLASS_NAMES.put("claim", "Requestgl");
        DEPENDENT_CLASS_NAMES.put("pharmacy", "Requestgl");
        DEPENDENT_CLASS_NAMES.put("hospital_gl", "Requestgl");
        DEPENDENT_CLASS_NAMES.put("HealthRecord", "HealthRecord");
    }

    /** The modes that PolicyDetails routes, where a member with more than one policy picks one first. */
    public static final List<String> POLICY_ROUTES = Arrays.asList("HealthRecord", "ViewLetter", "HospitalAdmissionStatus");

    /**
     * Stays "0" unless the intent carries a non-empty cardNumber. The value is sent to settings,
     * to SearchProvider and with the getDependent request.
     */
    public String CardNo = "0";
    public String ROLE_DESC, PLAN_CODE;
    public RecyclerView rvHomeMenu;
    public NetworkChecker connectionDetector;
    public ArrayList<DynamicMenuWithIcons> menuItemWithIconsArray;
    /** The member's policies, as the login stored them. */
    public JSONArray policyDetails = new JSONArray();
    /** The item whose dependants are being fetched for DependentList. */
    public DynamicMenuWithIcons dependentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        connectionDetector = new NetworkChecker(this);
        Bundle extras = getIntent().getExtras();
        // The "" default makes a missing cardNumber count as empty, so it never replaces the "0".
        if (extras != null && !extras.getString("cardNumber", "").isEmpty()) {
            CardNo = extras.getString("cardNumber");
        }
        try {
            // Any failure here is caught and leaves the empty array, including absent extras or a
            // missing or malformed policydetails. Then policyDetails.length() is 0, and
            // openMenuItem never sends a policy route to PolicyDetails.
            policyDetails = new JSONArray(extras.getString("policydetails"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ROLE_DESC = AppUtils.getStringPref(this, "RoleDesc");
        PLAN_CODE = AppUtils.getStringPref(this, "plan_code");
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(AppUtils.getStringPref(this, "DisplayName"));
        findViewById(R.id.menuHome).setVisibility(View.GONE);
        findViewById(R.id.menuSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        rvHomeMenu = findViewById(R.id.rvHomeMenu);
        rvHomeMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Runs after rvHomeMenu has its layout manager, since the response sets the adapter on it.
        loadMenu();
    }

    public void loadMenu() {
        // Without a connection only the alert shows and nothing retries, so the list stays empty
        // until loadMenu is called again.
        if (connectionDetector.isConnected()) {
            new ApiTask("getMemberMenu", this, ROLE_DESC, getMemberMenuListener).execute();
        } else {
            AlertTask.showAlert(this, "No Internet Connection", "Please check your internet connection.");
        }
    }

    /**
     * Builds a titled error dialog with a single OK button handled by ErrorDialogClickListener.
     */
    public void showError(String message) {
        AlertDialog errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setTitle("Error");
        errorDialog.setIcon(R.drawable.error);
        errorDialog.setMessage(message);
        errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new ErrorDialogClickListener(this, errorDialog));
        errorDialog.show();
    }

    public ApiTask.TaskListener getMemberMenuListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            try {
                // The 401 check reads a preference, not this result. After a refresh that returns
                // "1" the whole menu is requested again; after "0" it is not, and SyncTokenRefresh
                // itself shows any server message or, for rejected credentials, restarts at
                // DashboardActivity.
                if (AppUtils.getIntPref(HomeActivityP3.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                loadMenu();
                            }
                        }
                    }, HomeActivityP3.this).execute();
                } else if (result == null || result.toString().contains("Sorry")) {
                    // A null result, or one whose text contains "Sorry" anywhere, gives the
                    // generic error with the menu URL appended.
                    showError(getResources().getString(R.string.err_msg) + "\n" + AppUtils.memberMenuUrl + "-");
                } else {
                    JSONObject jObj = (JSONObject) result;
                    // Status must be the string "1". Anything else shows the server's Message and
                    // leaves the current adapter in place.
                    if (!jObj.getString("Status").equals("1")) {
                        showError(jObj.getString("Message"));
                        return;
                    }
                    JSONArray jsonArray = jObj.getJSONArray("Menudetails");
                    // A fresh list is made on each load, so a reload replaces the menu instead of
                    // adding to it.
                    menuItemWithIconsArray = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        ArrayList<SubMenu> subMenus = new ArrayList<>();
                        JSONArray jsonArraySubMenu = item.optJSONArray("SUBMENU");
                        // SUBMENU is optional: optJSONArray gives null when it is missing or not
                        // an array, and the null check then leaves subMenus empty.
                        for (int j = 0; jsonArraySubMenu != null && j < jsonArraySubMenu.length(); j++) {
                            JSONObject sub = jsonArraySubMenu.getJSONObject(j);
                            // Each SubMenu field is read with getString, so a single missing key
                            // throws, and the catch below shows the error instead of any menu.
                            subMenus.add(new SubMenu(sub.getString("OBJID"), sub.getString("FDESC"), sub.getString("ORDSEQ"),
                                    sub.getString("APINAME"), iconOf(sub.getString("IMAGE"))));
                        }
                        // APINAME is read with optString, so a missing one becomes "" and raises
                        // no error. The argument order differs from SubMenu's, with the icon
                        // second.
                        menuItemWithIconsArray.add(new DynamicMenuWithIcons(item.getString("FDESC"), iconOf(item.getString("IMAGE")),
                                item.getString("OBJID"), item.getString("ORDSEQ"), ROLE_DESC, subMenus, item.optString("APINAME")));
                    }
                    rvHomeMenu.setAdapter(new MenuAdapter_(HomeActivityP3.this, HomeActivityP3.this, menuItemWithIconsArray));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showError(getResources().getString(R.string.err_msg) + "\n" + AppUtils.memberMenuUrl + "-");
            }
        }
    };

    /** The drawable a menu IMAGE names (its extension dropped), or ic_no_image when it names none. */
    public int iconOf(String image) {
        // The text "null" (a JSON null read as a string) and "" both get the placeholder icon.
        if (image.equals("null") || image.equals("")) {
            return R.drawable.ic_no_image;
        }
        // The extension is stripped, at the last dot, only when a dot appears after the first
        // character: "ic_a.png" gives "ic_a", "a.b.png" gives "a.b", and ".png" stays whole.
        // getIdentifier returns 0 when no drawable has that name.
        if (image.indexOf(".") > 0) {
            image = image.substring(0, image.lastIndexOf("."));
        }
        return getResources().getIdentifier(image, "drawable", getPackageName());
    }

    public void openSettings() {
        // Settings gets the same card number and plan code that this screen holds.
        Intent intent = new Intent(this, SettingsActivityP3.class);
        intent.putExtra("cardNumber", CardNo);
        intent.putExtra("plan_code", PLAN_CODE);
        startActivity(intent);
    }

    /** Opens the screen of the tapped menu item. */
    public void openMenuItem(MenuAdapter_.ViewHolder viewHolder) {
        DynamicMenuWithIcons item = viewHolder.dynamicMenuWithIcons_;
        String name = item.getMenuItem();
        String mode = modeOf(item);
        Intent intent;
        // The submenu check comes first, so an item with submenus shows this dialog even when its
        // name or APINAME is in DEPENDENT_CLASS_NAMES. Each FDESC is trimmed and put on its own
        // line, and the final trim drops the trailing newline.
        if (item.getSubMenuArrayList().size() > 0) {
            StringBuilder message = new StringBuilder();
            for (SubMenu subMenu : item.getSubMenuArrayList()) {
                message.append(subMenu.getFDSEC().trim()).append("\n");
            }
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(name);
            dialog.setMessage(message.toString().trim());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Continue", new TeleConsultClickListener(viewHolder));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ErrorDialogClickListener(this, dialog));
            dialog.show();
            return;
        } else if (POLICY_ROUTES.contains(mode) && policyDetails.length() > 1) {
            intent = new Intent(this, PolicyDetails.class);
            intent.putExtra("className", mode);
            intent.putExtra("name", name);
            intent.putExtra("itemId", item.getObjId());
        } else if (mode != null) {
            // Stored before the request because getDependentListener reads it when the response
            // arrives; a second tap before then replaces it.
            dependentItem = item;
            if (connectionDetector.isConnected()) {
                new ApiTask("getDependent", this, CardNo, getDependentListener).execute();
            } else {
                AlertTask.showAlert(this, "No Internet Connection", "Please check your internet connection.");
            }
            return;
        } else if (name.equals("My Policy")) {
            intent = new Intent(this, PolicyDetails.class);
            intent.putExtra("name", name);
        } else if (name.equals("Search Provider")) {
            intent = new Intent(this, SearchProvider.class);
            intent.putExtra("policyCardNumber", CardNo);
            intent.putExtra("pageTitle", name);
            intent.putExtra("planCode", PLAN_CODE);
        } else if (name.equals("Notifications")) {
            intent = new Intent(this, HomePageMessageActivity.class);
        } else if (name.equals("Settings")) {
            openSettings();
            return;
        } else if (name.equals("Health News")) {
            intent = new Intent(this, HealthNewsActivity.class);
        } else if (name.equals("Health Magazine")) {
            intent = new Intent(this, WebMDHealthMagazine.class);
        } else if (name.equals("Covid - 19")) {
            intent = new Intent(this, CovidActivity.class);
            intent.putExtra("from", "covid");
        } else if (name.equals("E-Marketplace")) {
            intent = new Intent(this, EMarketplaceActivity.class);
        } else if (name.equals("My Activities")) {
            intent = new Intent(this, EnterActivitiesMeasurementActivity.class);
        } else if (name.equals("Messages")) {
            intent = new Intent(this, MessagesActivity.class);
            intent.putExtra("title", name);
        } else {
            // A name that no branch matches does nothing.
            return;
        }
        startActivity(intent);
    }

    /** The DependentList mode of a menu item, or null when it opens none. */
    public static String modeOf(DynamicMenuWithIcons item) {
        // For example, "Request GL" maps by its name, while an item named "Claims" with APINAME
        // "pharmacy" falls back to the APINAME and also gets "Requestgl".
        String mode = DEPENDENT_CLASS_NAMES.get(item.getMenuItem());
        return mode != null ? mode : DEPENDENT_CLASS_NAMES.get(item.getApiName());
    }

    /** The member's dependants arrived: opens DependentList in the tapped item's mode. */
    public ApiTask.TaskListener getDependentListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            try {
                // Follows the same refresh rule as the menu: after "1", the getDependent request
                // is repeated for the same dependentItem.
                if (AppUtils.getIntPref(HomeActivityP3.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                new ApiTask("getDependent", HomeActivityP3.this, CardNo, getDependentListener).execute();
                            }
                        }
                    }, HomeActivityP3.this).execute();
                } else if (result == null || result.toString().contains("Sorry")) {
                    showError(getResources().getString(R.string.err_msg) + "\n" + AppUtils.memberDependentDetailsUrl + "-");
                } else {
                    JSONObject jObj = (JSONObject) result;
                    if (!jObj.getString("Status").equals("1")) {
                        showError(jObj.getString("Message"));
                        return;
                    }
                    Intent intent = new Intent(HomeActivityP3.this, DependentList.class);
                    intent.putExtra("title", dependentItem.getMenuItem());
                    // The whole response is passed on as JSON text.
                    intent.putExtra("dependent", jObj.toString());
                    intent.putExtra("className", modeOf(dependentItem));
                    // APINAME came from optString, so an item without one sends "gl".
                    intent.putExtra("glreq", dependentItem.getApiName().isEmpty() ? "gl" : dependentItem.getApiName());
                    intent.putExtra("itemId", dependentItem.getObjId());
                    intent.putExtra("planCode", PLAN_CODE);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showError(getResources().getString(R.string.err_msg) + "\n" + AppUtils.memberDependentDetailsUrl + "-");
            }
        }
    };

    /**
     * Shows one row per menu item, using settings_menu_rowlayout. It holds the list it is given,
     * not a copy, and every row tap goes back to homeActivity.openMenuItem.
     */
    public static class MenuAdapter_ extends RecyclerView.Adapter<MenuAdapter_.ViewHolder> {
        public Context mContext;
        public HomeActivityP3 homeActivity;
        public List<DynamicMenuWithIcons> list;

        public MenuAdapter_(Context context, HomeActivityP3 homeActivity, List<DynamicMenuWithIcons> itemsData) {
            this.mContext = context;
            this.homeActivity = homeActivity;
            this.list = itemsData;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_menu_rowlayout, viewGroup, false);
            return new ViewHolder(this, v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Recycled holders get the new item and a new click listener here, so a tap always
            // opens the item currently shown in that row.
            viewHolder.dynamicMenuWithIcons_ = list.get(position);
            viewHolder.txt_menu_name.setText(viewHolder.dynamicMenuWithIcons_.getMenuItem());
            viewHolder.img_menu.setImageResource(viewHolder.dynamicMenuWithIcons_.getMenuIcon());
            viewHolder.llSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeActivity.openMenuItem(viewHolder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public MenuAdapter_ adapter;
            public DynamicMenuWithIcons dynamicMenuWithIcons_;
            public TextView txt_menu_name;
            public ImageView img_menu;
            public LinearLayout llSettings;

            public ViewHolder(MenuAdapter_ adapter, View view) {
                super(view);
                this.adapter = adapter;
                txt_menu_name = view.findViewById(R.id.txt_menu_name);
                img_menu = view.findViewById(R.id.img_menu);
                llSettings = view.findViewById(R.id.llSettings);
            }
        }
    }
}
